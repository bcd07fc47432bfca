// Stand-in for the Scoreloop score server's request controller, which can't be had here. It keeps
// the leaderboard in memory and answers each request on the main looper.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestController {
	/** The server's scores, in the order submitted. */
	static final List<Score> leaderboard = new ArrayList<Score>();
	final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** Answers on the main looper: the response when error is null, else the failure. */
	void answer(final Exception error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null)
					observer.requestControllerDidReceiveResponse(RequestController.this);
				else
					observer.requestControllerDidFail(RequestController.this, error);
			}
		});
	}
}
