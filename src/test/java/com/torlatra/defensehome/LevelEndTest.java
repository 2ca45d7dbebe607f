/*
 * Checks the level end. Killing the only enemy wins the level and saves the new count, a second
 * setGameOver changes nothing, and a tap rebuilds a larger level and opens the shop. The
 * interstitial appears only once adTimer is below zero.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The level end. */
public class LevelEndTest extends GameTestBase {

    /** Lets one enemy come and kills it: the last enemy of the level. */
    void killTheLastEnemy() {
        // With a single enemy to spawn, killing it ends the level.
        rg.enemiesToSpawn = 1;
        assertTrue(runUntil(() -> !rg.enemies.isEmpty(), 5));
        Enemy e = rg.enemies.get(0);
        e.takeDamage(e.health);
        assertTrue(runUntil(() -> rg.gameOver, 2));
    }

    @Test
    public void killingTheLastEnemyWinsAndATapGoesOnToTheShop() throws Exception {
        // levelsCompleted 2 becomes 3 on the win, so the next level has 2 + 3 / 3 = 3 floors.
        start("tutorialDone", true, "levelsCompleted", 2, "trapsInventory0", 0);
        play();
        killTheLastEnemy();
        assertTrue(rg.won);
        assertEquals(3, rg.levelsCompleted);
        assertEquals(3, prefs().getInt("levelsCompleted", 0));
        rg.setGameOver(false); // once a level
        assertTrue(rg.won);
        device.run(1);
        assertTrue(rg.gameOver);

        device.tap(400, 240);
        assertFalse(rg.gameOver);
        assertTrue(game.shop.active);
        assertEquals(3, rg.floorsHigh);
        assertEquals(0, rg.enemiesKilled);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty()); // its timer has not run out

        device.run(1.6f);
        play();
        killTheLastEnemy();
        // Forced below zero, so the next tap shows the ad and resets the timer.
        rg.adTimer = -1;
        device.tap(400, 240);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(RenderGame.AD_TIME, rg.adTimer, 0.1f);
    }
}
