/*
 * A trap that shows a looping Spine animation and a particle effect on its tile, using the lvl_2
 * skin when upgraded and lvl_1 otherwise. update only stores delta and advances animT; draw poses
 * the skeleton at animT, renders it, then advances and draws the particles by the stored delta, so
 * update should run before draw each frame. activateTrap always returns 3 and attackTrap ignores
 * its argument.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.esotericsoftware.spine.Animation.MixPose;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Freezer extends Trap {
    SkeletonRenderer renderer;
    Skeleton skeleton;
    Animation anim;
    Array<Event> events = new Array<>();
    float animT,delta;
    RenderGame renderGame;
    ParticleEffect chilly;
    AssetLoader assets;
    SpriteBatch batch;

    public Freezer(RenderGame renderGame, int tileX, int tileY, boolean upgraded) {
        this.upgraded = upgraded;
        this.tileX = tileX;
        this.tileY = tileY;
        this.renderGame = renderGame;
        renderer = renderGame.renderer;
        assets = renderGame.a;
        batch = renderGame.batch;
        active = true;
        skeleton = new Skeleton(assets.freezerData);
        if (!upgraded) {
            skeleton.setSkin("lvl_1");
        } else {
            skeleton.setSkin("lvl_2");
        }
        skeleton.setSlotsToSetupPose();
        anim = assets.freezerData.findAnimation("animation");
        // Tile to world position: tile (2, 1) puts the skeleton at x 350, y 243.
        skeleton.setX(tileX * 100 + 150);
        skeleton.setY(123 + tileY * Floor.FLOOR_GAP);
        chilly = new ParticleEffect();
        // Each Freezer loads its own copy of the effect, with images looked up in the freezer
        // folder.
        chilly.load(Gdx.files.internal("freezer/chilly"), Gdx.files.internal("freezer"));
        chilly.setPosition(skeleton.getX() - 20, skeleton.getY() + 4);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        animT += delta;
    }

    @Override
    public void draw() {
        // loop = true wraps animT past the animation's length, and alpha 1 with the setup pose
        // applies the pose fully.
        anim.apply(skeleton, animT, animT, true, events, 1, MixPose.setup, MixDirection.in);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        chilly.draw(batch, delta);
    }

    @Override
    public int activateTrap() {
        return 3;
    }

    @Override
    public void attackTrap(int dmg) {

    }
}
