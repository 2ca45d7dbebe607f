/*
 * Runs a level frame by frame. initiateLevel clears the shared lists and counters, stacks the
 * floors and sets the camera. Each update maps the touch into screen and world units, spawns
 * enemies on a timer, updates floors, the moy, enemies, traps, shots and extras, drops the
 * inactive ones, and sends the tap to the trash, a tile or a trap-menu slot. draw paints the world
 * under the camera and drawGUI paints the menus in fixed 800 by 480 units. setGameOver ends the
 * level once and saves, and the next tap goes through nextLevel back to initiateLevel and the
 * shop.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The level: floors stacked by levels completed with the moy on top, enemies spawned on a timer,
 * the traps placed from the trap menu, the pick-ups and the level end. It also keeps the progress.
 * Tiles are 100 wide from x = 100 and floors 120 high from y = 115, in the camera's units.
 */
public class RenderGame {

    /**
     * Seconds between enemy spawns; spawnT counts down from this and is reset to it on each spawn
     * and on each new level, so the first enemy also waits a full interval.
     */
    protected static final float SPAWN_TIME = 4;
    /**
     * nextLevel shows an interstitial only when adTimer is below zero, then resets it to this
     * value.
     */
    protected static final float AD_TIME = 60;
    /**
     * Sleep each level starts with; trap placement is paid out of it.
     */
    protected static final int START_SLEEP = 150;
    /** Sleep price by trap id: 0 SpikeTrap, 1 Wall, 2 SleepGen, 3 Coffee, 4 Freezer, 5 Boxing,
     * 6 Jolt, 7 Pusher; 8 to 13 are 0 to 5 upgraded. */
    protected static final int[] TRAP_SLEEP_COST = new int[]{50, 75, 100, 100, 100, 125, 150, 150, 75, 100, 125, 125, 125, 150};

    AssetLoader a;
    SpriteBatch batch;
    SkeletonRenderer renderer;
    Communicator communicator;
    Preferences prefs;
    Game game;
    OrthographicCamera cam;
    /**
     * A fixed projection, so the GUI and the inv circles stay put however far the camera has
     * scrolled.
     */
    Matrix4 guiMatrix = new Matrix4().setToOrtho2D(0, 0, 800, 480);
    Random gen = new Random();
    Particles particles;

    /**
     * Per-level lists, emptied by initiateLevel. update walks each one by index against its
     * current size, so an item added during the pass is updated in the same frame, and only then
     * removes the inactive ones.
     */
    List<Floor> floors = new ArrayList<Floor>();
    List<Enemy> enemies = new ArrayList<Enemy>();
    List<Trap> traps = new ArrayList<Trap>();
    List<Extras> extras = new ArrayList<Extras>();
    List<CoffeeShot> shots = new ArrayList<CoffeeShot>();
    Moy moy;

    /**
     * tutStep goes from 3 to 4 when a slot is picked and from 4 to 5 when a trap is placed; in the
     * tutorial enemies only spawn once it is past 4.
     */
    int floorsHigh, levelsCompleted, tutStep;
    /**
     * removing is trash mode: while it is set, a tile tap removes that tile's trap instead of
     * placing one. justTouched is this frame's tap, and it is cleared when an extra is picked up.
     */
    boolean tutorial, moyCaptured, gameOver, won, removing, justTouched;
    /**
     * enemiesSpawned counts up to enemiesToSpawn as enemies appear; enemiesKilled over
     * enemiesToSpawn fills the progress bar.
     */
    int enemiesSpawned, enemiesKilled, enemiesToSpawn, bridgesEnabled;
    /**
     * silverCoins carries over between levels and is saved; silverCoinsEarned starts at 0 each
     * level and is shown on the end panel.
     */
    int silverCoins, silverCoinsEarned, sleep;
    /**
     * x is the last touch in 800-wide screen units and gameY is the same touch in world units,
     * which includes the camera's scroll; delta is kept for draw's particles.
     */
    float x, gameY, delta, spawnT, tutPulse, adTimer = AD_TIME;

