package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.esotericsoftware.spine.Animation.MixPose;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Wall absorbs damage, flashes the White skin for 0.1 seconds per hit, and fades out once health
 * reaches zero.
 */
public class Wall extends Trap {

    RenderGame game;

    SkeletonRenderer renderer;
    Skeleton skeleton;
    Animation anim;
    AssetLoader assets;

    float animT;

    float alpha = 1; //alpha channel

    SpriteBatch batch; //game.batch

    int health; //wall's health. Wall will die when it's health reaches 0

    boolean alive = true; //whether the wall is still standing

    //change skin when attacked
    float changeSkinT;

    Array<Event> events = new Array<Event>();

    /*
     *
     *
     *
     * Initialize a new wall
     *
     *
     *
     * */
    public Wall(RenderGame game, int tileX, int tileY, boolean upgraded) {
        this.upgraded = upgraded; //if this wall is upgraded
        this.tileX = tileX;
        this.tileY = tileY;
        this.game = game;

        renderer = game.renderer;
        assets = game.a;

        batch = game.batch;

        // active stays true while a dead wall fades; only update clears it, once alpha reaches 0.
        active = true; //at first it's alive

        health = 12; //default health vaule
        if (upgraded) {
            health = 20; //if upgraded, health value changes
        }

        skeleton = new Skeleton(assets.wallData);

        if (!upgraded)
            skeleton.setSkin("Lvl_1");
        else
            skeleton.setSkin("Lvl_2");

        skeleton.setSlotsToSetupPose();

        anim = assets.wallData.findAnimation("animation");

        skeleton.setX(tileX * 100 + 150);
        skeleton.setY(123 + tileY * Floor.FLOOR_GAP); //set this trap's position
    }

    @Override
    public void update(float delta) {
        if (!alive) {
            //if not alive, fading
            alpha -= delta;
            if (alpha <= 0) {
                alpha = 0;
                active = false; //this trap is not active anymore
            }
        } else {
            //if alive
            animT += delta;

            // With no flash pending this branch runs every frame and re-applies the normal skin.
            changeSkinT -= delta;
            if (changeSkinT < 0) {
                changeSkinT = 0;
                if (upgraded)
                    skeleton.setSkin("Lvl_2");
                else
                    skeleton.setSkin("Lvl_1"); //restore the normal texture after the hit flash
            }
        }
    }

    @Override
    public void draw() {
        anim.apply(skeleton, animT, animT, true, events, 1, MixPose.setup, MixDirection.in);
        skeleton.updateWorldTransform();
        // The colour must be set before renderer.draw, which tints the skeleton with it.
        skeleton.getColor().set(1, 1, 1, alpha); //display with its original color and current alpha
        renderer.draw(batch, skeleton);
    }

    @Override
    public int activateTrap() {
        return 4;
    }

    //when wall attacked
    @Override
    public void attackTrap(int damage) {
        skeleton.setSkin("White"); //change texture
        changeSkinT = 0.1f;

        health -= damage; //reduce health value

        // Health may go below zero. A killing hit leaves the White skin on, since the skin is only
        // restored while alive.
        if (health <= 0)
            alive = false; //if this wall dies
    }
}
