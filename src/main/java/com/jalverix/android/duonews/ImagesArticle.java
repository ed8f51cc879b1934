package com.jalverix.android.duonews;

/**
 * Une image du contenu d'un article : son nom (src dans le contenu) et son URL.
 */
public class ImagesArticle {

	private String nomImage = "";
	private String urlImage = "";

	public String getNomImage() {
		return nomImage;
	}

	public void setNomImage(String nomImage) {
		this.nomImage = nomImage;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
