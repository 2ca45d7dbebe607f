/*
 * Places a Spine-animated trap on one tile that shocks every enemy standing on that same tile.
 * activateTrap starts a single Attacking animation, ignoring requests while it runs, and queues
 * Idle to loop after it. The damage is not dealt when the trap is activated but when the animation
 * fires an event whose name contains "shock". At that moment attackEnemiesOnTile plays a sound and
 * deals 3 damage plus a 0.4 s freeze to each matching enemy. update only advances the animation
 * state, and draw poses and renders the skeleton.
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

public class Jolt extends Trap {

	Skeleton skeleton;
	RenderGame game;
	SkeletonRenderer renderer;
	AssetLoader assets;
	AnimationState animState;
	SpriteBatch batch;
	float delta;
	boolean shootRight;
	boolean shootingRight;
	Array<Event> events = new Array<Event>();

	public Jolt(RenderGame game, int tileX, int tileY, boolean upgraded) {
		this.upgraded = upgraded;
		this.tileX = tileX;
		this.tileY = tileY;
		this.game = game;
		renderer = game.renderer;
		assets = game.a;
		batch = game.batch;
		active = true;

		AnimationStateData stateData = new AnimationStateData(assets.joltData);
		// Blends Idle into Attacking over 0.1 s instead of snapping.
		stateData.setMix("Idle", "Attacking", 0.1f);
		animState = new AnimationState(stateData);
		animState.setAnimation(0, "Idle", true);
		
		animState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void start (TrackEntry entry) { }
			@Override
			public void end (TrackEntry entry) { }
			@Override
			public void complete (TrackEntry entry) { }
			@Override
			public void event (TrackEntry entry, Event event) {
				// Any event whose name includes "shock" hits, so one attack can strike several
				// times.
				if (event.getData().getName().contains("shock"))
					attackEnemiesOnTile();
			}
		});

		skeleton = new Skeleton(assets.joltData);
		if (!upgraded)
			skeleton.setSkin("lvl_1");
		else
			skeleton.setSkin("lvl_2");
		skeleton.setSlotsToSetupPose();
		// tileX 2 puts the trap at x = 350, level with a Moy on the same tile.
		skeleton.setX(tileX*100 + 150);
		skeleton.setY(122 + tileY*Floor.FLOOR_GAP);
	}
	
	/** Nothing happens here */
	public void attackTrap(int dmg) { }

	public void update(float delta) {
		this.delta = delta;
		animState.update(delta);
	}
	
	public void attackEnemiesOnTile() {
		assets.electricityS.play();
		for (Enemy e : game.enemies) {
			if (e.tileY == tileY && e.tileX == tileX) {
				e.takeDamage(3);
				e.freezeInPlace(.4f);
			}
		}
	}

	public void draw() {
		animState.apply(skeleton);
		skeleton.updateWorldTransform();
		renderer.draw(batch, skeleton);
	}

	public int activateTrap() {
		// Skips activation while Attacking is still current, so repeated triggers do not restart
		// the strike.
		if (!animState.getCurrent(0).getAnimation().getName().equals("Attacking")) {
			animState.setAnimation(0, "Attacking", false);
			animState.addAnimation(0, "Idle", true, 0);
		}
		// Always returns -1, whatever the animation state.
		return -1;
	}

}
