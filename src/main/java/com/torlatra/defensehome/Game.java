/*
 * Runs the game's frame loop on the libGDX application callbacks, first stepping the asset loader
 * until it is done and then updating and drawing the level, shop and GUI in a fixed 800x480
 * virtual space. render maps the pointer into that space, caps the frame time, fades the music
 * toward targetVolume and chooses whether the shop, the level or nothing is updated. Downloader
 * reports finished downloads through customAdLoaded. Once the prompt delay has passed, those flags
 * decide between a full-screen promo image and a yes/no dialog. rumbleScreen starts a shake that
 * shakeScreen plays out on the camera inside each frame's batch.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import java.util.Random;

public class Game implements ApplicationListener {

	/**
	 * render only updates and draws the level in STATE_RUNNING; in STATE_LOADING it only advances
	 * the asset loader.
	 */
	protected static final int STATE_LOADING = 0;
	protected static final int STATE_RUNNING = 1;

	AssetLoader a;
	Downloader downloader;
	RenderGame rendG;
	SpriteBatch batch;
	
	// for game screen shaking
	public boolean resetScreen;
	/**
	 * Seconds of shake left; shakeScreen counts it down and scales the offset by rumbleT /
	 * totalRumbleT.
	 */
	public float rumbleT;
	public float totalRumbleT;
	public float rumblePower;
	/**
	 * Vertical offset applied on the last shaken frame, kept so it can be taken back off
	 * cam.position.y.
	 */
	public float rumbleY;
	OrthographicCamera cam;
	
	// for tween shop screen
	Shop shop;

	private boolean customImageReady;
	private boolean customTextReady;
	private boolean customPackageReady;
	/**
	 * Seconds of running time that must pass before a finished promo download may be shown.
	 */
	private float promptTimer = 1.5f;
	private float delta;

	private boolean displayCustom;
	private float x,y;
	private boolean justTouched;
	/**
	 * Cooldown for the back key; render lowers it each frame and the key is ignored until it drops
	 * below zero.
	 */
	public float delay;
	public float targetVolume = .7f;
	Communicator communicator;
	Random gen = new Random();
	Preferences prefs;

	int state = STATE_LOADING;
	public boolean menuOpen;
	

	// custom ad click rect.
    Rectangle customAdRect = new Rectangle(91, 62, 599, 356);
    Circle customAdCircle = new Circle(674, 402, 40);


	@Override
	public void create() {		
		prefs = Gdx.app.getPreferences("moyDefense");
		batch = new SpriteBatch();
		a = new AssetLoader();
		shop = new Shop(this);
		downloader = new Downloader(this);

		cam = new OrthographicCamera();
		cam.setToOrtho(false, 800, 480);
		rendG = new RenderGame(batch, a, communicator, prefs, this, cam);
		batch.setProjectionMatrix(cam.combined);
		
		Gdx.input.setCatchBackKey(true);
	}

	Game(Communicator communicator) {
		this.communicator = communicator;
	}

	@Override
	public void dispose() {
		batch.dispose();
		a.dispose();
	}

	@Override
	public void render() {
		// Both operands are ints, so x is truncated: on a 1600-pixel-wide screen a touch at 801
		// gives 400800 / 1600 = 400.
		x = (Gdx.input.getX() * 800) / Gdx.graphics.getWidth();
		y = (((Gdx.graphics.getHeight()-Gdx.input.getY()) * 480f) / Gdx.graphics.getHeight());
		justTouched = Gdx.input.justTouched();
		// This uses the previous frame's delta, because delta is only refreshed on the next line.
		if (delay >= 0)
			delay -= delta;
		// A long frame of 0.1 s still advances the game by only 0.04 s.
		delta = Math.min(0.04f, Gdx.graphics.getDeltaTime()); // min fps ~25
		Gdx.graphics.getGL20().glClearColor(0, 0, 0, 0);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (state == STATE_RUNNING) {
			if (rendG.adTimer >= 0)
				rendG.adTimer -= delta;
			if (promptTimer > 0)
				promptTimer -= delta;

			// show the promoted app once it is ready and not yet rewarded
			if (customPackageReady && promptTimer <= 0 && !prefs.contains(downloader.packageName) && (Gdx.app.getType() == Application.ApplicationType.Desktop || 
					!downloader.packageName.equals(communicator.getPackage()))) {
				if (customImageReady)
					displayCustom = true; // display ad
				else if (customTextReady)
					showDownloadPrompt();
				// All three flags are cleared, so a download triggers at most one image or dialog.
				customImageReady = false;
				customTextReady = false;
				customPackageReady = false;
			}
			if (a.music != null) {
				if (a.music.getVolume() < targetVolume) {
					// Fading in at delta / 8 per second takes 5.6 s from 0 to 0.7; fading out uses
					// delta / 5 and is faster.
					a.music.setVolume(a.music.getVolume() + (delta / 8f));
					if (a.music.getVolume() > targetVolume)
						a.music.setVolume(targetVolume);
				} else if (a.music.getVolume() > targetVolume) {
					a.music.setVolume(a.music.getVolume() - (delta / 5f));
					if (a.music.getVolume() < targetVolume)
						a.music.setVolume(targetVolume);
				}
				if (!a.music.isPlaying())
					a.music.play();
			}
			if (!displayCustom && Gdx.input.isKeyPressed(Keys.BACK) && delay < 0) {
				delay = .5f;
				Gdx.app.exit();
			}
			// While the promo image is up, neither the shop nor the level advances.
			if (!displayCustom) {
				if (shop.active)
					shop.update(delta);
				else
					rendG.update(delta);
			}

			batch.begin();
			// Runs before any drawing so this frame is drawn with the shaken projection.
			shakeScreen();
			rendG.draw();
			// The shop is drawn whenever tweenX > 0, so it stays visible while it slides, even
			// when it is not active.
			if (shop.tweenX > 0)
				shop.draw();
			rendG.drawGUI(shop.active);
			if (displayCustom)
				renderCustomAd();
			batch.end();
		} else if (state == STATE_LOADING) {
			a.update(delta);
			if (a.done) {
				state = STATE_RUNNING;
				// The level is set up once, on the first frame after loading finishes.
				rendG.initiateLevel();
			}
		}
	}

	public void showDownloadPrompt() {
		// The downloader is disposed before the dialog opens, so its images are not used again. In
		// MainActivity, yes() and no() run on the Android UI thread, not the render thread.
		downloader.dispose();
		communicator.confirm(new ConfirmInterface() {
			@Override
			public void yes() {
				// Storing the package name marks the reward as taken, and render then stops
				// offering this package.
				prefs.putBoolean(downloader.packageName, true);
				rendG.silverCoins+=1000;
				communicator.openURL("market://details?id="+downloader.packageName);
			}

			@Override
			public void no() { }
		}, downloader.promoText);
	}

	public void renderCustomAd() {
		batch.setColor(1,1,1,1);
		// Covers the whole 800x480 view with black, then draws the promo image at 1.6 times its
		// size.
		batch.draw(downloader.blackR, 0, 0, 800, 480);
		batch.draw(downloader.customAdR, 90, 28, a.w(downloader.customAdR)*1.6f, a.h(downloader.customAdR)*1.6f);
		if (justTouched) {
			// A tap at (300, 200) lies inside the rectangle and away from the circle around (674,
			// 402), so it pays 1000 silver coins and opens the store page. A tap at (680, 400)
			// lies inside the circle, and it or any tap outside the rectangle only closes the
			// image.
			if (customAdRect.contains(x, y) && !customAdCircle.contains(x, y)) {
				prefs.putBoolean(downloader.packageName, true);
				rendG.silverCoins+=1000;
				displayCustom = false;
				downloader.dispose();
				communicator.openURL("market://details?id="+downloader.packageName);
			} else {
				displayCustom = false;
				downloader.dispose();
			}
		}
	}

	/** Called when custom ad has been downloaded. */
	public void customAdLoaded(int type) {
		// Codes other than Downloader's IMAGE, PACKAGE and TEXT are ignored.
		if (type == Downloader.IMAGE)
			customImageReady = true;
		else if (type == Downloader.PACKAGE)
			customPackageReady = true;
		else if (type == Downloader.TEXT)
			customTextReady = true;
	}
	
	public void shakeScreen() {
		if (rumbleT > 0) {
			// The shake fades linearly: with power 10 and half the time left, each axis moves up
			// to ±5. x is re-centred on 400 every frame, and y swaps the last frame's offset
			// (rumbleY) for a new one.
			float rumbleSpeed = rumblePower * (rumbleT / totalRumbleT);
			float shakeX = 400 + ((gen.nextFloat() - .5f) * 2f * rumbleSpeed);
			float shakeY = (gen.nextFloat() - .5f) * 2f * rumbleSpeed;
			cam.position.x = shakeX;
			cam.position.y += shakeY - rumbleY;
			rumbleY = shakeY;
			cam.update();
			batch.setProjectionMatrix(cam.combined);
			rumbleT -= delta;
			// Flags the next frame to put the camera back once the shake has run out.
			if (rumbleT <= 0)
				resetScreen = true;
		} else {
			if (resetScreen) {
				resetScreen = false;
				cam.position.x = 400;
				// Takes off the last vertical offset so the camera returns to its place before the
				// shake.
				cam.position.y -= rumbleY;
				rumbleY = 0;
				cam.update();
				batch.setProjectionMatrix(cam.combined);
			}
		}
	}
	
	public void rumbleScreen(float time, float pwr) {
		// A call shorter than the time left is ignored: with 0.3 s left, a 0.2 s shake is dropped,
		// while a 0.5 s one replaces the power and restarts the fade.
		if (time < rumbleT)
			return;
		rumblePower = pwr;
		totalRumbleT = time;
		rumbleT = time;
	}
	
	@Override
    public void resize(int width, int height) { }

	@Override
	public void pause() {
		// While loading there is no level state to save and no promo shown.
		if (state != STATE_LOADING) {
			if (downloader != null) {
				downloader.dispose();
				displayCustom = false;
			}
			rendG.save();
		}
	}

	@Override
	public void resume() {
		Gdx.input.setCatchBackKey(true);
		// Starting from zero makes render fade the music back up to targetVolume after resuming.
		if (state != STATE_LOADING)
			a.music.setVolume(0);
	}

}
