/*
 * Provides a tappable pickup that pulses in place. When touched inside its 35-pixel circle, it
 * snores, adds 50 to game.sleep and deactivates. update reads RenderGame's per-frame touch fields
 * justTouched, x and gameY.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Sleep extends Extras
{
	Circle bounds = new Circle();
	Vector2 pos = new Vector2();
	float pulse;
	RenderGame game;
	SpriteBatch batch;
	AssetLoader assets;
	Random gen = new Random(); 
	int coinFrame;
	protected static final float COIN_CD = .08f, COIN_RAD = 35;
	
	public Sleep(RenderGame r, float x, float y)
	{
		game = r;
		batch = game.batch;
		assets = game.a;
		active = true;
		pos.set(x, y);
		bounds.set(x, y, COIN_RAD);
	}
	
	public void update(float delta)
	{
		// At 90 degrees per second, one pulse takes 4 seconds. The angle is wrapped to stay near 0
		// to 360.
		pulse += 90 * delta;
		if (pulse > 360)
			pulse -= 360;
		if (game.justTouched && bounds.contains(game.x, game.gameY))
		{
			assets.snooreS.play();
			game.sleep += 50;
			active = false;
		}
	}
	
	public void draw()
	{
		// The scale swings between 0.7 and 1.1 around the sprite's centre.
		float p = MathUtils.sinDeg(pulse) * .2f + .9f;
		batch.draw(assets.sleepR, pos.x - assets.w(assets.sleepR)/2f, pos.y - assets.h(assets.sleepR)/2f, assets.w(assets.sleepR)/2f, assets.h(assets.sleepR)/2f, assets.w(assets.sleepR), assets.h(assets.sleepR), p, p, 0);
	}

	public void pickUpExtra(boolean textAndSound)
	{
		
	}
}
