package com.jalverix.android.duonews.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.slovar.R;

/**
 * Holds the views of one row_video row. The thumbnail's URL goes in the icon's tag, for the
 * ThumbnailAdapter, and the video's URL in the play view's tag, for launchVideo.
 */
public class YoutubeWrapper {
	private View row = null;
	private TextView title = null;
	private TextView duration = null;
	private ImageView icon = null;
	private ImageView play = null;

	YoutubeWrapper(View row) {
		this.row = row;
		title = (TextView) row.findViewById(R.id.video_title);
		duration = (TextView) row.findViewById(R.id.video_duration);
		icon = (ImageView) row.findViewById(R.id.icon);
		play = (ImageView) row.findViewById(R.id.video_play);
	}

	/**
	 * The duration, in seconds, is written with the given labels as DetailsVideoActivity does:
	 * 3725 gives "1h 2m 5s", 3605 "1h 5s".
	 */
	void populateFrom(YoutubeVideo video, String h, String m, String s) {
		title.setText(video.getTitle());
		String duree = "";
		try {
			int sec = Integer.parseInt(video.getDuration());
			if (sec >= 3600)
				duree += sec / 3600 + h + " ";
			if (sec % 3600 >= 60)
				duree += (sec % 3600) / 60 + m + " ";
			duree += sec % 60 + s;
		} catch (NumberFormatException e) {
			// pas de durée
		}
		duration.setText(duree);
		icon.setImageResource(R.drawable.imagette);
		icon.setTag(video.getURLThumbnail());
		play.setTag(video.getURLVideo());
	}
}
