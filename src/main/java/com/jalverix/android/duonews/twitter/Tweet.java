/*
 * A plain bean for one status, holding its numeric id, text and date; text and date start as empty
 * strings rather than null.
 */
package com.jalverix.android.duonews.twitter;

/**
 * A status read by SaxTwitterHandler.
 */
public class Tweet {

	private long id;
	private String text = "";
	private String date = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
