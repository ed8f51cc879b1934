package com.jalverix.android.duonews;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.duonews.pub.CampagnePublicitaire;
import com.jalverix.android.duonews.pub.Publicite;
import com.jalverix.android.duonews.pub.SaxPubliciteHandler;
import com.jalverix.android.slovar.R;

import java.net.URL;

import org.xml.sax.InputSource;

/**
 * Lanceur de l'application : un onglet par rubrique des réglages (res/values/config.xml), la
 * campagne publicitaire et les statistiques.
 */
public class MainActivity extends TabActivity {

	// Bannières et liens de la campagne publicitaire, null quand elle les désactive
	public static String urlBandeauListe = null;
	public static String urlClic = null;
	public static String urlBandeauArticle = null;
	public static String urlClicArticle = null;

	// Vrai quand on passe à un autre écran de l'application : pas de statistiques
	public static boolean nextActivity = false;
	public static int nbPageViews = 0;

	// Vrai quand une rubrique affiche les vidéos sauvegardées
	public static boolean videoSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadCampagne();

		Resources res = getResources();
		String[] titles = res.getStringArray(R.array.section_titles);
		int[] types = res.getIntArray(R.array.section_types);
		String[] addresses = res.getStringArray(R.array.section_addresses);
		int[] numbers = res.getIntArray(R.array.section_numbers);
		ConfigComments cc = new ConfigComments(getString(R.string.url_comments), getString(R.string.url_api_comments),
				getString(R.string.comments_public_key), getString(R.string.comments_private_key));

		TabHost tabHost = getTabHost();
		for (int i = 0; i < titles.length; i++) {
			Class<?> activity;
			switch (types[i]) {
			case 1:
				activity = ListTabActivity.class;
				break;
			case 6:
				activity = WebTVActivity.class;
				break;
			case 7:
				activity = YoutubeSavedActivity.class;
				videoSaved = true;
				break;
			default:
				// 5 YouTube, 8 Dailymotion
				activity = YoutubeActivity.class;
				break;
			}
			Intent intent = new Intent(this, activity);
			intent.putExtra("address", addresses[i]);
			intent.putExtra("type", types[i]);
			intent.putExtra("numFlux", numbers[i]);
			intent.putExtra("configComments", cc);
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(titles[i]).setContent(intent));
		}
	}

	/**
	 * Charge la campagne publicitaire : ACTIVELISTE et ACTIVEARTICLE (1) donnent aux listes et aux
	 * articles l'image et le lien des publicités de type "liste" et "article".
	 */
	private void loadCampagne() {
		urlBandeauListe = null;
		urlClic = null;
		urlBandeauArticle = null;
		urlClicArticle = null;
		try {
			SaxPubliciteHandler handler = new SaxPubliciteHandler();
			Utils.parse(new InputSource(new URL(getString(R.string.url_pub)).openStream()), handler);
			CampagnePublicitaire campagne = handler.getOptionsPub();
			for (Publicite pub : campagne.getListePub()) {
				if (campagne.getActiveListe() == 1 && pub.getTypePub().equalsIgnoreCase("liste")) {
					urlBandeauListe = pub.getUrlImage();
					urlClic = pub.getUrlPub();
				} else if (campagne.getActiveArticle() == 1 && pub.getTypePub().equalsIgnoreCase("article")) {
					urlBandeauArticle = pub.getUrlImage();
					urlClicArticle = pub.getUrlPub();
				}
			}
		} catch (Exception e) {
			Log.w("Publicite", e);
		}
	}

	/**
	 * Envoie les statistiques au retour dans l'application
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!nextActivity) {
			Utils.sendStats(this, 0);
		} else {
			nextActivity = false;
		}
	}

	/**
	 * Enregistre les statistiques quand on quitte l'application
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (!nextActivity) {
			Utils.saveStats(this, System.currentTimeMillis(), nbPageViews);
		}
	}
}
