/*
 * Hosts the game in one full-screen activity: onCreate sizes a GameView to the screen, hands its
 * frame bitmap and the size to m.g, and sets up touch controls, audio and the ad libraries. Static
 * entry points such as refreshGameView, initAudio, writeAudio, handleCommand,
 * handleCommandWithValue, getVar and setVar work through the static fields, and commands that
 * touch the UI are posted as numbered messages to messageHandler. Ads are tried in a chain, with
 * Chartboost first and InMobi, the com.google.ads classes and StartApp as fallbacks. Lifecycle,
 * focus and touch events reach m.s as numeric codes. instance is set in onCreate and cleared at
 * the end of onDestroy, and many static methods assume it is set.
 */
package com.talsanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.Ad;
import com.google.ads.AdView;
import com.google.ads.b_2;
import com.google.ads.c_2;
import com.google.ads.e;
import com.google.m;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Score;
import com.startapp.android.publish.StartAppAd;
import com.talsanex.desertrider.R;

public class DesertRider extends Activity {
	// home class instance
	public static DesertRider instance = null;

	// touch controls
	public static TouchControls touchControls = null;
	// game view
	public static GameView gameView = null;
	// audio track
	public static AudioPlayer audioPlayer = null;
	/**
	 * Root view: the game view is added first, and showBanner later adds banners on top at the
	 * bottom centre; it is also the parent handed to TouchControls.
	 */
	public static FrameLayout rootLayout = null;
	public static ProgressDialog loadingDialog = null;

