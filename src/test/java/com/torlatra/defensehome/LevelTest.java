/*
 * Checks the level layout and its enemies. Three completed levels give three floors numbered
 * upward with the moy on the top one. An unguarded moy is carried down and off the screen, which
 * loses without counting a level. Fifty freshly made enemies each start on the ground or on a
 * floor whose bridge on their side is down, and walk inward.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** The level, its floors and its enemies. */
public class LevelTest extends GameTestBase {

    @Test
    public void enemiesClimbToTheMoyAndCarryItOff() throws Exception {
        // No trap is placed, so the moy is left unguarded.
        start("tutorialDone", true, "levelsCompleted", 3, "trapsInventory0", 0);
        assertEquals(3, rg.floorsHigh);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, rg.floors.get(i).floor);
        }
        assertEquals(2, rg.moy.tileY);
        assertEquals(rg.floors.get(2).moyTile, rg.moy.tileX);
        play();
        assertTrue(runUntil(() -> rg.enemiesSpawned > 0, 5));
        assertTrue(runUntil(() -> rg.moyCaptured, 120));
        Enemy carrier = rg.enemies.stream().filter(e -> e.carryingMoy).findFirst().get();
        assertEquals(2, carrier.tileY);
        assertTrue(runUntil(() -> rg.gameOver, 120));
        assertFalse(rg.won);
        assertEquals(0, carrier.tileY);
        assertTrue(rg.moy.pos.x <= -150 || rg.moy.pos.x >= 950);
        assertEquals(3, rg.levelsCompleted);
    }

    @Test
    public void enemiesSpawnOnTheGroundOrALoweredBridge() throws Exception {
        start("tutorialDone", true, "levelsCompleted", 12, "trapsInventory0", 0);
        assertEquals(6, rg.floorsHigh);
        // The level is rebuilt until at least one bridge is enabled, which the spawn checks need.
        while (rg.bridgesEnabled == 0) {
            rg.initiateLevel();
        }
        play();
        device.run(2); // bridges are down
        for (int i = 0; i < 50; i++) {
            Beany b = new Beany(rg);
            Floor f = rg.floors.get(b.tileY);
            assertTrue(b.tileY == 0 || (b.pos.x < 0 ? f.leftBridge : f.rightBridge));
            // 123 is the floor line at 115 plus 8, the same height the build smoke uses.
            assertEquals(123 + b.tileY * 120, b.pos.y, 0);
            assertTrue(b.pos.x < 0 ? b.walkSpeed > 0 : b.walkSpeed < 0);
        }
    }
}
