// Stand-in for AdMob's ad request, which can't be had here.
package com.google.ads;

public class b_2 {
}
