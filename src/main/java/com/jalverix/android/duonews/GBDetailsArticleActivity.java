/*
 * Shows one article taken from a parcelled list by its position, with a text size kept in the
 * preferences. The HTML content is drawn at once using images read from the article's folder. A
 * background task then downloads the images listed in IMAGES_ART_<numList> that are not yet on
 * disk and redraws the content if any arrived. Attachments become tappable links, and a banner is
 * downloaded only when the intent carries bandeauArticle. The options menu opens the comments,
 * toggles the favourite, shares the article's URL and steps the text size between 13 and 22.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.slovar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Affiche un article de la liste : titre, date, auteur, contenu HTML avec ses images enregistrées
 * sous Fixes.PATH_FILES/<numList>/<id>/, pièces jointes et bannière.
 */
public class GBDetailsArticleActivity extends Activity {

	private TimeLineEntry article;
	private int numList;
	private boolean enabledComments;
	private ConfigComments cc;
	/**
	 * Both displayContenu and DownloadImagesTask resolve image names against this folder, so the
	 * two always read and write the same files.
	 */
	private File dossierImages;
	private TextView contenu;

	// gestion de la taille du texte, comme DetailsVideoActivity
	private int currentSize = 17;
	/**
	 * The size bounds are enforced only by onPrepareOptionsMenu, which disables a step when
	 * currentSize equals a bound.
	 */
	private int minSize = 13;
	private int maxSize = 22;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);

		Bundle bundle = getIntent().getExtras();
		ArrayList<TimeLineEntry> liste = bundle.getParcelableArrayList("list");
		article = liste.get(bundle.getInt("position"));
		numList = bundle.getInt("numList");
		// Comments stay enabled unless the intent explicitly passes false.
		enabledComments = bundle.getBoolean("enabledComments", true);
		cc = bundle.getParcelable("configComments");
		// For example, numList 2 and idArticle 15 give Fixes.PATH_FILES + "/2/15".
		dossierImages = new File(Fixes.PATH_FILES + "/" + numList + "/" + article.idArticle);

		List<String> n = new ArrayList<String>();
		n.add("textSize");
		List<NameValuePair> sizes = Utils.loadPreferences(this, n);
		// Only one key was asked for, so a size of 1 means the value is stored; it is the string
		// written by setSize.
		if (sizes.size() == 1) {
			currentSize = Integer.parseInt(sizes.get(0).getValue());
		}

		((TextView) findViewById(R.id.name)).setText(article.titreArticle);
		((TextView) findViewById(R.id.article_date)).setText(article.dateArticle);
		((TextView) findViewById(R.id.article_auteur)).setText(article.auteurArticle);
		contenu = (TextView) findViewById(R.id.desc);
		contenu.setTextSize(currentSize);
		// Drawn before the download starts, so images already saved appear at once; the missing
		// ones wait for the task's redraw.
		displayContenu();
		new DownloadImagesTask().execute();

		// Pièces jointes : des liens
		StringBuilder pj = new StringBuilder();
		for (Map.Entry<String, String> e : Utils.loadPJ(this, numList, article.idArticle).entrySet()) {
			pj.append("<a href=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</a><br/>");
		}
		// With no attachments, the attachments view is left as the layout defines it.
		if (pj.length() > 0) {
			TextView tvPJ = (TextView) findViewById(R.id.article_pj);
			tvPJ.setText(Html.fromHtml(getString(R.string.pj) + "<br/>" + pj));
			// Without LinkMovementMethod, the links would display but not respond to taps.
			tvPJ.setMovementMethod(LinkMovementMethod.getInstance());
		}

		final String bandeau = bundle.getString("bandeauArticle");
		final String urlClick = bundle.getString("urlClick");
		// With no banner in the intent, linear_admob keeps the visibility set in the layout.
		if (bandeau != null) {
			findViewById(R.id.linear_admob).setVisibility(View.VISIBLE);
			ImageView img = (ImageView) findViewById(R.id.img_pub);
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlClick)));
				}
			});
			new DownloadBandeauTask().execute(bandeau);
		}
	}

	/**
	 * Le contenu, dont chaque src est le nom d'une image du dossier de l'article
	 */
	private void displayContenu() {
		contenu.setText(Html.fromHtml(article.contenuArticle, new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				// The source is a file name inside the article's folder; a missing or undecodable
				// file yields null, and the bounds step is skipped.
				Drawable d = Drawable.createFromPath(new File(dossierImages, source).getAbsolutePath());
				if (d != null) {
					// Html draws a drawable only within its bounds, so the intrinsic size shows
					// the image unscaled.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				}
				return d;
			}
		}, null));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu_article, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Same positions as DetailsVideoActivity: 0 comments, 1 favourite, 3 smaller, 4 bigger
		menu.getItem(0).setVisible(enabledComments && article.commentsArticle && cc != null
				&& !TextUtils.isEmpty(cc.getmUrlComments()));
		// The title reflects the current state because addOrDeleteFavoris toggles: it removes the
		// article if it is already a favourite.
		menu.getItem(1).setTitle(Utils.isFavoris(this, article.idArticle) ? R.string.del_fav : R.string.add_fav);
		menu.getItem(3).setEnabled(currentSize != minSize);
		menu.getItem(4).setEnabled(currentSize != maxSize);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The cases are the order values from options_menu_article (1 to 5), while
		// onPrepareOptionsMenu addresses the same items by index (0 to 4).
		switch (item.getOrder()) {
		case 1:
			// Counted as a page view in the statistics that MainActivity saves on pause.
			MainActivity.nbPageViews += 1;
			Intent defineIntent = new Intent(this, CommentaireActivity.class);
			Bundle bd = new Bundle();
			bd.putInt("idArticle", article.idArticle);
			bd.putParcelable("configComments", cc);
			defineIntent.putExtras(bd);
			startActivity(defineIntent);
			break;
		case 2:
			Utils.addOrDeleteFavoris(this, numList, article);
			break;
		case 3:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, article.titreArticle);
			// Shares the short URL, or the full URL when no short one is stored.
			share.putExtra(Intent.EXTRA_TEXT, Utils.loadUrlArticle(this, numList, article.idArticle));
			startActivity(Intent.createChooser(share, getText(R.string.share)));
			break;
		case 4:
			// No bound is checked here; the step is only reachable while its menu item is enabled.
			setSize(currentSize - 1);
			break;
		case 5:
			setSize(currentSize + 1);
			break;
		default:
			break;
		}
		return true;
	}

	private void setSize(int size) {
		currentSize = size;
		contenu.setTextSize(currentSize);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("textSize", String.valueOf(currentSize)));
		// Persisted as a string, which onCreate parses back on the next opening.
		Utils.registerPreferences(this, param);
	}

	/**
	 * Télécharge les images du contenu qui ne sont pas encore enregistrées, puis réaffiche le contenu
	 */
	private class DownloadImagesTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean nouvelles = false;
			// Files already on disk are skipped, so reopening the article downloads only the
			// images that are still missing.
			for (ImagesArticle ia : Utils.loadImagesArticle(GBDetailsArticleActivity.this, numList, article.idArticle)) {
				File file = new File(dossierImages, ia.getNomImage());
				if (file.exists()) {
					continue;
				}
				try {
					// Created on each download; this does nothing once the folder exists.
					dossierImages.mkdirs();
					InputStream in = new URL(ia.getUrlImage()).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int lu = in.read(buffer); lu != -1; lu = in.read(buffer)) {
						out.write(buffer, 0, lu);
					}
					out.close();
					in.close();
					nouvelles = true;
				} catch (Exception e) {
					Log.w("Article", e);
					// A failed download removes the partial file; otherwise the next opening would
					// find it and skip it.
					file.delete();
				}
			}
			// True as soon as one image was written, and only then is the content redrawn.
			return nouvelles;
		}

		@Override
		protected void onPostExecute(Boolean nouvelles) {
			if (nouvelles) {
				displayContenu();
			}
		}
	}

	private class DownloadBandeauTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Returns null on failure; onPostExecute then sets a null bitmap, leaving the
				// banner view empty.
				return Utils.downloadImage(params[0]);
			} catch (Exception e) {
				Log.w("Article", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			((ImageView) findViewById(R.id.img_pub)).setImageBitmap(bm);
		}
	}
}
