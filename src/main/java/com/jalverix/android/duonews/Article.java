/*
 * Holds one article's fields as read from the feed; Utils.registerInDatabase copies each of them
 * into the section's ARTICLE_n row and writes listeImg and hm into IMAGES_ART_n and PJ_ART_n under
 * the same id. Text fields start as empty strings, while urlArticle, shortUrlArticle and urlImage
 * start as null.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Un article lu par SaxArticlesHandler.
 */
public class Article {

	/**
	 * Key that ties the article's row to its image and attachment rows through the id_article
	 * column.
	 */
	private int id;
	// Comme TimeLineEntry, un article accepte les commentaires sauf avis contraire du flux
	private boolean comments = true;
	private String titre = "";
	private String chapeau = "";
	private String typeChapeau = "";
	private String contenu = "";
	private String date = "";
	private String auteur = "";
	/**
	 * Null until set; Utils.loadUrlArticle falls back to this URL when shortUrlArticle is null or
	 * empty.
	 */
	private String urlArticle;
	private String shortUrlArticle;
	/**
	 * Thumbnail URL: when it is null or empty, Utils.loadDatabase loads no saved image for the
	 * entry, and otherwise its last path segment names the thumbnail file.
	 */
	private String urlImage;
	private String nomImage = "";
	/**
	 * getListeImg returns this same list, so images can be added to it in place; each one becomes
	 * a row of IMAGES_ART_n.
	 */
	private ArrayList<ImagesArticle> listeImg = new ArrayList<ImagesArticle>();
	// URL -> texte des pièces jointes
	private HashMap<String, String> hm = new HashMap<String, String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as the text "true" or "false" through String.valueOf and read back with
	 * Boolean.parseBoolean.
	 */
	public boolean getComments() {
		return comments;
	}

	public void setComments(boolean comments) {
		this.comments = comments;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getChapeau() {
		return chapeau;
	}

	public void setChapeau(String chapeau) {
		this.chapeau = chapeau;
	}

	public String getTypeChapeau() {
		return typeChapeau;
	}

	public void setTypeChapeau(String typeChapeau) {
		this.typeChapeau = typeChapeau;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}

	public String getUrlArticle() {
		return urlArticle;
	}

	public void setUrlArticle(String urlArticle) {
		this.urlArticle = urlArticle;
	}

	public String getShortUrlArticle() {
		return shortUrlArticle;
	}

	public void setShortUrlArticle(String shortUrlArticle) {
		this.shortUrlArticle = shortUrlArticle;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getNomImage() {
		return nomImage;
	}

	public void setNomImage(String nomImage) {
		this.nomImage = nomImage;
	}

	public ArrayList<ImagesArticle> getListeImg() {
		return listeImg;
	}

	public void setListeImg(ArrayList<ImagesArticle> listeImg) {
		this.listeImg = listeImg;
	}

	public HashMap<String, String> getHm() {
		return hm;
	}

	public void setHm(HashMap<String, String> hm) {
		this.hm = hm;
	}
}
