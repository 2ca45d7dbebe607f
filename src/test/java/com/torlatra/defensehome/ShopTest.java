package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** The shop. */
public class ShopTest extends GameTestBase {

    @Test
    public void equipUnequipBuyRateAndPlay() throws Exception {
        start("tutorialDone", true, "silverCoins", 200);
        Shop shop = game.shop;
        tapTrap(0);
        tapTrap(0);
        tapTrap(1);
        // A second tap on an equipped trap neither removes it nor repeats it; empty slots hold -1.
        assertArrayEquals(new int[]{0, 1, -1, -1, -1}, rg.trapsInventory);
        device.tap(rg.inv0.x, rg.inv0.y);
        // Tapping the first slot empties it in place, and trap 1 is not shifted down.
        assertArrayEquals(new int[]{-1, 1, -1, -1, -1}, rg.trapsInventory);
        tapTrap(0);
        assertArrayEquals(new int[]{0, 1, -1, -1, -1}, rg.trapsInventory);

        tapTrap(6); // 900: more than the player has
        assertFalse(shop.prompt);
        tapTrap(2);
        assertTrue(shop.prompt);
        device.tap(309, 213); // decline
        assertFalse(shop.prompt);
        assertFalse(shop.trapUnlocked[2]);
        tapTrap(2);
        device.tap(486, 213); // accept
        assertFalse(shop.prompt);
        assertTrue(shop.trapUnlocked[2]);
        // Trap 2 cost 200 - 100 = 100 silver, and buying it also equipped it in the first free
        // slot.
        assertEquals(100, rg.silverCoins);
        assertArrayEquals(new int[]{0, 1, 2, -1, -1}, rg.trapsInventory);

        device.tap(46, 432);
        assertEquals("market://details?id=com.example.defense", device.openedURL());

        play();
        assertFalse(shop.active);
        assertTrue(runUntil(() -> rg.enemiesSpawned > 0, 5));
    }

    @Test
    public void playNeedsAnEquippedTrap() throws Exception {
        start("tutorialDone", true);
        play();
        assertTrue(game.shop.active);
        tapTrap(1);
        play();
        assertFalse(game.shop.active);
    }

    @Test
    public void aFullMenuTakesNoMoreTraps() throws Exception {
        start("tutorialDone", true, "trapUnlocked8", true, "trapUnlocked9", true, "trapUnlocked10", true, "trapUnlocked3", true);
        for (int id : new int[]{0, 1, 8, 9, 10, 3}) {
            tapTrap(id);
        }
        // All five slots are full, so trap 3 is not added.
        assertArrayEquals(new int[]{0, 1, 8, 9, 10}, rg.trapsInventory);
    }
}
