package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.jalverix.android.slovar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The players: the web player for WebTV videos, the YouTube player with its choice of format. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	/** The player started by the play button of row pos of tab i, once it plays (or has finished). */
	private static <T extends Activity> T play(int tab, Class<? extends Activity> list, int rows, int pos, Class<T> player)
			throws Exception {
		MainActivity main = TestSupport.startApp();
		Activity a = TestSupport.openTab(main, tab, list);
		ListView lv = TestSupport.waitForRows(a, rows);
		TestSupport.row(lv, pos).findViewById(R.id.video_play).performClick();
		// The click only records the intent on the shadow; building the player from it runs the
		// activity for real.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(player.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(player, intent).setup().get();
	}

	private static ShadowVideoView waitForPlaying(final Activity a) throws Exception {
		final ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.video_view));
		// Stopping on finishing as well as on START lets a player that fails and closes end the
		// wait.
		TestSupport.waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START || a.isFinishing());
		return video;
	}

	private static YouTubePlayerActivity youtube(String data) throws Exception {
		TestSupport.startApp();
		// Skips the list: the player gets the video or playlist id straight from its data URI,
		// after startApp.
		return Robolectric.buildActivity(YouTubePlayerActivity.class,
				new Intent(null, Uri.parse(data), org.robolectric.RuntimeEnvironment.getApplication(), YouTubePlayerActivity.class)).setup().get();
	}

	@Test
	public void aWebTVRowPlaysItsStream() throws Exception {
		WebPlayerActivity p = play(2, WebTVActivity.class, 3, 0, WebPlayerActivity.class);
		// The stream address of row 0 reaches the VideoView with its query string.
		assertEquals("http://localhost:8765/files/wtv-301.mp4?q=hd&lang=fr", waitForPlaying(p).getVideoURIString());
	}

	@Test
	public void aYoutubeRowPlaysThePreferredFormatPresent() throws Exception {
		// abc123 has 34, 18 and 17: 18 comes first among those preferred
		YouTubePlayerActivity p = play(1, YoutubeActivity.class, 3, 0, YouTubePlayerActivity.class);
		assertEquals("http://localhost:8765/files/abc123-18.mp4", waitForPlaying(p).getVideoURIString());
		// def456 has 22 and 18
		assertEquals("http://localhost:8765/files/def456-22.mp4", waitForPlaying(youtube("ytv://def456")).getVideoURIString());
	}

	@Test
	public void aPlaylistPlaysItsFirstVideo() throws Exception {
		// Playlist PL1 plays its first video in format 17, the 3gp file.
		assertEquals("http://localhost:8765/files/ghi789-17.3gp", waitForPlaying(youtube("ytpl://PL1")).getVideoURIString());
	}

	@Test
	public void anUnknownVideoShowsTheError() throws Exception {
		YouTubePlayerActivity p = youtube("ytv://nothere");
		waitForPlaying(p);
		// An unknown id makes the player finish and show the video_error string as a toast.
		assertTrue(p.isFinishing());
		assertEquals(p.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
	}
}