    /** Trap id in each of the five trap-menu slots, -1 for an empty one. */
    int[] trapsInventory = {-1, -1, -1, -1, -1};
    /**
     * Index of the slot in trapsInventory whose trap the next tile tap will place.
     */
    int selectedSlot = -1;
    // The trap-menu slots and the trash, in screen units.
    Circle inv0 = new Circle(149, 55, 42);
    Circle inv1 = new Circle(241, 55, 42);
    Circle inv2 = new Circle(333, 55, 42);
    Circle inv3 = new Circle(425, 55, 42);
    Circle inv4 = new Circle(517, 55, 42);
    Circle[] inv = {inv0, inv1, inv2, inv3, inv4};
    Circle trashCirc = new Circle(635, 55, 45);

    /**
     * Reads the saved progress. A missing key gives 0 coins and 0 levels, false for tutorialDone
     * (so the tutorial runs), and -1 for an empty slot.
     */
    public RenderGame(SpriteBatch batch, AssetLoader a, Communicator communicator, Preferences prefs, Game game, OrthographicCamera cam) {
        this.batch = batch;
        this.a = a;
        this.communicator = communicator;
        this.prefs = prefs;
        this.game = game;
        this.cam = cam;
        renderer = new SkeletonRenderer();
        particles = new Particles(this);
        silverCoins = prefs.getInteger("silverCoins");
        levelsCompleted = prefs.getInteger("levelsCompleted");
        tutorial = !prefs.getBoolean("tutorialDone");
        for (int i = 0; i < 5; i++) {
            trapsInventory[i] = prefs.getInteger("trapsInventory" + i, -1);
        }
    }

    /**
     * Builds the next level. Each Floor is added before the next is made, since a floor reads the
     * one below it.
     */
    public void initiateLevel() {
        floors.clear();
        enemies.clear();
        // A Freezer's chilly is disposed before its trap is dropped, the same as when the trash
        // removes one in tapTile.
        traps.forEach(t -> { if (t instanceof Freezer) ((Freezer) t).chilly.dispose(); });
        traps.clear();
        extras.clear();
        shots.clear();
        moyCaptured = false;
        gameOver = false;
        removing = false;
        selectedSlot = -1;
        enemiesSpawned = 0;
        enemiesKilled = 0;
        bridgesEnabled = 0;
        silverCoinsEarned = 0;
        spawnT = SPAWN_TIME;
        if (tutorial) {
            floorsHigh = 1;
            enemiesToSpawn = 3;
        } else {
            // Floors start at 2 and grow by one every three levels, up to 6; levelsCompleted 3
            // gives 3 floors and 12 or more gives 6. Enemies grow by one per level, so
            // levelsCompleted 3 spawns 7.
            floorsHigh = Math.min(6, 2 + levelsCompleted / 3);
            enemiesToSpawn = 4 + levelsCompleted;
        }
        for (int i = 0; i < floorsHigh; i++) {
            Floor f = new Floor(this, i);
            floors.add(f);
            if (i > 0) {
                // Floor 0 is the ground and gets no enableBridge call.
                f.enableBridge();
            }
        }
        sleep = START_SLEEP;
        // The background alternates with the parity of levelsCompleted.
        a.loadBackground(levelsCompleted % 2 == 0);
        // false chooses the normal track, as pickedUpMoy passes false on release.
        a.loadMusic(false);
        // A stopped track fades in from silence.
        if (!a.music.isPlaying()) {
            a.music.setVolume(0);
        }
        particles.removeSmoke();
        // At 400, 240 the 800 by 480 view sits at the bottom of the house, where world and screen
        // units coincide.
        cam.position.set(400, 240, 0);
        cam.update();
        game.shop.updateAmountOfTraps();
    }

