/*
 * Builds a list of DailymotionVideo objects from the SAX events of an RSS feed, one per item
 * element. startElement records the current tag, notes that an item has opened and reads the video
 * URL, duration and thumbnail from attributes. characters buffers the text of the text-valued
 * tags. endElement copies that buffer into the pending video and empties it. When an item closes,
 * the pending video is added to the list and a new one is started, so read the list with getList
 * after parsing.
 */
package com.jalverix.android.duonews.video;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxDailymotionHandler extends DefaultHandler {

	private static String	TAG_ID				= "guid";
	private static String	TAG_TITLE			= "title";
	private static String	TAG_LINK			= "link";
	private static String	TAG_PUBLISHED		= "pubDate";
	private static String	TAG_CONTENT			= "description";
	private static String	TAG_THUMBNAIL		= "media:thumbnail";
	private static String	TAG_URL				= "media:content";
	private static String	TAG_VIEWS			= "dm:views";
	private static String	TAG_NEW				= "item";
	private static String	TAG_RATING			= "dm:videorating";
	private static String	TAG_TOTAL_VOTE		= "dm:videovotes";
	private static String	ATTR_DURATION		= "duration";
	private static String	ATTR_URL			= "url";
	private static String	ATTR_TYPE_LINK		= "type";
	
	private List<DailymotionVideo>	listOfVideos		= new ArrayList<DailymotionVideo>();
	/**
	 * The video being filled. A fresh one is created each time an item closes, so the empty one
	 * left after the final item is never added.
	 */
	private DailymotionVideo		video				= new DailymotionVideo();
	/**
	 * Name of the most recently opened element. It is not cleared when that element closes, so
	 * whitespace between elements can be appended to the buffer; the trim calls in endElement
	 * remove it.
	 */
	private String					currentTag	= "";
	/**
	 * True from an item's start tag to its end tag. Outside that range characters ignores text and
	 * startElement reads no attributes.
	 */
	private boolean					entryTag		= false;
	private StringBuilder			sb					= new StringBuilder();

	public List<DailymotionVideo> getList() {
		return listOfVideos;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		super.characters(ch, start, length);
		// Each listed tag only appends to the buffer, because a parser may split one text node
		// over several calls. The pieces are joined here and stored when the element closes, after
		// which the buffer is replaced so the next field starts empty.
		if (entryTag) {
			// suite a la balise entry différents traitements possible en fonction du tag
			if (currentTag.equalsIgnoreCase(TAG_PUBLISHED))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_TITLE)) {
				sb.append(new String(ch, start, length));
			}

			else if (currentTag.equalsIgnoreCase(TAG_CONTENT))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_ID))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_RATING))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_TOTAL_VOTE))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_VIEWS))
				sb.append(new String(ch, start, length));
			else if (currentTag.equalsIgnoreCase(TAG_LINK))
				sb.append(new String(ch, start, length));
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase(TAG_NEW)) {

			entryTag = false;
			listOfVideos.add(video);
			video = new DailymotionVideo();
		}
		else if (qName.equalsIgnoreCase(TAG_TITLE)) {
			video.setTitle(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_CONTENT)) {
			// remplacement du content html par une mise en forme simplifiée
			String content = sb.toString().trim();
			// Every HTML tag becomes one space before the labels get their line breaks. For
			// example "<b>Tags :</b> x" becomes " Tags :  x" here and then " <br> Tags :  x"
			// below.
			content = content.replaceAll("\\<[^>]*>", " ");
			content = content.replace("Auteur :", "<br><br> Auteur :");
			content = content.replace("Tags :", "<br> Tags :");
			content = content.replace("Envoyé :", "<br> Envoyé :");
			content = content.replace("Note :", "<br> Note : ");
			content = content.replace("Votes :", "<br> Votes : ");
			
			video.setContent(content);
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_PUBLISHED)) {
			video.setPublished(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_RATING)) {
			video.setNote(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_TOTAL_VOTE)) {
			video.setTotalVotes(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_VIEWS)) {
			video.setTotalViews(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_ID)) {
			video.setId(sb.toString().trim());
			sb = new StringBuilder();
		}
		else if (qName.equalsIgnoreCase(TAG_LINK)) {
			video.setLink(sb.toString().trim());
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
			// Only the media:content whose type is text/html supplies the video URL and duration;
			// other media:content elements are skipped.
			if (currentTag.equalsIgnoreCase(TAG_URL) && attributes.getValue(ATTR_TYPE_LINK).equalsIgnoreCase("text/html")) {
				video.setURLVideo(attributes.getValue(ATTR_URL));
				video.setDuration(attributes.getValue(ATTR_DURATION));
			}
			else if (currentTag.equalsIgnoreCase(TAG_THUMBNAIL) && TextUtils.isEmpty(video.getURLThumbnail()))
				video.setURLThumbnail(attributes.getValue(ATTR_URL));

		}
	}
}
