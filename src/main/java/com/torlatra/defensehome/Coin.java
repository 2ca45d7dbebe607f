/*
 * A tappable coin pickup: update cycles a ten-frame spin animation and, when a new touch lands
 * inside its circle, pickUpExtra plays a sound, adds 15 to both silver-coin totals on renderGame
 * and marks the coin inactive.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class Coin extends Extras {
    Circle bounds;
    Vector2 pos;
    /**
     * Radius of the tap circle, centred on the spawn point.
     */
    protected static final float COIN_RAD = 35;
    int coinFrame;
    float coinT;
    protected static final float COIN_CD = 0.08f;
    Random gen;
    RenderGame renderGame;
    SpriteBatch batch;
    AssetLoader assets;

    public Coin(RenderGame renderGame, float x, float y, boolean coin) {
        bounds = new Circle();
        pos = new Vector2();
        gen = new Random();
        this.renderGame = renderGame;
        this.coin = coin;
        batch = renderGame.batch;
        assets = renderGame.a;
        active = true;
        pos.set(x, y);
        bounds.set(x, y, COIN_RAD);
    }

    @Override
    public void update(float delta) {
        coinT += delta;
        // Resetting to 0 drops leftover time, so at most one frame advances per update; a full
        // loop takes at least 10 × 0.08 = 0.8 s.
        if (coinT >= COIN_CD) {
            coinT = 0;
            coinFrame++;
            if (coinFrame > 9) {
                coinFrame = 0;
            }
        }
        if (renderGame.justTouched && bounds.contains(renderGame.x, renderGame.gameY)) {
            pickUpExtra(true);
        }
    }

    @Override
    public void draw() {
        // Centres the current frame on pos, using the sizes that assets.w and assets.h report.
        batch.draw(assets.coinsR[coinFrame], pos.x - assets.w(assets.coinsR[coinFrame]) / 2, pos.y - assets.h(assets.coinsR[coinFrame]) / 2, assets.w(assets.coinsR[coinFrame]), assets.h(assets.coinsR[coinFrame]));
    }

    @Override
    public void pickUpExtra(boolean sound) {
        if (sound) {
            assets.coin_1S.play();
        }
        renderGame.silverCoins += 15;
        renderGame.silverCoinsEarned += 15;
        active = false;
    }
}
