/*
 * Holds one comment; CommentaireActivity prints it as bold "num. auteur", the date, then the HTML
 * content, and the empty-string defaults keep unset parts from printing as "null".
 */
package com.jalverix.android.duonews;

/**
 * Un commentaire lu par SaxCommentairesHandler : numéro, auteur, date et contenu HTML.
 */
public class Commentaire {

	private int num;
	private String auteur = "";
	private String date = "";
	private String contenu = "";

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContenu() {
		return contenu;
	}

	public void setContenu(String contenu) {
		this.contenu = contenu;
	}
}
