/*
 * Adds nothing to YoutubeVideo; SaxWebTVHandler builds its lists from this type.
 */
package com.jalverix.android.duonews.video;

public class WebTVVideo extends YoutubeVideo {
    
    

}
