/*
 * Runs frames through loading and checks that the asset manager's progress starts below 1 and
 * never falls. Once the game is running, the level must be built and every TextureRegion field
 * except fontR, every SkeletonData, Sound and Music field, and each entry of a region array in
 * AssetLoader must be set.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;

import java.lang.reflect.Field;

import org.junit.Test;

/** Loading. */
public class LoadingTest extends GameTestBase {

    @Test
    public void progressRisesThenTheArtIsBuiltAndTheLevelStarts() throws Exception {
        device.start();
        Game game = device.game();
        AssetLoader a = game.a;
        float first = a.manager.getProgress();
        while (game.state == Game.STATE_LOADING) {
            float progress = a.manager.getProgress();
            device.frame();
            assertTrue(a.manager.getProgress() >= progress);
        }
        assertTrue(first < 1);
        assertTrue(a.done);
        assertEquals(1, a.manager.getProgress(), 0);
        assertEquals(Game.STATE_RUNNING, game.state);
        assertFalse(game.rendG.floors.isEmpty());
        assertNotNull(game.rendG.moy);
        // every region, skeleton, sound and music that the code reads
        for (Field f : AssetLoader.class.getDeclaredFields()) {
            Class<?> t = f.getType();
            // && binds tighter than ||, so the fontR exclusion applies only to single regions.
            if (t == TextureRegion.class && !f.getName().equals("fontR") || t == SkeletonData.class || t == Sound.class || t == Music.class) {
                assertNotNull(f.getName(), f.get(a));
            } else if (t == TextureRegion[].class) {
                for (Object region : (Object[]) f.get(a)) {
                    assertNotNull(f.getName(), region);
                }
            }
        }
        assertNotNull(a.font);
    }
}
