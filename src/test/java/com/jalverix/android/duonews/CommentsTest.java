/*
 * Robolectric tests of the comments flow against the stub server: listing a WebTV video's
 * comments, posting one through PostCommentaireActivity, checking the form and refusing a badly
 * signed post. commentsOfFirstWebTVVideo walks from the app's third tab through the video details
 * to the comments intent. form fills the four fields and presses send. The static
 * CommentaireActivity.comPoster flag ties the two screens together: a successful post sets it, and
 * it is cleared once the list reloads or a post fails.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.slovar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Comments: the list from a video's details, and the posting form. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** The comments screen's intent, from the details of the first WebTV video (comments allowed). */
	private static Intent commentsOfFirstWebTVVideo() throws Exception {
		MainActivity main = TestSupport.startApp();
		WebTVActivity a = TestSupport.openTab(main, 2, WebTVActivity.class);
		ListView list = TestSupport.waitForRows(a, 3);
		list.performItemClick(TestSupport.row(list, 0), 0, 0);
		// The details screen is built from the intent that the row click started.
		DetailsVideoActivity d = Robolectric.buildActivity(DetailsVideoActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// A visible item 0 means this video takes comments; select(d, 1) then opens them.
		assertTrue(TestSupport.menu(d).getItem(0).isVisible());
		TestSupport.select(d, 1);
		return shadowOf(d).getNextStartedActivity();
	}

	private static PostCommentaireActivity form(Intent intent, String name, String email, String site, String text) {
		PostCommentaireActivity p = Robolectric.buildActivity(PostCommentaireActivity.class, intent).setup().get();
		((EditText) p.findViewById(R.id.pseudo)).setText(name);
		((EditText) p.findViewById(R.id.email)).setText(email);
		((EditText) p.findViewById(R.id.site)).setText(site);
		((EditText) p.findViewById(R.id.com)).setText(text);
		// Checking and sending both happen on this click, so callers learn the outcome from the
		// latest toast and from isFinishing.
		p.findViewById(R.id.btn_send).performClick();
		return p;
	}

	@Test
	public void aPostedCommentIsListedAfterThoseOfTheVideo() throws Exception {
		Intent intent = commentsOfFirstWebTVVideo();
		assertEquals("wtv-301", intent.getStringExtra("idVideo"));
		ActivityController<CommentaireActivity> c = Robolectric.buildActivity(CommentaireActivity.class, intent).setup();
		// The expected count comes from the stub server's own store, so the test holds however
		// many comments the fixture has.
		final int before = StubServer.commentsOf("wtv-301").size();
		ListView list = TestSupport.waitForRows(c.get(), before);
		// Each row is a single TextView, and the first row carries the author and timestamp of the
		// first fixture comment.
		assertTrue(TestSupport.row(list, 0).toString(), ((android.widget.TextView) TestSupport.row(list, 0)).getText()
				.toString().contains("Luc - 06/03/2012 09:15"));

		c.get().findViewById(R.id.btn_poster).performClick();
		Intent post = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(PostCommentaireActivity.class.getName(), post.getComponent().getClassName());
		// A valid post shows msg_send, closes the form and raises comPoster.
		PostCommentaireActivity p = form(post, "Zoé", "zoe_martin+news@example.org", "http://www.example.org", "Très réussi");
		assertEquals(p.getString(R.string.msg_send), ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		assertTrue(CommentaireActivity.comPoster);

		// Cycling through restart makes the list reload as the flag asks. The new comment comes
		// last and is numbered before + 1: with 2 comments before, row 2 starts "3. ". The reload
		// then resets the flag.
		c.pause().stop().restart().start().resume();
		list = TestSupport.waitForRows(c.get(), before + 1);
		String last = ((android.widget.TextView) TestSupport.row(list, before)).getText().toString();
		assertTrue(last, last.startsWith((before + 1) + ". Zoé - ") && last.endsWith("Très réussi"));
		assertFalse(CommentaireActivity.comPoster);

		// name and e-mail are kept for the next form
		PostCommentaireActivity next = Robolectric.buildActivity(PostCommentaireActivity.class, post).setup().get();
		// A fresh form built on the same intent comes prefilled with the last name and e-mail, so
		// these outlive the activity.
		assertEquals("Zoé", ((EditText) next.findViewById(R.id.pseudo)).getText().toString());
		assertEquals("zoe_martin+news@example.org", ((EditText) next.findViewById(R.id.email)).getText().toString());
	}

	@Test
	public void anIncompleteOrMalformedFormPostsNothing() throws Exception {
		// The comments settings are taken from the articles tab's intent, so the form posts to the
		// stub server.
		Intent post = new Intent().putExtra("idArticle", 1001).putExtra("configComments",
				(ConfigComments) TestSupport.tabIntent(TestSupport.startApp(), 0).getParcelableExtra("configComments"));
		int before = StubServer.commentsOf("1001").size();
		// Each case gives name, e-mail, site, text and the resource name of the expected toast. A
		// lone space counts as empty, "a@b" is refused as an e-mail and a site without a scheme is
		// refused.
		String[][] cases = {
				{ " ", "a@b.fr", "", "x", "msg_no_username" },
				{ "Al", "", "", "x", "msg_no_email" },
				{ "Al", "a@b.fr", "", " ", "msg_no_comment" },
				{ "Al", "a@b", "", "x", "msg_email_not_valide" },
				{ "Al", "a@b.fr", "www.site.fr", "x", "msg_site_no_valid" } };
		for (String[] f : cases) {
			PostCommentaireActivity p = form(post, f[0], f[1], f[2], f[3]);
			// getIdentifier turns the resource name into its id, so the toast can be compared as
			// text.
			int id = p.getResources().getIdentifier(f[4], "string", p.getPackageName());
			assertEquals(f[4], p.getString(id), ShadowToast.getTextOfLatestToast());
			assertFalse(p.isFinishing());
		}
		// None of the refused forms may reach the server.
		assertEquals(before, StubServer.commentsOf("1001").size());
	}

	@Test
	public void aWrongSignatureIsNotSent() throws Exception {
		TestSupport.startApp();
		// comPoster is raised first to show that a failed send clears it.
		CommentaireActivity.comPoster = true;
		// The private key differs from the expected one, so the post is refused: msg_not_send is
		// shown, the form stays open and nothing is stored for 1003.
		Intent post = new Intent().putExtra("idArticle", 1003).putExtra("configComments", new ConfigComments(
				"http://localhost:8765/comments?id=", "http://localhost:8765/api", "duonews-public", "not-the-key"));
		PostCommentaireActivity p = form(post, "Al", "al@example.org", "", "Bonjour");
		assertEquals(p.getString(R.string.msg_not_send), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		assertFalse(CommentaireActivity.comPoster);
		assertTrue(StubServer.commentsOf("1003").isEmpty());
	}
}
