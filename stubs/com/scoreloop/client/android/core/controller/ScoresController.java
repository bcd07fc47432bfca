// Stand-in for the Scoreloop score server's leaderboard request, which can't be had here. It logs
// each call under the tag "Scoreloop".
package com.scoreloop.client.android.core.controller;

import android.util.Log;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScoresController extends RequestController {
	private final List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void loadScores() {
		Log.i("Scoreloop", "loadScores");
		scores.clear();
		scores.addAll(leaderboard);
		Collections.sort(scores, new Comparator<Score>() {
			@Override
			public int compare(Score a, Score b) {
				return b.getResult().compareTo(a.getResult());
			}
		});
		answer(null);
	}

	/** The scores that loadScores fetched, best first. */
	public List<Score> getScores() {
		return scores;
	}
}
