package com.jalverix.android.duonews;

import java.util.ArrayList;

/**
 * Les articles d'un flux, dans l'ordre du flux.
 */
public class Articles {

	private ArrayList<Article> articles = new ArrayList<Article>();

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public void addArticle(Article article) {
		articles.add(article);
	}
}
