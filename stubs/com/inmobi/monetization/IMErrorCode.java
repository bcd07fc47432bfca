// Stand-in for the InMobi ad network's error codes, which can't be had here.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
