/*
 * Serves promo.txt, promoText.txt and customAdLand.png from a temporary folder, then starts the
 * game and checks the offer. With the image the offer is drawn: a tap inside it gives 1000 silver
 * coins, opens the package's store page and remembers the package, while the corner circle closes
 * it with no reward. With only the text, a dialog in the device language asks, and yes rewards
 * while no does not. A remembered package or this app's own is not offered, and without the
 * package file the game runs with no offer.
 */
package com.torlatra.defensehome;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;

/** The promoted app, served by the promo stand-in. */
public class PromoTest extends GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Serves the given files (the image is any picture of 400x256 or more) and loads the game. */
    void startWith(String packageName, String text, boolean image, Object... saved) throws Exception {
        Path dir = folder.getRoot().toPath();
        if (packageName != null) {
            Files.write(dir.resolve("promo.txt"), packageName.getBytes(StandardCharsets.UTF_8));
        }
        if (text != null) {
            Files.write(dir.resolve("promoText.txt"), text.getBytes(StandardCharsets.UTF_8));
        }
        if (image) {
            Files.copy(Paths.get("src/main/assets/loadingscreen.png"), dir.resolve("customAdLand.png"));
        }
        save(saved);
        device.start(dir);
        // the answers arrive on their own threads, before loading ends
        int expected = (packageName != null ? 1 : 0) + (text != null ? 1 : 0) + (image ? 1 : 0);
        // Polls up to 500 times, 10 ms apart, until there is one posted runnable for each file
        // served.
        for (int i = 0; i < 500 && device.activity.getRunnables().size < expected; i++) {
            Thread.sleep(10);
        }
        device.load();
        game = device.game();
        rg = game.rendG;
        device.run(2);
    }

    boolean offerShown() throws Exception {
        // displayCustom is private and is true while the image offer is drawn.
        Field f = Game.class.getDeclaredField("displayCustom");
        f.setAccessible(true);
        return f.getBoolean(game);
    }

    /** 1000 silver coins, the package remembered (saved on pause) and the store opened, or none. */
    void assertRewarded(boolean rewarded) {
        assertEquals(rewarded ? 1000 : 0, rg.silverCoins);
        assertEquals(rewarded ? "market://details?id=com.example.other" : null, device.openedURL());
        device.pauseAndResume();
        assertEquals(rewarded, prefs().getBoolean("com.example.other", false));
    }

    @Test
    public void aTapInsideTheOfferRewardsAndOpensTheStore() throws Exception {
        startWith("com.example.other", "Try it!", true);
        assertTrue(offerShown());
        assertNull(device.dialog());
        device.tap(400, 240);
        assertFalse(offerShown());
        assertRewarded(true);
    }

    @Test
    public void theCornerCircleClosesTheOffer() throws Exception {
        startWith("com.example.other", "Try it!", true);
        assertTrue(offerShown());
        device.tap(674, 402);
        assertFalse(offerShown());
        assertRewarded(false);
    }

    @Test
    public void withOnlyTheTextADialogInTheDeviceLanguageAsks() throws Exception {
        Locale.setDefault(new Locale("es"));
        startWith("com.example.other", "¿Lo pruebas?", false);
        assertFalse(offerShown());
        assertEquals("¿Lo pruebas?", Shadows.shadowOf(device.dialog()).getMessage());
        // -1 is DialogInterface.BUTTON_POSITIVE.
        assertEquals("Sí", device.dialog().getButton(-1).getText());
        device.answer(true);
        assertRewarded(true);
    }

    @Test
    public void noChangesNothing() throws Exception {
        startWith("com.example.other", "Try it?", false);
        device.answer(false);
        assertRewarded(false);
    }

    @Test
    public void aRememberedPackageOrThisAppIsNotOffered() throws Exception {
        // The package is saved as true beforehand, so it is not offered again.
        startWith("com.example.other", "Try it!", true, "com.example.other", true);
        assertFalse(offerShown());
        // A fresh device and folder, this time serving this app's own package name.
        device = new Device();
        folder.delete();
        folder.create();
        startWith("com.torlatra.defensehome", "Try it!", true);
        assertFalse(offerShown());
    }

    @Test
    public void missingFilesLeaveTheGameRunningWithNoOffer() throws Exception {
        // Without promo.txt nothing is offered, even with the text and the image.
        startWith(null, "Try it!", true);
        assertFalse(offerShown());
        assertNull(device.dialog());
        assertEquals(Game.STATE_RUNNING, game.state);
        assertTrue(game.shop.active);
    }
}
