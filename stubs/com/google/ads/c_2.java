// Stand-in for AdMob's ad size, which can't be had here.
package com.google.ads;

public class c_2 {
	/** The banner size. */
	public static final c_2 b = new c_2();
}
