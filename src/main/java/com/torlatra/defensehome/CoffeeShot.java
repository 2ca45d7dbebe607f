/*
 * A coffee projectile that travels straight along a floor. Each update moves it horizontally at
 * 340 px/s and updates its 6 px hit circle. The shot is deactivated once it is 20 px outside the 0
 * to 800 play width. It is also deactivated on the first enemy whose bounds contain it, after
 * dealing 1 damage. draw centres the coffeeShotR texture on pos.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

public class CoffeeShot {

    Vector2 pos = new Vector2();

    Circle bounds;

    boolean active;

    RenderGame game;
    AssetLoader assets;
    SpriteBatch batch;

    float velocity;
    protected static final float SPEED = 340;

    public CoffeeShot(RenderGame g, boolean shootRight, float x, float y) {
        game = g;
        assets = game.a;
        batch = game.batch;
        bounds = new Circle();
        active = true;

        pos.set(x, y);
        if (shootRight) {
            velocity = SPEED;
        } else {
            velocity = -SPEED;
        }
    }

    public void update(float delta) {
        // At 60 fps this is about 5.7 px per frame.
        pos.x += velocity * delta;
        bounds.set(pos.x, pos.y, 6);

        if (pos.x > 800 + 20 || pos.x < -20) {
            active = false;
        }
        for (Enemy e : game.enemies) {
            // contains requires the whole shot circle inside the enemy's circle, so with radii 26
            // and 6 the centres must be within 20 px. The shot is used up even if the enemy
            // ignores the damage while fading.
            if (e.bounds.contains(bounds)) {
                e.takeDamage(1);
                active = false;
                break;
            }
        }

    }

    public void draw() {
        // Offsetting by half the texture size centres the image on pos.
        batch.draw(assets.coffeeShotR, pos.x - assets.w(assets.coffeeShotR) / 2,
                pos.y - assets.h(assets.coffeeShotR) / 2, assets.w(assets.coffeeShotR),
                assets.h(assets.coffeeShotR));
    }

}