    /**
     * One frame. The touch is mapped before anything reads x or gameY. Extras are updated before
     * the tap is routed, so that picking one up can clear justTouched first.
     */
    public void update(float delta) {
        this.delta = delta;
        // The input's y counts from the top, so it is flipped. On a 1600 by 960 screen a touch at
        // 800, 240 gives x 400 and y 360.
        x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        // Once the level has ended, only the tap that goes on to the next level is handled.
        if (gameOver) {
            if (justTouched) {
                nextLevel();
            }
            return;
        }
        // Dragging scrolls the house up and down within the background.
        if (Gdx.input.isTouched() && !justTouched) {
            // getDeltaY is positive when the finger moves down, so dragging down raises the
            // camera. The centre is held between 240 and 784, which keeps the top of the view at
            // or below 1024.
            cam.position.y = MathUtils.clamp(cam.position.y + Gdx.input.getDeltaY() * 480f / Gdx.graphics.getHeight(), 240, 1024 - 240);
            cam.update();
        }
        // With the camera centre raised to 400, a touch at y 100 lands at gameY 260.
        gameY = y + cam.position.y - 240;
        // Degrees for the tutorial hand's pulse; 180 a second makes one sine cycle every two
        // seconds.
        tutPulse += delta * 180f;

        // In the tutorial enemies come once the player has placed a trap.
        if (enemiesSpawned < enemiesToSpawn && (!tutorial || tutStep > 4)) {
            spawnT -= delta;
            if (spawnT <= 0) {
                spawnT = SPAWN_TIME;
                // Counted at spawn time, so the limit is reached when the last enemy appears, not
                // when it dies.
                enemiesSpawned++;
                enemies.add(new Beany(this));
            }
        }

        for (Floor f : floors) {
            f.update(delta);
        }
        moy.update(delta);
        // While the moy is carried, the smoke follows it 30 units above its position.
        if (moyCaptured) {
            particles.setSmokePos(moy.pos.x, moy.pos.y + 30);
        }
        for (int i = 0; i < enemies.size(); i++) {
            enemies.get(i).update(delta);
        }
        enemies.removeIf(e -> !e.active);
        for (int i = 0; i < traps.size(); i++) {
            traps.get(i).update(delta);
        }
        traps.removeIf(t -> !t.active);
        for (int i = 0; i < shots.size(); i++) {
            shots.get(i).update(delta);
        }
        shots.removeIf(s -> !s.active);
        // A tap that picks up an extra does nothing else.
        for (int i = 0; i < extras.size(); i++) {
            Extras e = extras.get(i);
            e.update(delta);
            // An extra that went inactive this frame counts as picked up by this tap; the coin
            // effect is placed at the touch point in world units.
            if (!e.active) {
                justTouched = false;
                if (e.coin) {
                    particles.createCoinEffect(x, gameY);
                }
            }
        }
        extras.removeIf(e -> !e.active);

        // gameOver is checked again because this frame's updates can set it.
        if (justTouched && !gameOver) {
            if (trashCirc.contains(x, y)) {
                removing = !removing;
                selectedSlot = -1;
            } else if (y > 110) {
                tapTile();
            } else {
                for (int i = 0; i < 5; i++) {
                    // An empty slot can't be selected, and a tap between the circles changes
                    // nothing.
                    if (inv[i].contains(x, y) && trapsInventory[i] > -1) {
                        selectedSlot = i;
                        removing = false;
                        if (tutorial && tutStep == 3) {
                            tutStep++;
                        }
                    }
                }
            }
        }
    }

    /** Places the selected trap on a free tile, paid in sleep, or removes a trap with the trash. */
    void tapTile() {
        // A touch at x 350, gameY 300 gives tileX 2 and tileY floor(185 / 120) = 1. Math.floor
        // turns a touch left of x 100 into -1 rather than 0, so the check below rejects it.
        int tileX = (int) Math.floor((x - 100) / 100);
        int tileY = (int) Math.floor((gameY - 115) / Floor.FLOOR_GAP);
        if (tileX < 0 || tileX > 5 || tileY < 0 || tileY >= floorsHigh) {
            return;
        }
        Trap onTile = null;
        // If two traps share a tile, the last one found is the one used.
        for (Trap t : traps) {
            if (t.tileX == tileX && t.tileY == tileY) {
                onTile = t;
            }
        }
        // In trash mode a tap on an empty tile does nothing, and the mode stays on.
        if (removing) {
            if (onTile != null) {
                traps.remove(onTile);
                if (onTile instanceof Freezer) ((Freezer) onTile).chilly.dispose();
                a.trashS.play();
            }
        } else if (selectedSlot > -1 && onTile == null && sleep >= TRAP_SLEEP_COST[trapsInventory[selectedSlot]]) {
            int id = trapsInventory[selectedSlot];
            sleep -= TRAP_SLEEP_COST[id];
            traps.add(newTrap(id, tileX, tileY));
            a.trap_buildS.play();
            // Smoke at the middle of the tile: 50 in from its left edge at 100 + tileX * 100, and
            // 8 above its floor line at 115 + tileY * 120.
            particles.createStoneSmoke(tileX * 100 + 150, tileY * Floor.FLOOR_GAP + 123);
            if (tutorial && tutStep == 4) {
                tutStep++;
            }
        }
    }

