// Stand-in for the AdMob SDK (an ad service, not rebuilt): what ListTabActivity calls.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
