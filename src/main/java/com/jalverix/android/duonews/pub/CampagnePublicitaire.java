package com.jalverix.android.duonews.pub;

import java.util.ArrayList;

/**
 * Options of the ad campaign (OPTIONSCAMPAGNE) and its ads. activeListe and activeArticle are 1
 * when the lists and the articles show the banner.
 */
public class CampagnePublicitaire {

	private int activeListe;
	private int activeArticle;
	private int type;
	private ArrayList<Publicite> listePub = new ArrayList<Publicite>();

	public int getActiveListe() {
		return activeListe;
	}

	public void setActiveListe(int activeListe) {
		this.activeListe = activeListe;
	}

	public int getActiveArticle() {
		return activeArticle;
	}

	public void setActiveArticle(int activeArticle) {
		this.activeArticle = activeArticle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Publicite> getListePub() {
		return listePub;
	}

	public void setListePub(ArrayList<Publicite> listePub) {
		this.listePub = listePub;
	}
}
