// Stand-in for the AdMob SDK (an ad service, not rebuilt): what ListTabActivity calls.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	public void setTesting(boolean testing) {
	}
}
