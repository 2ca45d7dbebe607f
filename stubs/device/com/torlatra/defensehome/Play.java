/*
 * Each script line loses its comment, goes to one Device call, and is then described by screen().
 * screen() reports the first state that holds, in this order: loading, the promoted app offer
 * (read from Game's private displayCustom by reflection), the shop, the level end, and otherwise
 * the running level. It then adds any open dialog and opened URL. The script stops early once the
 * activity is destroyed.
 */
package com.torlatra.defensehome;

import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (compiled with the tests, run by the README's start command): runs MainActivity on the
 * device stand-in and plays the script that -Dscript names, one command a line (tap X Y, wait
 * SECONDS, yes, no, back; # starts a comment), printing after each line what the screen shows.
 * With -Dpromo=FOLDER the promo stand-in serves that folder to Downloader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20ForGdx.class)
public class Play {

    @Test
    public void play() throws Exception {
        String promo = System.getProperty("promo", "");
        Device device = new Device().start(promo.isEmpty() ? null : Paths.get(promo));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            // A blank or comment-only line trims to "", which splits into [""], so the check below
            // skips it.
            String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "wait": waitFor(device, Float.parseFloat(w[1])); break;
                case "yes": device.answer(true); break;
                case "no": device.answer(false); break;
                case "back": device.back(); break;
                default: throw new IllegalArgumentException("unknown command: " + line);
            }
            System.out.println("  " + screen(device));
            if (device.activity.isDestroyed()) {
                break;
            }
        }
    }

    /** Waits; while the game loads, shows the progress every half second. */
    static void waitFor(Device device, float seconds) throws Exception {
        for (int i = 1; i <= Math.round(seconds * 60); i++) {
            boolean loading = device.game().state == Game.STATE_LOADING;
            device.frame();
            if (loading && i % 30 == 0) {
                System.out.println("  " + screen(device));
            }
        }
    }

    static String screen(Device device) throws Exception {
        if (device.activity.isDestroyed()) {
            return "the game has exited";
        }
        Game g = device.game();
        RenderGame r = g.rendG;
        StringBuilder s = new StringBuilder();
        Field displayCustom = Game.class.getDeclaredField("displayCustom");
        displayCustom.setAccessible(true);
        if (g.state == Game.STATE_LOADING) {
            s.append("loading ").append(Math.round(g.a.manager.getProgress() * 100)).append('%');
        } else if (displayCustom.getBoolean(g)) {
            s.append("promoted app offer (silver ").append(r.silverCoins).append(')');
        } else if (g.shop.active) {
            s.append("shop: slots ").append(Arrays.toString(r.trapsInventory)).append(", silver ").append(r.silverCoins);
            if (g.shop.prompt) {
                s.append(", purchase prompt open");
            }
            if (r.tutorial) {
                s.append(", tutorial step ").append(r.tutStep);
            }
        } else if (r.gameOver) {
            s.append("level end: ").append(r.won ? "success" : "failed").append(", levels completed ").append(r.levelsCompleted)
                    .append(", silver ").append(r.silverCoins).append(" (tap for the next level)");
        } else {
            s.append("level ").append(r.levelsCompleted + 1).append(": floors");
            for (Floor f : r.floors) {
                s.append(" [").append(f.floor).append(" door ").append(f.doorTile);
                if (f.floor > 0 && f.floor < r.floorsHigh - 1) {
                    s.append(" up ").append(f.doorUpTile);
                }
                if (f.floor == r.floorsHigh - 1) {
                    s.append(" moy ").append(f.moyTile);
                }
                s.append(f.leftBridge ? " bridgeL" : "").append(f.rightBridge ? " bridgeR" : "").append(']');
            }
            s.append(", sleep ").append(r.sleep).append(", silver ").append(r.silverCoins)
                    .append(", enemies spawned ").append(r.enemiesSpawned).append(" killed ").append(r.enemiesKilled)
                    .append(" to spawn ").append(r.enemiesToSpawn).append(", traps");
            for (Trap t : r.traps) {
                s.append(' ').append(t.getClass().getSimpleName()).append(t.upgraded ? "+" : "").append('@').append(t.tileX).append(',').append(t.tileY);
            }
            s.append(", moy ").append(r.moyCaptured ? "carried" : r.moy.isReturning ? "returning" : "asleep");
            if (r.selectedSlot > -1) {
                s.append(", selected slot ").append(r.selectedSlot);
            }
            if (r.tutorial) {
                s.append(", tutorial step ").append(r.tutStep);
            }
        }
        if (device.dialog() != null) {
            s.append(" | dialog: \"").append(shadowOf(getLatestAlertDialog()).getMessage()).append("\" [")
                    .append(device.dialog().getButton(-1).getText()).append('/').append(device.dialog().getButton(-2).getText()).append(']');
        }
        String url = device.openedURL();
        if (url != null) {
            s.append(" | opened ").append(url);
        }
        return s.toString();
    }
}
