/*
 * Drives one walking enemy that climbs a stack of floors toward the top floor's moy tile, carries
 * it back down, and reacts to traps. The constructor rolls one of three types, which fixes health,
 * speed multiplier, skeleton data and skin, then places the enemy offscreen on the ground floor or
 * on an extended bridge. Each update fades alpha toward targetAlpha, moves and animates only while
 * fully visible, checks traps, and decides door or pickup transitions. Floor changes and death
 * both fade alpha to zero first, and setAlpha then calls changeFloor or kill, so the move or
 * removal happens only once the sprite is invisible.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

public class Beany extends Enemy {

    /**
     * Alpha units per second for fades, so going from 1 to 0 takes about 1 / 1.7 ≈ 0.59 s.
     */
    protected static final float ALPHA_SPEED = 1.7f;
    /**
     * Base walk speed in pixels per second; setMoveLeft and setMoveRight store it in walkSpeed
     * with a sign.
     */
    protected static final float SPEED = 70;
    /**
     * Codes stored in floorChangeType and applied by changeFloor: ASCEND_TRUE is used at the
     * ground floor's doorTile, ASCEND_FALSE at a middle floor's doorUpTile, and DESCEND at an
     * upper floor's doorTile once the moy is captured.
     */
    protected static final int ASCEND_FALSE = 1;
    protected static final int ASCEND_TRUE = 0;
    protected static final int DESCEND = 2;
    /**
     * Seconds a level-1 slow trap lasts; the upgraded version doubles it to 2.8 s.
     */
    protected static final float SLOW_DURATION = 1.4f;
    protected static final float BOUND_RAD = 36;
    Vector2 pos = new Vector2();
    boolean alive;
    RenderGame game;
    float delta;
    SkeletonRenderer renderer;
    AssetLoader assets;
    SpriteBatch batch;
    /**
     * Countdown for the white hit flash; whenever it drops below zero, the type's own skin is
     * reapplied.
     */
    float changeSkinT;
    Array<Event> events = new Array<Event>();
    Skeleton skeleton;
    AnimationState animState;
    Random gen = new Random();
    /**
     * Pending floor change, applied only when the fade-out reaches targetAlpha.
     */
    int floorChangeType;
    /**
     * Fade target: 0 while a floor change or death is in progress, otherwise 1.
     */
    float targetAlpha = 1f;
    /**
     * Seconds of slow left; once it goes negative, slowEffect is reset to 1.
     */
    float frozenT;
    int type;
    /**
     * Playback rate factor for animations: 3 for type 0 and 1 for types 1 and 2.
     */
    float animSpeed;
    float speedMultiplier;
    /**
     * slowEffect scales both movement and animation: 1 is normal speed, and 0 stops movement while
     * the animation still runs at real time.
     */
    float alpha = 1f, slowEffect = 1.f;
    /**
     * Movement multiplier; pushBack() sets it to -8 so the enemy walks backward fast, and
     * updatePushBack eases it back to 1.
     */
    float pushBack = 1f;

    public Beany(RenderGame g) {
        game = g;
        renderer = g.renderer;
        assets = g.a;
        batch = g.batch;
        bounds = new Circle();
        alive = true;
        active = true;

        // Type 0, 1 or 2 selects stats, skeleton data and skin below.
        type = gen.nextInt(3);
        // Health scales with tower height. For example, with floorsHigh 3, type 0 gets 8, type 1
        // gets 5 and type 2 gets 6, and the faster types trade health for speed.
        health = game.floorsHigh + 6 - 1;
        speedMultiplier = 1;
        if (type == 1) {
            health = game.floorsHigh + 3 - 1;
            speedMultiplier = 1.5f;
        } else if (type == 2) {
            health = game.floorsHigh + 4 - 1;
            speedMultiplier = 1.25f;
        }
        // During the first three completed levels, health is fixed at 3 or 2 whatever the tower
        // height.
        if (game.levelsCompleted < 3) {
            if (type == 0) {
                health = 3;
            } else if (type == 1) {
                health = 2;
            } else if (type == 2) {
                health = 2;
            }

        }
        // The tutorial overrides everything above, so any single hit kills.
        if (game.tutorial) {
            health = 1;
        }

        if (type == 0) {
            skeleton = new Skeleton(assets.beanyData);
            skeleton.setSkin("Red");
        } else if (type == 1) {
            skeleton = new Skeleton(assets.blobData);
            skeleton.setSkin("Blue");
        } else if (type == 2) {
            skeleton = new Skeleton(assets.alienData);
            skeleton.setSkin("Green");
        }

        // Resets the slots so the attachments from the skin just set are the ones shown.
        skeleton.setSlotsToSetupPose();

        // The animation data must come from the same skeleton data as the skeleton so the Idle,
        // Walk and Attack names resolve.
        AnimationStateData stateData = new AnimationStateData(assets.beanyData);
        if (type == 1) {
            stateData = new AnimationStateData(assets.blobData);
        } else if (type == 2) {
            stateData = new AnimationStateData(assets.alienData);
        }
        // Every ordered pair of the three animations crossfades over 0.1 s instead of snapping.
        stateData.setMix("Idle", "Attack", .1f);
        stateData.setMix("Idle", "Walk", .1f);
        stateData.setMix("Attack", "Walk", .1f);
        stateData.setMix("Attack", "Idle", .1f);
        stateData.setMix("Walk", "Idle", .1f);
        stateData.setMix("Walk", "Attack", .1f);
        animState = new AnimationState(stateData);
        animState.setAnimation(0, "Walk", true);

        // Trap damage is dealt at the Spine event keyed inside the Attack animation, not when the
        // attack starts.
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(TrackEntry entry, Event event) {
                if (event.getData().getName().contains("attack")) {
                    dealDamageToTrap();
                }
            }

            @Override
            public void complete(TrackEntry entry) {
            }

            @Override
            public void start(TrackEntry entry) {
            }

            @Override
            public void end(TrackEntry entry) {
            }
        });

        // 123 is the ground floor's baseline, so tileY = floor(8 / FLOOR_GAP), which is 0 whenever
        // FLOOR_GAP exceeds 8.
        pos.y = 123;
        tileY = (int) Math.floor((pos.y - 115) / Floor.FLOOR_GAP);

        // If no bridge is chosen, the enemy enters the ground floor from the right edge (950,
        // moving left) or the left edge (-150, moving right); the tutorial always uses the left.
        if (!this.tryToSpawnOnBridge()) {
            if (game.gen.nextBoolean() && !game.tutorial) {
                pos.x = 800 + 150;
                this.setMoveLeft();
            } else {
                pos.x = -50 - 100;
                this.setMoveRight();
            }
        }

        // Columns are 100 px wide starting at x = 100, so x = 350 gives tile 2 and the spawn x of
        // -150 gives floor(-2.5) = -3.
        tileX = (int) Math.floor((pos.x - 100) / 100);

        skeleton.setX(pos.x);
        skeleton.setY(pos.y);

        animSpeed = 3;
        if (type == 1 || type == 2) {
            animSpeed = 1;
        }


    }

    boolean tryToSpawnOnBridge() {
        boolean success = false;

        // The two -1 entries leave a chance of spawning on the ground floor instead
        int[] possible = new int[12];
        possible[0] = -1;
        possible[1] = -1;

        int possibilities = 2;
        for (Floor f : game.floors) {
            // Only floors above the ground count, and a bridge counts only while its rotation
            // equals BRIDGE_ROT.
            if (f.floor > 0) {
                if (f.leftBridgeRot == Floor.BRIDGE_ROT) {
                    possible[possibilities] = f.floor * 2;
                    possibilities++;
                }
                if (f.rightBridgeRot == Floor.BRIDGE_ROT) {
                    possible[possibilities] = (f.floor * 2) + 1;
                    possibilities++;
                }
            }
        }

        if (possibilities > 0) {
            // The pick is uniform over all entries. With one extended bridge there are three
            // entries, so the chance of spawning on that bridge is 1/3.
            int chosenOne = possible[gen.nextInt(possibilities)];
            if (chosenOne != -1) {

                // Odd codes are right bridges. For example, code 5 gives tileY 2, and the enemy
                // spawns at the right edge walking left at y = 123 + 2 * FLOOR_GAP.
                if (chosenOne % 2 != 0) {
                    tileY = (chosenOne - 1) / 2;
                    pos.y = 123 + (tileY * Floor.FLOOR_GAP);
                    pos.x = 800 + 150;
                    setMoveLeft();
                    success = true;
                } else {
                    tileY = chosenOne / 2;
                    pos.y = 123 + (tileY * Floor.FLOOR_GAP);
                    pos.x = -50 - 100;
                    setMoveRight();
                    success = true;
                }
            }
        }
        return success;

    }

    public void setMoveLeft() {
        // A flipped skeleton faces left, matching the negative walk speed.
        skeleton.setFlipX(true);
        walkSpeed = -SPEED;
    }

    public void setMoveRight() {
        skeleton.setFlipX(false);
        walkSpeed = SPEED;
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        // Runs first so a fade that finishes this frame applies its floor change or kill before
        // any movement.
        setAlpha();

        // The spawn points sit exactly on these limits, and the strict comparisons keep a fresh
        // enemy alive. Leaving the screen, for example after a push-back, removes the enemy
        // without counting a kill, unlike kill().
        if (this.pos.x < -150 || pos.x > 800 + 150) {
            game.enemiesSpawned--;
            active = false;
        }

        if (alive) {
            // Movement and animation only advance at full opacity, so the enemy stands still while
            // fading between floors.
            if (alpha == 1f) {
                // When slowEffect is 0 during a trap attack, the animation still plays at real
                // time so Attack can finish while the enemy is held in place.
                if (slowEffect == 0f) {
                    animState.update(delta);
                } else {
                    animState.update(animSpeed * delta * slowEffect * speedMultiplier);
                }

                // For example, type 1 at normal speed moves 70 * 1.5 = 105 px/s; right after a
                // push-back the multiplier of -8 sends it backward at 840 px/s.
                pos.x += walkSpeed * delta * slowEffect * pushBack * speedMultiplier;
                tileX = (int) Math.floor((pos.x - 100) / 100);
            }
            updatePushBack();

            // The hit circle has radius 26 and is centred 48 px above the feet; CoffeeShot tests
            // its hits against this circle.
            bounds.set(pos.x, pos.y + 48, 26);

            checkForTraps();

            // The countdown only ticks while non-negative, so slowEffect is restored once when it
            // first goes below zero.
            if (frozenT >= 0.f) {
                frozenT -= delta;
            }
            if (frozenT < 0.f && slowEffect != 1.f) {
                slowEffect = 1.f;
            }

            skeleton.setX(pos.x);
            skeleton.setY(pos.y);

            changeSkinT -= delta;
            if (changeSkinT < 0) {
                changeSkinT = 0f;
                if (type == 0) {
                    skeleton.setSkin("Red");
                } else if (type == 1) {
                    skeleton.setSkin("Blue");
                } else if (type == 2) {
                    skeleton.setSkin("Green");
                }
            }

            if (carryingMoy) {
                // While carried, the moy copies this enemy's position, fade and facing each frame.
                game.moy.setMoyMoving(pos.x, pos.y, alpha, skeleton.getFlipX());
            }

            // Door and pickup logic only runs when there is more than one floor.
            if (game.floorsHigh > 1) {


                for (Floor f : game.floors) {
                    // Only the floor the enemy stands on is considered, and only at full opacity,
                    // so a fade already under way is not triggered again.
                    if (f.floor == tileY && alpha == 1f) {
                        if (!game.moyCaptured) {
                            // reachedTile with 50 means at or past the tile's centre in the
                            // walking direction. For example, with doorTile 2 while walking right,
                            // the check needs x >= 250. Returning stops the floor scan once a
                            // transition starts.
                            if (f.floor == 0 && f.doorTile == tileX && reachedTile(f.doorTile, 50)) {
                                prepareFloorChange(ASCEND_TRUE);
                                return;
                            } else if (f.floor > 0 && f.floor < game.floorsHigh - 1 && f.doorUpTile == tileX && reachedTile(f.doorUpTile, 50)) {
                                prepareFloorChange(ASCEND_FALSE);
                                return;
                            } else if (f.floor == game.floorsHigh - 1 && tileX == f.moyTile && reachedTile(f.moyTile, 50) && !game.moyCaptured) {
                                pickUpMoy();
                                return;
                            }
                        } else if (tileX == f.doorTile && f.floor > 0 && reachedTile(f.doorTile, 50)) {

                            prepareFloorChange(DESCEND);
                            return;
                        }
                        // While being pushed on an upper floor with no bridge on that side, x is
                        // clamped to 125 or 675 and the push is cancelled, so the enemy cannot be
                        // knocked past the floor edge.
                        if (f.floor > 0 && pos.x > 675 && pushBack != 1f && !f.rightBridge) {
                            pos.x = 675;
                            pushBack = 1f;
                        }
                        if (f.floor > 0 && pos.x < 125 && pushBack != 1f && !f.leftBridge) {
                            pos.x = 125;
                            pushBack = 1f;
                        }
                    }
                }


            }

        }
    }

    void updatePushBack() {
        // pushBack moves back toward 1 at 10 per second, so recovering from -8 takes 0.9 s.
        if (pushBack != 1.f) {
            float returnSpd = 10f;
            if (pushBack > 1.f) {
                pushBack -= delta * returnSpd;
                if (pushBack < 1.f) {
                    pushBack = 1.f;
                }
            } else if (pushBack < 1.f) {
                pushBack += delta * returnSpd;
                if (pushBack > 1.f) {
                    pushBack = 1.f;
                }
            }
        }
    }

    /**
     * This only starts the fade-out; setAlpha calls changeFloor when alpha reaches 0.
     */
    void prepareFloorChange(int type) {
        floorChangeType = type;
        targetAlpha = 0f;
    }

    void changeFloor(int type) {
        switch (type) {
            case ASCEND_TRUE:
                ascendFloor(true);
                break;
            case ASCEND_FALSE:
                ascendFloor(false);
                break;
            case DESCEND:
                descendFloor();
                break;
        }
        // Once the enemy has moved, it fades back in, and update stays frozen until alpha is 1
        // again.
        targetAlpha = 1f;
    }

    /**
     * Uses the delta stored by update. At 60 fps each frame changes alpha by about 0.028, so a
     * full fade takes about 36 frames.
     */
    public void setAlpha() {
        if (alpha > targetAlpha) {
            alpha -= delta * ALPHA_SPEED;
            if (alpha <= targetAlpha) {
                alpha = targetAlpha;
                // The same zero-alpha moment ends either a floor change or, once takeDamage has
                // cleared alive, the enemy's life.
                if (alive) {
                    changeFloor(floorChangeType);
                } else {
                    kill();
                }
            }
        } else if (alpha < targetAlpha) {
            alpha += delta * ALPHA_SPEED;
            if (alpha >= targetAlpha) {
                alpha = targetAlpha;
            }
        }
    }

    /**
     * Runs once, when the death fade reaches zero.
     */
    void kill() {
        active = false;
        game.enemiesKilled++;


        // A dying carrier hands the moy back, so the capture state is undone.
        if (carryingMoy) {
            game.pickedUpMoy(false);
            game.moyCaptured = false;
        }

        // When kills reach the spawn quota the game is over; otherwise there is a 40% chance of
        // dropping a coin 20 px above the feet.
        if (game.enemiesKilled >= game.enemiesToSpawn) {
            game.setGameOver(true);
        } else if (gen.nextFloat() < 0.4f) {
            game.extras.add(new Coin(game, pos.x, pos.y + 20, true));
        }
    }

    /**
     * The threshold is dst pixels into the tile from the side the enemy enters: left edge 100 +
     * tile * 100 when walking right, right edge 200 + tile * 100 when walking left.
     */
    boolean reachedTile(int doorTile, float dst) {
        if (walkSpeed > 0) {
            return pos.x >= 100 + dst + (doorTile * 100);
        } else {
            return pos.x <= 200 - dst + (doorTile * 100);
        }
    }

    public void pickUpMoy() {
        game.pickedUpMoy(true);
        carryingMoy = true;
        game.moyCaptured = true;
    }

    public void ascendFloor(boolean groundFloor) {
        // Set new position and movement direction
        tileY++;
        for (Floor f : game.floors) {
            if (f.floor == tileY) {
                tileX = f.doorTile;
                if (tileY == game.floorsHigh - 1) {
                    if (f.moyTile > tileX) {
                        setMoveRight();
                    } else {
                        setMoveLeft();
                    }
                } else {
                    if (f.doorUpTile > tileX) {
                        setMoveRight();
                    } else {
                        setMoveLeft();
                    }
                }
            }
        }

        // This is the tile's centre; for example, tile 3 gives x = 450.
        pos.x = (tileX * 100) + 150;
        pos.y = 123 + (tileY * Floor.FLOOR_GAP);


    }

    public void descendFloor() {
        tileY--;

        for (Floor f : game.floors) {
            if (f.floor == tileY) {
                // On the ground floor the direction is random, since the enemy is leaving from
                // there. A middle floor is entered at doorUpTile, walking toward doorTile, which
                // leads further down.
                if (tileY == 0) {
                    tileX = f.doorTile;

                    if (game.gen.nextBoolean()) {
                        setMoveRight();
                    } else {
                        setMoveLeft();
                    }
                } else {
                    tileX = f.doorUpTile;
                    if (f.doorTile > tileX) {
                        setMoveRight();
                    } else {
                        setMoveLeft();
                    }
                }
            }
        }
        pos.x = (tileX * 100) + 150;
        pos.y = 123 + (tileY * Floor.FLOOR_GAP);
    }

    @Override
    public void checkForTraps() {
        // Each trap on this tile is activated, and its return code decides the effect; a trap that
        // is busy returns -1.
        for (int i = 0; i < game.traps.size(); i++) {
            Trap t = game.traps.get(i);
            if (t.tileX == tileX && t.tileY == tileY) {
                stepOnTrap(t.activateTrap(), t);
            }
        }
    }

    @Override
    public void setMoyCaptured(boolean moyCaptured) {

        // Re-aims when the capture state changes. Before a capture, enemies head up or toward the
        // moy; after it, upper floors head to doorTile, and the ground floor heads away from
        // doorTile toward the edge. For example, on the ground floor with doorTile 4 and tileX 1,
        // the enemy moves right before the capture and left after it.
        for (Floor f : game.floors) {
            if (f.floor == tileY) {
                if (tileY == 0) {
                    if (f.doorTile > tileX) {
                        if (!moyCaptured) {
                            setMoveRight();
                        } else {
                            setMoveLeft();
                        }
                    } else {
                        if (!moyCaptured) {
                            setMoveLeft();
                        } else {
                            setMoveRight();
                        }
                    }

                } else if (tileY == game.floorsHigh - 1) {
                    if (!moyCaptured) {
                        if (f.moyTile > tileX) {
                            setMoveRight();
                        } else {
                            setMoveLeft();
                        }
                    } else {
                        if (f.doorTile > tileX) {
                            setMoveRight();
                        } else {
                            setMoveLeft();
                        }
                    }
                } else {
                    if (!moyCaptured) {
                        if (f.doorUpTile > tileX) {
                            setMoveRight();
                        } else {
                            setMoveLeft();
                        }
                    } else {
                        if (f.doorTile > tileX) {
                            setMoveRight();
                        } else {
                            setMoveLeft();
                        }
                    }
                }
            }
        }
    }

    public void stepOnTrap(int trap, Trap t) {
        // The trap code selects the effect. Code 1 deals 1 damage, or 2 when upgraded. Code 5
        // always deals 2. Code 3 slows to 0.4 for 1.4 s, or to 0.2 for 2.8 s when upgraded. Code 4
        // holds the enemy still and attacks.
        if (trap != -1) {
            switch (trap) {
                case 1:
                    if (!t.upgraded) {
                        takeDamage(1);
                    } else {
                        takeDamage(2);
                    }
                    break;
                case 5:
                    takeDamage(2);
                    break;
                case 3:
                    if (!t.upgraded) {
                        slowEffect = 0.4f;
                        frozenT = SLOW_DURATION;

                    } else {
                        slowEffect = 0.2f;
                        frozenT = SLOW_DURATION * 2;
                    }
                    break;
                case 4:
                    // dst 0 means the enemy has entered the tile at its near edge.
                    if (reachedTile(tileX, 0)) {

                        frozenT = .7f;
                        // This stops movement for 0.7 s while Attack plays once and Walk is queued
                        // after it; Attack's keyed event then damages the trap.
                        slowEffect = 0f;
                        if (!animState.getCurrent(0).getAnimation().getName().equals("Attack")) {
                            animState.setAnimation(0, "Attack", false);
                            animState.addAnimation(0, "Walk", true, 0);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void takeDamage(int dmg) {
        // Damage is ignored during any fade, so an enemy cannot die in the middle of a floor
        // change and a death fade cannot restart.
        if (alpha < 1f) {

        } else {

            // A white skin flashes for 0.1 s, then update restores the type's skin.
            skeleton.setSkin("White");
            changeSkinT = 0.1f;
            health -= dmg;
            if (health <= 0) {
                alive = false;
                // Death only starts a fade; setAlpha calls kill when alpha reaches 0.
                targetAlpha = 0f;
            }
        }
    }

    public void dealDamageToTrap() {
        assets.punchS.play(0.4f);
        for (Trap t : game.traps) {
            if (t.tileX == tileX && t.tileY == tileY) {
                // Every trap sharing this tile takes 1 damage per attack event.
                t.attackTrap(1);
            }
        }
    }

    @Override
    public void draw() {
        animState.apply(skeleton);
        skeleton.updateWorldTransform();
        // Applies the current fade so floor changes and death are visible.
        skeleton.getColor().set(1f, 1f, 1f, alpha);
        renderer.draw(batch, skeleton);
    }

    @Override
    public void destroy() {

    }

    @Override
    public float getX() {
        return pos.x;
    }

    @Override
    public void freezeInPlace(float time) {
        // With 0.05 the enemy crawls; type 0 moves at 70 * 0.05 = 3.5 px/s until frozenT runs out.
        slowEffect = 0.05f;
        frozenT = time;
    }

    @Override
    public void pushBack() {
        // This reverses and amplifies movement; updatePushBack then brings the factor back to 1.
        pushBack = -8f;
    }

}
