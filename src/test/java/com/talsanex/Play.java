/*
 * Plays the game by hand from standard input inside Robolectric. Each line is split on whitespace
 * and passed to act, which turns its first word into a touch, key, dialog click, clock advance,
 * lifecycle step, direct command, storage call, audio call or screen refresh. report runs the main
 * looper after start-up and after every line, then prints only what is new since the last report:
 * dialogs, started intents with the leaderboard's text, and the game finishing. A line that throws
 * prints the error and the action list, and reading goes on. It stops at end of input or "quit".
 */
package com.talsanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game in its host, Robolectric, and plays the host's and the engine's part: one action
 * a line from standard input, each followed by what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Printed for an unknown first word or after an error. It is the only description of the input
	 * syntax.
	 */
	private static final String ACTIONS = "actions: touch down|move|up X Y, back, menu, click TEXT,"
			+ " wait MS, pause, resume, focus on|off, rotate portrait|landscape, restart, quit,"
			+ " command NAME [VALUE], getvar FILE KEY, setvar FILE KEY VALUE,"
			+ " audio RATE CHANNELS BITS SIZE, write N, stopaudio, refresh X1 Y1 X2 Y2";
	private ActivityController<DesertRider> controller;
	/**
	 * Count of shown dialogs already printed, so report prints each dialog only once.
	 */
	private int dialogsSeen = 0;
	/**
	 * Makes report print the finish once per activity. restart clears it for the new one.
	 */
	private boolean finishSeen = false;

	public static void main(String[] args) {
		// Runs the single play test through JUnit and turns its outcome into the process exit
		// code, 0 on success.
		System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		controller = Robolectric.buildActivity(DesertRider.class).setup();
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// A line that is "quit" after trimming ends the session, as does end of input.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] w = line.trim().split("\\s+");
			// Missing words (array index errors) and unparsable numbers are RuntimeExceptions, so
			// one bad line is reported without ending the session.
			try {
				act(w);
			} catch (RuntimeException e) {
				System.out.println(e + "\n" + ACTIONS);
			}
			report();
		}
	}

	private void act(String[] w) {
		DesertRider game = controller.get();
		switch (w[0]) {
		case "touch":
			// Any word other than "down" or "up" counts as a move, so "touch drag 5 5" sends
			// ACTION_MOVE.
			int action = w[1].equals("down") ? MotionEvent.ACTION_DOWN
					: w[1].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			game.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					Float.parseFloat(w[2]), Float.parseFloat(w[3]), 0));
			break;
		case "back":
		case "menu":
			int key = w[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			break;
		case "click":
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			// Only the newest dialog still showing is searched. For "click Yes", each of its
			// buttons with text "Yes" is clicked.
			for (int i = dialogs.size() - 1; i >= 0; i--)
				if (dialogs.get(i).isShowing()) {
					// -3, -2 and -1 are AlertDialog's neutral, negative and positive buttons.
					// getButton gives null for an id with no button.
					for (int which = -3; which <= -1; which++) {
						Button button = ((AlertDialog) dialogs.get(i)).getButton(which);
						if (button != null && rest(w, 1).contentEquals(button.getText()))
							button.performClick();
					}
					break;
				}
			break;
		case "wait":
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		case "focus":
			controller.windowFocusChanged(w[1].equals("on"));
			break;
		case "rotate":
			RuntimeEnvironment.setQualifiers(w[1].equals("portrait") ? "+port" : "+land");
			controller.configurationChange();
			break;
		// The old activity is torn down first, so its pause and destroy reach the engine before
		// the new one starts.
		case "restart":
			controller.pause().stop().destroy();
			controller = Robolectric.buildActivity(DesertRider.class).setup();
			finishSeen = false;
			break;
		case "command":
			// The value is every word after the name joined by single spaces, so "command url a
			// b" passes "a b".
			System.out.println("-> " + (w.length > 2
					? DesertRider.handleCommandWithValue(w[1], rest(w, 2))
					: DesertRider.handleCommand(w[1])));
			break;
		case "getvar":
			System.out.println("-> \"" + DesertRider.getVar(w[1], w[2]) + "\"");
			break;
		case "setvar":
			System.out.println("-> " + DesertRider.setVar(w[1], w[2], rest(w, 3)));
			break;
		case "audio":
			System.out.println("-> " + DesertRider.initAudio(Integer.parseInt(w[1]),
					Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
			break;
		case "write":
			int n = Integer.parseInt(w[1]);
			// Writes n silent samples and prints how many were taken.
			System.out.println("-> " + DesertRider.writeAudio(new short[n], n));
			break;
		case "stopaudio":
			DesertRider.stopAudio();
			break;
		case "refresh":
			DesertRider.refreshGameView(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
					Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			break;
		default:
			System.out.println(ACTIONS);
		}
	}

	private static String rest(String[] w, int from) {
		return String.join(" ", Arrays.copyOfRange(w, from, w.length));
	}

	/** Runs the main looper, then prints the dialogs opened, the intents sent and a finish. */
	private void report() {
		// Runs the tasks already due without moving the clock, so delayed ad replies wait for
		// "wait".
		shadowOf(Looper.getMainLooper()).idle();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Indexes Robolectric's list of shown dialogs, starting where the last report stopped.
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			AlertDialog dialog = (AlertDialog) dialogs.get(dialogsSeen);
			StringBuilder buttons = new StringBuilder();
			for (int which = -3; which <= -1; which++) {
				Button button = dialog.getButton(which);
				// Buttons with empty text are not printed, so only the dialog's real choices are
				// listed.
				if (button != null && button.getText().length() > 0)
					buttons.append(" [").append(button.getText()).append(']');
			}
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | "
					+ shadowOf(dialog).getMessage() + buttons);
		}
		// Drains every intent started since the last report. An intent with no component prints
		// without further handling.
		for (Intent intent; (intent = shadowOf(controller.get()).getNextStartedActivity()) != null;) {
			System.out.println("started: " + intent);
			if (drl.class.getName().equals(intent.getComponent() == null ? null
					: intent.getComponent().getClassName())) {
				// A leaderboard intent is launched as a real drl activity, and after its score
				// request is answered, its title and list are printed.
				drl screen = Robolectric.buildActivity(drl.class, intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				ViewGroup content = screen.findViewById(android.R.id.content);
				System.out.println(screen.getTitle() + ":\n" + ((TextView) content.getChildAt(0)).getText());
			}
		}
		// isFinishing stays true once finish is called, so the flag keeps the message from
		// repeating on every later report.
		if (controller.get().isFinishing() && !finishSeen) {
			finishSeen = true;
			System.out.println("the game has finished");
		}
	}
}
