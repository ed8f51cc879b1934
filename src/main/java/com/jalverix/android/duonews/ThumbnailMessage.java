package com.jalverix.android.duonews;

/**
 * Message of the ThumbnailBus: the URL of an image that has arrived in the cache.
 */
public class ThumbnailMessage {

	private String key;

	public ThumbnailMessage(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
