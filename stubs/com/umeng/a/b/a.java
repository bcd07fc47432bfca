// Stand-in for the Umeng online-config listener, which can't be had here.
package com.umeng.a.b;

public interface a {
	/** The online config arrived. */
	void a();
}
