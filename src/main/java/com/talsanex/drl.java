/*
 * Shows a leaderboard screen holding one TextView and asks a ScoresController to load the scores.
 * When the response arrives, it writes one numbered line per score in the order getScores returns
 * them, so any best-first ranking comes from the controller and not from this code. A failed
 * request leaves the view empty.
 */
package com.talsanex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.util.List;

/**
 * Leaderboard screen. It asks the score server for the scores and lists them best first, one
 * ranked line each.
 */
public class drl extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Leaderboard");
		final TextView scoreList = new TextView(this);
		setContentView(scoreList);
		// The observer runs only after loadScores answers, so the TextView is already the content
		// view when its text is set.
		new ScoresController(new RequestControllerObserver() {

			@Override
			public void requestControllerDidReceiveResponse(RequestController aSubject) {
				List<Score> scores = ((ScoresController) aSubject).getScores();
				StringBuilder lines = new StringBuilder();
				for (int i = 0; i < scores.size(); i++) {
					// getResult gives a number, and String.valueOf prints it with a decimal part:
					// 3400 becomes "3400.0", which the next line trims to "3400". A result such as
					// 3400.5 keeps its fraction.
					String result = String.valueOf(scores.get(i).getResult());
					lines.append(i + 1).append(". ").append(result.replaceAll("\\.0$", ""))
							.append('\n');
				}
				// trim drops the newline after the last line. An empty list shows a fixed message
				// instead of blank text.
				scoreList.setText(scores.isEmpty() ? "No scores yet." : lines.toString().trim());
			}

			@Override
			public void requestControllerDidFail(RequestController aRequestController,
					Exception e) {
			}
		}).loadScores();
	}
}
