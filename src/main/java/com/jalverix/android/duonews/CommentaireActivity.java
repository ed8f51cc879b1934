/*
 * Shows the comments of one article or video as a list and opens the posting form with the same
 * extras. A background task fetches the feed at the configured comments URL followed by the
 * object's id, parses it with SaxCommentairesHandler and turns each comment into styled HTML. The
 * adapter is set on the UI thread in onPostExecute. The static comPoster flag, once set, makes
 * onRestart reload the list a single time.
 */
package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.slovar.R;

import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.InputSource;

/**
 * Liste les commentaires d'un article ("idArticle") ou d'une vidéo ("idVideo") et ouvre le
 * formulaire de PostCommentaireActivity.
 */
public class CommentaireActivity extends ListActivity {

	// Vrai quand PostCommentaireActivity vient d'envoyer un commentaire : la liste est rechargée
	public static boolean comPoster = false;

	private ConfigComments cc;
	private String idObjet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentaires);

		Bundle bd = getIntent().getExtras();
		cc = bd.getParcelable("configComments");
		// Même choix que PostCommentaireActivity : l'id de l'article, sinon celui de la vidéo
		idObjet = bd.getInt("idArticle") != 0 ? String.valueOf(bd.getInt("idArticle")) : bd.getString("idVideo");

		findViewById(R.id.btn_poster).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(CommentaireActivity.this, PostCommentaireActivity.class);
				i.putExtras(getIntent().getExtras());
				startActivity(i);
			}
		});
		// Loading runs off the UI thread, and the list has no adapter until onPostExecute.
		new LoadCommentairesTask().execute();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (comPoster) {
			// Cleared before reloading, so a later restart with no new post does not fetch again.
			comPoster = false;
			new LoadCommentairesTask().execute();
		}
	}

	private class LoadCommentairesTask extends AsyncTask<Void, Void, ArrayList<CharSequence>> {
		@Override
		protected ArrayList<CharSequence> doInBackground(Void... params) {
			ArrayList<CharSequence> lignes = new ArrayList<CharSequence>();
			try {
				SaxCommentairesHandler handler = new SaxCommentairesHandler();
				// The id is appended with no separator: for idArticle 42 the request goes to the
				// comments URL followed directly by "42". A missing idArticle reads as 0, and
				// idVideo is used instead.
				Utils.parse(new InputSource(new URL(cc.getmUrlComments() + idObjet).openStream()), handler);
				for (Commentaire c : handler.getListeCom()) {
					lignes.add(Html.fromHtml("<b>" + c.getNum() + ". " + c.getAuteur() + "</b> - " + c.getDate()
							+ "<br/>" + c.getContenu()));
				}
			} catch (Exception e) {
				// Any network or parse failure is only logged, and the lines built so far (often
				// none) are still shown.
				Log.w("Commentaires", e);
			}
			return lignes;
		}

		@Override
		protected void onPostExecute(ArrayList<CharSequence> lignes) {
			setListAdapter(new ArrayAdapter<CharSequence>(CommentaireActivity.this,
					android.R.layout.simple_list_item_1, lignes));
		}
	}
}
