/*
 * Loads the game's textures, texture atlases, Spine skeletons, sounds and music through a libGDX
 * AssetManager, while drawing a scaled loading screen with a progress bar. The constructor only
 * queues assets. The caller then calls update once per frame, which advances loading and draws the
 * screen. After loading completes, update waits half a second and fades the screen out. When the
 * fade reaches zero, createTextureRegions copies the loaded assets into fields, done becomes true,
 * and the loading-only texture and batch are freed; loadBackground and loadMusic later switch the
 * shared backgroundR and music fields.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.Random;

public class AssetLoader {
    
    /**
     * Scale factors from the 800x480 layout to the real screen; on a 1600x960 screen both are 2.
     * Being static final, they are read once when the class initialises, so Gdx.graphics must
     * exist by then and a later resize does not change them.
     */
    protected final static float Sx = Gdx.graphics.getWidth() / 800f;
    protected final static float Sy = Gdx.graphics.getHeight() / 480f;
    
    /**
     * dayBackground records the last choice passed to loadBackground.
     */
    public boolean customCar, dayBackground;
    /**
     * True while music refers to music_captured; loadMusic reads it to decide whether a switch is
     * needed.
     */
    public boolean capturedMusic;
    
    float delta;
    
    /**
     * music is whichever of music_bk or music_captured loadMusic last chose, and stays null until
     * createTextureRegions calls loadMusic(false).
     */
    Music music, music_bk, music_captured;
    
    BitmapFont font;
    Texture fontT, blackT, itemsT;
    /**
     * backgroundR is assigned only by loadBackground, so it is null until that is called.
     */
    TextureRegion fontR, blackR, backgroundR, background_dayR, background_nightR, ceilingR, roofR, elevatorR, elevatorLeftR, elevatorRightR, wallLeftR, wallRightR, bridgeR,
    doorR, coinR, sleepR, coffeeShotR, shopBkR, playR, carpetR, shopBkSingleR, rateR, promptDeclineR, promptAcceptR, promptBkR, moy_happyR, moy_sadR, trash_openR, trash_closedR,
    trapsBoxR, trapsBoxHLR, trapsMenuR, trapsPriceR, progressMonsterR, progressBarR, handR, successR, gameOverR, failedR, progressBkR;
    /**
     * Array sizes match the loop counts in createTextureRegions, which fill them from atlas names
     * coin0..coin9, room0..room4, trap0..trap13 and cloud0..cloud1.
     */
    TextureRegion[] coinsR = new TextureRegion[10];
    TextureRegion[] floorR = new TextureRegion[5];
    TextureRegion[] trapR = new TextureRegion[14];
    TextureRegion[] cloudR = new TextureRegion[2];
    
    /**
     * Set only after createTextureRegions has run, so once it is true every asset field is filled;
     * dispose also reads it to avoid freeing the loading resources twice.
     */
    public boolean done;
    /**
     * alpha is the loading screen's opacity, from 1 down to 0; alphaCD is the delay in seconds
     * after loading ends before the fade starts.
     */
    float alpha = 1, alphaCD = 0.5f;
    
    TextureAtlas backgrounds;
    TextureAtlas items;
    
    int currCar;
    
    Random gen = new Random();
    
    SkeletonData spikeTrapData, sleepGenData, beanyData, moyData, coffeeData, freezerData, wallData, boxingData,
    joltData, pusherData, blobData, alienData;
    
    Sound trap_pickS, trap_buildS, punchS, electricityS, coin_1S, coin_2S, block_trapS, box_trapS,
    coffe_trapS, pillow_trapS, spikeS, buyS, bridgeS, playS, loseS, winS, snooreS, trashS;
    
    /**
     * The batch and loading texture are built at field initialisation, before the constructor
     * body, so the loading screen can be drawn on the first frame; the AssetManager does not own
     * them.
     */
    SpriteBatch batch = new SpriteBatch();
    Texture loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
    TextureRegion loadingScreenR, loadingProgressR;
    
    public AssetManager manager;
    
    public AssetLoader() {
        loadingScreenT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // The loading texture holds the full 800x480 screen image, and below it, from y 482, a
        // 380x30 strip used as the progress bar.
        loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
        loadingProgressR = new TextureRegion(loadingScreenT, 0, 482, 380, 30);
        // Linear min and mag filtering for each plain texture the manager loads with this
        // parameter.
        TextureParameter param = new TextureParameter();
        param.minFilter = TextureFilter.Linear;
        param.magFilter = TextureFilter.Linear;
        manager = new AssetManager();
        // load only queues the asset; manager.get works for it only after manager.update has
        // finished the queue.
        manager.load("font.png", Texture.class, param);
        manager.load("blackT.png", Texture.class, param);
        
        manager.load("items.pack", TextureAtlas.class);
        manager.load("background.png", Texture.class, param);
        manager.load("background_day.png", Texture.class, param);
        
        // SPINE ANIMATIONS
        manager.load("spikeTrap/skeleton.atlas", TextureAtlas.class);
        manager.load("sleepGen/skeleton.atlas", TextureAtlas.class);
        manager.load("enemyBeany/skeleton.atlas", TextureAtlas.class);
        manager.load("coffee/skeleton.atlas", TextureAtlas.class);
        manager.load("freezer/skeleton.atlas", TextureAtlas.class);
        manager.load("wall/skeleton.atlas", TextureAtlas.class);
        manager.load("boxing/skeleton.atlas", TextureAtlas.class);
        manager.load("moy/skeleton.atlas", TextureAtlas.class);
        manager.load("jolt/skeleton.atlas", TextureAtlas.class);
        manager.load("pusher/skeleton.atlas", TextureAtlas.class);
        manager.load("blob/skeleton.atlas", TextureAtlas.class);
        manager.load("alien/skeleton.atlas", TextureAtlas.class);
        
        // SOUNDS MUSIC
        manager.load("sounds/bg_music.ogg", Music.class);
        manager.load("sounds/captured_music.ogg", Music.class);
        
        manager.load("sounds/block_trap.ogg", Sound.class);
        manager.load("sounds/box_trap.ogg", Sound.class);
        manager.load("sounds/buy.ogg", Sound.class);
        manager.load("sounds/coffe_trap.ogg", Sound.class);
        manager.load("sounds/coin_1.ogg", Sound.class);
        manager.load("sounds/coin_2.ogg", Sound.class);
        manager.load("sounds/electricity.ogg", Sound.class);
        manager.load("sounds/pillow_trap.ogg", Sound.class);
        manager.load("sounds/punch.ogg", Sound.class);
        manager.load("sounds/trap_build.ogg", Sound.class);
        manager.load("sounds/trap_pick.ogg", Sound.class);
        manager.load("sounds/trash.ogg", Sound.class);
        manager.load("sounds/snark.ogg", Sound.class);
        
        manager.load("sounds/win.ogg", Sound.class);
        manager.load("sounds/game_over.ogg", Sound.class);
        manager.load("sounds/play_button.ogg", Sound.class);
        manager.load("sounds/spike.ogg", Sound.class);
        manager.load("sounds/bridge.ogg", Sound.class);
    }
    
    /**
     * Must be called every frame until done is true and not after, because on completion
     * disposeLoading frees the batch that renderLoadingScreen draws with.
     */
    public void update(float delta) {
        this.delta = delta;
        manager.update();
        renderLoadingScreen();
        // This second update call loads more and also reports whether the queue is empty, so the
        // fade only starts once every asset is in.
        if (manager.update()) {
            alphaCD -= delta;
            if (alphaCD <= 0) {
                // At 1.2 per second the fade lasts about 0.83 s; with delta 0.016 the 0.5 s delay
                // takes about 32 frames and the fade about 53 more.
                alpha -= 1.2f * delta;
                if (alpha < 0) {
                    alpha = 0;
                    // Order matters: fields are filled before done is raised, and the loading
                    // resources are freed last, after their final use.
                    createTextureRegions();
                    done = true;
                    disposeLoading();
                }
            }
        }
    }
    
    /**
     * Draws the scaled loading image, then the progress bar over it.
     */
    public void renderLoadingScreen() {
        batch.begin();
        // At full opacity, blending is turned off for the opaque full-screen image; during the
        // fade, the batch color's alpha makes it translucent.
        if (alpha == 1) batch.disableBlending();
        else batch.setColor(1, 1, 1, alpha);
        batch.draw(loadingScreenR, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The bar's width grows with loading progress: at progress 0.5 on an 800-wide screen it is
        // 190 px, starting at x 210.
        batch.enableBlending();
        batch.draw(loadingProgressR, 210 * Sx, 118 * Sy, 380 * manager.getProgress() * Sx, 30 * Sy);
        // The batch keeps this color between frames, so on later calls both the background and the
        // bar are tinted by the current alpha.
        batch.setColor(1, 1, 1, alpha);
        batch.end();
    }
    
    /**
     * Region size in pixels as a float; the region must not be null.
     */
    public float w(TextureRegion r) {
        return r.getRegionWidth();
    }
    
    public float h(TextureRegion r) {
        return r.getRegionHeight();
    }
    
    /**
     * Only has an effect after createTextureRegions has filled both background regions; before
     * that backgroundR becomes null.
     */
    public void loadBackground(boolean day) {
        dayBackground = day;
        if (day) backgroundR = background_dayR;
        else backgroundR = background_nightR;
    }
    
    /**
     * Each manager.get throws if its asset has not finished loading, so this must only run after
     * manager.update has returned true, as update ensures.
     */
    public void createTextureRegions() {
        fontT = manager.get("font.png", Texture.class);
        // The font uses the top-left 512x256 of font.png, while the glyph file font.fnt is read
        // straight from internal files, not through the manager.
        TextureRegion fontR = new TextureRegion(fontT, 0, 0, 512, 256);
        font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);
        
        Texture backgroundT = manager.get("background.png", Texture.class);
        // Both backgrounds are 800x1024, taller than the 480-pixel layout.
        background_nightR = new TextureRegion(backgroundT, 0, 0, 800, 1024);
        Texture background_dayT = manager.get("background_day.png", Texture.class);
        background_dayR = new TextureRegion(background_dayT, 0, 0, 800, 1024);
        
        // findRegion returns null for a name not in the atlas, so a misspelt name shows up only
        // when that region is used.
        items = manager.get("items.pack", TextureAtlas.class);
        ceilingR = items.findRegion("ceiling");
        roofR = items.findRegion("roof");
        elevatorR = items.findRegion("elevator");
        elevatorLeftR = items.findRegion("elevatorLeft");
        elevatorRightR = items.findRegion("elevatorRight");
        wallLeftR = items.findRegion("wallLeft");
        wallRightR = items.findRegion("wallRight");
        bridgeR = items.findRegion("bridge");
        doorR = items.findRegion("door");
        coinR = items.findRegion("coin");
        sleepR = items.findRegion("sleep");
        coffeeShotR = items.findRegion("shot");
        shopBkR = items.findRegion("shopBk");
        playR = items.findRegion("play");
        carpetR = items.findRegion("carpet");
        shopBkSingleR = items.findRegion("shopBkSingle");
        failedR = items.findRegion("failed");
        successR = items.findRegion("success");
        gameOverR = items.findRegion("gameOver");
        moy_sadR = items.findRegion("moy_sad");
        moy_happyR = items.findRegion("moy_happy");
        promptDeclineR = items.findRegion("promptDecline");
        promptAcceptR = items.findRegion("promptAccept");
        promptBkR = items.findRegion("promptBk");
        
        blackT = manager.get("blackT.png", Texture.class);
        // A 2x2 region taken from the corner of blackT.png.
        blackR = new TextureRegion(blackT, 0, 0, 2, 2);
        trapsPriceR = items.findRegion("trapsPrice");
        trash_openR = items.findRegion("trash_open");
        trash_closedR = items.findRegion("trash_closed");
        
        trapsBoxHLR = items.findRegion("trapsBoxHL");
        trapsBoxR = items.findRegion("trapsBox");
        trapsMenuR = items.findRegion("trapsMenu");
        
        progressMonsterR = items.findRegion("progressMonster");
        progressBarR = items.findRegion("progressBar");
        progressBkR = items.findRegion("progressBk");
        handR = items.findRegion("hand");
        rateR = items.findRegion("rate");
        
        // Spine Animations
        TextureAtlas spikeAtlas = manager.get("spikeTrap/skeleton.atlas", TextureAtlas.class);
        SkeletonJson spikeJson = new SkeletonJson(spikeAtlas);
        spikeTrapData = spikeJson.readSkeletonData(Gdx.files.internal("spikeTrap/skeleton.json"));
        
        TextureAtlas sleepAtlas = manager.get("sleepGen/skeleton.atlas", TextureAtlas.class);
        SkeletonJson sleepJson = new SkeletonJson(sleepAtlas);
        sleepGenData = sleepJson.readSkeletonData(Gdx.files.internal("sleepGen/skeleton.json"));
        
        TextureAtlas beanyAtlas = manager.get("enemyBeany/skeleton.atlas", TextureAtlas.class);
        SkeletonJson beanyJson = new SkeletonJson(beanyAtlas);
        beanyData = beanyJson.readSkeletonData(Gdx.files.internal("enemyBeany/skeleton.json"));
        
        TextureAtlas moyAtlas = manager.get("moy/skeleton.atlas", TextureAtlas.class);
        SkeletonJson moyJson = new SkeletonJson(moyAtlas);
        moyData = moyJson.readSkeletonData(Gdx.files.internal("moy/skeleton.json"));
        
        TextureAtlas coffeeAtlas = manager.get("coffee/skeleton.atlas", TextureAtlas.class);
        SkeletonJson coffeeJson = new SkeletonJson(coffeeAtlas);
        coffeeData = coffeeJson.readSkeletonData(Gdx.files.internal("coffee/skeleton.json"));
        
        TextureAtlas freezerAtlas = manager.get("freezer/skeleton.atlas", TextureAtlas.class);
        SkeletonJson freezerJson = new SkeletonJson(freezerAtlas);
        freezerData = freezerJson.readSkeletonData(Gdx.files.internal("freezer/skeleton.json"));
        
        TextureAtlas wallAtlas = manager.get("wall/skeleton.atlas", TextureAtlas.class);
        SkeletonJson wallJson = new SkeletonJson(wallAtlas);
        wallData = wallJson.readSkeletonData(Gdx.files.internal("wall/skeleton.json"));
        
        TextureAtlas boxingAtlas = manager.get("boxing/skeleton.atlas", TextureAtlas.class);
        SkeletonJson boxingJson = new SkeletonJson(boxingAtlas);
        boxingData = boxingJson.readSkeletonData(Gdx.files.internal("boxing/skeleton.json"));
        
        TextureAtlas joltAtlas = manager.get("jolt/skeleton.atlas", TextureAtlas.class);
        SkeletonJson joltJson = new SkeletonJson(joltAtlas);
        joltData = joltJson.readSkeletonData(Gdx.files.internal("jolt/skeleton.json"));
        
        TextureAtlas pusherAtlas = manager.get("pusher/skeleton.atlas", TextureAtlas.class);
        SkeletonJson pusherJson = new SkeletonJson(pusherAtlas);
        pusherData = pusherJson.readSkeletonData(Gdx.files.internal("pusher/skeleton.json"));
        
        TextureAtlas blobAtlas = manager.get("blob/skeleton.atlas", TextureAtlas.class);
        SkeletonJson blobJson = new SkeletonJson(blobAtlas);
        blobData = blobJson.readSkeletonData(Gdx.files.internal("blob/skeleton.json"));
        
        TextureAtlas alienAtlas = manager.get("alien/skeleton.atlas", TextureAtlas.class);
        SkeletonJson alienJson = new SkeletonJson(alienAtlas);
        alienData = alienJson.readSkeletonData(Gdx.files.internal("alien/skeleton.json"));
        
        // SOUNDS SFX
        block_trapS = manager.get("sounds/block_trap.ogg", Sound.class);
        box_trapS = manager.get("sounds/box_trap.ogg", Sound.class);
        buyS = manager.get("sounds/buy.ogg", Sound.class);
        coffe_trapS = manager.get("sounds/coffe_trap.ogg", Sound.class);
        coin_1S = manager.get("sounds/coin_1.ogg", Sound.class);
        coin_2S = manager.get("sounds/coin_2.ogg", Sound.class);
        electricityS = manager.get("sounds/electricity.ogg", Sound.class);
        pillow_trapS = manager.get("sounds/pillow_trap.ogg", Sound.class);
        punchS = manager.get("sounds/punch.ogg", Sound.class);
        trap_buildS = manager.get("sounds/trap_build.ogg", Sound.class);
        trap_pickS = manager.get("sounds/trap_pick.ogg", Sound.class);
        trashS = manager.get("sounds/trash.ogg", Sound.class);
        snooreS = manager.get("sounds/snark.ogg", Sound.class);
        
        winS = manager.get("sounds/win.ogg", Sound.class);
        loseS = manager.get("sounds/game_over.ogg", Sound.class);
        playS = manager.get("sounds/play_button.ogg", Sound.class);
        spikeS = manager.get("sounds/spike.ogg", Sound.class);
        bridgeS = manager.get("sounds/bridge.ogg", Sound.class);
        
        // Names are built from the index: trap0..trap13 fill trapR[0..13], and coin0..coin9 are
        // separate from the single "coin" region.
        for (int i = 0; i < 2; i++) cloudR[i] = items.findRegion("cloud" + i);
        for (int i = 0; i < 5; i++) floorR[i] = items.findRegion("room" + i);
        for (int i = 0; i < 14; i++) trapR[i] = items.findRegion("trap" + i);
        for (int i = 0; i < 10; i++) coinsR[i] = items.findRegion("coin" + i);
        
        // MUSIC INIT
        music_bk = manager.get("sounds/bg_music.ogg", Music.class);
        music_captured = manager.get("sounds/captured_music.ogg", Music.class);
        
        // With music still null, this chooses music_bk and sets capturedMusic to false.
        loadMusic(false);
    }
    
    /**
     * Switches tracks only when the captured track is current, when it is requested, or when no
     * track is set; so calling with false while music_bk is current does nothing, and the track is
     * not stopped or restarted. The chosen track is not started here.
     */
    public void loadMusic(boolean captured) {
        if (capturedMusic || captured || music == null) {
            // Stops the old track before replacing the reference, so it does not keep playing
            // unreferenced.
            if (music != null) music.stop();
            if (captured) {
                music = music_captured;
                capturedMusic = true;
            } else {
                music = music_bk;
                capturedMusic = false;
            }
        }
    }
    
    public void dispose() {
        // Unloads everything the manager loaded and stops its loading thread. The batch and loading
        // texture are not managed; disposeLoading frees them unless loading finished and did.
        manager.dispose();
        if (!done) disposeLoading();
    }
    
    /**
     * Frees the loading texture and batch; update calls this when loading ends and dispose calls
     * it otherwise, so each is freed once.
     */
    public void disposeLoading() {
        loadingScreenT.dispose();
        batch.dispose();
    }
    
}
