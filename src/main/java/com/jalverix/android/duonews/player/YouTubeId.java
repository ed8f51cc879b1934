package com.jalverix.android.duonews.player;

/**
 * A YouTube id: base of VideoId and PlaylistId.
 */
public class YouTubeId {

  protected String mId;

  public YouTubeId(String pId) {
    mId = pId;
  }

  public String getId() {
    return mId;
  }
}
