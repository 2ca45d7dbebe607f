/*
 * Sends three GET requests as soon as it is constructed, each with a 10 s timeout, to file names
 * under a base taken from the promo.url system property. The listeners run off the render thread:
 * a 200 response has its body read there and is then posted to the render thread, which stores the
 * result in a field and calls game.customAdLoaded. Any other status, or a failure, is only logged,
 * so that part stays null and nothing retries it. dispose frees whatever textures exist and
 * cancels all three requests.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.net.HttpURLConnection;

/**
 * Fetches an ad image, a package name and a promo text as three independent requests. Each result
 * that arrives calls game.customAdLoaded with IMAGE, PACKAGE or TEXT, so any subset may be loaded.
 */
public class Downloader {
    /**
     * Codes passed to game.customAdLoaded to say which part has arrived.
     */
    protected static final int IMAGE = 0;
    protected static final int PACKAGE = 1;
    protected static final int TEXT = 2;
    Texture customAdT;
    TextureRegion customAdR;
    Texture blackT;
    TextureRegion blackR;
    Game game;
    /**
     * Kept so dispose can cancel them.
     */
    Net.HttpRequest httpImageRequest, httpTextRequest, httpPromoTextRequest;
    String packageName, promoText;
    /**
     * Requests start here, so a Downloader begins network work the moment it is built.
     */
    public Downloader(Game game) {
        this.game = game;
        download();
    }

    public void download() {
        // Request the ad image, the promoted package name and the promo text, from the address
        // that the promo.url setting gives
        final String base = System.getProperty("promo.url", "https://cdn.example/adpromo/");
        final String url = base + "customAdLand.png";
        final String httpMethod = Net.HttpMethods.GET;
        httpImageRequest = new Net.HttpRequest(httpMethod);
        httpImageRequest.setUrl(url);
        // Timeout in milliseconds, as libGDX HttpRequest takes it.
        httpImageRequest.setTimeOut(10000);
        Gdx.net.sendHttpRequest(httpImageRequest, new ImageListener());
        final String url2 = base + "promo.txt";
        httpTextRequest = new Net.HttpRequest(httpMethod);
        httpTextRequest.setUrl(url2);
        httpTextRequest.setTimeOut(10000);
        Gdx.net.sendHttpRequest(httpTextRequest, new TextListener());
        final String url3 = base + "promoText.txt";
        httpPromoTextRequest = new Net.HttpRequest(httpMethod);
        httpPromoTextRequest.setUrl(url3);
        httpPromoTextRequest.setTimeOut(10000);
        Gdx.net.sendHttpRequest(httpPromoTextRequest, new PromoTextListener());
    }

    /**
     * Textures are null until an image response has been handled, hence the checks; cancelling
     * also covers requests that are still running.
     */
    public void dispose() {
        if (customAdT != null) {
            customAdT.dispose();
        }
        if (blackT != null) {
            blackT.dispose();
        }
        if (httpImageRequest != null) {
            Gdx.net.cancelHttpRequest(httpImageRequest);
        }
        if (httpTextRequest != null) {
            Gdx.net.cancelHttpRequest(httpTextRequest);
        }
        if (httpPromoTextRequest != null) {
            Gdx.net.cancelHttpRequest(httpPromoTextRequest);
        }
    }

    private class ImageListener implements Net.HttpResponseListener {
        @Override
        public void handleHttpResponse(final Net.HttpResponse httpResponse) {
            final int statusCode = httpResponse.getStatus().getStatusCode();
            // Non-200 responses end here without posting anything, so customAdLoaded(IMAGE) is not
            // called.
            if(statusCode != HttpURLConnection.HTTP_OK) {
                Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK: " + statusCode);
                return;
            }
            // The body is read on the network thread; the Texture is built inside postRunnable
            // because GL objects must be created on the render thread.
            final byte[] rawImageBytes = httpResponse.getResult();
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    Pixmap pixmap = new Pixmap(rawImageBytes, 0, rawImageBytes.length);
                    customAdT = new Texture(pixmap);
                    // The texture has been uploaded, so the decoded pixmap can be freed at once.
                    pixmap.dispose();
                    customAdT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // Takes the 400 × 256 area from the image's top-left corner, whatever size the
                    // downloaded image has.
                    customAdR = new TextureRegion(customAdT, 0, 0, 400, 256);
                    // blackT and blackR are assigned after this call, so code run inside
                    // customAdLoaded(IMAGE) cannot rely on them.
                    game.customAdLoaded(IMAGE);
                    Pixmap blackPix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                    // A single black texel at 70% opacity, which can be stretched to any size when
                    // drawn.
                    blackPix.setColor(0, 0, 0, 0.7f);
                    blackPix.fillRectangle(0, 0, 1, 1);
                    blackT = new Texture(blackPix);
                    blackPix.dispose();
                    blackR = new TextureRegion(blackT, 0, 0, 1, 1);
                }
            });
        }

        @Override
        public void failed(Throwable t) {
            // Timeouts and connection errors land here; the only result is a log line.
            Gdx.app.log("Downloader", "This failed: " + t.getMessage());
        }

        @Override
        public void cancelled() {
        }
    }

    private class PromoTextListener implements Net.HttpResponseListener {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            final int statusCode = httpResponse.getStatus().getStatusCode();
            if(statusCode != HttpURLConnection.HTTP_OK) {
                Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK");
                return;
            }
            // The string is stored unchanged, so any trailing newline in the file stays in
            // promoText.
            final String response = httpResponse.getResultAsString();
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // Assigned before the callback so game can read promoText from inside
                    // customAdLoaded(TEXT).
                    promoText = response;
                    game.customAdLoaded(TEXT);
                }
            });
        }

        @Override
        public void failed(Throwable t) {
            Gdx.app.log("Downloader", "This failed: " + t.getMessage());
        }

        @Override
        public void cancelled() {
        }
    }

    private class TextListener implements Net.HttpResponseListener {
        @Override
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            final int statusCode = httpResponse.getStatus().getStatusCode();
            if(statusCode != HttpURLConnection.HTTP_OK) {
                Gdx.app.log("Downloader", "An error ocurred since statusCode is not OK");
                return;
            }
            final String response = httpResponse.getResultAsString();
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // Set before customAdLoaded(PACKAGE) so the callback can read packageName; the
                    // body of promo.txt is stored as is.
                    packageName = response;
                    game.customAdLoaded(PACKAGE);
                }
            });
        }

        @Override
        public void failed(Throwable t) {
            Gdx.app.log("Downloader", "This failed: " + t.getMessage());
        }

        @Override
        public void cancelled() {
        }
    }
}
