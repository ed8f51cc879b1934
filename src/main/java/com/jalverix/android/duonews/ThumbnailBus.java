/*
 * Message bus for thumbnail messages keyed by a string, with a strategy that delivers a message
 * only to filters equal to its key.
 */
package com.jalverix.android.duonews;

import com.commonsware.cwac.bus.AbstractBus;

public class ThumbnailBus extends AbstractBus<ThumbnailMessage, String, ThumbnailBus.MatchStrategy> {
  @SuppressWarnings("unused")
  private static final String TAG="ThumbnailBus";
  
  public ThumbnailBus() {
    setStrategy(new MatchStrategy());
  }

  public ThumbnailMessage createMessage(String key) {
    return(new ThumbnailMessage(key));
  }
  class MatchStrategy implements AbstractBus.Strategy<ThumbnailMessage, String> {
	  @Override
	  public boolean isMatch(ThumbnailMessage message, String filter) {
		  // A null filter or a null message never matches.
		  return(filter != null && message != null
	        && filter.equals(message.getKey()));
		  }
	}
}
