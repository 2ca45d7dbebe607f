package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** The tutorial of the first start. */
public class TutorialTest extends GameTestBase {

    @Test
    public void theHandLeadsToAWonOneFloorLevel() throws Exception {
        start();
        assertTrue(rg.tutorial);
        assertEquals(1, rg.floorsHigh);
        play(); // not yet: only trap 0 counts
        tapTrap(1);
        assertEquals(0, rg.tutStep);
        tapTrap(0);
        tapTrap(2);
        tapTrap(1);
        assertEquals(2, rg.tutStep);
        // Trap 2 was tapped between the others but was not equipped.
        assertArrayEquals(new int[]{0, 1, -1, -1, -1}, rg.trapsInventory);
        play();
        assertFalse(game.shop.active);
        assertEquals(3, rg.tutStep);

        device.run(6);
        assertEquals(0, rg.enemiesSpawned); // enemies wait for the first trap
        device.tap(rg.inv0.x, rg.inv0.y);
        assertEquals(4, rg.tutStep);
        device.tap(250, 175);
        assertEquals(5, rg.tutStep);
        place(1, 3, 0);
        assertEquals(2, rg.traps.size());
        assertTrue(runUntil(() -> rg.gameOver, 90));
        assertTrue(rg.won);
        assertFalse(rg.tutorial);

        device.tap(400, 240);
        assertTrue(game.shop.active);
        assertTrue(rg.floorsHigh >= 2);
    }
}
