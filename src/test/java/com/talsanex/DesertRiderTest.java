/*
 * Drives DesertRider through Robolectric and checks what it does by reading the log lines that the
 * engine class and the ad and analytics services write under their tags. For example, tag "m"
 * holds one entry per engine call, such as "s 1 300 100". start() builds and resumes a fresh
 * activity before each test. Helper methods inject touches, keys and commands and then run the
 * main looper, so that posted and delayed work takes effect before the asserts. Because the game
 * keeps its state in static fields, reset() puts the ad-related statics back after each test.
 */
package com.talsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.e;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The game's features, each through DesertRider as its onCreate sets them up, then the rules
 * they rest on. What reaches the engine and the stand-ins is read from their logs.
 */
@RunWith(RobolectricTestRunner.class)
public class DesertRiderTest {
	/**
	 * Kept so that tests can drive pause, stop, destroy, focus and configuration changes on the
	 * same activity.
	 */
	private ActivityController<DesertRider> controller;
	private DesertRider game;

	@Before
	public void start() {
		// setup() runs create, start, postCreate, resume and visible, so every test starts from a
		// running game.
		controller = Robolectric.buildActivity(DesertRider.class).setup();
		game = controller.get();
	}

	@After
	public void reset() {
		DesertRider.bannerAdId = "";
		DesertRider.adsShown = true;
		DesertRider.fullScreenAdId = "YOUR_ADMOB_INTERSTITIAL_ID";
		IMInterstitial.fill = true;
		e.fill = true;
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Sends a touch of the fingers given as id, x, y triples, and runs the looper. */
	private void touch(int action, int... fingers) {
		// Each finger takes three ints, so six ints make two pointers. A trailing value short of a
		// triple is ignored.
		int count = fingers.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = fingers[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = fingers[3 * i + 1];
			coords[i].y = fingers[3 * i + 2];
		}
		// The action carries the pointer index in its upper bits for pointer-down and pointer-up.
		// Down time, event time and meta state are zero, precision is 1 and the device and source
		// are 0.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
		run(0);
	}

	/** Finger id on the middle of keypad key i. */
	private static int[] onKey(int id, int i) {
		// The centre of the key's bounds in its parent, so a touch there lands inside that key.
		// Keys are in creation order: 0 Left, 1 Up, 2 Right, 3 Down.
		View key = DesertRider.touchControls.buttons.get(i);
		return new int[] { id, (key.getLeft() + key.getRight()) / 2,
				(key.getTop() + key.getBottom()) / 2 };
	}

	private void key(int keyCode) {
		// Both halves of a press are sent, as a real key would send them. run(0) then executes
		// whatever the handlers posted.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(0);
	}

	/**
	 * A null value selects the one-argument command entry point, so command("more", null) calls
	 * handleCommand("more").
	 */
	private static void command(String name, String value) {
		if (value == null)
			DesertRider.handleCommand(name);
		else
			DesertRider.handleCommandWithValue(name, value);
		run(0);
	}

	/**
	 * The most recent AlertDialog shown, or null if none has been shown in this test.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		run(0);
	}

	@Test
	public void startBuildsTheGameAndShowsAdsThreeSecondsLater() {
		// The asserts check, in order: the window is fullscreen; the root layout is the content
		// view and holds the game view; the draw buffer is wider than it is tall and uses RGB_565;
		// the engine was told the buffer's size with "g 35 w h"; and the keypad starts hidden.
		assertTrue((game.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = game.findViewById(android.R.id.content);
		assertEquals(DesertRider.rootLayout, content.getChildAt(0));
		assertEquals(DesertRider.rootLayout, DesertRider.gameView.getParent());
		Bitmap buffer = DesertRider.gameView.getBuffer();
		assertTrue(buffer.getWidth() > buffer.getHeight());
		assertEquals(Bitmap.Config.RGB_565, buffer.getConfig());
		assertTrue(logs("m").contains("g 35 " + buffer.getWidth() + " " + buffer.getHeight()));
		assertFalse(DesertRider.touchControls.enabled);
		assertTrue(logs("Chartboost").contains("startSession"));
		assertTrue(logs("StartApp").contains("loadAd"));
		assertTrue(logs("Umeng").contains("update online config"));
		// The banner is created only after a delay. Until then bannerView is null, and after three
		// seconds it sits in the root layout.
		assertNull(DesertRider.bannerView);
		run(3000);
		assertEquals(DesertRider.rootLayout, DesertRider.bannerView.getParent());
		assertTrue(logs("InMobi").contains("interstitial show shown"));
	}

	@Test
	public void touchesReachTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 0, 300, 100);
		touch(MotionEvent.ACTION_MOVE, 0, 310, 110);
		touch(MotionEvent.ACTION_UP, 0, 310, 110);
		// subList(2, 5) skips the two entries logged at start-up. Touch actions map to event 1 for
		// down, 3 for move and 2 for up, each with the x and y coordinates.
		assertEquals("[s 1 300 100, s 3 310 110, s 2 310 110]",
				logs("m").subList(2, 5).toString());
	}

	@Test
	public void keypadPressesKeysInsteadOfTouching() {
		command("showkeypad", null);
		touch(MotionEvent.ACTION_DOWN, onKey(0, 0));
		touch(MotionEvent.ACTION_UP, onKey(0, 0));
		// Key 0 is Left, and KEYCODE_DPAD_LEFT is 21. With the keypad shown, a touch on the key
		// becomes event 4 with pressed 1 and then 0, and no event 1 is logged.
		assertEquals("[s 4 21 1, s 4 21 0]", logs("m").subList(2, 4).toString());
		command("hidekeypad", null);
		int[] finger = onKey(0, 0);
		touch(MotionEvent.ACTION_DOWN, finger);
		// Once the keypad is hidden, the same point reaches the engine as an ordinary touch at
		// index 4, right after the two key events.
		assertEquals("s 1 " + finger[1] + " " + finger[2], logs("m").get(4));
	}

	@Test
	public void severalFingersEachHoldTheirOwnKey() {
		command("showkeypad", null);
		int[] left = onKey(0, 0), up = onKey(1, 1), right = onKey(2, 2);
		touch(MotionEvent.ACTION_DOWN, left);
		// 1 << 8 puts pointer index 1 into the action's index bits, so this event adds the second
		// finger (id 1, on Up).
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, concat(left, up));
		touch(MotionEvent.ACTION_POINTER_DOWN | 2 << 8, concat(left, up, right));
		// Index 0 is finger 0, on Left, so Left is released with "s 4 21 0". Up (19) and Right
		// (22) stay held.
		touch(MotionEvent.ACTION_POINTER_UP, concat(left, up, right));
		// This event lists only Up and Right, so index 1 is Right and it releases 22. Entries 2 to
		// 4 were the three presses, 21, 19 and 22.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, concat(up, right));
		assertEquals("[s 4 21 0, s 4 22 0]", logs("m").subList(5, 7).toString());
		touch(MotionEvent.ACTION_UP, up);
		// The last finger's ACTION_UP releases Up, KEYCODE_DPAD_UP, which is 19.
		assertEquals("s 4 19 0", logs("m").get(7));
	}

	private static int[] concat(int[]... fingers) {
		// Joins the fingers' id, x, y triples into one array in argument order, which also sets
		// each finger's pointer index.
		int[] all = new int[3 * fingers.length];
		for (int i = 0; i < fingers.length; i++)
			System.arraycopy(fingers[i], 0, all, 3 * i, 3);
		return all;
	}

	@Test
	public void lifecycleTellsTheEngineAndTheServices() {
		// Lets the banner appear first, so the focus and destroy steps below have a banner to hide
		// and then release.
		run(3000);
		controller.pause().resume();
		assertTrue(logs("StartApp").containsAll(List.of("onPause", "onResume")));
		assertTrue(logs("Umeng").containsAll(List.of("onPause", "onResume")));
		command("ads", "false");
		// With ads switched off, regaining focus must not make the banner visible again.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		run(0);
		assertEquals(View.INVISIBLE, DesertRider.bannerView.getVisibility());
		controller.pause().stop().destroy();
		// The expected entries follow the call order: pause and resume give 5 and 6, focus loss
		// and gain give 5 and 6 again, and the final pause, stop and destroy add 5 and then 7.
		assertEquals("[s 5 0 0, s 6 0 0, s 5 0 0, s 6 0 0, s 5 0 0, s 7 0 0]",
				logs("m").subList(2, 8).toString());
		assertNull(DesertRider.bannerView);
		assertTrue(logs("Chartboost").contains("onDestroy"));
	}

	@Test
	public void destroyBeforeTheAdsAreDueCancelsThem() {
		// Destroying within the three-second delay must drop the pending banner work, so advancing
		// the clock afterwards loads nothing.
		controller.pause().stop().destroy();
		run(3000);
		assertFalse(logs("InMobi").contains("banner load"));
	}

	/** Turns the device and returns whether the game keeps its window visible. */
	private boolean turn(String orientation) {
		// The "+" qualifier changes only the orientation of the current configuration.
		// mVisibleFromClient is the Activity field that setVisible writes.
		RuntimeEnvironment.setQualifiers("+" + orientation);
		controller.configurationChange();
		return ReflectionHelpers.getField(game, "mVisibleFromClient");
	}

	@Test
	public void wrongOrientationHidesTheWindow() {
		assertFalse(turn("port"));
		assertTrue(turn("land"));
		// A game in portrait mode inverts the rule, so landscape now hides the window and portrait
		// shows it.
		game.landscape = false;
		assertFalse(turn("land"));
		assertTrue(turn("port"));
	}

	@Test
	public void refreshDrawsTheRegionOnceTheSurfaceExists() {
		final Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		final List<String> calls = new ArrayList<String>();
		// A proxy SurfaceHolder records each call as its name plus its first argument. lockCanvas
		// hands back a canvas on a 40x40 bitmap so the drawn pixels can be read.
		SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(
				SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : " " + args[0]));
					return method.getName().equals("lockCanvas") ? new Canvas(screen) : null;
				});
		ReflectionHelpers.setField(DesertRider.gameView, "holder", surface);
		DesertRider.gameView.getBuffer().setPixel(5, 6, Color.RED);
		DesertRider.refreshGameView(0, 0, 10, 10);
		// Before surfaceCreated, a refresh must not touch the holder at all.
		assertTrue(calls.isEmpty());
		DesertRider.gameView.surfaceCreated(surface);
		DesertRider.refreshGameView(2, 3, 10, 10);
		// 4 is PixelFormat.RGB_565, which matches the buffer's format. The dirty rect passed to
		// lockCanvas is exactly the region the refresh asked for.
		assertEquals("setFormat 4", calls.get(0));
		assertEquals("lockCanvas " + new Rect(2, 3, 10, 10), calls.get(1));
		assertTrue(calls.get(2).startsWith("unlockCanvasAndPost"));
		// The red pixel at (5, 6) lies inside the refreshed region (2, 3)-(10, 10), so it is
		// copied to the screen.
		assertEquals(Color.RED, screen.getPixel(5, 6));
	}

	@Test
	public void soundPlaysOnATrackThatAsksTheEngineForMore() {
		// 22050 Hz, stereo, 16-bit samples, with a size of 1. The result 1 means the track was set
		// up and is playing.
		assertEquals(1, DesertRider.initAudio(22050, 2, 16, 1));
		AudioTrack track = ReflectionHelpers.getField(DesertRider.audioPlayer, "track");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		// Calls AudioTrack's native callback with event 4, its new-position event, as the audio
		// system would when a period has played. The "c" entry in the engine log shows that the
		// game then asked the engine for more samples.
		ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
				ClassParameter.from(Object.class, new WeakReference<AudioTrack>(track)),
				ClassParameter.from(int.class, 4), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
		run(0);
		assertTrue(logs("m").contains("c"));
		DesertRider.stopAudio();
		// stopAudio releases the track, which leaves it uninitialized.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}

	/** A device whose audio output takes no rate above 48 kHz. */
	@Implements(AudioTrack.class)
	public static class RateLimitedAudioTrack extends ShadowAudioTrack {
		@Implementation
		protected int native_setup(Object track, Object attributes, int[] rate, int channelMask,
				int channelIndexMask, int format, int size, int mode, int[] session, Parcel parcel,
				long nativeTrack, boolean offload, int encapsulation, Object tuner, String name) {
			// A nonzero result makes AudioTrack's constructor treat the setup as failed, so rates
			// such as 96000 are refused, as on such a device.
			return rate[0] > 48000 ? -20 : super.native_setup(track, attributes, rate, channelMask,
					channelIndexMask, format, size, mode, session, parcel, nativeTrack, offload,
					encapsulation, tuner, name);
		}
	}

	@Test
	@Config(shadows = RateLimitedAudioTrack.class)
	public void soundRefusesOtherFormatsAndTakesAllWhileMuted() {
		// These are refused in turn: 12-bit samples, three channels, and a 96 kHz rate that this
		// shadow turns down.
		assertEquals(0, DesertRider.initAudio(22050, 1, 12, 8192));
		assertEquals(0, DesertRider.initAudio(22050, 3, 16, 8192));
		assertEquals(0, DesertRider.initAudio(96000, 2, 16, 8192));
		// Without a track, a write still reports all 100 samples as taken, so the engine does not
		// stall.
		assertEquals(100, DesertRider.writeAudio(new short[100], 100));
		assertEquals(1, DesertRider.initAudio(22050, 1, 8, 8192));
		// 8-bit mono is accepted. With sound off, writes are also fully accepted.
		command("sound", "false");
		assertEquals(100, DesertRider.writeAudio(new short[100], 100));
	}

	@Test
	public void scoreIsSubmittedAndLeadsToTheLeaderboard() {
		command("score", "10");
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The progress dialog is shown first and then dismissed once the submission answers. The
		// alert that follows leads on to the leaderboard.
		assertEquals("Submitting your Score...",
				shadowOf((ProgressDialog) dialogs.get(0)).getMessage());
		assertFalse(dialogs.get(0).isShowing());
		assertEquals("Your Score was submitted to Server. Check out the Leaderboards!",
				shadowOf(dialog()).getMessage());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(drl.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scoreThatIsNoNumberSubmitsZeroAndNaNIsRefused() {
		command("score", "abc");
		// Text that does not parse is submitted as 0.0, while "NaN" parses but is refused with an
		// error alert.
		assertEquals("submitScore 0.0", logs("Scoreloop").get(0));
		command("score", "NaN");
		assertEquals("The score could not be submitted.", shadowOf(dialog()).getMessage());
	}

	@Test
	public void leaderboardListsTheScoresBestFirst() {
		command("score", "1200");
		command("score", "3400");
		command("scoreboard", null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		drl leaderboard = Robolectric.buildActivity(drl.class, intent).setup().get();
		run(0);
		ViewGroup content = leaderboard.findViewById(android.R.id.content);
		String text = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(text, text.startsWith("1. 3400\n2. 1200"));
		assertEquals("Leaderboard", leaderboard.getTitle());
	}

	@Test
	public void moreGamesShowsChartboostWhenCachedElseStartApp() {
		command("more", null);
		// Before Chartboost's one-second cache reply, "more" falls back to StartApp. After the
		// reply, the Menu key opens Chartboost's cached more-apps page.
		assertTrue(logs("StartApp").contains("showAd shown"));
		run(1000);
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(logs("Chartboost").contains("showMoreApps shown"));
	}

	@Test
	public void interstitialIsChartboostsWhenCachedElseInMobis() {
		command("showinterstitial", null);
		assertTrue(logs("InMobi").contains("interstitial show shown"));
		run(1000);
		command("showinterstitial", null);
		assertTrue(logs("Chartboost").contains("showInterstitial shown"));
	}

	@Test
	public void interstitialFallsToAdMobThenStartAppOrChartboost() {
		IMInterstitial.fill = false;
		command("showinterstitial", null);
		// The chain is InMobi, then AdMob, then StartApp. With an empty AdMob id, nothing shows at
		// once, and Chartboost's interstitial appears once its cache reply arrives a second later.
		assertTrue(logs("AdMob").contains("interstitial show shown"));
		e.fill = false;
		command("showinterstitial", null);
		assertTrue(logs("StartApp").contains("showAd shown"));
		DesertRider.fullScreenAdId = "";
		command("showinterstitial", null);
		assertFalse(logs("Chartboost").contains("showInterstitial shown"));
		run(1000);
		assertTrue(logs("Chartboost").contains("showInterstitial shown"));
	}

	@Test
	public void adsCommandHidesAndShowsTheDefaultBanner() {
		run(3000);
		// Without a banner id from online config, the banner is InMobi's.
		assertTrue(DesertRider.bannerView instanceof IMBanner);
		command("ads", "false");
		assertEquals(View.INVISIBLE, DesertRider.bannerView.getVisibility());
		command("ads", "true");
		assertEquals(View.VISIBLE, DesertRider.bannerView.getVisibility());
	}

	@Test
	public void onlineConfigReplacesTheAdIdsWhenSet() {
		assertEquals("", DesertRider.bannerAdId);
		assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", DesertRider.fullScreenAdId);
		// Writing the prefs file that online config reads, then building a new activity, puts
		// these ids into the statics. A set banner id switches the banner to AdMob's AdView.
		game.getSharedPreferences("umeng_online_config", 0).edit()
				.putString("ADMOB_BANNER_ID", "banner-1").putString("ADMOB_FULL_ID", "full-1")
				.commit();
		Robolectric.buildActivity(DesertRider.class).setup();
		assertEquals("banner-1", DesertRider.bannerAdId);
		assertEquals("full-1", DesertRider.fullScreenAdId);
		run(3000);
		assertTrue(DesertRider.bannerView instanceof AdView);
	}

	@Test
	public void backOpensTheExitDialogWhoseYesFinishesTheGame() {
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Are you sure to exit ?", shadowOf(dialog()).getTitle());
		// The neutral button is the one that finishes the game, and StartApp also receives the
		// Back press.
		click(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(game.isFinishing());
		assertTrue(logs("StartApp").contains("onBackPressed"));
	}

	@Test
	public void backLetsChartboostCloseAndShowsACachedInterstitialFirst() {
		run(1000);
		key(KeyEvent.KEYCODE_MENU);
		// While more-apps is showing, Back only lets Chartboost close it, and no exit dialog
		// appears.
		key(KeyEvent.KEYCODE_BACK);
		assertNull(dialog());
		// With nothing left showing, Back shows the cached interstitial instead of a dialog.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(logs("Chartboost").contains("showInterstitial shown"));
		assertNull(dialog());
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog exit = dialog();
		// The negative button only dismisses the dialog. The positive button shows a StartApp ad,
		// and the "exit" command finishes the game.
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(logs("StartApp").contains("showAd shown"));
		command("exit", null);
		assertTrue(game.isFinishing());
	}

	@Test
	public void urlStartsABrowserIntent() {
		// The value becomes the intent's data as a parsed Uri, with action VIEW.
		command("url", "http://localhost/page");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/page"), intent.getData());
	}

	@Test
	public void storageKeepsValuesPerFileAndKey() {
		// setVar reports 1 on success. A key never set reads back as an empty string, not null.
		assertEquals(1, DesertRider.setVar("save", "level", "3"));
		assertEquals("3", DesertRider.getVar("save", "level"));
		assertEquals("", DesertRider.getVar("save", "coins"));
	}
}
