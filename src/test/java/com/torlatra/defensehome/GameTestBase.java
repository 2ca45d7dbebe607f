package com.torlatra.defensehome;

import android.content.SharedPreferences;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starts the game on the device stand-in as a player with the given saved progress would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20ForGdx.class)
public abstract class GameTestBase {
    Device device = new Device();
    Game game;
    RenderGame rg;

    /** Saved progress as key, value pairs; then the start, the loading and the shop sliding in. */
    void start(Object... saved) throws Exception {
        save(saved);
        device.start().load();
        game = device.game();
        rg = game.rendG;
        device.run(1.6f);
    }

    static void save(Object... saved) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("moyDefense", 0).edit();
        for (int i = 0; i < saved.length; i += 2) {
            if (saved[i + 1] instanceof Boolean) {
                e.putBoolean((String) saved[i], (Boolean) saved[i + 1]);
            } else {
                e.putInt((String) saved[i], (Integer) saved[i + 1]);
            }
        }
        e.commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("moyDefense", 0);
    }

    void tapTrap(int id) {
        device.tap(game.shop.trapCirc[id].x, game.shop.trapCirc[id].y);
    }

    /** Play in the shop: it slides out and the level runs. */
    void play() {
        device.tap(724, 58);
        device.run(1.6f);
    }

    /** Selects a slot of the trap menu and taps the middle of a tile (camera at the bottom). */
    void place(int slot, int tileX, int tileY) {
        device.tap(rg.inv[slot].x, rg.inv[slot].y);
        device.tap(tileX * 100 + 150, tileY * 120 + 175);
    }

    /** Runs frames until the condition holds, for at most the given game seconds. */
    boolean runUntil(BooleanSupplier condition, float seconds) {
        for (int i = 0; i < seconds * 60 && !condition.getAsBoolean(); i++) {
            device.frame();
        }
        return condition.getAsBoolean();
    }
}
