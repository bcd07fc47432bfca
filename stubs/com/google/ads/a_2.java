// Stand-in for AdMob's ad listener, which can't be had here.
package com.google.ads;

public interface a_2 {
	/** The ad failed to load. */
	void a();

	/** The ad was received. */
	void a(Ad ad);
}
