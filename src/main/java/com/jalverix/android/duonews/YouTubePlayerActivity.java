/*
 * Turns a YouTube video or playlist id from the intent data into a playable stream URL on a
 * background task, then plays it or shows an error and closes. onCreate strips the scheme and
 * "://" to get the id and wraps it as a PlaylistId or a VideoId. For a playlist, StreamTask first
 * parses the playlist feed and uses its first entry's video id. It then reads the info URL line by
 * line and returns the stream of the first preferred format listed. onPostExecute runs on the UI
 * thread and hands that stream to the VideoView.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalverix.android.duonews.player.Format;
import com.jalverix.android.duonews.player.PlaylistId;
import com.jalverix.android.duonews.player.VideoId;
import com.jalverix.android.duonews.player.YouTubeId;
import com.jalverix.android.duonews.video.SaxYoutubeHandler;
import com.jalverix.android.slovar.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

/**
 * Plays a YouTube video (data ytv://<id>) or the first video of a playlist (ytpl://<id>): the
 * video's formats come from the YouTube information URL of the settings, one "<format string>
 * <stream URL>" a line, and the first of PREFERRED_FORMATS present is played.
 */
public class YouTubePlayerActivity extends Activity {

	// MP4 720p, MP4 360p, 3GP 176x144
	private static final int[] PREFERRED_FORMATS = { 22, 18, 17 };

	/**
	 * Set in onCreate and read again in onPostExecute once the stream is known.
	 */
	private VideoView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));

		Uri uri = getIntent().getData();
		String id = uri.toString().substring(uri.getScheme().length() + "://".length());
		YouTubeId ytId = "ytpl".equals(uri.getScheme()) ? new PlaylistId(id) : new VideoId(id);
		new StreamTask().execute(ytId);
	}

	private class StreamTask extends AsyncTask<YouTubeId, Void, String> {
		@Override
		protected String doInBackground(YouTubeId... params) {
			try {
				String videoId = params[0].getId();
				if (params[0] instanceof PlaylistId) {
					SaxYoutubeHandler handler = new SaxYoutubeHandler();
					Utils.parse(new InputSource(new URL(getString(R.string.url_youtube_playlist) + videoId + ".xml")
							.openStream()), handler);
					videoId = handler.getList().get(0).getURLVideo();
				}
				ArrayList<Format> formats = new ArrayList<Format>();
				ArrayList<String> streams = new ArrayList<String>();
				BufferedReader br = new BufferedReader(new InputStreamReader(new URL(
						getString(R.string.url_youtube_info) + videoId).openStream()));
				// Only lines that split into exactly two parts are kept, so formats and streams
				// stay aligned index for index.
				for (String line = br.readLine(); line != null; line = br.readLine()) {
					String[] parts = line.trim().split(" ");
					if (parts.length == 2) {
						formats.add(new Format(parts[0]));
						streams.add(parts[1]);
					}
				}
				br.close();
				// Preference order wins over feed order: if the feed lists 18 before 22, the 22
				// stream is still returned.
				for (int format : PREFERRED_FORMATS) {
					int i = formats.indexOf(new Format(format));
					if (i >= 0) {
						return streams.get(i);
					}
				}
			} catch (Exception e) {
				// Any exception, whether from the network, parsing or a playlist without entries,
				// is logged, and the task then returns null.
				Log.w("YouTubePlayer", e);
			}
			// Also reached when none of the preferred formats is listed.
			return null;
		}

		@Override
		protected void onPostExecute(String stream) {
			// With nothing to play, the screen shows video_error and closes itself.
			if (stream == null) {
				Toast.makeText(YouTubePlayerActivity.this, R.string.video_error, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			video.setVideoURI(Uri.parse(stream));
			video.start();
		}
	}
}
