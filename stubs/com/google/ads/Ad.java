// Stand-in for AdMob's ad type, which can't be had here.
package com.google.ads;

public interface Ad {
}
