/*
 * Robolectric tests of the list screens and the video details against the stub server, whose files
 * can be replaced one by one through StubServer.overrides. setUp starts the app before each test,
 * and tearDown clears the overrides. The tests check the articles tab's rows, what is stored in
 * the database and on disk, the offline fallback, and when a refresh replaces the shown list. They
 * also cover the YouTube, Dailymotion and WebTV lists, the swiping details screen, next and
 * previous lookups in the video tables, saved videos, and deleting one article's image folder.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.slovar.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The list screens (articles, YouTube/Dailymotion, WebTV, saved videos) and the video details. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * Started afresh by setUp for each test and used as the context for tabs and Utils calls.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.startApp();
	}

	@After
	public void tearDown() {
		// Clearing overrides stops a changed feed from leaking into the next test.
		StubServer.overrides.clear();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void setOffline(Context ctx) {
		// With a null active network, the screens behave as having no connection.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void waitForFile(final File f) throws Exception {
		// Files are written by background downloads, so tests poll for them instead of checking
		// once.
		TestSupport.waitFor(() -> f.exists());
	}

	@Test
	public void articlesAreShownStoredWithThumbnailsAndBanner() throws Exception {
		ListTabActivity a = TestSupport.openTab(main, 0, ListTabActivity.class);
		ListView list = TestSupport.waitForRows(a, 4);

		View first = TestSupport.row(list, 0);
		assertEquals("Le marché de Noël ouvre ses portes", text(first, R.id.name));
		assertEquals("Cent vingt chalets sur la place, jusqu'au 31 décembre.", text(first, R.id.desc));
		// the publisher's ad (id 0) has the row layout
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) TestSupport.row(list, 1)).getOrientation());
		// Article rows are horizontal, while the ad row at index 1 is vertical.
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) TestSupport.row(list, 2)).getOrientation());
		// Online, the footer line mas starts with the mas string.
		assertTrue(text(a.getWindow().getDecorView(), R.id.mas).startsWith(a.getString(R.string.mas)));

		TestSupport.waitForTasks();
		// Section 1 is the articles tab. Four entries are stored, as many as the rows, and the
		// last one is 1003.
		List<TimeLineEntry> stored = Utils.loadDatabase(a, 1);
		assertEquals(4, stored.size());
		assertEquals(1003, stored.get(3).idArticle);
		assertEquals("photo-1.png", Utils.loadImagesArticle(a, 1, 1001).get(0).getNomImage());
		assertEquals("Programme du marché", Utils.loadPJ(a, 1, 1001).get("http://localhost:8765/files/programme.pdf"));
		// Thumbnails are saved as PATH_FILES/<section>/<article id>/, the same layout as inline
		// images.
		waitForFile(new File(Fixes.PATH_FILES + "/1/1001/thumb-1001.png"));

		final View bandeau = a.findViewById(R.id.img_pub);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_admob).getVisibility());
		// The banner only gets its click listener later, so the test waits for it; the click opens
		// MainActivity.urlClic.
		TestSupport.waitFor(() -> bandeau.hasOnClickListeners());
		bandeau.performClick();
		assertEquals(MainActivity.urlClic, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineTheStoredArticlesShowWithTheirSavedThumbnails() throws Exception {
		ListTabActivity online = TestSupport.openTab(main, 0, ListTabActivity.class);
		// Reading row 0 online and waiting for its thumbnail makes sure something is stored before
		// going offline.
		TestSupport.row(TestSupport.waitForRows(online, 4), 0);
		waitForFile(new File(Fixes.PATH_FILES + "/1/1001/thumb-1001.png"));

		setOffline(main);
		ListTabActivity offline = TestSupport.openTab(main, 0, ListTabActivity.class);
		ListView list = TestSupport.waitForRows(offline, 4);
		// Offline, mas shows noconnection and the rows come from the database: row 0 has its saved
		// thumbnail and row 3, article 1003, has none.
		assertEquals(offline.getString(R.string.noconnection), text(offline.getWindow().getDecorView(), R.id.mas));
		assertNotNull(((TimeLineEntry) list.getAdapter().getItem(0)).image);
		assertNull(((TimeLineEntry) list.getAdapter().getItem(3)).image);
	}

	@Test
	public void offlineWithNothingStoredTheListIsEmpty() throws Exception {
		setOffline(main);
		ListTabActivity a = TestSupport.openTab(main, 0, ListTabActivity.class);
		TestSupport.waitFor(() -> true);
		// With nothing stored, no adapter is ever set.
		assertNull(a.getListView().getAdapter());
		assertEquals(a.getString(R.string.noconnection), text(a.getWindow().getDecorView(), R.id.mas));
	}

	@Test
	public void refreshReplacesTheListOnlyWhenIdsDifferAndSparesFavouritesImages() throws Exception {
		final ListTabActivity a = TestSupport.openTab(main, 0, ListTabActivity.class);
		final ListView list = TestSupport.waitForRows(a, 4);
		final ListAdapter first = list.getAdapter();
		final View refresh = a.findViewById(R.id.refresh_home);

		// An unchanged feed keeps the same adapter; the refresh button becoming visible again
		// marks the end of the load.
		refresh.performClick();
		TestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertSame(first, list.getAdapter());

		// a new feed: 1001 becomes 2001; 1002 is a favourite
		String feed = new String(Files.readAllBytes(new File(StubServer.DATA, "articles.xml").toPath()), StandardCharsets.UTF_8);
		// Renaming 1001 to 2001 keeps the count but changes an id, which counts as new.
		StubServer.overrides.put("articles.xml", feed.replace("id=\"1001\"", "id=\"2001\"").getBytes(StandardCharsets.UTF_8));
		// Row 2 is article 1002, made a favourite so its folder survives the cleanup.
		Utils.addOrDeleteFavoris(a, 1, (TimeLineEntry) first.getItem(2));
		// After the refresh, the file under 2001 must be deleted while the favourite's file under
		// 1002 must stay.
		File old = new File(Fixes.PATH_FILES + "/1/2001/old.png");
		File fav = new File(Fixes.PATH_FILES + "/1/1002/fav.png");
		old.getParentFile().mkdirs();
		fav.getParentFile().mkdirs();
		old.createNewFile();
		fav.createNewFile();

		// Menu item 1 refreshes; item 2, pressed at the end, closes the screen.
		TestSupport.select(a, 1);
		TestSupport.waitFor(() -> list.getAdapter() != first);
		assertEquals(2001, ((TimeLineEntry) list.getAdapter().getItem(0)).idArticle);
		TestSupport.waitForTasks();
		assertEquals(2001, Utils.loadDatabase(a, 1).get(0).idArticle);
		TestSupport.waitFor(() -> !old.exists());
		assertTrue(fav.exists());

		// the last article withdrawn: a shorter feed is new
		final ListAdapter second = list.getAdapter();
		// Cutting the feed before the 1003 entry and closing ARTICLES again leaves three rows.
		StubServer.overrides.put("articles.xml", feed.replace("id=\"1001\"", "id=\"2001\"")
				.substring(0, feed.indexOf("<ARTICLE id=\"1003\"")).concat("</ARTICLES>").getBytes(StandardCharsets.UTF_8));
		TestSupport.select(a, 1);
		TestSupport.waitFor(() -> list.getAdapter() != second);
		assertEquals(3, list.getAdapter().getCount());
		TestSupport.waitForTasks();
		assertEquals(3, Utils.loadDatabase(a, 1).size());

		// the article back: a longer feed is new
		final ListAdapter third = list.getAdapter();
		// Restoring 1003 gives four rows again, so a change in length counts as new either way.
		StubServer.overrides.put("articles.xml", feed.replace("id=\"1001\"", "id=\"2001\"").getBytes(StandardCharsets.UTF_8));
		TestSupport.select(a, 1);
		TestSupport.waitFor(() -> list.getAdapter() != third);
		assertEquals(4, list.getAdapter().getCount());

		TestSupport.select(a, 2);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aYouTubeRefreshComparesWithTheListShownAndALongerFeedIsNew() throws Exception {
		String feed = new String(Files.readAllBytes(new File(StubServer.DATA, "youtube.xml").toPath()), StandardCharsets.UTF_8);
		// The YouTube feed without its last entry first gives two rows.
		StubServer.overrides.put("youtube.xml", feed.substring(0, feed.lastIndexOf("<entry>")).concat("</feed>")
				.getBytes(StandardCharsets.UTF_8));
		YoutubeActivity a = TestSupport.openTab(main, 1, YoutubeActivity.class);
		final ListView list = TestSupport.waitForRows(a, 2);
		final ListAdapter first = list.getAdapter();
		final View refresh = a.findViewById(R.id.refresh_home);
		refresh.performClick();
		TestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertSame(first, list.getAdapter());

		// With the overrides cleared, the full three-entry feed is served, and being longer it
		// replaces the list.
		StubServer.overrides.clear();
		refresh.performClick();
		TestSupport.waitFor(() -> list.getAdapter() != first);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void youtubeAndDailymotionVideosAreListed() throws Exception {
		YoutubeActivity a = TestSupport.openTab(main, 1, YoutubeActivity.class);
		ListView list = TestSupport.waitForRows(a, 3);
		View row = TestSupport.row(list, 0);
		assertEquals("Reportage au marché", text(row, R.id.video_title));
		// Seconds are split into hours, minutes and seconds with this screen's labels, so 3725 s
		// reads as shown.
		assertEquals("1h 2min 5s", text(row, R.id.video_duration));
		// As YoutubeWrapper sets them, the play view's tag holds the video value, here the bare
		// id, and the icon's tag holds the thumbnail URL.
		assertEquals("abc123", row.findViewById(R.id.video_play).getTag());
		assertEquals("http://localhost:8765/files/thumb-abc123.png", row.findViewById(R.id.icon).getTag());
		// Section 2 is the YouTube tab's table, and all three videos are stored in it.
		assertEquals(3, Utils.loadVideosDatabase(a, 2).size());

		// A Dailymotion list opened directly, with type 8 and feed number 4 given in the extras.
		Intent dm = new Intent(main, YoutubeActivity.class).putExtra("address", "http://localhost:8765/files/dailymotion.xml")
				.putExtra("type", 8).putExtra("numFlux", 4);
		YoutubeActivity d = Robolectric.buildActivity(YoutubeActivity.class, dm).setup().get();
		ListView dmList = TestSupport.waitForRows(d, 2);
		assertEquals("1min 1s", text(TestSupport.row(dmList, 0), R.id.video_duration));
		// Tapping play opens the video's page, while tapping the row opens the details with the
		// video as a parcelable.
		TestSupport.row(dmList, 1).findViewById(R.id.video_play).performClick();
		assertEquals("http://localhost:8765/dm/video/x2b", shadowOf(d).getNextStartedActivity().getDataString());
		dmList.performItemClick(TestSupport.row(dmList, 1), 1, 1);
		Intent details = shadowOf(d).getNextStartedActivity();
		assertEquals(DetailsVideoActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Concert de fin d'année", ((YoutubeVideo) details.getParcelableExtra("video")).getTitle());
		DetailsVideoActivity dd = Robolectric.buildActivity(DetailsVideoActivity.class, details).setup().get();
		View screen = dd.findViewById(R.id.ecran_un);
		// The publication date is shown relative to now, counted in years.
		assertTrue(text(screen, R.id.video_published).matches("il y a \\d+ ans"));
		assertEquals("La chorale au complet.", text(screen, R.id.video_description).trim());
		screen.findViewById(R.id.video_play).performClick();
		assertEquals("http://localhost:8765/dm/video/x2b", shadowOf(dd).getNextStartedActivity().getDataString());
	}

	@Test
	public void aShorterOrDifferentVideoFeedIsNew() throws Exception {
		// The first opening stores the WebTV list. The second shows it from the database and then
		// compares the fetched feed with it.
		TestSupport.waitForRows(TestSupport.openTab(main, 2, WebTVActivity.class), 3);
		// opened again: the stored list shows, then the feed is compared with it
		final WebTVActivity a = TestSupport.openTab(main, 2, WebTVActivity.class);
		final ListView list = TestSupport.waitForRows(a, 3);
		final ListAdapter first = list.getAdapter();
		final View refresh = a.findViewById(R.id.refresh_home);
		TestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertSame(first, list.getAdapter());

		// same titles, another case: not new
		String feed = new String(Files.readAllBytes(new File(StubServer.DATA, "webtv.xml").toPath()), StandardCharsets.UTF_8);
		// Titles that differ only in case count as the same.
		StubServer.overrides.put("webtv.xml", feed.replace("La météo", "LA MÉTÉO").getBytes(StandardCharsets.UTF_8));
		refresh.performClick();
		TestSupport.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertSame(first, list.getAdapter());

		// the last video gone: new
		StubServer.overrides.put("webtv.xml", feed.substring(0, feed.indexOf("<podcastVideo id_article=\"videos/wtv-303\""))
				.concat("</podcastVideos>").getBytes(StandardCharsets.UTF_8));
		// Dropping the last video gives two rows and two stored entries in section 3.
		refresh.performClick();
		TestSupport.waitFor(() -> list.getAdapter() != first);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, Utils.loadVideosDatabase(a, 3).size());

		// the video back: the feed is compared with the list shown, and a longer one is new
		final ListAdapter second = list.getAdapter();
		StubServer.overrides.clear();
		// The restored feed is compared with the two-row list shown, not the stored one, and being
		// longer it is new.
		refresh.performClick();
		TestSupport.waitFor(() -> list.getAdapter() != second);
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Opens the details of WebTV row pos, as the list does. */
	private DetailsVideoActivity openWebTVDetails(int pos) throws Exception {
		WebTVActivity a = TestSupport.openTab(main, 2, WebTVActivity.class);
		ListView list = TestSupport.waitForRows(a, 3);
		list.performItemClick(TestSupport.row(list, pos), pos, pos);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// WebTV details carry type 6 and section 3.
		assertEquals(6, intent.getIntExtra("type", 0));
		assertEquals(3, intent.getIntExtra("activite", 0));
		return Robolectric.buildActivity(DetailsVideoActivity.class, intent).setup().get();
	}

	@Test
	public void videoDetailsShowTheVideoAndSwipeToTheNext() throws Exception {
		DetailsVideoActivity d = openWebTVDetails(1);
		View screen = d.findViewById(R.id.ecran_un);
		assertEquals("La météo", text(screen, R.id.video_title));
		assertTrue(text(screen, R.id.video_published).matches("il y a \\d+ ans"));
		assertEquals(3.5f, ((RatingBar) screen.findViewById(R.id.video_rating)).getRating(), 0.01);
		assertEquals("(6 votes)", text(screen, R.id.video_votes));
		assertEquals("1min 35s", text(screen, R.id.video_duration));
		assertEquals("210 vues", text(screen, R.id.video_views));
		assertEquals("Neige attendue ce week-end.", text(screen, R.id.video_description));
		// ecran_deux holds the next video, row 2, and ecran_trois holds row 0.
		assertEquals("1h 5s", text(d.findViewById(R.id.ecran_deux), R.id.video_duration));
		assertEquals("Sport : les résultats", text(d.findViewById(R.id.ecran_deux), R.id.video_title));
		assertEquals("Le journal du jour", text(d.findViewById(R.id.ecran_trois), R.id.video_title));

		// A leftward move from x 400 to 200 steps to the next video, which is flipper child 1.
		swipe(d, 400, 380, 300, 200);
		assertEquals(1, ((ViewFlipper) d.findViewById(R.id.flipper)).getDisplayedChild());

		// the favourite item now saves the video shown, the last one
		TestSupport.select(d, 2);
		// Item 2 now saves the video shown, row 2, by its file URL.
		TestSupport.waitFor(() -> Utils.isVideoSaved(d, "http://localhost:8765/files/wtv-303.mp4"));
		// Item 5 stores textSize 18 in the preferences and applies it to the shown screen's
		// description.
		TestSupport.select(d, 5);
		assertEquals("18", Utils.loadPreferences(d, java.util.Collections.singletonList("textSize")).get(0).getValue());
		assertEquals(18f, ((TextView) d.findViewById(R.id.ecran_deux).findViewById(R.id.video_description)).getTextSize(), 0.01);
		TestSupport.select(d, 3);
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8765/v/303", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** One horizontal finger move through the x positions given. */
	private static void swipe(DetailsVideoActivity d, float... xs) {
		// Events are 10 ms apart at y 300: a DOWN first, then MOVEs, then an UP at the last x.
		for (int i = 0; i < xs.length; i++) {
			d.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					xs[i], 300, 0));
		}
		d.dispatchTouchEvent(MotionEvent.obtain(0, xs.length * 10, MotionEvent.ACTION_UP, xs[xs.length - 1], 300, 0));
	}

	@Test
	public void swipingBackPastTheFirstVideoAndForwardAgainReachesIt() throws Exception {
		DetailsVideoActivity d = openWebTVDetails(2);
		ViewFlipper flipper = (ViewFlipper) d.findViewById(R.id.flipper);
		// Starting from row 2, two rightward swipes step back through row 1 to row 0.
		swipe(d, 200, 220, 300, 400);
		swipe(d, 200, 220, 300, 400);
		assertEquals("Le journal du jour", text(flipper.getCurrentView(), R.id.video_title));
		swipe(d, 400, 380, 300, 200);
		swipe(d, 400, 380, 300, 200);
		// Two leftward swipes then return to row 2 on child 0: the three children are reused, so
		// the child index need not match the row.
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Sport : les résultats", text(flipper.getCurrentView(), R.id.video_title));
	}

	private static YoutubeVideo video(String id) {
		// A minimal video whose id and title are both the given id, with a URL built from it.
		YoutubeVideo v = new YoutubeVideo();
		v.setId(id);
		v.setTitle(id);
		v.setURLVideo("http://v/" + id);
		return v;
	}

	@Test
	public void previousAndNextAtBothEndsOfTheList() {
		List<YoutubeVideo> videos = new ArrayList<YoutubeVideo>();
		for (String id : new String[] { "a", "b", "c" }) {
			videos.add(video(id));
		}
		// Section 9 is a scratch table filled with a, b and c in that order.
		Utils.createTableVideo(main, 9);
		Utils.registerVideosInDatabase(main, videos, 9);

		// The result is [previous, next], with null past either end of the list.
		List<YoutubeVideo> first = Utils.loadVideoNextAndPrev(main, 9, "a");
		assertNull(first.get(0));
		assertEquals("b", first.get(1).getId());
		List<YoutubeVideo> middle = Utils.loadVideoNextAndPrev(main, 9, "b");
		assertEquals("a", middle.get(0).getId());
		assertEquals("c", middle.get(1).getId());
		List<YoutubeVideo> last = Utils.loadVideoNextAndPrev(main, 9, "c");
		assertEquals("b", last.get(0).getId());
		assertNull(last.get(1));

		// section 11: the saved videos
		Utils.addOrDeleteVideoSaved(main, 9, "http://v/c");
		// With c then a saved, section 11 lists the saved videos in that order, so c has no
		// previous and a comes after it.
		Utils.addOrDeleteVideoSaved(main, 9, "http://v/a");
		List<YoutubeVideo> saved = Utils.loadVideoNextAndPrev(main, 11, "c");
		assertNull(saved.get(0));
		assertEquals("a", saved.get(1).getId());
	}

	@Test
	public void savedVideosToggleAndShowWithTheirCount() throws Exception {
		List<YoutubeVideo> videos = new ArrayList<YoutubeVideo>();
		for (String id : new String[] { "a", "b" }) {
			videos.add(video(id));
		}
		Utils.createTableVideo(main, 3);
		Utils.registerVideosInDatabase(main, videos, 3);
		Intent intent = TestSupport.tabIntent(main, 3);
		// Asking for tab 3's intent has set MainActivity.videoSaved.
		assertTrue(MainActivity.videoSaved);

		YoutubeSavedActivity s = Robolectric.buildActivity(YoutubeSavedActivity.class, intent).setup().get();
		// With nothing saved, mas shows pas_de_favori_video; one saved video uses the singular
		// string and two use the plural.
		assertEquals(s.getString(R.string.pas_de_favori_video), text(s.getWindow().getDecorView(), R.id.mas));

		Utils.addOrDeleteVideoSaved(s, 3, "http://v/a");
		assertTrue(Utils.isVideoSaved(s, "http://v/a"));
		s = Robolectric.buildActivity(YoutubeSavedActivity.class, intent).setup().get();
		assertEquals("1 " + s.getString(R.string.un_favoris_video), text(s.getWindow().getDecorView(), R.id.mas));

		Utils.addOrDeleteVideoSaved(s, 3, "http://v/b");
		s = Robolectric.buildActivity(YoutubeSavedActivity.class, intent).setup().get();
		assertEquals("2 " + s.getString(R.string.nb_favoris_video), text(s.getWindow().getDecorView(), R.id.mas));

		// Saving a again toggles it off, which leaves only b.
		Utils.addOrDeleteVideoSaved(s, 3, "http://v/a");
		assertFalse(Utils.isVideoSaved(s, "http://v/a"));
		s = Robolectric.buildActivity(YoutubeSavedActivity.class, intent).setup().get();
		ListView list = TestSupport.waitForRows(s, 1);
		list.performItemClick(TestSupport.row(list, 0), 0, 0);
		Intent details = shadowOf(s).getNextStartedActivity();
		// Details opened from the saved list carry type 7 and section 11.
		assertEquals(7, details.getIntExtra("type", 0));
		assertEquals(11, details.getIntExtra("activite", 0));
		assertEquals("b", ((YoutubeVideo) details.getParcelableExtra("video")).getId());
	}

	@Test
	public void deletingAnArticlesImagesRemovesItsFolderOnly() throws Exception {
		File mine = new File(Fixes.PATH_FILES + "/5/1/a.png");
		File other = new File(Fixes.PATH_FILES + "/5/2/b.png");
		mine.getParentFile().mkdirs();
		other.getParentFile().mkdirs();
		mine.createNewFile();
		other.createNewFile();
		// Only the folder PATH_FILES/5/1 is removed, and article 2's folder in the same section
		// stays.
		Utils.deleteImagesArticle(Fixes.PATH_FILES, 5, 1);
		assertFalse(mine.getParentFile().exists());
		assertTrue(other.exists());
	}
}
