/*
 * Collects Tweet objects from a status XML feed using SAX callbacks. startElement remembers the
 * current tag and whether parsing is inside a user or place element, characters appends matching
 * text to the shared buffer sb, and endElement turns the buffer into the tweet's text, date or id
 * and empties it. Each closing status element adds the tweet to the list returned by getTweets and
 * starts a fresh one.
 */
package com.jalverix.android.duonews.twitter;

import android.text.TextUtils;

import com.jalverix.android.duonews.Utils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxTwitterHandler extends DefaultHandler {

	private static String TAG_DATE = "created_at";
	private static String TAG_TEXT = "text";
	private static String TAG_TWEET = "status";
	private static String TAG_ID = "id";
	private static String TAG_USER = "user";
	private static String TAG_PLACE = "place";

	private ArrayList<Tweet> liste = new ArrayList<Tweet>();

	private Tweet tweet = new Tweet();
	private String currentTag = "";
	private boolean isUser = false;
	private boolean isPlace = false;

	private StringBuffer sb = new StringBuffer();

	public ArrayList<Tweet> getTweets() {

		return liste;
	}
	
	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// on garde en mémoire le tag en cours
		currentTag = localName;
		
		// info sur le user
		if (currentTag.equalsIgnoreCase(TAG_USER)) {
			isUser = true;
		} else if (currentTag.equalsIgnoreCase(TAG_PLACE)) {
			isPlace = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// on récupère le texte
		if (currentTag.equalsIgnoreCase(TAG_TEXT)) {
			sb.append(new String(ch, start, length));

			// on récupère la date
		} else if (currentTag.equalsIgnoreCase(TAG_DATE)) {
			// on garde uniquement la première date de chaque status
			if (TextUtils.isEmpty(tweet.getDate())) {
				sb.append(new String(ch, start, length));
			}

			// on récupère l'id du status
		} else if (currentTag.equalsIgnoreCase(TAG_ID) && !isUser && !isPlace) {
			sb.append(new String(ch, start, length));

		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {

		if (localName.equalsIgnoreCase(TAG_TEXT)) {
			// currentTag is not cleared at end tags, so whitespace after a closing element can
			// land in sb; trim removes it here and for the date and id.
			tweet.setText(sb.toString().trim());
			sb = new StringBuffer();
		} else if (localName.equalsIgnoreCase(TAG_USER)) {
			isUser = false;
		} else if (localName.equalsIgnoreCase(TAG_PLACE)) {
			isPlace = false;
		} else if (localName.equalsIgnoreCase(TAG_DATE) && TextUtils.isEmpty(tweet.getDate())) {
			tweet.setDate(Utils.formatDateTwitter(sb.toString().trim()));
			sb = new StringBuffer();
		} else if (localName.equalsIgnoreCase(TAG_ID) && !isUser && !isPlace) {
			// Only ids outside user and place reach this branch; text that is not a valid long
			// makes parseLong throw.
			tweet.setId(Long.parseLong(sb.toString().trim()));
			sb = new StringBuffer();
		} else if (localName.equalsIgnoreCase(TAG_TWEET)) {
			liste.add(tweet);
			tweet = new Tweet();
		}
	}
}
