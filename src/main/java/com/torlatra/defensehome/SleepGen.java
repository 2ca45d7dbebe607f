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
 * Trap that adds a Sleep to game.extras every sleepGenCD seconds; it ignores attacks and
 * activation.
 */
public class SleepGen extends Trap {

    RenderGame game;

    SkeletonRenderer renderer;
    Skeleton skeleton;
    Animation anim;
    AssetLoader assets;

    float animT;
    float sleepGenT;   //sleep producing timer
    float sleepGenCD; //delay between sleeps produced

    SpriteBatch batch;

    Array<Event> events = new Array<Event>();

    public SleepGen(RenderGame game, int tileX, int tileY, boolean upgraded) {
        this.upgraded = upgraded; //if this trap is upgraded
        this.tileX = tileX;
        this.tileY = tileY;
        this.game = game;

        renderer = game.renderer;
        assets = game.a;

        batch = game.batch;

        active = true; //at first this trap is active

        if (upgraded) {
            sleepGenCD = 5; //if this trap is upgraded, than every 5 second it will produce a sleep
        } else {
            sleepGenCD = 8; //if not upgraded, it will produce a sleep every 8 second
        }

        skeleton = new Skeleton(assets.sleepGenData);

        if (!upgraded)
            skeleton.setSkin("lvl_1");
        else
            skeleton.setSkin("lvl_2");

        skeleton.setSlotsToSetupPose();

        anim = assets.sleepGenData.findAnimation("Active");

        // Tiles are 100 wide and 120 tall, so tile (2, 1) lands at (350, 243).
        skeleton.setX(tileX * 100 + 150);
        skeleton.setY(123 + tileY * Floor.FLOOR_GAP); //calculate this trap's position
    }

    @Override
    public void update(float delta) {

        // An upgraded generator plays its animation at double speed.
        if (!upgraded)
            animT += delta;
        else
            animT += delta * 2;

        // During the tutorial the timer is frozen, not reset, so production resumes where it
        // stopped.
        if (!game.tutorial) {
            sleepGenT += delta;

            //if reaching the time the trap produces a new sleep
            if (sleepGenT >= sleepGenCD) {
                // Resetting to zero drops the frame's overshoot, so each interval runs slightly
                // past sleepGenCD.
                sleepGenT = 0;
                game.extras.add(new Sleep(game, skeleton.getX(), skeleton.getY() + 10));
            }
        }

    }

    @Override
    public void draw() {
        // The pose must be applied and world transforms updated before drawing, or stale bone
        // positions are rendered.
        anim.apply(skeleton, animT, animT, true, events, 1, MixPose.setup, MixDirection.in);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }

    @Override
    public int activateTrap() {
        return -1; //sleep generator doesn't have activateTrap function
    }

    @Override
    public void attackTrap(int damage) {
        //we don't need this method because sleep generating trap will never be attacked
    }
}
