/*
 * Lists the ad unit formats, each with a lowercase key; getName, toString and the public name
 * field all give that same key.
 */
package com.calsavex.ads.ads;

public enum AdUnitType {
	
	INTERSTITIAL("interstitial"),
	BANNER("banner"),
	INFEED("infeed"),
	OUTSTREAMVIDEO("outstreamvideo"),
	MEDIUMRECTANGLE("mediumrectangle"),
	INTERSCROLLER("interscroller"),
	REWARDEDVIDEO("rewardedvideo"),
	NATIVE("native"),
	NOTYPE("notype");
		
	public final String name;
	AdUnitType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}

	public String toString() {
		return name;
	}
}
