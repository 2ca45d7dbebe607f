/*
 * Models the sleeping creature on one tile that enemies can carry away. update advances its
 * animation clock and, while it is idle and no tutorial runs, adds a Sleep extra above it every 8
 * s. setMoyMoving follows the carrier, flips the skeleton to face its way, and ends the game as
 * lost once it is carried past x -150 or 950. Releasing it through setMoyPickedUp(false) starts a
 * return during which updateAlpha fades it out, moves it home and fades it back in. draw loops the
 * current animation at animT with the current alpha.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Animation.MixDirection;
import com.esotericsoftware.spine.Animation.MixPose;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Moy {
	
	protected static final float BOUND_RAD = 36;
	Vector2 pos = new Vector2();
	Animation anim;
	boolean isReturning;
	int abducted;
	Array<Event> events = new Array<Event>();
	RenderGame game;
	SkeletonRenderer renderer;
	AssetLoader assets;
	SpriteBatch batch;
	Skeleton skeleton;
	float animSpeed;
	float animT;
	int tileX, tileY;
	float sleepGenT;
	Random gen = new Random();
	float alpha = 1, targetAlpha = 1;
	float delta;
	
	public Moy(RenderGame game, int tileX, int tileY) {
		this.game = game;
		renderer = game.renderer;
		assets = game.a;
		this.tileX = tileX;
		this.tileY = tileY;
		batch = game.batch;
		skeleton = new Skeleton(assets.moyData);
		anim = assets.moyData.findAnimation("sleep");
		animSpeed = 1f;
		pos.x = tileX*100 + 150;
		// tileY 1 places it at y = 125 + FLOOR_GAP, 3 units above a Jolt on the same tile.
		pos.y = 125 + tileY*Floor.FLOOR_GAP;
		skeleton.setX(pos.x);
		skeleton.setY(pos.y);
	}
	
	public void update(float delta) {
		this.delta = delta;
		animT += animSpeed * delta;
		// No Sleep extras are made while it is captured, during the tutorial or while it returns.
		if (!game.moyCaptured && !game.tutorial && !isReturning) {
			sleepGenT+=delta;
			if (sleepGenT >= 8) {
				sleepGenT = 0;
				game.extras.add(new Sleep(game, pos.x, pos.y+10));
			}
		}
		if (isReturning)
			updateAlpha();
		skeleton.setX(pos.x);
		skeleton.setY(pos.y);
	}
	
	public void updateAlpha() {
		// Fading runs in two phases at one unit per second: from 1 down to 0 in 1 s, then a jump
		// home, then from 0 back to 1 in 1 s.
		if (alpha < targetAlpha) {
			alpha+=delta;
			if (alpha >= targetAlpha) {
				alpha = targetAlpha;
				// Only once it is fully visible again does it go back to sleeping and end the
				// return.
				anim = assets.moyData.findAnimation("sleep");
				isReturning = false;
			}
		} else if (alpha > targetAlpha) {
			alpha-=delta;
			if (alpha <= targetAlpha) {
				alpha = targetAlpha;
				// At full transparency it is moved home and the target flips to 1, so the next
				// frames fade it back in there.
				targetAlpha = 1;
				pos.x = tileX*100 + 150;
				pos.y = 125 + tileY*Floor.FLOOR_GAP;
			}
		}
	}

	public void setMoyPickedUp(boolean captured) {
		if (captured)
			anim = assets.moyData.findAnimation("awake");
		else {
			targetAlpha = 0;
			isReturning = true;
		}
	}
	
	/** Moves the moy while it is being carried. */
	public void setMoyMoving(float x, float y, float alpha, boolean left) {
		// The carrier sets alpha directly, overriding any fade in progress.
		this.alpha = alpha;
		pos.x = x;
		pos.y = y;

		if (left && !skeleton.getFlipX())
			skeleton.setFlipX(true);
		if (!left && skeleton.getFlipX())
			skeleton.setFlipX(false);
		
		// kidnapped. Game over!
		if (pos.x <= -150 || pos.x >= 950)
			game.setGameOver(false);
	}
	
	public void draw() {
		// animT is passed as both last and current time, with looping on.
		anim.apply(skeleton, animT, animT, true, events, 1, MixPose.setup, MixDirection.in);
		skeleton.updateWorldTransform();
		// Alpha goes into the skeleton tint, so a fading Moy is drawn semi-transparent.
		skeleton.getColor().set(1,1,1,alpha);
		renderer.draw(batch, skeleton);
	}

}
