/*
 * Checks TwitterUtils against the local server: whether a stored token counts as signed in, that a
 * reply and a retweet reach the server with that token, and that an unknown token records nothing.
 * It also parses a status list with SaxTwitterHandler and downloads a picture through
 * PicturesDownloader. Each test starts the server, but StubServer.start returns early once
 * running, so all tests share one server and its recorded lists.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.jalverix.android.duonews.flickr.PicturesDownloader;
import com.jalverix.android.duonews.twitter.SaxTwitterHandler;
import com.jalverix.android.duonews.twitter.Tweet;
import com.jalverix.android.duonews.twitter.TwitterUtils;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import stubserver.StubServer;

/** TwitterUtils against the Twitter stand-in, the status list parser, and PicturesDownloader. */
@RunWith(RobolectricTestRunner.class)
public class TwitterAndPicturesTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each token gets its own preferences file, "twitter-" plus the token. A null token gives a
	 * file where nothing is written, which is the signed-out case. commit writes synchronously, so
	 * the token is stored before the call that reads it.
	 */
	private SharedPreferences prefs(String token) {
		SharedPreferences prefs = ctx.getSharedPreferences("twitter-" + token, Context.MODE_PRIVATE);
		if (token != null) {
			prefs.edit().putString("oauth_token", token).putString("oauth_token_secret", "secret").commit();
		}
		return prefs;
	}

	@Test
	public void authenticationDependsOnTheStoredToken() {
		assertFalse(TwitterUtils.isAuthenticated(prefs(null)));
		assertTrue(TwitterUtils.isAuthenticated(prefs("duonews-token")));
		// A token that twitter-tokens.txt does not list is refused by the server, so having a
		// token stored is not enough.
		assertFalse(TwitterUtils.isAuthenticated(prefs("unknown-token")));
	}

	@Test
	public void aReplyAndARetweetReachTwitterWithTheStoredToken() throws Exception {
		// The recorded lists are static and shared by every test, so the size is taken first and
		// the entry this call added is read at that index.
		int tweets = StubServer.tweets.size();
		TwitterUtils.sendTweet(prefs("duonews-token"), "Bravo à l'équipe", 1234567890123L);
		// The server records the token, the text and in_reply_to_status_id, so the third element
		// shows the long given to sendTweet arriving as the reply id.
		assertArrayEquals(new String[] { "duonews-token", "Bravo à l'équipe", "1234567890123" },
				StubServer.tweets.get(tweets));

		int retweets = StubServer.retweets.size();
		TwitterUtils.reTweet(prefs("duonews-token"), 42L);
		assertArrayEquals(new String[] { "duonews-token", "42" }, StubServer.retweets.get(retweets));
	}

	@Test
	public void anUnknownTokenSendsNothing() throws Exception {
		int tweets = StubServer.tweets.size();
		int retweets = StubServer.retweets.size();
		// The exceptions are swallowed on purpose; the unchanged sizes below prove the server
		// answered 401 before recording anything.
		try {
			TwitterUtils.sendTweet(prefs("unknown-token"), "x", 1L);
			fail("sent with an unknown token");
		} catch (Exception e) {
			// refused
		}
		try {
			TwitterUtils.reTweet(prefs("unknown-token"), 42L);
			fail("retweeted with an unknown token");
		} catch (Exception e) {
			// refused
		}
		assertEquals(tweets, StubServer.tweets.size());
		assertEquals(retweets, StubServer.retweets.size());
	}

	@Test
	public void statusListTakesTheStatusIdsAndShortDates() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The input dates are +0000, so the default zone is set to UTC for "13:08" to come out
		// unshifted; finally restores it for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// The nested user and place carry their own id and created_at, and the second status
			// puts its user before its id. The expected values show the handler must keep the
			// status's own fields, decode the entities and trim the text.
			String xml = "<statuses><status><created_at>Wed Aug 27 13:08:45 +0000 2008</created_at><id>101</id>"
					+ "<text> Premier &lt;b&gt;tweet&lt;/b&gt; </text><user><id>7</id><created_at>Mon Jan 01 00:00:00 +0000 2007</created_at>"
					+ "</user><place><id>9</id></place></status>"
					+ "<status><created_at>Thu Aug 28 08:00:00 +0000 2008</created_at><user><id>8</id></user><id>102</id>"
					+ "<text>Second</text></status></statuses>";
			SaxTwitterHandler handler = new SaxTwitterHandler();
			Utils.parse(new InputSource(new StringReader(xml)), handler);
			List<Tweet> tweets = handler.getTweets();
			assertEquals(2, tweets.size());
			assertEquals(101L, tweets.get(0).getId());
			assertEquals("Premier <b>tweet</b>", tweets.get(0).getText());
			// The date "Wed Aug 27 13:08:45 +0000 2008" comes out as "27/08/08 13:08":
			// day/month/two-digit year, hours and minutes, with the seconds dropped.
			assertEquals("27/08/08 13:08", tweets.get(0).getDate());
			assertEquals(102L, tweets.get(1).getId());
			assertEquals("28/08/08 08:00", tweets.get(1).getDate());
			// Text that does not parse as a date is returned unchanged.
			assertEquals("not a date", Utils.formatDateTwitter("not a date"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aPictureIsDownloadedOnceThenServedFromTheCache() throws Exception {
		final String url = "http://localhost:8765/files/flickr-1.png";
		final List<String> finished = new ArrayList<String>();
		PicturesDownloader.OnDownloadFinishedListener listener = new PicturesDownloader.OnDownloadFinishedListener() {
			public void onDownloadFinished(String pictureUrl) {
				finished.add(pictureUrl);
			}
		};
		final File file = new File(PicturesDownloader.PATH_FLICKR, "flickr-1.png");
		// Removing the cached file forces the first add to download.
		file.delete();

		// When the file is not cached, add returns false and downloads in the background; the
		// listener gets the URL when the download is done.
		assertFalse(PicturesDownloader.add(url, new ImageView(ctx), listener));
		TestSupport.waitFor(() -> finished.size() == 1);
		assertEquals(url, finished.get(0));
		assertTrue(file.length() > 0);

		ImageView target = new ImageView(ctx);
		// Once cached, add returns true, calls the listener at once (the count is 2 without
		// waiting) and sets the image on the target view.
		assertTrue(PicturesDownloader.add(url, target, listener));
		assertEquals(2, finished.size());
		assertNotNull(target.getDrawable());
	}
}
