/*
 * Plays the video at the URL given in the intent's "urlVideo" extra in a VideoView with playback
 * controls, and starts it as soon as the screen is created.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalverix.android.slovar.R;

/**
 * Lit la vidéo de l'URL "urlVideo".
 */
public class WebPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("urlVideo")));
		video.start();
	}
}
