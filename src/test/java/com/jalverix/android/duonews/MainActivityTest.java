/*
 * Starts the app under Robolectric against the local stub server and checks what the start screen
 * builds from it: one tab intent per configured section, the banner and click addresses taken from
 * the ad campaign feed, and the stats hit sent when the app comes back to the foreground. The
 * stub's overrides and the flags and counters on MainActivity are static, so every test depends on
 * tearDown resetting them.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalverix.android.duonews.initial.ConfigComments;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** The start: tabs from the settings, the ad campaign, the stats. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Overrides and nextActivity are static and outlive a test, so without this reset a changed
	 * feed or a leftover flag would leak into the next test.
	 */
	@After
	public void tearDown() {
		StubServer.overrides.clear();
		MainActivity.nextActivity = false;
	}

	@Test
	public void startOpensATabPerSectionAndTakesTheBannersFromTheCampaign() throws Exception {
		MainActivity main = TestSupport.startApp();

		assertEquals("Actualités", TestSupport.tabTitle(main, 0));
		assertEquals("Mes vidéos", TestSupport.tabTitle(main, 3));
		// Index 4 gives no title, so exactly four tabs, 0 to 3, are expected.
		assertNull(TestSupport.tabTitle(main, 4));
		Intent articles = TestSupport.tabIntent(main, 0);
		assertEquals(ListTabActivity.class.getName(), articles.getComponent().getClassName());
		assertEquals("http://localhost:8765/files/articles.xml", articles.getStringExtra("address"));
		// getIntExtra falls back to 0 here, so a missing extra fails the check instead of matching
		// by chance.
		assertEquals(1, articles.getIntExtra("type", 0));
		assertEquals(1, articles.getIntExtra("numFlux", 0));
		// The comment settings travel in the intent as a Parcelable and must come back with both
		// addresses.
		ConfigComments cc = articles.getParcelableExtra("configComments");
		assertEquals("http://localhost:8765/comments?id=", cc.getmUrlComments());
		assertEquals("http://localhost:8765/api", cc.getmUrlAPI());
		assertEquals(YoutubeActivity.class.getName(), TestSupport.tabIntent(main, 1).getComponent().getClassName());
		assertEquals(WebTVActivity.class.getName(), TestSupport.tabIntent(main, 2).getComponent().getClassName());
		assertEquals(YoutubeSavedActivity.class.getName(), TestSupport.tabIntent(main, 3).getComponent().getClassName());
		assertTrue(MainActivity.videoSaved);

		// The four banner fields are statics on MainActivity, filled while the app starts from the
		// stub's pub.xml.
		assertEquals("http://localhost:8765/files/banner.png", MainActivity.urlBandeauListe);
		assertEquals("http://localhost:8765/promo/liste", MainActivity.urlClic);
		assertEquals("http://localhost:8765/files/banner-article.png", MainActivity.urlBandeauArticle);
		assertEquals("http://localhost:8765/promo/article", MainActivity.urlClicArticle);
	}

	@Test
	public void aCampaignThatTurnsTheBannersOffGivesNone() throws Exception {
		// Reads the stub's stock pub.xml and serves an edited copy under the same name; the
		// replace only bites if the stock file holds 1 in both flags.
		String pub = new String(Files.readAllBytes(new File(StubServer.DATA, "pub.xml").toPath()), StandardCharsets.UTF_8);
		StubServer.overrides.put("pub.xml", pub.replace("<ACTIVELISTE>1", "<ACTIVELISTE>0")
				.replace("<ACTIVEARTICLE>1", "<ACTIVEARTICLE>0").getBytes(StandardCharsets.UTF_8));
		TestSupport.startApp();
		// With both flags at 0, none of the four addresses is set.
		assertNull(MainActivity.urlBandeauListe);
		assertNull(MainActivity.urlClic);
		assertNull(MainActivity.urlBandeauArticle);
		assertNull(MainActivity.urlClicArticle);
	}

	@Test
	public void statsAreSentOnComingBackAndNotWhenMovingInsideTheApp() throws Exception {
		TestSupport.startApp();
		// Drops the hits of the first start so only the ones caused below are counted.
		StubServer.statsHits.clear();
		// setup runs create, start and resume, so the controller begins in the resumed state.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();

		// to another screen of the app and back: nothing
		MainActivity.nextActivity = true;
		c.pause().stop().restart().start().resume();
		// The resume consumes the flag, so the next real leave is counted again.
		assertFalse(MainActivity.nextActivity);
		assertTrue(StubServer.statsHits.isEmpty());

		// the app left, then back: the figures of the leaving go, the count starts again
		MainActivity.nbPageViews = 4;
		c.pause().stop();
		MainActivity.nbPageViews = 9;
		c.restart().start().resume();
		assertEquals(1, StubServer.statsHits.size());
		assertTrue(StubServer.statsHits.get(0), StubServer.statsHits.get(0).startsWith("pages=4&time="));
		// Sending clears the counter, so the next visit counts from zero.
		assertEquals(0, MainActivity.nbPageViews);

		// nothing stored any more: nothing sent
		c.get().onRestart();
		assertEquals(1, StubServer.statsHits.size());
	}
}
