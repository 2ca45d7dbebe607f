package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Trap that plays a one-shot Attack animation with a sound when activated, then returns to looping
 * Idle.
 */
public class SpikeTrap extends Trap {

    RenderGame game;

    SkeletonRenderer renderer;
    Skeleton skeleton;
    AnimationState animState;
    float delta;
    AssetLoader assets;

    float animT;

    SpriteBatch batch;

    Array<Event> events = new Array<Event>();

    public SpikeTrap(RenderGame game, int tileX, int tileY, boolean upgraded) {
        this.upgraded = upgraded; //if upgraded
        this.tileX = tileX;
        this.tileY = tileY;
        this.game = game;

        renderer = game.renderer;
        assets = game.a;

        batch = game.batch;

        active = true; //at first it's active

        //initialize animationState
        AnimationStateData sd = new AnimationStateData(assets.spikeTrapData);
        // Crossfade 0.1 seconds each way so switching between Idle and Attack doesn't snap.
        sd.setMix("Idle", "Attack", 0.1f);
        sd.setMix("Attack", "Idle", 0.1f);

        animState = new AnimationState(sd);
        // Track 0 holds an entry from here on, since Idle loops and is re-queued after every
        // Attack; activateTrap reads getCurrent(0) without a null check.
        animState.setAnimation(0, "Idle", true);

        skeleton = new Skeleton(assets.spikeTrapData);

        //if the trap is upgraded, display its texture by finding the correct skin
        if (!upgraded)
            skeleton.setSkin("lvl_1");
        else
            skeleton.setSkin("lvl_2");

        skeleton.setSlotsToSetupPose();

        skeleton.setX(tileX * 100 + 150);
        skeleton.setY(115 + tileY * Floor.FLOOR_GAP); //set its position
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        animT += delta;

        animState.update(delta);
    }

    @Override
    public void draw() {
        animState.apply(skeleton);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }

    /**
     * Returns 1 when an attack starts and -1 while one is already running, so repeated calls
     * neither restart the animation nor replay the sound.
     */
    @Override
    public int activateTrap() {
        //true if the trap starts an attack, otherwise false
        boolean action = true;

        //if it is not in the attack state, play the attack animation
        if (!animState.getCurrent(0).getAnimation().getName().equals("Attack")) {
            // Attack plays once, then the queued looping Idle takes over by itself.
            animState.setAnimation(0, "Attack", false);
            animState.addAnimation(0, "Idle", true, 0f);
            assets.spikeS.play(0.5f);
        } else {
            action = false;
        }

        if (!action)
            return -1;
        else
            return 1;
    }

    //spike trap doesn't need this method
    @Override
    public void attackTrap(int damage) {

    }
}
