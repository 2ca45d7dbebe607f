/*
 * A stationary punching trap drawn as a Spine skeleton on a floor tile. activateTrap is called by
 * an enemy standing on the same tile. If the one-shot Attack animation is not already playing, it
 * starts that animation, plays the punch sound and returns code 5; otherwise it returns -1, so one
 * swing counts once. The upgraded version changes skin and doubles animation speed, which shortens
 * the wait before the next hit, while the returned code stays the same.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Boxing extends Trap {

    float delta;
    RenderGame game;
    SkeletonRenderer renderer;
    AssetLoader assets;
    SpriteBatch batch;
    Array<Event> events = new Array<Event>();
    AnimationState animState;
    Skeleton skeleton;

    public Boxing(RenderGame g, int tileX, int tileY, boolean upgr) {
        upgraded = upgr;
        this.tileX = tileX;
        this.tileY = tileY;

        game = g;
        renderer = g.renderer;
        assets = g.a;
        batch = g.batch;
        active = true;
        drawLevel = 2;

        AnimationStateData stateData = new AnimationStateData(assets.boxingData);
        stateData.setMix("Idle", "Attack", .1f);
        stateData.setMix("Attack", "Idle", .1f);
        animState = new AnimationState(stateData);
        animState.setAnimation(0, "Idle", true);

        skeleton = new Skeleton(assets.boxingData);
        if (!upgraded) {
            skeleton.setSkin("lvl_1");
        } else {
            skeleton.setSkin("lvl_2");
        }
        skeleton.setSlotsToSetupPose();

        // x is the tile's centre (tile * 100 + 150), and y is the floor's base at 115 plus one
        // FLOOR_GAP per floor.
        skeleton.setX((tileX * 100) + 150);
        skeleton.setY(115 + (tileY * Floor.FLOOR_GAP));

    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        if (upgraded) {
            // Upgraded traps play at double speed, so Attack finishes and Idle returns sooner.
            animState.update(2 * delta);
        } else {
            animState.update(delta);
        }

    }

    @Override
    public void draw() {
        animState.apply(skeleton);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }

    @Override
    public void attackTrap(int dmg) {

    }

    @Override
    public int activateTrap() {
        int dmg = -1;
        // While Attack is current the trap returns -1. Queuing Idle with delay 0 makes it current
        // again after the swing, which re-arms the trap.
        if (!animState.getCurrent(0).getAnimation().getName().equals("Attack")) {
            animState.setAnimation(0, "Attack", false);
            animState.addAnimation(0, "Idle", true, 0);
            // Beany treats code 5 as 2 damage.
            dmg = 5;


            assets.box_trapS.play();
        }
        return dmg;
    }
}
