package com.jalverix.android.duonews;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.android.slovar.R;

//Cette class maintient la correspondance entre les donnees de TimeLineEntry et leur representation a l'ecran
public class TimeLineEntryWrapper {
	private TextView titreArticle = null;
	private TextView chapeauArticle = null;
	private ImageView miniatureArticle = null;
	private View row = null;

	/**
	 * Child views are looked up lazily on first use and then cached for this row.
	 */
	TimeLineEntryWrapper(View row) {
		this.row = row;
	}
	
	// Associe les informations de "s" Objet (TimeLineEntry) aux "row" de l'objet listview (row.xml ou row2.xml)
	void populateFrom(TimeLineEntry s) {

		getTitreArticle().setText(s.titreArticle);
		getChapeauArticle().setText(s.chapeauArticle);
		// An already loaded bitmap takes priority over the URL.
		if (s.image == null) {
			if (s.urlImageArticle == null || TextUtils.isEmpty(s.urlImageArticle.toString())) {		
				// pas d'image 
					getMiniatureArticle().setImageResource(R.drawable.imagette);
					// The tag is cleared whenever no URL applies, so a recycled view does not keep
					// a previous entry's URL.
					getMiniatureArticle().setTag(null);
			} else {
				// l'URL de l'image est placee dans le tag de la miniature

				try {

					// Articles show the placeholder until their image arrives. The ad entry (id 0)
					// keeps its current image and only gets the tag.
					if(s.idArticle != 0) {
					getMiniatureArticle().setImageResource(R.drawable.imagette);
					getMiniatureArticle().setTag(s.urlImageArticle.toString());} else
					getMiniatureArticle().setTag(s.urlImageArticle.toString());
					


				} catch (Throwable t) {
					// Errors are only printed, and the view keeps whatever state it had.
					t.printStackTrace();
				}
			}
	} else {
		getMiniatureArticle().setImageBitmap(s.image);
		getMiniatureArticle().setTag(null);
	}
		
	}



	/**
	 * @return the titreArticle
	 */
	TextView getTitreArticle() {
		if (titreArticle == null) {
			titreArticle = (TextView) row.findViewById(R.id.name);
		// Colour and typeface are applied once, at lookup, because the view is cached afterwards.
		titreArticle.setTextColor(Color.parseColor("#B81C01"));
		titreArticle.setTypeface(Typeface.create("", Typeface.BOLD));

		}
		return titreArticle;
	}

	/**
	 * @return the chapeauArticle
	 */
	TextView getChapeauArticle() {
		if (chapeauArticle == null) {
			chapeauArticle = (TextView) row.findViewById(R.id.desc);
			chapeauArticle.setTextColor(Color.parseColor("#343434"));
			chapeauArticle.setTypeface(Typeface.create("normal", Typeface.NORMAL));


		}
		return chapeauArticle;
	}

	/**
	 * @return the miniatureArticle
	 */
	ImageView getMiniatureArticle() {
		if (miniatureArticle == null) {
			miniatureArticle = (ImageView) row.findViewById(R.id.icon);
		}
		return miniatureArticle;
	}

}
