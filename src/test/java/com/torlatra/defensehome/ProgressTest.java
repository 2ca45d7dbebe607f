/*
 * Buys a trap and fills two slots in the shop, then checks that pause writes the coins and the
 * unlock and that Back destroys the activity. A fresh start must read back the coins, the level
 * count, the tutorial flag, the unlocks and the slots.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** Progress is kept; Back exits. */
public class ProgressTest extends GameTestBase {

    @Test
    public void pauseSavesBackExitsAndTheNextStartRestores() throws Exception {
        start("tutorialDone", true, "silverCoins", 300, "levelsCompleted", 4);
        tapTrap(3);
        device.tap(486, 213); // buy for 150
        tapTrap(1);
        device.pauseAndResume();
        assertTrue(prefs().getBoolean("trapUnlocked3", false));
        assertEquals(150, prefs().getInt("silverCoins", 0));

        device.back();
        assertTrue(device.activity.isDestroyed());

        // A new Device starts the app again over the same saved preferences.
        device = new Device();
        start();
        assertEquals(150, rg.silverCoins);
        assertEquals(4, rg.levelsCompleted);
        assertFalse(rg.tutorial);
        assertTrue(game.shop.trapUnlocked[3]);
        assertFalse(game.shop.trapUnlocked[4]);
        assertArrayEquals(new int[]{3, 1, -1, -1, -1}, rg.trapsInventory);
        play(); // the restored slots count
        assertFalse(game.shop.active);
    }
}
