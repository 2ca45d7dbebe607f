/*
 * Draws the game's particle effects, all loaded from the data folder. Stone smoke and plain smoke
 * are each a single effect, so restarting or moving one replaces its previous state. Coin stars
 * come from a pool and can run up to 40 at once. Their positions are kept in coinX/coinY at the
 * same index as the effect in effects. drawParticles re-applies those positions each frame and
 * frees finished stars, keeping both arrays aligned. It also draws the smoke, which removeSmoke
 * hides by moving it off-screen. Stone smoke is drawn only by drawSmoke, and only while it is
 * still running.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class Particles {

	protected static final int MAX_EFFECTS = 40;
	ParticleEffect stoneSmoke;
	ParticleEffect smoke;
	SpriteBatch batch;
	private float[] coinX = new float[MAX_EFFECTS];
	private float[] coinY = new float[MAX_EFFECTS];
	Array<PooledEffect> effects = new Array<PooledEffect>();
	ParticleEffectPool effectPool;
	RenderGame game;
	float diamondX, diamondY;
	ParticleEffect diamondEffect;

	public Particles(RenderGame game) {
		this.game = game;
		batch =  game.batch;
		stoneSmoke = new ParticleEffect();
		stoneSmoke.load(Gdx.files.internal("data/stoneSmoke"), Gdx.files.internal("data"));
		smoke = new ParticleEffect();
		smoke.load(Gdx.files.internal("data/smoke"), Gdx.files.internal("data"));

		ParticleEffect star = new ParticleEffect();
		star.load(Gdx.files.internal("data/starParticle"), Gdx.files.internal("data"));
		// The pool starts with 2 spare stars and keeps at most 5 freed ones for reuse.
		effectPool = new ParticleEffectPool(star, 2, 5);
	}

	/** Creates a coin collection particle */
	public void createCoinEffect(float x, float y) {
		// The cap keeps effects.size within the MAX_EFFECTS-long position arrays; extra coin
		// effects are dropped.
		if (effects.size < MAX_EFFECTS) {
			PooledEffect particle = effectPool.obtain();
			particle.setPosition(x, y);
			particle.start();
			// keep the position at the same index as the effect,
			// it is set again every frame in drawParticles
			coinX[effects.size] = x;
			coinY[effects.size] = y;
			effects.add(particle);
		}
	}

	public void createStoneSmoke(float x, float y) {
		// Resetting restarts the single effect, so a new call cuts short any stone smoke still
		// playing.
		stoneSmoke.reset();
		stoneSmoke.setPosition(x, y);
		stoneSmoke.start();
	}
	
	public void removeSmoke() {
		smoke.setPosition(-999, -999);
	}
	
	public void setSmokePos(float x, float y) {
		smoke.setPosition(x, y);
	}

	public void drawParticles(float delta) {
		// Going backward lets removeIndex run without skipping the effect that moves into slot i.
		for (int i = effects.size - 1; i >= 0; i--) {
			PooledEffect effect = effects.get(i);
			effect.setPosition(coinX[i], coinY[i]);
			effect.draw(batch, delta);
			if (effect.isComplete()) {
				effect.free();
				// shift the stored positions along with the remaining effects
				System.arraycopy(coinX, i + 1, coinX, i, effects.size - i - 1);
				System.arraycopy(coinY, i + 1, coinY, i, effects.size - i - 1);
				effects.removeIndex(i);
			}
		}
		// Smoke is drawn on every call; after removeSmoke it is still drawn, but off-screen.
		smoke.draw(batch, delta);
	}
	
	public void drawSmoke(float delta) {
		if (!stoneSmoke.isComplete())
			stoneSmoke.draw(batch, delta);
	}

}