	/**
	 * When true, onCreate locks landscape and takes the longer screen side as width, and
	 * onConfigurationChanged hides the window in the other orientation.
	 */
	public boolean landscape = true; // Application run here
								// landscape(true)/portrait(false)
	public static Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 hides and 2 shows the banner, 3 submits pendingScore, 4 hides and 5
			// shows the touch controls, 6 shows more apps or an ad, 7 exits, 8 loads an InMobi
			// interstitial and 9 calls showInterstitial. Handling them here rather than in the
			// command methods lets the UI work run on this handler's thread.
			if (msg.what == 1) {
				if (bannerView != null)
					bannerView.setVisibility(View.INVISIBLE);
			} else if (msg.what == 2) {
				if (bannerView != null)
					bannerView.setVisibility(View.VISIBLE);
			} else if (msg.what == 3) {
				DesertRider.submitScore();
			} else if (msg.what == 4) {
				if (DesertRider.touchControls != null)
					DesertRider.touchControls.hide();
			} else if (msg.what == 5) {
				if (DesertRider.touchControls != null)
					DesertRider.touchControls.show();
			} else if (msg.what == 6) {
				if (DesertRider.instance != null) {
					DesertRider.showMoreAppsOrAd();
				}
			} else if (msg.what == 7) {
				if (DesertRider.instance != null) {
					// Same exit path as the exit dialog's Yes button: StartApp is told of the back
					// press before the activity finishes.
					if (DesertRider.startAppAd != null)
						DesertRider.startAppAd.onBackPressed();
					DesertRider.instance.finish();
				}
			} else if (msg.what == 8) {
				if (DesertRider.instance != null) {
					loadInMobiInterstitial();
				}
			}else if(msg.what == 9){
				if(DesertRider.instance != null){
					DesertRider.showInterstitial();
				}
			}
		}
	};
	/**
	 * Non-null only while a score request is in flight; both observer callbacks act only when it
	 * is set, and they clear it.
	 */
	public static ProgressDialog scoreDialog = null;
	/**
	 * Set by the score command, read by submitScore and reset to 0 after either response.
	 */
	public static double pendingScore = 0;
	/**
	 * The banner last added by showBanner, an AdView or an IMBanner; messages 1 and 2 change only
	 * its visibility.
	 */
	public static View bannerView = null;
	/** Set and cleared by the engine's "ads" true and false. */
	public static boolean adsShown = true;
	/**
	 * An id longer than one character makes showBanner use AdView; otherwise it falls back to an
	 * InMobi banner. updateAdIds can replace it.
	 */
	public static String bannerAdId = "";
	/**
	 * A non-empty id sends showFullScreenAd down the com.google.ads path; an empty id sends it to
	 * Chartboost.
	 */
	public static String fullScreenAdId = "YOUR_ADMOB_INTERSTITIAL_ID";
	public static String inMobiAppId = "YOUR_INMOBI_APP_ID";
	/**
	 * Kept so onDestroy can cancel the startup task if the activity is destroyed within its
	 * 3-second delay.
	 */
	public static Handler delayedHandler = null;
	public static Runnable delayedTask = null;
	public static Chartboost chartboost = null;
	public static StartAppAd startAppAd = null;
	public static AdView adView = null;
	public static e interstitialAd = null;
	public static IMInterstitial inMobiInterstitial = null;
	/**
	 * Set when an interstitial is asked for before one is cached, so didCacheInterstitial shows
	 * the next cached one and clears the flag.
	 */
	public static boolean showInterstitialWhenCached = false;
	/**
	 * Set by onBackPressed when it shows an interstitial instead of the exit dialog, so the dialog
	 * opens once the ad is dismissed.
	 */
	public static boolean exitAfterInterstitial = false; 
	/**
	 * Each should... query returns true, so Chartboost may request and display interstitials and
	 * more-apps freely, even in the first session; only the dismiss and cache callbacks do any
	 * work.
	 */
	public ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public void didShowMoreApps() {

		}

		@Override
		public void didShowInterstitial(String location) {

		}

		@Override
		public void didFailToLoadInterstitial(String location) {
		}

		@Override
		public void didFailToLoadUrl(String location) {
		}


		@Override
		public void didDismissMoreApps() {

		}

		@Override
		public void didDismissInterstitial(String location) {
			// Re-caching at once means the next back press or showInterstitial call can find an
			// interstitial ready.
			chartboost.cacheInterstitial();
			if(exitAfterInterstitial)
			{
				exitAfterInterstitial = false;
				showExitDialog();
			}
		}

		@Override
		public void didClickMoreApps() {

		}

		@Override
		public void didClickInterstitial(String location) {
		}

		@Override
		public void didCacheMoreApps() {

		}

		@Override
		public void didCacheInterstitial(String location) {
			// Serves only a pending request flagged by showFullScreenAd; the shown ad is then
			// replaced in the cache.
			if (showInterstitialWhenCached) {
				showInterstitialWhenCached = false;
				chartboost.showInterstitial();
				chartboost.cacheInterstitial();
			}
		}

		@Override
		public void didCloseMoreApps() {
		}

		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
		}
	};

	/**
	 * Reached through message 3. The progress dialog is assigned before controller.submitScore
	 * starts the request, so whichever callback arrives finds scoreDialog set, dismisses it and
	 * shows a result dialog.
	 */
	public static void submitScore() {

		Score score = new Score(pendingScore, null);

		ScoreController controller = new ScoreController(
				new RequestControllerObserver() {

					@Override
					public void requestControllerDidReceiveResponse(
							RequestController aSubject) {
						if (scoreDialog != null) {
							scoreDialog.dismiss();
							scoreDialog = null;
							pendingScore = 0;
							AlertDialog alertDialog = new AlertDialog.Builder(
									instance)
									.setMessage(
											"Your Score was submitted to Server. Check out the Leaderboards!")
									.setIcon(
											instance.getResources().getDrawable(
													R.drawable.icon))
									.setTitle("Leaderboard")
									.setPositiveButton("Leaderboard",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Opens the drl activity, the same one the
													// scoreboard command starts.
													Intent i = new Intent(
															instance,
															drl.class);
													instance.startActivity(i);
												}
											})
									.setNegativeButton("Awesome!", null)
									.create();
							alertDialog.show();
						}
					}

					@Override
					public void requestControllerDidFail(
							RequestController aRequestController, Exception e) {
						if (scoreDialog != null) {
							scoreDialog.dismiss();
							scoreDialog = null;
							pendingScore = 0;
							AlertDialog alertDialog = new AlertDialog.Builder(
									instance).setMessage(
									"The score could not be submitted.").setIcon(
									instance.getResources().getDrawable(
											R.drawable.icon)).setPositiveButton(
									"Too bad…", null).create();
							alertDialog.show();
						}
					}
				});

		scoreDialog = ProgressDialog.show(instance, "",
				"Submitting your Score...");
		controller.submitScore(score);
	}
	
	/**
	 * Replaces any earlier IMInterstitial with a fresh one on each call;
	 * InMobiInterstitialListener shows it once loaded and calls showFullScreenAd if loading fails.
	 * Does nothing while instance is null.
	 */
	public static void loadInMobiInterstitial() {
		if(instance!=null){
			inMobiInterstitial = new IMInterstitial(instance, inMobiAppId);
			inMobiInterstitial.setIMInterstitialListener(new InMobiInterstitialListener());
			inMobiInterstitial.loadInterstitial();
		}
	}
	
	/**
	 * Last step of the interstitial chain, called when InMobi fails. With a full-screen id it
	 * creates and loads an e object for that id; otherwise it uses Chartboost, showing a cached
	 * interstitial now or setting showInterstitialWhenCached.
	 */
	public static void showFullScreenAd(){
		if(fullScreenAdId.length() != 0){
			final e interstitialAd = new e(instance,fullScreenAdId);
			b_2 request = new b_2();
			interstitialAd.loadAd(request);
			interstitialAd.setAdListener(new com.google.ads.a_2(){
				@Override
				public void a() {
					if(startAppAd!= null){
						startAppAd.showAd();
						startAppAd.loadAd();
					}
				}
				@Override
				public void a(Ad adView) {
					if(adView == interstitialAd)
						interstitialAd.a();
				}
			});
		}
		else if (chartboost != null) {
			// If we have a cached Interstitial, show it. Otherwise, show it
			// once it has been cached.
			if (chartboost.hasCachedInterstitial())
				chartboost.showInterstitial();
			else
				showInterstitialWhenCached = true;
			// Requested in both cases so a fresh interstitial is cached after this one is used.
			chartboost.cacheInterstitial();
		}
	}
	/**
	 * Reads both ids through com.umeng.a.a_2.a; an empty result keeps the current id. Returns true
	 * when either id was replaced. A new banner id takes effect on the next showBanner call, and a
	 * new full-screen id on the next showFullScreenAd.
	 */
	public static boolean updateAdIds(){
		boolean needUpdate = false;
		String _bannerAdId = com.umeng.a.a_2.a(instance, "ADMOB_BANNER_ID");
		if(_bannerAdId.length() !=0 && bannerAdId != _bannerAdId){
			needUpdate = true;
			bannerAdId = _bannerAdId;
		}
		String _fullScreenAdId = com.umeng.a.a_2.a(instance, "ADMOB_FULL_ID");
		if(_fullScreenAdId.length() !=0 && fullScreenAdId != _fullScreenAdId){
			needUpdate = true;
			fullScreenAdId = _fullScreenAdId;
		}
		return needUpdate;
	}
	
	/**
	 * Entry point of the interstitial chain (message 9): a cached Chartboost interstitial is shown
	 * and re-cached; otherwise an InMobi interstitial is loaded, which falls back to
	 * showFullScreenAd. Does nothing before onCreate sets chartboost.
	 */
	public static void showInterstitial()
	{
		if(chartboost!=null){
			if (chartboost.hasCachedInterstitial()){
				chartboost.showInterstitial();
				chartboost.cacheInterstitial();
			}
			else{
				loadInMobiInterstitial();
			}
		}		
	}
	/**
	 * Expects onCreate to have set chartboost and startAppAd. Chartboost more-apps is used when
	 * cached, else a StartApp ad, and whichever is shown is reloaded for the next call.
	 */
	public static void showMoreAppsOrAd(){
		if(chartboost.hasCachedMoreApps()){
			chartboost.showMoreApps();
			chartboost.cacheMoreApps();
		}
		else{
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}

	/**
	 * Adds a new banner at the bottom centre of rootLayout, chosen by bannerAdId, after dropping
	 * the old references. The startup task first calls it 3 seconds after onCreate.
	 */
	@SuppressLint("NewApi")
	public final void showBanner() {
		if (bannerView != null) {
			removeBanner();
		}
		if (bannerAdId.length() > 1) {

			// Create an ad.
			adView = new AdView(this, c_2.b, bannerAdId);

			// Add the AdView to the view hierarchy.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			// View.setAlpha exists only from Honeycomb (API 11), so older devices get an opaque
			// banner.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adView.setAlpha(0.6f);
			}
			rootLayout.addView(adView, layoutParams);
			b_2 request = new b_2();
			adView.loadAd(request);
			bannerView = adView;
		}
		// in mobi banner
		else {
			IMBanner banner = new IMBanner(DesertRider.instance,inMobiAppId, 15);
			// banner size in dp
			final int width = 320;
			final int height = 50;
			// scale
			final float scale = getResources().getDisplayMetrics().density;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					(int) (width * scale), (int) (height * scale));
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				banner.setAlpha(0.6f);
			}
			rootLayout.addView(banner, layoutParams);
			banner.setRefreshInterval(60);
			banner.loadBanner();
			bannerView = banner;
		}
	}

	/**
	 * Clears bannerView and adView, calling a() on the AdView first when there is one; showBanner
	 * calls it before adding a banner, and onDestroy calls it too.
	 */
	private static void removeBanner() {
		if (bannerView != null) {
			if (adView != null) {
				adView.a();
				adView = null;
			}
			bannerView = null;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The com.umeng.a.a_2 setup runs first; its callback re-reads the ad ids through
		// updateAdIds and is skipped once instance is cleared.
		com.umeng.a.a_2.c(this);
		com.umeng.a.a_2.a(new com.umeng.a.b.a() {
			@Override
			public void a() {
				Log.i("OnlineConfigure", "onDataReceived");
				if(instance != null){
					updateAdIds();
				}
			}
		});
		// Set before anything below reads instance, such as the StartAppAd constructor and the
		// delayed startup task.
		instance = this;
		// Window features must be requested before setContentView, which runs near the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//not shutdown screen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				);
		// The volume keys then adjust STREAM_MUSIC, the stream that AudioPlayer's tracks play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		int width = 0, height = 0;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width and height come from max and min rather than from the metrics' current order, so
		// the size is right even if the device is still held the other way: a 720x1280 portrait
		// reading gives 1280x720 in landscape.
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			width = Math.max(metrics.widthPixels, metrics.heightPixels);
			height = Math.min(metrics.widthPixels, metrics.heightPixels);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			width = Math.min(metrics.widthPixels, metrics.heightPixels);
			height = Math.max(metrics.widthPixels, metrics.heightPixels);
		}
		rootLayout = new FrameLayout(this);
		audioPlayer = new AudioPlayer();
		// The game view must exist before m.g, which receives its bitmap from getBuffer.
		gameView = new GameView(this, width, height, Bitmap.Config.RGB_565);
		// hand the screen size and frame buffer to the native game
		m.g(Build.VERSION.SDK_INT, width, height,
				gameView.getBuffer(), new m());
		rootLayout.addView(gameView);
		// create touch controls
		touchControls = new TouchControls(this, rootLayout);
		// setup chartboost
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, "YOUR_CHARTBOOST_APP_ID",
				"YOUR_CHARTBOOST_APP_SIGNATURE", chartboostDelegate);
		chartboost.startSession();
		// Caching both at start lets the back key and the menu key show them without waiting.
		chartboost.cacheInterstitial();
		chartboost.cacheMoreApps();
		
		// create startapp
		StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
		startAppAd = new StartAppAd(instance);
		startAppAd.loadAd();
		InMobi.initialize(this, inMobiAppId);
		setContentView(rootLayout);
		delayedHandler = new Handler();
		// After 3 seconds, loads an InMobi interstitial and adds the banner; onDestroy removes
		// this task if it has not yet run.
		delayedHandler.postDelayed(delayedTask = new Runnable() {
			@Override
			public void run() {
				loadInMobiInterstitial();
				DesertRider.this.showBanner();
			}
		}, 3000);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the window while the device is in the orientation that is not wanted.
		if (landscape) {
			// Orientations other than landscape and portrait leave visibility as it was.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(true);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(false);
			}
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setVisible(true);
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setVisible(false);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// chartboost.onStart and onStop are paired with the activity's own start and stop.
		if (chartboost != null)
			chartboost.onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (startAppAd != null)
			startAppAd.onPause();
		// onPause sends code 5 to m.s and onResume sends code 6, the same codes
		// onWindowFocusChanged sends on focus loss and gain.
		com.umeng.a.a_2.a(this);
		m.s(5, 0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (startAppAd != null)
			startAppAd.onResume();
		com.umeng.a.a_2.b(this);
		m.s(6, 0, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (chartboost != null)
			chartboost.onStop(this);
	}

	@Override
	public void onDestroy() {
		// The startup task is removed before super.onDestroy, and instance is cleared last, so
		// static callbacks that check it stop acting only once teardown is done.
		removeBanner();
		m.s(7, 0, 0);

		if (delayedHandler != null) {
			delayedHandler.removeCallbacks(delayedTask);
			delayedHandler = null;
		}
		if (chartboost != null)
			chartboost.onDestroy(this);

		super.onDestroy();
		instance = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean handled = false;

		// multitouch handling for the on-screen controls
		if (touchControls != null && touchControls.enabled) {
			// touch event action mask
			int maskedAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;
			// The pointer index sits above ACTION_POINTER_INDEX_SHIFT: when a second finger goes
			// down, getAction() is 0x0105, giving maskedAction 5 (ACTION_POINTER_DOWN) and
			// maskedIndex 1.
			int maskedIndex = motionEvent.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// ensure the index is valid
			if (maskedIndex < motionEvent.getPointerCount()) {
				switch (maskedAction) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN: {
					int x = (int) motionEvent.getX(maskedIndex);
					int y = (int) motionEvent.getY(maskedIndex);
					// Strict comparisons mean a touch exactly on a button edge misses it; where
					// buttons overlap, the first one in the list takes the touch.
					for (int i = 0; i < touchControls.buttons.size(); i++) {
						TouchControls.TouchButton button = touchControls.buttons
								.get(i);
						if (x > button.getLeft() && x < button.getRight()
								&& y > button.getTop()
								&& y < button.getBottom()) {
							button.setDown(true);
							button.touchX = x;
							button.touchY = y;
							button.pointerId = motionEvent.getPointerId(maskedIndex);
							button.redraw();
							handled = true;
							break;
						}
					}
					break;
				}
				// When the last finger lifts, the first button still holding a pointer is
				// released, without matching its id.
				case MotionEvent.ACTION_UP: {
					for (int i = 0; i < touchControls.buttons.size(); i++) {
						TouchControls.TouchButton button = touchControls.buttons
								.get(i);
						if (button.pointerId != -1) {
							// remove pressed state
							button.setDown(false);
							button.redraw();
							button.pointerId = -1;
							handled = true;
							break;
						}
					}
					break;
				}
				// When a finger that is not the last lifts, only the button whose stored pointer
				// id matches it is released.
				case MotionEvent.ACTION_POINTER_UP: {
					for (int i = 0; i < touchControls.buttons.size(); i++) {
						TouchControls.TouchButton button = touchControls.buttons
								.get(i);
						if (button.pointerId == motionEvent.getPointerId(maskedIndex)) {
							// remove pressed state
							button.setDown(false);
							button.redraw();
							button.pointerId = -1;
							handled = true;
							break;
						}
					}
					break;
				}
				}
			}
			// A touch taken by a control button is passed to the base class and is not forwarded
			// to m.s.
			if (handled) {
				return super.onTouchEvent(motionEvent);
			}
		}
		// The raw action is compared unmasked, so pointer-down and pointer-up events for extra
		// fingers match none of these and go to the base class. Move sends code 3, down sends 1
		// and up sends 2, with the first pointer's coordinates.
		int motionAction = motionEvent.getAction();
		int motionX = (int) motionEvent.getX();
		int motionY = (int) motionEvent.getY();
		boolean consumed = false;

		if (motionAction == MotionEvent.ACTION_MOVE) {
			m.s(3, motionX, motionY);
			consumed = true;
		} else if (motionAction == MotionEvent.ACTION_DOWN) {
			m.s(1, motionX, motionY);
			consumed = true;
		} else if (motionAction == MotionEvent.ACTION_UP) {
			m.s(2, motionX, motionY);
			consumed = true;
		}
		if (!consumed)
			return super.onTouchEvent(motionEvent);
		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens more apps or an ad instead of an options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMoreAppsOrAd();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// When Chartboost's onBackPressed returns true, the press ends there. Otherwise a cached
		// interstitial is shown with exitAfterInterstitial set, so the exit dialog follows its
		// dismissal; with none cached, the dialog opens at once.
		if (chartboost.onBackPressed()) {
		} else {

			if (chartboost.hasCachedInterstitial()){
				exitAfterInterstitial = true;
				chartboost.showInterstitial();
			}
			else
				this.showExitDialog();
		}
	}
	/**
	 * More shows more apps or an ad, Yes finishes the activity and No cancels the dialog.
	 */
	public final void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		builder.setTitle("Are you sure to exit ?");
		builder.setIcon(R.drawable.icon);		
		builder.setPositiveButton("More",new MoreAppsListener(this));
		builder.setNeutralButton("Yes", new ExitListener(this));
		builder.setNegativeButton("No",new CancelListener(this));
		builder.show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added keeps the menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus gain sends code 6 to m.s and focus loss sends code 5.
		int newPauseFlag;
		if (hasFocus) {
			newPauseFlag = 6;
			// show the banner again, unless the engine turned ads off
			if (adsShown)
				messageHandler.sendEmptyMessageDelayed(2, 0);
		} else {
			newPauseFlag = 5;
		}
		m.s(newPauseFlag, 0, 0);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Any earlier track is released first; returns 1 on success and 0 for unsupported settings or
	 * for a track that fails to initialise.
	 */
	public static int initAudio(int sampleRate, int channel, int bit, int size) {
		return audioPlayer.startPlayback(sampleRate, channel, bit, size);
	}

	/**
	 * Forwards to AudioPlayer.write, which drops data while muted or not playing.
	 */
	public static int writeAudio(short[] buffer, int size) {
		return audioPlayer.write(buffer, size);
	}

	public static void stopAudio() {
		audioPlayer.release();
	}

	/**
	 * Does nothing until gameView exists; the rectangle uses right and bottom as exclusive edges,
	 * as Rect does.
	 */
	public static void refreshGameView(int x1, int y1, int x2, int y2) {
		if (gameView != null)
			gameView.drawRegion(x1, y1, x2, y2);
	}

	/**
	 * Commands match ignoring case, unknown ones are ignored, and 1 is returned in every case.
	 * Only scoreboard acts at once by starting drl; the others post a message so the UI work
	 * happens on messageHandler.
	 */
	public static int handleCommand(String command) {
		Log.i("Command", "command = " + command);
		if (command.equalsIgnoreCase("scoreboard")) {
			// show the leaderboard
			Intent i = new Intent(instance, drl.class);
			instance.startActivity(i);

		} else if (command.equalsIgnoreCase("more")) {
			if (messageHandler != null)
				messageHandler.sendEmptyMessageDelayed(6, 0);
		} else if (command.equalsIgnoreCase("showkeypad")) {
			if (messageHandler != null)
				messageHandler.sendEmptyMessageDelayed(5, 0);
		} else if (command.equalsIgnoreCase("hidekeypad")) {
			if (messageHandler != null)
				messageHandler.sendEmptyMessageDelayed(4, 0);
		} else if (command.equalsIgnoreCase("exit")) {
			if (messageHandler != null)
				messageHandler.sendEmptyMessageDelayed(7, 0);
		} else if (command.equalsIgnoreCase("showinterstitial")) {
			if (messageHandler != null)
				messageHandler.sendEmptyMessageDelayed(9, 0);
		}

		return 1;
	}

	/**
	 * Commands match ignoring case and 1 is returned in every case; sound and ads values other
	 * than true and false change nothing.
	 */
	public static int handleCommandWithValue(String command, String value) {
		Log.i("Fcommand2_Command", "command = " + command + "value = "
				+ value);
		if (command.equalsIgnoreCase("score")) {
			// score
			double score;
			try {
				// "12.5" becomes 12.5; an unparsable value becomes 0 and is still submitted.
				score = Double.valueOf(value);
			} catch (NumberFormatException e) {
				score = 0;
			}
			pendingScore = score;
			messageHandler.sendEmptyMessageDelayed(3, 0);
		} else if (command.equalsIgnoreCase("sound")) {
			// sound
			if (value.equalsIgnoreCase("true")) {
				audioPlayer.unmute();
			} else if (value.equalsIgnoreCase("false")) {
				audioPlayer.mute();
			}
		} else if (command.equalsIgnoreCase("ads")) {
			// ads
			if (value.equalsIgnoreCase("true")) {
				// adsShown also decides whether onWindowFocusChanged re-shows the banner when
				// focus returns.
				adsShown = true;
				if (messageHandler != null)
					messageHandler.sendEmptyMessageDelayed(2, 0);
			} else if (value.equalsIgnoreCase("false")) {
				adsShown = false;
				if (messageHandler != null)
					messageHandler.sendEmptyMessageDelayed(1, 0);
			}
		} else if (command.equalsIgnoreCase("url")) {
			// Opens the value as a URI with ACTION_VIEW, leaving the choice of app to the system.
			Uri uri = Uri.parse(value);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			instance.startActivity(it);
		}

		return 1;
	}

	/**
	 * key names a preferences file and subkey names the entry in it. A missing entry returns an
	 * empty string.
	 */
	public static String getVar(String key, String subkey) {
		Log.i("GetVar", "key = " + key + "subkey = " + subkey);
		return instance.getSharedPreferences(key, MODE_PRIVATE)
				.getString(subkey, "");
	}

	/**
	 * commit() writes synchronously; 1 is returned whatever it reports.
	 */
	public static int setVar(String key, String subkey, String value) {
		Log.i("SetVar", "key = " + key + " subkey = " + subkey
				+ " value = " + value);
		SharedPreferences settings = instance.getSharedPreferences(key,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(subkey, value);
		editor.commit();
		return 1;
	}

	/**
	 * Shows the frame bitmap on a SurfaceView. Drawing happens only between surfaceCreated and
	 * surfaceDestroyed; calls outside that window return false.
	 */
	public final class GameView extends SurfaceView implements
			SurfaceHolder.Callback {
		private Bitmap buffer;
		private boolean surfaceReady = false;
		private SurfaceHolder holder;
		private int width, height, pixelFormat;

		public GameView(Context context, int w, int h, Bitmap.Config config) {
			super(context);
			width = w;
			height = h;
			// matches the RGB_565 buffer that is created
			pixelFormat = PixelFormat.RGB_565;
			holder = getHolder();
			holder.addCallback(this);
			// The bitmap is w by h in the given config; onCreate passes RGB_565 to match
			// pixelFormat.
			buffer = Bitmap.createBitmap(w, h, config);
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			surfaceHolder.setFormat(pixelFormat);
			surfaceReady = true;
			Log.d("GameView", "surfaceCreated: width:" + width + " height:"
					+ height);
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int surfaceWidth,
				int surfaceHeight) {
			// A new or resized surface gets the whole buffer redrawn at the game's own size,
			// whatever surfaceWidth and surfaceHeight are.
			drawRegion(0, 0, width, height);
			Log.d("GameView", "Update: width:" + width + " height:" + height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			surfaceReady = false;
		}

		/**
		 * Locks only the given rectangle and draws the whole buffer at the origin, so each pixel
		 * lands at its own screen position and only the locked area changes. Returns false when
		 * the surface is not ready or the canvas cannot be locked.
		 */
		public boolean drawRegion(int x1, int y1, int x2, int y2) {
			boolean result = false;
			if (surfaceReady) {
				Rect dstRect = new Rect(x1, y1, x2, y2);
				Canvas canvas = holder.lockCanvas(dstRect);
				if (canvas != null) {
					canvas.drawBitmap(getBuffer(), 0, 0, null);
					holder.unlockCanvasAndPost(canvas);
					result = true;
				}
			}
			return result;
		}

		public Bitmap getBuffer() {
			return buffer;
		}

	}

	/**
	 * Streams PCM to one AudioTrack at a time; muting drops writes without stopping the track.
	 */
	public final class AudioPlayer {
		private AudioTrack track;
		private PlaybackListener positionListener = new PlaybackListener();
		private boolean muted = false;

		public AudioPlayer() {
		}

		/**
		 * sampleRate is in Hz, channel is 1 or 2 and bit is 8 or 16. Any other value returns
		 * 0. A size below the platform minimum is raised to that minimum.
		 */
		public int startPlayback(int sampleRate, int channel, int bit, int size) {
			int channelConfig;
			int audioFormat;
			int mode;
			int frameSize;
			int bufferSize;
			int notificationPeriod;

			if (track != null) {
				track.stop();
				track.release();
			}

			if (bit == 16)
				audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			else if (bit == 8)
				audioFormat = AudioFormat.ENCODING_PCM_8BIT;
			else
				return 0;

			if (channel == 2)
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			else if (channel == 1)
				channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			else
				return 0;

			mode = AudioTrack.MODE_STREAM;
			bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
					audioFormat);

			// Below the minimum, the buffer stays at the minimum and the notification period is
			// minimum / (bit*2*channel/8): an 8192-byte minimum at 16-bit stereo gives 8192 / 8 =
			// 1024 frames. At or above it, size is used and the period is 4096 frames.
			if (size < bufferSize) {
				frameSize = bit * 2 * channel / 8;
				notificationPeriod = bufferSize / frameSize;
			} else {
				notificationPeriod = 4096;
				bufferSize = size;
			}
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, bufferSize, mode);
			track.setPlaybackPositionUpdateListener(positionListener);
			track.setPositionNotificationPeriod(notificationPeriod);
			int ret = 1;

			// A track that the platform failed to set up is released and dropped.
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				ret = 0;
				track.release();
				track = null;
			} else
				track.play();

			return ret;
		}

		/**
		 * Returns the count from track.write, or size unchanged when the data is dropped, so the
		 * caller sees it as consumed.
		 */
		public int write(short[] buffer, int size) {
			if (muted || track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
				return size;
			} else {
				return track.write(buffer, 0, size);
			}
		}

		/**
		 * Afterwards write drops data until startPlayback creates a new track.
		 */
		public void release() {

			if (track != null) {
				track.stop();
				track.release();
			}
			track = null;
		}

		public void mute() {
			muted = true;
		}

		public void unmute() {
			muted = false;
		}

		/**
		 * Both callbacks call m.c(), about once per notification period of played frames.
		 */
		private final class PlaybackListener implements
				AudioTrack.OnPlaybackPositionUpdateListener {

			@Override
			public void onMarkerReached(AudioTrack audiotrack) {
				m.c();
			}

			@Override
			public void onPeriodicNotification(AudioTrack audiotrack) {
				m.c();
			}

		}
	}
}
