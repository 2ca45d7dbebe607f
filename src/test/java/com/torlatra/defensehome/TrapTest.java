/*
 * Checks traps on a running level: placing from the two equipped slots against the sleep budget,
 * removing one with the trash, and the effect of each trap on a lone Beany. The helpers below
 * clear the level's enemies or traps and add one back, so each check sees one trap and one enemy
 * on floor 0.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import org.junit.Test;

/** Placing and removing traps, and what each trap does to an enemy. */
public class TrapTest extends GameTestBase {

    @Test
    public void placingCostsSleepOneTrapATileAndTheTrashRemoves() throws Exception {
        start("tutorialDone", true, "trapsInventory0", 0, "trapsInventory1", 1);
        play();
        device.tap(250, 175); // no trap selected
        assertTrue(rg.traps.isEmpty());
        place(0, 1, 0);
        // Sleep starts at 150, and a SpikeTrap costs 50.
        assertEquals(150 - 50, rg.sleep);
        place(1, 1, 0); // taken
        place(1, 5, 1);
        assertEquals(2, rg.traps.size());
        assertTrue(rg.traps.get(0) instanceof SpikeTrap);
        assertTrue(rg.traps.get(1) instanceof Wall);
        assertEquals(5, rg.traps.get(1).tileX);
        assertEquals(1, rg.traps.get(1).tileY);
        // A Wall costs 75, which leaves 25.
        assertEquals(150 - 50 - 75, rg.sleep);
        place(1, 3, 0); // 75 is more than the sleep left
        assertEquals(2, rg.traps.size());
        device.tap(rg.trashCirc.x, rg.trashCirc.y);
        device.tap(250, 175);
        // The trash and then the tile at 250, 175 removed the spike on tile 1, floor 0, so the
        // Wall moved up to index 0.
        assertEquals(1, rg.traps.size());
        assertTrue(rg.traps.get(0) instanceof Wall);
    }

    /** A level with no enemies of its own; traps and enemies are put on floor 0 by the test. */
    void startQuiet() throws Exception {
        start("tutorialDone", true, "trapsInventory0", 0);
        play();
        rg.enemiesSpawned = rg.enemiesToSpawn = 99;
    }

    /** A fresh enemy walking right on floor 0, before tile 0. */
    Beany enemy() {
        rg.enemies.clear();
        Beany b = new Beany(rg);
        // At x 60 the enemy stands before tile 0, and y 123 is on floor 0, so it walks into the
        // trap. A health of 10 is the base that the damage checks subtract from.
        b.pos.set(60, 123);
        b.tileY = 0;
        b.setMoveRight();
        b.health = 10;
        rg.enemies.add(b);
        return b;
    }

    Trap trap(int id, int tileX) {
        rg.traps.clear();
        // Builds the trap by its id through the level's own factory, always on floor 0.
        Trap t = rg.newTrap(id, tileX, 0);
        rg.traps.add(t);
        return t;
    }

    @Test
    public void spikesBoxingCoffeeAndJoltTakeHealth() throws Exception {
        startQuiet();
        // Each pair holds a trap id and its damage: id 0 takes 1 and ids 8 and 5 take 2, so health
        // ends at 9 or 8.
        int[][] hits = {{0, 1}, {8, 2}, {5, 2}};
        for (int[] hit : hits) {
            trap(hit[0], 0);
            Beany b = enemy();
            assertTrue(runUntil(() -> b.health < 10, 4));
            assertEquals(10 - hit[1], b.health);
        }

        trap(6, 0);
        Beany shocked = enemy();
        assertTrue(runUntil(() -> shocked.health < 10, 4));
        // Trap 6 takes 3 health and also sets slowEffect to 0.05.
        assertEquals(7, shocked.health);
        assertEquals(0.05f, shocked.slowEffect, 0);

        trap(3, 0);
        Beany shot = enemy();
        assertTrue(runUntil(() -> !rg.shots.isEmpty(), 2));
        assertTrue(runUntil(() -> shot.health < 10, 2));
        // Trap 3 does its harm through a shot, which is gone from rg.shots once it has hit.
        assertTrue(rg.shots.isEmpty());
    }

    @Test
    public void freezerSlowsAndPusherPushesBack() throws Exception {
        startQuiet();
        trap(4, 0);
        Beany slowed = enemy();
        assertTrue(runUntil(() -> slowed.slowEffect < 1, 3));
        // Trap 4 sets slowEffect to 0.4, while trap 12 below sets it to 0.2.
        assertEquals(0.4f, slowed.slowEffect, 0);
        trap(12, 0);
        Beany slowedMore = enemy();
        assertTrue(runUntil(() -> slowedMore.slowEffect < 1, 3));
        assertEquals(0.2f, slowedMore.slowEffect, 0);

        trap(7, 1);
        Beany pushed = enemy();
        // With trap 7 on tile 1, pushBack falls below 1, and in the next 0.2 s the enemy moves
        // left.
        assertTrue(runUntil(() -> pushed.pushBack < 1, 5));
        float x = pushed.pos.x;
        device.run(0.2f);
        assertTrue(pushed.pos.x < x);

        // Of two enemies on its tile it turns to the one walking toward it, here the last but one.
        Pusher pusher = (Pusher) trap(7, 1);
        Beany behind = enemy();
        behind.pos.x = 230;
        Beany ahead = new Beany(rg);
        ahead.pos.set(280, 123);
        ahead.tileY = 0;
        ahead.setMoveRight();
        rg.enemies.add(ahead);
        // Both enemies are put on tile 1, the pusher's tile, so within one frame it must pick
        // between them.
        behind.tileX = ahead.tileX = 1;
        device.frame();
        assertFalse(pusher.facingRight);
    }

    @Test
    public void aWallStopsAnEnemyTakesItsHitsAndFadesWhenBroken() throws Exception {
        startQuiet();
        Wall wall = (Wall) trap(1, 1);
        Beany b = enemy();
        // The Wall's health dropping below 12 shows that the enemy is hitting it. By then the
        // enemy has halted between x 200 and 300.
        assertTrue(runUntil(() -> wall.health < 12, 5));
        float x = b.pos.x;
        assertTrue(x >= 200 && x < 300);
        assertTrue(runUntil(() -> !wall.alive, 20));
        // While the wall stood, the enemy moved less than 10.
        assertTrue(b.pos.x - x < 10);
        // A broken wall stays in rg.traps until it has faded, within 2 s. Only after that does the
        // enemy walk past x 300.
        assertTrue(runUntil(() -> rg.traps.isEmpty(), 2));
        assertTrue(runUntil(() -> b.pos.x > 300, 3));
    }

    @Test
    public void aSleepGenMakesSleepEveryEightSecondsUpgradedFive() throws Exception {
        startQuiet();
        rg.moy.sleepGenT = -99; // the moy's own sleep aside
        trap(2, 0);
        device.run(7.9f);
        assertTrue(rg.extras.isEmpty());
        device.run(0.2f);
        // The one extra comes between 7.9 and 8.1 s.
        assertEquals(1, rg.extras.size());
        rg.extras.clear();
        trap(10, 0);
        device.run(5.1f);
        // Trap 10 makes its extra within 5.1 s.
        assertEquals(1, rg.extras.size());
    }
}
