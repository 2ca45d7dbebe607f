/*
 * Builds and draws one storey, placed 120 units above the storey below it. The constructor picks a
 * random room image, an entry door tile, whether that door is an elevator, an upper door on middle
 * storeys and Moy's tile on the top storey; slotUsed keeps these off the same tile. elevatorBelow
 * reads renderGame.floors, so the storey below must already be in that list when a storey is
 * built. enableBridge can switch on a side bridge, which update then swings down.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Floor {
    /**
     * Vertical spacing of storeys: storey 2 has its floor image at y = 115 + 2 × 120 = 355.
     */
    protected static final float FLOOR_GAP = 120;
    protected static final float BRIDGE_ROT = 0;
    boolean elevator, leftBridge, rightBridge, elevatorUp;
    /**
     * Six slots, 0 to 5; random picks use 0 to 4, and only the one-storey layout uses slot 5.
     */
    boolean[] slotUsed;
    RenderGame renderGame;
    float leftBridgeRot, rightBridgeRot;
    int floor, doorTile, room, moyTile, doorUpTile;
    AssetLoader assets;
    SpriteBatch batch;

    public Floor(RenderGame renderGame, int floor) {
        slotUsed = new boolean[6];
        leftBridgeRot = 90;
        rightBridgeRot = -90;
        this.renderGame = renderGame;
        this.floor = floor;
        this.assets = renderGame.a;
        this.batch = renderGame.batch;
        room = renderGame.gen.nextInt(5);
        // One storey: fixed layout with the door on tile 5 and Moy on tile 4.
        if (renderGame.floorsHigh == 1) {
            doorTile = 5;
            moyTile = 4;
            renderGame.moy = new Moy(renderGame, moyTile, floor);
            slotUsed[moyTile] = true;
        }
        if (renderGame.floorsHigh > 1) {
            if (floor == 0) {
                doorTile = renderGame.gen.nextInt(2) + 2;
            } else {
                doorTile = renderGame.gen.nextInt(5);
            }
            // Floor 0 gets an elevator 30% of the time; a higher storey gets one exactly when the
            // exit below it is an elevator.
            if ((renderGame.gen.nextFloat() < 0.30f && floor == 0) || elevatorBelow()) {
                elevator = true;
            }
            slotUsed[doorTile] = true;
            if (floor > 0 && floor < renderGame.floorsHigh - 1) {
                doorUpTile = renderGame.gen.nextInt(5);
                if (renderGame.gen.nextFloat() < 0.30f) {
                    elevatorUp = true;
                }
                // Rerolls until the upper door is at least two tiles from the entry: with the
                // entry on tile 2 only 0 or 4 can pass, and some tile always can, so the loop
                // ends.
                while (slotUsed[doorUpTile] || Math.abs(doorTile - doorUpTile) <= 1) {
                    doorUpTile = renderGame.gen.nextInt(5);
                }
                slotUsed[doorUpTile] = true;
            }
        }
        if (renderGame.floorsHigh > 1 && floor == renderGame.floorsHigh - 1) {
            placeMoy();
        }
    }

    boolean elevatorBelow() {
        boolean elevatorBelow = false;
        if (floor != 0) {
            for (Floor f : renderGame.floors) {
                if (f.floor == floor - 1) {
                    // Floor 0 has no upper door, so its elevator flag describes the way up; higher
                    // storeys use elevatorUp.
                    if (f.floor == 0 && f.elevator) {
                        elevatorBelow = true;
                        return elevatorBelow;
                    }
                    if (f.floor > 0 && f.elevatorUp) {
                        elevatorBelow = true;
                        return elevatorBelow;
                    }
                }
            }
        }
        return elevatorBelow;
    }

    public void update(float delta) {
        if (leftBridge && leftBridgeRot > BRIDGE_ROT) {
            // 50 degrees per second, so a bridge takes 1.8 s to fall from 90 to 0.
            leftBridgeRot -= delta * 50;
            // Clamping to exactly 0 makes the outer check fail next frame, so the rumble and sound
            // fire once.
            if (leftBridgeRot <= BRIDGE_ROT) {
                renderGame.game.rumbleScreen(0.4f, 7);
                assets.bridgeS.play();
                leftBridgeRot = BRIDGE_ROT;
            }
        }
        if (rightBridge && rightBridgeRot < BRIDGE_ROT) {
            rightBridgeRot += delta * 50;
            if (rightBridgeRot >= BRIDGE_ROT) {
                renderGame.game.rumbleScreen(0.4f, 7);
                assets.bridgeS.play();
                rightBridgeRot = BRIDGE_ROT;
            }
        }
    }

    public boolean enableBridge() {
        boolean placed = true;
        // 30% chance of any bridge; a true flip picks left when it is free, otherwise right is
        // tried, and false comes back when the side tried is already enabled.
        if (renderGame.gen.nextFloat() < 0.3f) {
            if (renderGame.gen.nextBoolean() && !leftBridge) {
                leftBridge = true;
                renderGame.bridgesEnabled++;
                return placed;
            } else if (!rightBridge) {
                rightBridge = true;
                renderGame.bridgesEnabled++;
                return placed;
            }
        }
        return false;
    }

    public void placeMoy() {
        moyTile = renderGame.gen.nextInt(5);
        // Rerolls until a free tile among 0 to 4 turns up; called from the constructor, only the
        // entry door's tile is taken, so this ends.
        while (slotUsed[moyTile]) {
            moyTile = renderGame.gen.nextInt(5);
        }
        renderGame.moy = new Moy(renderGame, moyTile, floor);
        slotUsed[moyTile] = true;
    }

    /**
     * Tiles map to x differently per item: door at doorTile × 101 + 103, carpet at moyTile × 100 +
     * 100, so tile 2 gives a door at 305 and a carpet at 300.
     */
    public void draw() {
        batch.draw(assets.floorR[room], 100, 115 + floor * FLOOR_GAP, assets.w(assets.floorR[room]), assets.h(assets.floorR[room]));
        if (floor == renderGame.floorsHigh - 1) {
            batch.draw(assets.carpetR, moyTile * 100 + 100, 115 + floor * FLOOR_GAP, assets.w(assets.carpetR), assets.h(assets.carpetR));
        }
        batch.draw(assets.ceilingR, 100, 234 + floor * FLOOR_GAP, assets.w(assets.ceilingR), assets.h(assets.ceilingR));
        if (elevator) {
            batch.draw(assets.elevatorR, doorTile * 101 + 96, 135 + floor * FLOOR_GAP, assets.w(assets.elevatorR), assets.h(assets.elevatorR));
        } else {
            batch.draw(assets.doorR, doorTile * 101 + 103, 135 + floor * FLOOR_GAP, assets.w(assets.doorR), assets.h(assets.doorR));
        }
        if (floor > 0 && floor < renderGame.floorsHigh - 1) {
            if (elevatorUp) {
                batch.draw(assets.elevatorR, doorUpTile * 101 + 96, 135 + floor * FLOOR_GAP, assets.w(assets.elevatorR), assets.h(assets.elevatorR));
            } else {
                batch.draw(assets.doorR, doorUpTile * 101 + 103, 135 + floor * FLOOR_GAP, assets.w(assets.doorR), assets.h(assets.doorR));
            }
        }
        if (leftBridge) {
            // Negative width mirrors the bridge image for the left side, drawn from x 100, while
            // the right bridge uses x 700; both rotate by their current angle.
            batch.draw(assets.bridgeR, 100, 113 + floor * FLOOR_GAP, -assets.w(assets.bridgeR), 0, -assets.w(assets.bridgeR), assets.h(assets.bridgeR), 1, 1, leftBridgeRot);
        }
        if (rightBridge) {
            batch.draw(assets.bridgeR, 700, 113 + floor * FLOOR_GAP, assets.w(assets.bridgeR), 0, assets.w(assets.bridgeR), assets.h(assets.bridgeR), 1, 1, rightBridgeRot);
        }
    }

    public void drawWalls() {
        // Ground-floor walls and any wall whose bridge is down are drawn at half opacity.
        if (floor == 0 || leftBridgeRot == BRIDGE_ROT) {
            batch.setColor(1, 1, 1, 0.5f);
        }
        batch.draw(assets.wallLeftR, 90, floor * FLOOR_GAP + 114, assets.w(assets.wallLeftR), assets.h(assets.wallLeftR));
        if (rightBridgeRot != BRIDGE_ROT) {
            if (floor != 0) {
                batch.setColor(1, 1, 1, 1);
            }
        } else {
            batch.setColor(1, 1, 1, 0.5f);
        }
        batch.draw(assets.wallRightR, 700, floor * FLOOR_GAP + 114, assets.w(assets.wallRightR), assets.h(assets.wallRightR));
        // Resets to opaque so later draws on this batch are not faded.
        batch.setColor(1, 1, 1, 1);
        if (floor == renderGame.floorsHigh - 1) {
            batch.draw(assets.roofR, 78, 244 + floor * FLOOR_GAP, assets.w(assets.roofR), assets.h(assets.roofR));
        }
    }
}
