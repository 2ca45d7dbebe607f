package com.torlatra.defensehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Device stand-in (compiled with the tests): starts MainActivity under Robolectric and does the
 * part of the GL thread (the surface, frames of 1/60 s) and of the touch screen, in the game's
 * 800x480 units, plus the Back key and a dialog's buttons. Under Robolectric the GLSurfaceView's
 * own thread has no surface and never draws a frame of its own, but it runs the events queued on
 * the view, such as the frame that libGDX's pause asks for.
 */
public class Device {
    static final int WIDTH = 1280, HEIGHT = 768;
    /** The GL10 handed to the renderer callbacks: AndroidGraphics only asks it for strings. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : m.getReturnType() == int.class ? (Object) 0 : null);

    ActivityController<MainActivity> controller;
    MainActivity activity;
    AndroidGraphics graphics;
    PromoServer promo;
    Field lastFrameTime;

    /** Starts MainActivity; with a folder, Downloader is pointed at a promo stand-in over it. */
    public Device start(Path promoFolder) throws Exception {
        if (promoFolder != null) {
            promo = new PromoServer(promoFolder);
            System.setProperty("promo.url", promo.url());
        } else {
            System.clearProperty("promo.url");
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
        lastFrameTime.setAccessible(true);
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, WIDTH, HEIGHT); // calls Game.create
        return this;
    }

    public Device start() throws Exception {
        return start(null);
    }

    public Game game() {
        return (Game) activity.getApplicationListener();
    }

    /**
     * One frame of 1/60 s, then what the UI thread has queued (dialogs, finish). While the game
     * loads, frames keep to real time, since the assets load on their own thread.
     */
    public void frame() {
        if (game().state == Game.STATE_LOADING) {
            sleep(16);
        }
        drawFrame();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void drawFrame() {
        try {
            lastFrameTime.setLong(graphics, System.nanoTime() - 1_000_000_000L / 60);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(GL);
    }

    public void run(float seconds) {
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            frame();
        }
    }

    /** Runs frames until loading is over and the level is initiated (at most a minute). */
    public Device load() {
        for (int i = 0; i < 3600 && game().state == Game.STATE_LOADING; i++) {
            frame();
        }
        return this;
    }

    /** A tap at x, y in the game's 800x480 units (y up). */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x * WIDTH / 800f, (480 - y) * HEIGHT / 480f, 0);
        graphics.getView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses Back; when the game exits, the activity is paused, stopped and destroyed. */
    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
        if (activity.isFinishing()) {
            withGlThread(() -> controller.pause().stop().destroy());
        }
    }

    /** Pauses the activity, as when the player leaves it, and resumes it. */
    public void pauseAndResume() {
        withGlThread(() -> controller.pause());
        controller.resume();
        frame();
    }

    /**
     * The activity's onPause waits for a frame: frames come from another thread meanwhile. Either
     * that thread or the view's own one does the pause, so the view's queue is waited for too (at
     * most a second, as the view's thread has exited once the activity is destroyed).
     */
    void withGlThread(Runnable lifecycle) {
        AtomicBoolean running = new AtomicBoolean(true);
        Thread gl = new Thread(() -> {
            while (running.get()) {
                drawFrame();
                sleep(5);
            }
        });
        gl.start();
        try {
            lifecycle.run();
            CountDownLatch queued = new CountDownLatch(1);
            ((GLSurfaceView) graphics.getView()).queueEvent(queued::countDown);
            queued.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            running.set(false);
            try {
                gl.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (promo != null && activity.isDestroyed()) {
            promo.close();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis); // real time: Robolectric's SystemClock.sleep only moves its clock
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The open dialog, or null. */
    public AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Presses the open dialog's Yes or No. */
    public void answer(boolean yes) {
        dialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        frame();
    }

    /** The URL of the next activity started with a VIEW intent, or null. */
    public String openedURL() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }
}
