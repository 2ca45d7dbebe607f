/*
 * A turret trap that fires CoffeeShot projectiles along its own floor. Each update, any enemy on
 * the same tileY within tiles 0 to 5 makes it aim toward that enemy's side and start the one-shot
 * attacking animation, unless that animation is already playing. The shot is spawned only when the
 * animation fires a Spine event whose name contains "shoot", using the side stored by the latest
 * prepareToFire call. Upgraded turrets play animations twice as fast, so they fire more often.
 * activateTrap returns -1, so enemies standing on it take no effect.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Coffee extends Trap {

    float delta;
    RenderGame game;
    SkeletonRenderer renderer;
    AssetLoader assets;
    SpriteBatch batch;
    Array<Event> events = new Array<Event>();
    AnimationState animState;
    Skeleton skeleton;

    /**
     * This is the side chosen by the latest prepareToFire and is read when the shoot event fires.
     */
    boolean shootRight;

    /**
     * Tracks which way the skeleton currently faces, so setFlipX is only called when the direction
     * changes.
     */
    boolean shootingRight;

    public Coffee(RenderGame g, int tileX, int tileY, boolean upgr) {
        upgraded = upgr;
        this.tileX = tileX;
        this.tileY = tileY;

        game = g;
        renderer = g.renderer;
        assets = g.a;
        batch = g.batch;
        active = true;

        AnimationStateData stateData = new AnimationStateData(assets.coffeeData);
        stateData.setMix("Idle", "attacking", .1f);
        animState = new AnimationState(stateData);
        animState.setAnimation(0, "Idle", true);
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(TrackEntry entry, Event event) {
                // Projectiles appear at the keyed frame of the attack animation, not when it
                // starts.
                if (event.getData().getName().contains("shoot")) {
                    fireProjectile();
                }
            }

            @Override
            public void complete(TrackEntry entry) {

            }

            @Override
            public void start(TrackEntry entry) {

            }

            @Override
            public void end(TrackEntry entry) {

            }
        });

        skeleton = new Skeleton(assets.coffeeData);
        if (!upgraded) {
            skeleton.setSkin("lvl_1");
        } else {
            skeleton.setSkin("lvl_2");
        }
        skeleton.setSlotsToSetupPose();
        skeleton.setX((tileX * 100) + 150);
        skeleton.setY(122 + (tileY * Floor.FLOOR_GAP));

    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (!upgraded) {
            animState.update(delta);
        } else {
            animState.update(2 * delta);
        }
        // If several enemies qualify, the last one in the list decides the side, because each
        // match overwrites shootRight.
        for (Enemy e : game.enemies) {
            // Tiles 0 to 5 span x = 100 to 700; enemies off that range or on other floors are
            // ignored.
            if (e.tileY == tileY && e.tileX >= 0 && e.tileX <= 5) {
                if (e.getX() > skeleton.getX()) {
                    prepareToFire(true);
                } else {
                    prepareToFire(false);
                }
            }
        }
    }

    @Override
    public int activateTrap() {
        return -1;
    }

    public void prepareToFire(boolean enemyOnRight) {
        shootRight = enemyOnRight;
        // A running attack is not restarted, so the fire rate is set by the animation length. Idle
        // is queued to follow it.
        if (!animState.getCurrent(0).getAnimation().getName()
                .equals("attacking")) {
            animState.setAnimation(0, "attacking", false);
            animState.addAnimation(0, "Idle", true, 0);
        }
    }

    public void fireProjectile() {
        assets.coffe_trapS.play();
        // The muzzle sits 39 px to the side the shot travels and 49 px above the skeleton's
        // origin.
        float projX = skeleton.getX() + 39f;
        if (!shootRight) {
            projX = skeleton.getX() - 39f;

        }

        // flipX true makes the turret face right in this code, matching shootRight.
        if (!shootRight && shootingRight) {
            skeleton.setFlipX(false);
            shootingRight = false;
        }
        if (shootRight && !shootingRight) {
            skeleton.setFlipX(true);
            shootingRight = true;
        }
        game.shots.add(new CoffeeShot(game, shootRight, projX, skeleton.getY() + 49f));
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

}
