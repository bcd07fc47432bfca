// Stand-in for the Scoreloop score server's score submission, which can't be had here. It logs
// each call under the tag "Scoreloop"; a finite result is added to the leaderboard, any other is
// refused.
package com.scoreloop.client.android.core.controller;

import android.util.Log;

import com.scoreloop.client.android.core.model.Score;

public class ScoreController extends RequestController {

	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(Score score) {
		Log.i("Scoreloop", "submitScore " + score.getResult());
		if (Double.isInfinite(score.getResult()) || Double.isNaN(score.getResult())) {
			answer(new IllegalArgumentException("not a score: " + score.getResult()));
		} else {
			leaderboard.add(score);
			answer(null);
		}
	}
}