    /**
     * Ids above 7 are mapped back by subtracting 8, with upgraded set, so 12 builds an upgraded
     * Freezer; 7 and any id left unmatched fall to Pusher.
     */
    Trap newTrap(int id, int tileX, int tileY) {
        boolean upgraded = id > 7;
        switch (upgraded ? id - 8 : id) {
            case 0:
                return new SpikeTrap(this, tileX, tileY, upgraded);
            case 1:
                return new Wall(this, tileX, tileY, upgraded);
            case 2:
                return new SleepGen(this, tileX, tileY, upgraded);
            case 3:
                return new Coffee(this, tileX, tileY, upgraded);
            case 4:
                return new Freezer(this, tileX, tileY, upgraded);
            case 5:
                return new Boxing(this, tileX, tileY, upgraded);
            case 6:
                return new Jolt(this, tileX, tileY, upgraded);
            default:
                return new Pusher(this, tileX, tileY, upgraded);
        }
    }

    /** The tap on the level-end panel: the next level, with the shop. */
    void nextLevel() {
        // The ad is shown only after adTimer has run below zero, and the reset means the next one
        // waits AD_TIME again.
        if (adTimer < 0) {
            communicator.showInterstitial();
            adTimer = AD_TIME;
        }
        // initiateLevel runs first, so the shop's trap counts are updated for the new level before
        // the shop slides in.
        initiateLevel();
        game.shop.active = true;
        game.shop.startTween(true);
    }

    /** Ends the level once: won when every enemy is killed, lost when the moy is carried off. */
    public void setGameOver(boolean won) {
        if (gameOver) {
            return;
        }
        gameOver = true;
        this.won = won;
        if (won) {
            a.winS.play();
            // Only a win counts, so after a loss the next level is the same size.
            levelsCompleted++;
        } else {
            a.loseS.play();
        }
        // Any ended level ends the tutorial, whether it was won or lost.
        tutorial = false;
        // Saved at once, so the new level count survives if the app is closed on the end panel.
        save();
    }

    /**
     * Switches the moy, the music and every current enemy between carried and free. The smoke is
     * removed only on release; while moyCaptured is set, update keeps moving it.
     */
    public void pickedUpMoy(boolean captured) {
        moy.setMoyPickedUp(captured);
        a.loadMusic(captured);
        for (Enemy e : enemies) {
            e.setMoyCaptured(captured);
        }
        if (!captured) {
            particles.removeSmoke();
        }
    }

    /**
     * Writes back the keys the constructor reads, plus the shop's unlock flags. These start at id
     * 2, so this method stores no flag for ids 0 and 1; flush commits the batch.
     */
    public void save() {
        prefs.putInteger("silverCoins", silverCoins);
        prefs.putInteger("levelsCompleted", levelsCompleted);
        prefs.putBoolean("tutorialDone", !tutorial);
        for (int i = 2; i < 14; i++) {
            prefs.putBoolean("trapUnlocked" + i, game.shop.trapUnlocked[i]);
        }
        for (int i = 0; i < 5; i++) {
            prefs.putInteger("trapsInventory" + i, trapsInventory[i]);
        }
        prefs.flush();
    }

    /**
     * Traps are drawn in three passes, by drawLevel 0, 1 and 2, so a trap's layer matters more
     * than its place in the list. Floor walls go over everything on the floors, and smoke and
     * particles go on top of all.
     */
    public void draw() {
        batch.setProjectionMatrix(cam.combined);
        batch.draw(a.backgroundR, 0, 0, a.w(a.backgroundR), a.h(a.backgroundR));
        for (Floor f : floors) {
            f.draw();
        }
        for (int level = 0; level < 3; level++) {
            for (Trap t : traps) {
                if (t.drawLevel == level) {
                    t.draw();
                }
            }
        }
        moy.draw();
        for (Enemy e : enemies) {
            e.draw();
        }
        for (CoffeeShot s : shots) {
            s.draw();
        }
        for (Extras e : extras) {
            e.draw();
        }
        for (Floor f : floors) {
            f.drawWalls();
        }
        particles.drawSmoke(delta);
        particles.drawParticles(delta);
    }

