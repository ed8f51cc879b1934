package com.jalverix.android.duonews.player;

/**
 * A wrapper for the YouTube resolution ID.
 */
public class Format {

  protected int mId;

  /**
   * Create a new format object by passing the format string from the player.
   * @param pFormatString The format string from the player.
   */
  public Format(String pFormatString) {
    // Only the text before the first slash is kept: "18/a/b" gives 18. A non-numeric first part
    // throws NumberFormatException.
    mId = Integer.parseInt(pFormatString.split("/")[0]);
  }

  /**
   * Create a new format object from the resolution integer ID.
   * @param pId The resolution integer ID.
   */
  public Format(int pId) {
    mId = pId;
  }

  /**
   * Returns the resolution integer ID.
   * @return The resolution integer ID.
   */
  public int getId() {
    return mId;
  }

  @Override
  public boolean equals(Object pObject) {
    // Two formats are equal whenever their IDs match.
    return pObject instanceof Format && ((Format)pObject).mId == mId;
  }

  @Override
  public int hashCode() {
    return mId;
  }
}
