/*
 * Builds YoutubeVideo objects from an Atom video feed, one per entry element. startElement records
 * the current tag and notes when an entry opens. Inside an entry it reads the link, thumbnail,
 * duration, rating and view count from attributes. characters takes the published date directly
 * and buffers the title, the description and, inside an entry, the id text. endElement stores the
 * buffered text in the pending video, and when an entry closes it adds that video to the list and
 * starts a new one.
 */
package com.jalverix.android.duonews.video;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxYoutubeHandler extends DefaultHandler {

	private static String TAG_ID = "id";
	private static String TAG_TITLE = "title";
	private static String TAG_PUBLISHED = "published";
	private static String TAG_CONTENT = "media:description";
	private static String TAG_LINK = "link";
	private static String TAG_DURATION = "yt:duration";
	private static String TAG_THUMBNAIL = "media:thumbnail";
	private static String TAG_URL = "media:content";
	private static String TAG_VIEWS = "yt:statistics";
	private static String TAG_NEW = "entry";
	private static String TAG_RATING = "gd:rating";
	private static String ATTR_DURATION = "seconds";
	private static String ATTR_NOTE = "average";
	private static String ATTR_VIEWS = "viewCount";
	private static String ATTR_TOTAL_VOTES = "numRaters";
	private static String ATTR_URL = "url";
	private static String ATTR_FORMAT = "yt:format";
	private static String ATTR_URL_LINK = "href";
	private static String ATTR_TYPE_LINK = "rel";
	private static String ATTR_HEIGHT_THUMB = "height";

	private List<YoutubeVideo> listOfVideos = new ArrayList<YoutubeVideo>();
	private YoutubeVideo video = new YoutubeVideo();
	private String currentTag = "";
	/**
	 * Set when an entry opens and cleared when it closes. It gates attribute reading and id text,
	 * so the feed's own id is never buffered.
	 */
	private boolean entryTag = false;
	private StringBuilder sb = new StringBuilder();

	public List<YoutubeVideo> getList() {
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
		else if (entryTag && currentTag.equalsIgnoreCase(TAG_ID))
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
		if (qName.equalsIgnoreCase(TAG_NEW)) {

			entryTag = false;
			listOfVideos.add(video);
			video = new YoutubeVideo();
		} else if (qName.equalsIgnoreCase(TAG_TITLE)) {
			// Title and description are stored untrimmed. Title text is buffered even outside
			// entries, so a feed-level title lands on the pending video and stays there unless the
			// entry's own title replaces it.
			video.setTitle(sb.toString());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_CONTENT)) {
			video.setContent(sb.toString());
			sb = new StringBuilder();
		} else if (qName.equalsIgnoreCase(TAG_ID)) {
			// setId keeps the last "/" token, so "/feeds/videos/abc" is stored as "abc", the same
			// value the next line takes as the last path segment.
			video.setId(sb.toString());
			//on récupère l'ID de la vidéo youtube (dernier segment de l'id)
			video.setURLVideo(Uri.parse(sb.toString()).getLastPathSegment());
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
		if (currentTag.equalsIgnoreCase(TAG_NEW))
			entryTag = true;

		if (entryTag) {
			// Only the link with rel "alternate" supplies the page link; links with any other rel
			// are ignored.
			if (currentTag.equalsIgnoreCase(TAG_LINK) && attributes.getValue(ATTR_TYPE_LINK).equalsIgnoreCase("alternate"))
				video.setLink(attributes.getValue(ATTR_URL_LINK));
			else if (currentTag.equals(TAG_URL) && (attributes.getValue(ATTR_FORMAT).equalsIgnoreCase("1"))) {
				// contenu au format 1 : ignoré
			}
			else if (currentTag.equalsIgnoreCase(TAG_THUMBNAIL))
				video.setURLThumbnail(attributes.getValue(ATTR_URL));
			else if (currentTag.equalsIgnoreCase(TAG_DURATION))
				video.setDuration(attributes.getValue(ATTR_DURATION));
			else if (currentTag.equalsIgnoreCase(TAG_RATING)) {
				// gd:rating carries both the average note and the number of raters as attributes
				// of one element.
				video.setNote(attributes.getValue(ATTR_NOTE));
				video.setTotalVotes(attributes.getValue(ATTR_TOTAL_VOTES));
			} else if (currentTag.equalsIgnoreCase(TAG_VIEWS))
				video.setTotalViews(attributes.getValue(ATTR_VIEWS));

		}
	}
}
