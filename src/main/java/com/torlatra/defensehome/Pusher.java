/*
 * Acts as a trap that idles until an enemy on its own tile walks toward it, then turns to face
 * that enemy and plays a one-shot attack whose keyed Spine events push enemies back. update
 * advances the AnimationState and, only while track 0 shows Idle, scans game.enemies and calls
 * turnRight and then prepareToAttack. The listener maps events atk0 to atk4 to pushEnemies with
 * offsets 20 to 100, so the push point moves outward as the animation plays. draw must apply the
 * state to the skeleton before rendering it.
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

public class Pusher extends Trap
{
	float delta, animT;
	Array<Event> events = new Array<Event>();
	Skeleton skeleton;
	AnimationState animState;
	boolean facingRight = true;
	RenderGame game;
	SkeletonRenderer renderer;
	AssetLoader assets;
	SpriteBatch batch;
	
	public Pusher (RenderGame g, int tx, int ty, boolean up)
	{
		upgraded = up;
		tileX = tx;
		tileY = ty;
		game = g;
		renderer = game.renderer;
		assets = game.a;
		batch = game.batch;
		active = true;
		drawLevel = 1;
		AnimationStateData stateData = new AnimationStateData(assets.pusherData);
		// A 0.1 second crossfade smooths the return from Attack into the Idle that prepareToAttack
		// queues.
		stateData.setMix("Attack", "Idle", .1f);
		animState = new AnimationState(stateData);
		animState.setAnimation(0, "Idle", true);
		
		animState.addListener(new AnimationState.AnimationStateAdapter() 
		{
			public void event (TrackEntry entry, Event event) 
			{
				// Each event probes one point further ahead, so the five events together sweep 20,
				// 40, 60, 80 and 100 pixels in front.
				if (event.getData().getName().equals("atk0"))
				{
					pushEnemies(20);
				}
				else if (event.getData().getName().equals("atk1"))
				{
					pushEnemies(40);
				}
				else if (event.getData().getName().equals("atk2"))
				{
					pushEnemies(60);
				}
				else if (event.getData().getName().equals("atk3"))
				{
					pushEnemies(80);
				}
				else if (event.getData().getName().equals("atk4"))
				{
					pushEnemies(100);
				}
			}

			public void complete (TrackEntry entry) {}
			public void start (TrackEntry entry) {}
			public void end (TrackEntry entry) {}
		});
		
		skeleton = new Skeleton(assets.pusherData);
		// Places the skeleton from its tile coordinates; for example, tileX 2 gives x = 350.
		skeleton.setX(tileX * 100 + 150);
		skeleton.setY(122 + tileY * Floor.FLOOR_GAP);
	}
	
	public void update(float delta)
	{
		this.delta = delta;
		animT += delta;
		animState.update(delta);
		// Targets are only sought while idle, so an attack that is still playing is never
		// restarted from here.
		if (animState.getCurrent(0).getAnimation().getName().equals("Idle"))
		{
			// 800 works as a "no target" marker, so only enemies less than 800 away are
			// considered.
			float closest = 800;
			float dst = 0;
			for (Enemy e: game.enemies)
			{
				if (e.tileY == tileY && e.tileX == tileX)
				{
					dst = e.getX() - skeleton.getX();
					// Only approaching enemies count. An enemy at +120 walking left (walkSpeed <
					// 0) qualifies; the same enemy walking right does not.
					if (Math.abs(dst) < Math.abs(closest) && ((dst > 0 && e.walkSpeed < 0) || (dst < 0 && e.walkSpeed > 0)))
					{
						closest = dst;
					}
				}
			}
			if (closest != 800)
			{
				// The sign of the nearest distance picks the facing: positive means the enemy is
				// to the right.
				if (closest > 0)
					turnRight(true);
				else
					turnRight(false);
				prepareToAttack();
			}
		}
	}
	
	public void pushEnemies(float offset)
	{
		// The probe is mirrored when facing left, so atk2 then tests x - 60.
		if (!facingRight)
			offset *= -1;
		for (Enemy e: game.enemies)
		{
			if (e.tileY == tileY)
				if (e.bounds.contains(skeleton.getX() + offset, skeleton.getY() + 49))
				{
					// Only enemies walking toward the facing side are pushed back.
					if (facingRight && e.walkSpeed < 0)
						e.pushBack();
					else if (!facingRight && e.walkSpeed > 0)
						e.pushBack();
				}
		}
	}
	
	public void prepareToAttack()
	{
		if (!animState.getCurrent(0).getAnimation().getName().equals("Attack"))
		{
			// Attack plays once and Idle is queued to loop after it, which lets update resume
			// scanning; the sound plays once per attack started.
			animState.setAnimation(0, "Attack", false);
			animState.addAnimation(0, "Idle", true, 0);
			assets.pillow_trapS.play();
		}
	}
	
	public void turnRight(boolean right)
	{
		if (right && !facingRight)
		{
			// The flip mirrors the skeleton, and facingRight records it for pushEnemies.
			skeleton.setFlipX(false);
			facingRight = true;
		}
		
		if (!right && facingRight)
		{
			skeleton.setFlipX(true);
			facingRight = false;
		}
	}
	
	public void draw()
	{
		// The pose must be applied and the world transform updated before drawing, or the bones
		// render a stale pose.
		animState.apply(skeleton);
		skeleton.updateWorldTransform();
		renderer.draw(batch, skeleton);
	}

	public int activateTrap()
	{
		return -1;
	}
	
	public void attackTrap(int dmg)
	{
		
	}
}
