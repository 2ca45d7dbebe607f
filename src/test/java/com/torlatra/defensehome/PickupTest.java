/*
 * Checks that a tapped Sleep adds 50 sleep and a tapped coin adds 15 silver coins with one coin
 * effect, and that neither tap places the selected trap. With spawning stopped, the moy drops a
 * Sleep at its own x within 8.1 seconds.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** Sleep and Coin pick-ups. */
public class PickupTest extends GameTestBase {

    @Test
    public void tappingASleepOrACoinPicksItUpAndPlacesNoTrap() throws Exception {
        start("tutorialDone", true, "trapsInventory0", 0);
        play();
        // A slot is selected, so a tap that went on to the tile would place a trap.
        device.tap(rg.inv0.x, rg.inv0.y);
        rg.extras.add(new Sleep(rg, 350, 295));
        device.tap(350, 295);
        assertEquals(150 + 50, rg.sleep);
        rg.extras.add(new Coin(rg, 450, 295, true));
        device.tap(450, 295);
        assertEquals(15, rg.silverCoins);
        assertEquals(15, rg.silverCoinsEarned);
        assertEquals(1, rg.particles.effects.size);
        assertTrue(rg.extras.isEmpty());
        assertTrue(rg.traps.isEmpty());
    }

    @Test
    public void theSleepingMoyMakesASleepEveryEightSeconds() throws Exception {
        start("tutorialDone", true, "trapsInventory0", 0);
        play();
        // Spawning is marked as done, so no enemy gets in the way.
        rg.enemiesSpawned = rg.enemiesToSpawn;
        assertTrue(runUntil(() -> !rg.extras.isEmpty(), 8.1f));
        Sleep sleep = (Sleep) rg.extras.get(0);
        assertEquals(rg.moy.pos.x, sleep.pos.x, 0);
        device.tap(sleep.pos.x, sleep.pos.y);
        assertEquals(150 + 50, rg.sleep);
    }
}