    /** Drawn in screen units: the trap menu, and in the level the counters, the trash, the
     * tutorial hand and the level-end panel. */
    public void drawGUI(boolean shopActive) {
        batch.setProjectionMatrix(guiMatrix);
        // The tint is reset first because the end panel draws its veil at 0.8 alpha.
        batch.setColor(1, 1, 1, 1);
        a.font.getData().setScale(1);
        batch.draw(a.trapsMenuR, 100, 0, a.w(a.trapsMenuR), a.h(a.trapsMenuR));
        for (int i = 0; i < 5; i++) {
            // The highlight only shows during the level; in the shop no slot looks selected, even
            // if selectedSlot is set.
            TextureRegion box = (!shopActive && i == selectedSlot) ? a.trapsBoxHLR : a.trapsBoxR;
            batch.draw(box, inv[i].x - 39, 5, a.w(box), a.h(box));
            if (trapsInventory[i] > -1) {
                TextureRegion trap = a.trapR[trapsInventory[i]];
                batch.draw(trap, inv[i].x - a.w(trap) / 2f, 60 - a.h(trap) / 2f, a.w(trap), a.h(trap));
                if (!shopActive) {
                    a.font.draw(batch, Integer.toString(TRAP_SLEEP_COST[trapsInventory[i]]), inv[i].x - 39, 24, 78, Align.center, false);
                }
            }
        }
        batch.draw(a.coinR, 690, 430, a.w(a.coinR), a.h(a.coinR));
        a.font.draw(batch, Integer.toString(silverCoins), 735, 458);
        // The shop shows only the trap menu and the coins; the counters and panels belong to the
        // level.
        if (shopActive) {
            return;
        }
        batch.draw(a.sleepR, 10, 425, a.w(a.sleepR), a.h(a.sleepR));
        a.font.draw(batch, Integer.toString(sleep), 65, 458);
        batch.draw(a.progressBkR, 250, 445, a.w(a.progressBkR), a.h(a.progressBkR));
        // The bar fills with the share of enemies killed, so 3 of 6 fills half its width.
        // initiateLevel sets enemiesToSpawn to 3 or more.
        float progress = a.w(a.progressBarR) * enemiesKilled / enemiesToSpawn;
        batch.draw(a.progressBarR, 252, 447, progress, a.h(a.progressBarR));
        // The monster marker is centred on the end of the filled bar.
        batch.draw(a.progressMonsterR, 252 + progress - a.w(a.progressMonsterR) / 2f, 439, a.w(a.progressMonsterR), a.h(a.progressMonsterR));
        TextureRegion trash = removing ? a.trash_openR : a.trash_closedR;
        batch.draw(trash, trashCirc.x - a.w(trash) / 2f, 10, a.w(trash), a.h(trash));
        // The scale swings between 0.85 and 1.05.
        float pulse = MathUtils.sinDeg(tutPulse) * .1f + .95f;
        // At step 3 the hand is drawn near the first slot, rotated -200 degrees; at step 4 it is
        // drawn unrotated; from step 5 on no hand is drawn.
        if (tutorial && tutStep == 3) {
            batch.draw(a.handR, inv0.x - 104, 87, a.w(a.handR) / 2f, a.h(a.handR) / 2f, a.w(a.handR), a.h(a.handR), pulse, pulse, -200);
        } else if (tutorial && tutStep == 4) {
            batch.draw(a.handR, 262, 55, a.w(a.handR) / 2f, a.h(a.handR) / 2f, a.w(a.handR), a.h(a.handR), pulse, pulse, 0);
        }
        // The end panel is drawn over an 80% black veil and shows the coins earned this level.
        if (gameOver) {
            batch.setColor(1, 1, 1, .8f);
            batch.draw(a.blackR, 0, 0, 800, 480);
            batch.setColor(1, 1, 1, 1);
            batch.draw(a.gameOverR, 400 - a.w(a.gameOverR) / 2f, 240 - a.h(a.gameOverR) / 2f, a.w(a.gameOverR), a.h(a.gameOverR));
            TextureRegion title = won ? a.successR : a.failedR;
            batch.draw(title, 400 - a.w(title) / 2f, 300, a.w(title), a.h(title));
            TextureRegion moyFace = won ? a.moy_happyR : a.moy_sadR;
            batch.draw(moyFace, 400 - a.w(moyFace) / 2f, 160, a.w(moyFace), a.h(moyFace));
            a.font.draw(batch, "+" + silverCoinsEarned, 300, 145, 200, Align.center, false);
        }
    }
}
