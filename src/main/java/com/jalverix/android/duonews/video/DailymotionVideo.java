/*
 * Adds nothing to YoutubeVideo; SaxDailymotionHandler builds its lists from this type.
 */
package com.jalverix.android.duonews.video;

public class DailymotionVideo extends YoutubeVideo {
    
    

}
