/*
 * Builds WebTVVideo objects from a podcast-style XML listing, one per podcastVideo element.
 * startElement records the current tag and reads the id and comments flag from the podcastVideo
 * attributes. characters buffers the text of the text-valued tags, and endElement stores it in the
 * pending video and clears it. When a podcastVideo closes, the video is added to the list and a
 * fresh video and buffer are started. There is no inside-entry flag, so matching tags anywhere in
 * the document write to the pending video.
 */
package com.jalverix.android.duonews.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxWebTVHandler extends DefaultHandler {

	private static String TAG_TITLE = "titre";
	private static String TAG_PUBLISHED = "date";
	private static String TAG_CONTENT = "content";
	private static String TAG_LINK = "shortUrl";
	private static String TAG_DURATION = "duree";
	private static String TAG_THUMBNAIL = "imageUrl";
	private static String TAG_URL = "urlMp4";
	private static String TAG_VIEWS = "views";
	private static String TAG_NEW = "podcastVideo";
	private static String TAG_RATING = "ratingMoy";
	private static String TAG_TOTAL_VOTES = "ratingNB";
	private static String ATTR_ID = "id_article";

	private List<WebTVVideo> listOfVideos = new ArrayList<WebTVVideo>();
	/**
	 * The pending video. Its id and comments flag are set when its podcastVideo opens, before its
	 * child elements fill in the rest.
	 */
	private WebTVVideo video = new WebTVVideo();
	private String currentTag = "";
	private StringBuilder sb = new StringBuilder();

	public List<WebTVVideo> getList() {
		return listOfVideos;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		super.characters(ch, start, length);
		// différents traitements possibles en fonction du tag
		if (currentTag.equalsIgnoreCase(TAG_PUBLISHED))
			video.setPublished(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_TITLE))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_CONTENT))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_URL))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_DURATION))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_LINK))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_THUMBNAIL))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_RATING))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_TOTAL_VOTES))
			sb.append(new String(ch, start, length));
		else if (currentTag.equalsIgnoreCase(TAG_VIEWS))
			sb.append(new String(ch, start, length));

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// the text after an end tag belongs to no field
		currentTag = "";
		// Closing an entry adds the pending video and starts a new one. A video still pending when
		// the document ends is not added.
		if (qName.equalsIgnoreCase(TAG_NEW)) {

			listOfVideos.add(video);
			video = new WebTVVideo();
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_TITLE)) {
			// Each text field is trimmed when its element closes, and the buffer is replaced so
			// the next field starts empty.
			video.setTitle(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_CONTENT)) {
			video.setContent(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_URL)) {
			// A literal "&amp;" left in the text becomes "&", so "a?x=1&amp;y=2" turns into
			// "a?x=1&y=2".
			video.setURLVideo(sb.toString().replace("&amp;", "&").trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_DURATION)) {
			video.setDuration(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_LINK)) {
			video.setLink(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_RATING)) {
			video.setNote(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_TOTAL_VOTES)) {
			video.setTotalVotes(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_THUMBNAIL)) {
			video.setURLThumbnail(sb.toString().trim());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_VIEWS)) {
			video.setTotalViews(sb.toString().trim());
			sb = new StringBuilder();
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentTag = qName;

		if (currentTag.equalsIgnoreCase(TAG_NEW)) {
			// setId keeps only the part after the last "/", so an attribute of "12/34" is stored
			// as "34".
			video.setId(attributes.getValue(ATTR_ID).trim());
			// The flag is set only when the attribute is present and non-empty; otherwise the
			// default false remains. parseBoolean gives true for "true" in any letter case and
			// false for anything else.
			if (!TextUtils.isEmpty(attributes.getValue("comments")))
				video.setComments(Boolean.parseBoolean(attributes.getValue("comments")));
		}

	}
}
