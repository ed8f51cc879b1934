/*
 * Robolectric tests of the article details screen, reached by clicking a row of the first tab's
 * articles list. clickArticle starts the app, waits for the list's rows and returns the intent
 * that the click starts; open builds GBDetailsArticleActivity from that intent. The tests cover
 * the shown text, an inline image downloaded later, attachment links, the ad banner, and the menu
 * entries for text size, sharing, favourites and comments.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalverix.android.slovar.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The article screen, opened from the articles list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/** The intent of a click on row pos of the articles list. */
	private static Intent clickArticle(int pos) throws Exception {
		MainActivity main = TestSupport.startApp();
		ListTabActivity list = TestSupport.openTab(main, 0, ListTabActivity.class);
		ListView lv = TestSupport.waitForRows(list, 4);
		// pos is passed as both position and id, as a real tap on row pos would.
		lv.performItemClick(TestSupport.row(lv, pos), pos, pos);
		return shadowOf(list).getNextStartedActivity();
	}

	private static GBDetailsArticleActivity open(Intent intent) {
		return Robolectric.buildActivity(GBDetailsArticleActivity.class, intent).setup().get();
	}

	@Test
	public void anArticleShowsItsTextSavedImagesAttachmentsAndBanner() throws Exception {
		final GBDetailsArticleActivity a = open(clickArticle(0));
		assertEquals("Le marché de Noël ouvre ses portes", ((TextView) a.findViewById(R.id.name)).getText().toString());
		assertEquals("16/12/2026", ((TextView) a.findViewById(R.id.article_date)).getText().toString());
		assertEquals("Claire Martin", ((TextView) a.findViewById(R.id.article_auteur)).getText().toString());
		final TextView contenu = (TextView) a.findViewById(R.id.desc);
		assertTrue(contenu.getText().toString().contains("Le marché a ouvert à 10 heures, 100% des chalets sont loués."));

		File photo = new File(Fixes.PATH_FILES + "/1/1001/photo-1.png");
		// The image arrives in the background, so the wait ends only once the file is on disk and
		// the first ImageSpan's drawable is the 64-pixel-wide downloaded picture.
		TestSupport.waitFor(() -> photo.exists()
				&& ((Spanned) contenu.getText()).getSpans(0, contenu.length(), ImageSpan.class)[0].getDrawable().getIntrinsicWidth() == 64);
		// The span's source is the bare file name, not the saved path.
		assertEquals("photo-1.png", ((Spanned) contenu.getText()).getSpans(0, contenu.length(), ImageSpan.class)[0].getSource());

		TextView pj = (TextView) a.findViewById(R.id.article_pj);
		assertTrue(pj.getText().toString().contains("Programme du marché"));
		assertEquals("http://localhost:8765/files/programme.pdf",
				((Spanned) pj.getText()).getSpans(0, pj.length(), URLSpan.class)[0].getURL());

		// For articles the banner is shown, and tapping it opens the article promotion link.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linear_admob).getVisibility());
		a.findViewById(R.id.img_pub).performClick();
		assertEquals("http://localhost:8765/promo/article", shadowOf(a).getNextStartedActivity().getDataString());

		// Item 5 sets the text size, checked at 18; item 3 starts a chooser whose EXTRA_INTENT
		// carries the article's link.
		TestSupport.select(a, 5);
		assertEquals(18f, contenu.getTextSize(), 0.01);
		TestSupport.select(a, 3);
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://localhost:8765/a/1001", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteOnThenOff() throws Exception {
		GBDetailsArticleActivity a = open(clickArticle(0));
		// Item 2 toggles the favourite. The first press stores the article together with one image
		// row and one attachment row, and relabels the entry to del_fav. The second press removes
		// it and restores add_fav.
		TestSupport.select(a, 2);
		assertTrue(Utils.isFavoris(a, 1001));
		assertEquals(a.getString(R.string.del_fav), TestSupport.menu(a).getItem(1).getTitle().toString());
		SQLiteDatabase fav = new FavorisBase(a).getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(fav, "IMAGES_ART", "id_article = 1001", null));
		assertEquals(1, DatabaseUtils.queryNumEntries(fav, "PJ_ART", "id_article = 1001", null));
		fav.close();

		TestSupport.select(a, 2);
		assertFalse(Utils.isFavoris(a, 1001));
		assertEquals(a.getString(R.string.add_fav), TestSupport.menu(a).getItem(1).getTitle().toString());
	}

	@Test
	public void theCommentsItemFollowsTheSectionTheArticleAndTheSettings() throws Exception {
		Intent intent = clickArticle(0);
		GBDetailsArticleActivity a = open(intent);
		// Menu item 0 is the comments entry, yet select(a, 1) opens it. As with favourites above,
		// select's number is one more than the getItem index of the same entry.
		assertTrue(TestSupport.menu(a).getItem(0).isVisible());
		TestSupport.select(a, 1);
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentaireActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1001, comments.getIntExtra("idArticle", 0));

		// new Intent(intent) keeps the click's extras, so each variant changes just one thing:
		// comments disabled in the settings, or position 2, which points at article 1002.
		Menu off = TestSupport.menu(open(new Intent(intent).putExtra("enabledComments", false)));
		assertFalse(off.getItem(0).isVisible());
		// article 1002 takes no comments
		Menu closed = TestSupport.menu(open(new Intent(intent).putExtra("position", 2)));
		assertFalse(closed.getItem(0).isVisible());
	}
}
