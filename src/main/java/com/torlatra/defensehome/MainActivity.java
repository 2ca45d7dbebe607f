/*
 * Hosts the game on Android and serves as its Communicator, handing a new Game to the libGDX view
 * and wrapping that view in a full-screen layout. It loads an interstitial ad at start-up and
 * requests a fresh one each time the shown ad is closed. It also opens URLs with a view intent and
 * reports the app's package name. Yes/no dialogs are labelled in the device language, picked once
 * by setLanguage from the default locale. Calls from the game's render thread that touch Android
 * UI are posted to the UI thread, and the dialog's answers come back on that thread too.
 */
package com.torlatra.defensehome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends AndroidApplication implements Communicator {

	protected AdView adView;
	RelativeLayout layout;
	View gameView;
	private InterstitialAd interstitial;
	Context context;
	String str_yes; String str_no; String language = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		language = Locale.getDefault().getLanguage();
		// The button labels must be set before any confirm dialog is built.
		setLanguage();
		// for full screen..
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		layout = new RelativeLayout(this);
		gameView = initializeForView(new Game(this));
		layout.addView(gameView);
		setContentView(layout);

		context = getApplicationContext();
	    
        // Ad initiation and set listener.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interReq = new AdRequest.Builder().build();
        interstitial.loadAd(interReq);
        
        // listener to know when ad is dismissed so we can load a new ad.
        interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				AdRequest interReq = new AdRequest.Builder().build();
				interstitial.loadAd(interReq);
			}
        });
	}

	@Override
	public void openURL(String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(viewIntent);
	}

	@Override
	public void showInterstitial() {
        try {
	        // Showing an ad must happen on the UI thread. If no ad has loaded yet, the call does
	        // nothing.
	        runOnUiThread(new Runnable() {
	            public void run() {
	                if (interstitial.isLoaded())
	                	interstitial.show();
	            }
	        });
        } catch (Exception e) { }
	}
	
	@Override
	public String getPackage() {
		return getApplicationContext().getPackageName();
	}
	
	public void setLanguage() {
		// Language codes are matched by substring, and any language not listed gets the English
		// labels.
		if (language.contains("pt")) {
			str_yes = "Sim";
			str_no = "Não";
		} else if (language.contains("es")) {
			str_yes = "Sí";
			str_no = "No";	
		} else if (language.contains("ru")) {
			str_yes = "Да";
			str_no = "Нет";
		} else if (language.contains("pl")) {
			str_yes = "Tak";
			str_no = "Nie";	
		} else {
			str_yes = "Yes";
			str_no = "No";	
		}
	}

	
	@Override
	public void confirm(final ConfirmInterface confirmInterface, final String question) {
        // Posting to the game view builds the dialog on the UI thread even when the game calls
        // from its render thread.
        gameView.post(new Runnable() {
            @Override
            public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(question);
				builder.setPositiveButton(str_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							confirmInterface.yes();
							// The dialog is closed after the callback, so yes() or no() runs while
							// it is still on screen.
							dialog.cancel();
						}
				});
				builder.setNegativeButton(str_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							confirmInterface.no();
							dialog.cancel();
						}
				});
				builder.create();
				builder.show();
            }
        });
	}

}
