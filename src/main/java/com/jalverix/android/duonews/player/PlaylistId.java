package com.jalverix.android.duonews.player;

/**
 * Container for a YouTube playlist ID.
 */
public class PlaylistId extends YouTubeId {

  /**
   * Constructs a YouTube playlist ID.
   * @param pId The YouTube playlist ID.
   */
  public PlaylistId(String pId) {
    // The ID goes to YouTubeId as is; this type marks it as a playlist.
    super(pId);
  }

}
