/*
 * Checks that the background track plays and rises to 0.7 volume within six seconds, switches to
 * the captured track while an enemy carries the moy, and switches back once that enemy is killed.
 * It also checks that a landing bridge shakes the camera, which is back at 400, 240 half a second
 * later.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** Music and the screen's shake. */
public class MusicTest extends GameTestBase {

    @Test
    public void theTrackFadesInAndTheCapturedTrackPlaysWhileTheMoyIsCarried() throws Exception {
        start("tutorialDone", true, "trapsInventory0", 0);
        AssetLoader a = game.a;
        assertSame(a.music_bk, a.music);
        assertTrue(a.music.isPlaying());
        assertTrue(a.music.getVolume() > 0 && a.music.getVolume() < .7f);
        device.run(6);
        assertEquals(.7f, a.music.getVolume(), 0);

        play();
        assertTrue(runUntil(() -> !rg.enemies.isEmpty(), 5));
        device.run(1); // in from the edge
        Beany b = (Beany) rg.enemies.get(0);
        b.pickUpMoy();
        device.frame();
        assertSame(a.music_captured, a.music);
        assertTrue(a.music.isPlaying());
        assertFalse(a.music_bk.isPlaying());
        b.takeDamage(b.health);
        // Killing the carrier releases the moy.
        assertTrue(runUntil(() -> !rg.moyCaptured, 2));
        device.frame();
        assertSame(a.music_bk, a.music);
        assertTrue(a.music.isPlaying());
    }

    @Test
    public void theScreenShakesWhenABridgeLands() throws Exception {
        start("tutorialDone", true, "levelsCompleted", 6, "trapsInventory0", 0);
        // The level is rebuilt until it has a bridge, since the rumble comes from a bridge
        // landing.
        while (rg.bridgesEnabled == 0) {
            rg.initiateLevel();
        }
        play();
        assertTrue(runUntil(() -> game.rumbleT > 0, 3));
        device.frame();
        // During the shake the camera is off centre.
        assertNotEquals(400, game.cam.position.x, 0);
        device.run(0.5f);
        assertEquals(400, game.cam.position.x, 0);
        assertEquals(240, game.cam.position.y, 0.01);
    }
}
