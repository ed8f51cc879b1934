package com.jalverix.android.duonews.player;

/**
 * Container for a YouTube video ID.
 */
public class VideoId extends YouTubeId {

  /**
   * Constructs an YouTube video ID.
   * @param pId The YouTube video ID.
   */
  public VideoId(String pId) {
    // The ID goes to YouTubeId as is; this type marks it as a video.
    super(pId);
  }

}
