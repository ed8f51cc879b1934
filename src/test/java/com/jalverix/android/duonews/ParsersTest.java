/*
 * Feeds small XML strings to each SAX handler through Utils.parse and checks the model objects
 * built, then writes Parcelable models into a Parcel and reads them back. Most feed tests hold one
 * fully filled entry and one sparse entry, so the defaults for missing elements and attributes are
 * pinned down as well as the copied values. The indented variants check that white space between
 * elements is not taken as element text.
 */
package com.jalverix.android.duonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalverix.android.duonews.flickr.FlickrPicture;
import com.jalverix.android.duonews.pub.CampagnePublicitaire;
import com.jalverix.android.duonews.pub.SaxPubliciteHandler;
import com.jalverix.android.duonews.video.DailymotionVideo;
import com.jalverix.android.duonews.video.SaxDailymotionHandler;
import com.jalverix.android.duonews.video.SaxWebTVHandler;
import com.jalverix.android.duonews.video.SaxYoutubeHandler;
import com.jalverix.android.duonews.video.WebTVVideo;
import com.jalverix.android.duonews.video.YoutubeVideo;

import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** The feed parsers of the first commit, and the Parcelables that intents carry. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * Returns the handler itself so a test can read the parsed result from its getters in one
	 * expression.
	 */
	private static <H extends DefaultHandler> H parse(H handler, String xml) throws Exception {
		Utils.parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}

	/**
	 * An array of n chars starts as n '\0' chars, each replaced by c; repeat('x', 3) gives "xxx".
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void articlesFeed() throws Exception {
		// The first article fills every element, with two attachments and a 302-character chapeau;
		// the second has only title, chapeau, content and date.
		String xml = "<ARTICLES><ARTICLE id=\"7\" comments=\"false\" url=\"http://a/7\"><TITRE>Un</TITRE>"
				+ "<CHAPEAU type=\"mixte\">" + repeat('x', 302) + "</CHAPEAU>"
				+ "<MINIATURE><IMAGENOM>m7.png</IMAGENOM><IMAGEURL>http://i/m7.png</IMAGEURL></MINIATURE>"
				+ "<CONTENU><![CDATA[<p>Été à 100%</p><img src=\"http://i/a.png\"/><img src=\"http://i/b.png\"/>]]></CONTENU>"
				+ "<IMAGES><IMAGE><IMAGENOM>a.png</IMAGENOM><IMAGEURL>http://i/a.png</IMAGEURL></IMAGE>"
				+ "<IMAGE><IMAGENOM>b.png</IMAGENOM><IMAGEURL>http://i/b.png</IMAGEURL></IMAGE></IMAGES>"
				+ "<DATE>d7</DATE><AUTEUR>Ana</AUTEUR><SHORTURL>http://s/7</SHORTURL>"
				+ "<pj url=\"http://f/1.pdf\">Plan</pj><pj url=\"http://f/2.pdf\">Tarifs</pj></ARTICLE>"
				+ "<ARTICLE id=\"8\"><TITRE>Deux</TITRE><CHAPEAU type=\"mixte\">" + repeat('y', 301) + "</CHAPEAU>"
				+ "<CONTENU>c</CONTENU><DATE>d8</DATE></ARTICLE></ARTICLES>";
		List<Article> articles = parse(new SaxArticlesHandler(), xml).getArticles().getArticles();

		assertEquals(2, articles.size());
		Article a = articles.get(0);
		assertEquals(7, a.getId());
		assertFalse(a.getComments());
		assertEquals("http://a/7", a.getUrlArticle());
		// The 302-character chapeau comes back cut to 300 characters.
		assertEquals(300, a.getChapeau().length());
		assertEquals("http://i/m7.png", a.getUrlImage());
		// Expected content: é, à and % become entities while É stays as it is, and each absolute
		// img src is reduced to the file name given in IMAGENOM.
		assertEquals("<p>&Eacute;t&eacute; &agrave; 100&#37;</p><img src=\"a.png\"/><img src=\"b.png\"/>".replace("&Eacute;", "É"),
				a.getContenu());
		assertEquals(2, a.getListeImg().size());
		assertEquals("b.png", a.getListeImg().get(1).getNomImage());
		assertEquals("http://i/b.png", a.getListeImg().get(1).getUrlImage());
		// Attachments are mapped from their url attribute to their text.
		assertEquals("Tarifs", a.getHm().get("http://f/2.pdf"));
		assertEquals("Ana", a.getAuteur());
		assertEquals("http://s/7", a.getShortUrlArticle());

		Article b = articles.get(1);
		// With no comments attribute the article allows comments; the first one turned them off
		// with "false".
		assertTrue(b.getComments());
		// 301 characters is not over the limit
		assertEquals(301, b.getChapeau().length());
		assertTrue(b.getListeImg().isEmpty());
		assertTrue(b.getHm().isEmpty());
		// A missing AUTEUR gives an empty string, while a missing SHORTURL gives null.
		assertEquals("", b.getAuteur());
		assertNull(b.getShortUrlArticle());
	}

	@Test
	public void youtubeAtomFeed() throws Exception {
		// One full entry with media, rating and statistics elements, and one with only id, title
		// and link.
		String xml = "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"m\" xmlns:yt=\"y\" xmlns:gd=\"g\">"
				+ "<title>Chaîne</title>"
				+ "<entry><id>http://g/videos/abc</id><published>2012-03-05T10:20:30.000Z</published><title>Un</title>"
				+ "<link rel=\"self\" href=\"http://self\"/><link rel=\"alternate\" href=\"http://w/abc\"/>"
				+ "<media:group><media:content url=\"u\" yt:format=\"1\"/><media:description>D1</media:description>"
				+ "<media:thumbnail url=\"http://t/abc.png\"/><yt:duration seconds=\"61\"/></media:group>"
				+ "<gd:rating average=\"4.5\" numRaters=\"12\"/><yt:statistics viewCount=\"99\"/></entry>"
				+ "<entry><id>http://g/videos/def</id><title>Deux</title><link rel=\"alternate\" href=\"http://w/def\"/></entry></feed>";
		List<YoutubeVideo> videos = parse(new SaxYoutubeHandler(), xml).getList();

		assertEquals(2, videos.size());
		YoutubeVideo v = videos.get(0);
		// Both the id and the video address are the last path segment of the entry's id, "abc".
		assertEquals("abc", v.getId());
		assertEquals("abc", v.getURLVideo());
		assertEquals("Un", v.getTitle());
		assertEquals("2012-03-05T10:20:30.000Z", v.getPublished());
		// The link comes from the rel="alternate" element, not from rel="self".
		assertEquals("http://w/abc", v.getLink());
		assertEquals("D1", v.getContent());
		assertEquals("http://t/abc.png", v.getURLThumbnail());
		// Duration, rating, vote count and view count are kept as the attribute strings.
		assertEquals("61", v.getDuration());
		assertEquals("4.5", v.getNote());
		assertEquals("12", v.getTotalVotes());
		assertEquals("99", v.getTotalViews());
		assertEquals("def", videos.get(1).getId());
		// With no gd:rating element the note stays null.
		assertNull(videos.get(1).getNote());

		// an indented feed: the white space between elements belongs to none of them
		v = parse(new SaxYoutubeHandler(), xml.replace("><", ">\n  <")).getList().get(0);
		assertEquals("2012-03-05T10:20:30.000Z", v.getPublished());
		assertEquals("Un", v.getTitle());
		assertEquals("D1", v.getContent());
	}

	@Test
	public void webTVFeed() throws Exception {
		// The first video has a prefixed id_article, a padded title and a doubly escaped ampersand
		// in its stream address; the second has only an id and a title.
		String xml = "<podcastVideos><podcastVideo id_article=\"videos/301\" comments=\"true\"><titre> Journal </titre>"
				+ "<content>C</content><shortUrl>http://s/301</shortUrl><duree>754</duree><imageUrl>http://t/301.png</imageUrl>"
				+ "<urlMp4>http://v/301.mp4?a=1&amp;amp;b=2</urlMp4><views>8</views><ratingMoy>4.0</ratingMoy>"
				+ "<ratingNB>25</ratingNB><date>2012-03-05T10:20:30.000Z</date></podcastVideo>"
				+ "<podcastVideo id_article=\"302\"><titre>Météo</titre></podcastVideo></podcastVideos>";
		List<WebTVVideo> videos = parse(new SaxWebTVHandler(), xml).getList();

		assertEquals(2, videos.size());
		WebTVVideo v = videos.get(0);
		// Only the part after the slash of "videos/301" is kept as the id.
		assertEquals("301", v.getId());
		assertTrue(v.isComments());
		assertEquals("Journal", v.getTitle());
		// The XML parser turns &amp;amp; into &amp;, and the handler decodes that to a plain &.
		assertEquals("http://v/301.mp4?a=1&b=2", v.getURLVideo());
		assertEquals("754", v.getDuration());
		assertEquals("http://t/301.png", v.getURLThumbnail());
		assertEquals("http://s/301", v.getLink());
		assertEquals("4.0", v.getNote());
		assertEquals("25", v.getTotalVotes());
		assertEquals("8", v.getTotalViews());
		assertEquals("2012-03-05T10:20:30.000Z", v.getPublished());
		assertEquals("302", videos.get(1).getId());
		// Unlike articles, a WebTV video with no comments attribute has comments off.
		assertFalse(videos.get(1).isComments());

		// an indented feed: the date keeps its text
		v = parse(new SaxWebTVHandler(), xml.replace("><", ">\n  <")).getList().get(0);
		assertEquals("2012-03-05T10:20:30.000Z", v.getPublished());
	}

	@Test
	public void dailymotionFeed() throws Exception {
		// The first item has two thumbnails and two media:content elements, a flv one with
		// duration 1 and a text/html one with duration 61.
		String xml = "<rss xmlns:media=\"m\" xmlns:dm=\"d\"><channel><title>Chaîne</title>"
				+ "<item><title>Pont</title><link>http://l/x1</link>"
				+ "<description><![CDATA[<p>Ouvert.</p>Auteur : Duo Tags : ville]]></description>"
				+ "<pubDate>Mon, 05 Mar 2012 10:20:30 +0000</pubDate><guid>http://l/video/x1</guid>"
				+ "<media:thumbnail url=\"http://t/x1.png\"/><media:thumbnail url=\"http://t/x1-big.png\"/>"
				+ "<media:content url=\"http://e/x1.flv\" type=\"video/x-flv\" duration=\"1\"/>"
				+ "<media:content url=\"http://l/video/x1\" type=\"text/html\" duration=\"61\"/>"
				+ "<dm:views>431</dm:views><dm:videorating>4</dm:videorating><dm:videovotes>9</dm:videovotes></item>"
				+ "<item><title>Concert</title><guid>x2</guid></item></channel></rss>";
		List<DailymotionVideo> videos = parse(new SaxDailymotionHandler(), xml).getList();

		assertEquals(2, videos.size());
		DailymotionVideo v = videos.get(0);
		assertEquals("Pont", v.getTitle());
		// The id is the last path segment of the guid, "x1"; the second item's guid is bare.
		assertEquals("x1", v.getId());
		// Address and duration come from the second media:content (type text/html), not from the
		// flv one.
		assertEquals("http://l/video/x1", v.getURLVideo());
		assertEquals("61", v.getDuration());
		// Of the two thumbnails, the first is kept.
		assertEquals("http://t/x1.png", v.getURLThumbnail());
		// The paragraph tags become spaces, "Auteur :" gets two line breaks before it and "Tags :"
		// one.
		assertEquals(" Ouvert. <br><br> Auteur : Duo <br> Tags : ville", v.getContent());
		assertEquals("Mon, 05 Mar 2012 10:20:30 +0000", v.getPublished());
		assertEquals("431", v.getTotalViews());
		assertEquals("4", v.getNote());
		assertEquals("9", v.getTotalVotes());
		assertEquals("Concert", videos.get(1).getTitle());
	}

	@Test
	public void commentsList() throws Exception {
		String xml = "<COMMENTAIRES><COMMENTAIRE><AUTEUR>Marie</AUTEUR><DATE>05/03</DATE><CONTENU>Très 100%</CONTENU></COMMENTAIRE>"
				+ "<COMMENTAIRE><AUTEUR>Paul</AUTEUR><DATE>06/03</DATE><CONTENU>Non</CONTENU></COMMENTAIRE></COMMENTAIRES>";
		ArrayList<Commentaire> liste = parse(new SaxCommentairesHandler(), xml).getListeCom();

		assertEquals(2, liste.size());
		// Comments are numbered from 1 in document order.
		assertEquals(1, liste.get(0).getNum());
		assertEquals("Marie", liste.get(0).getAuteur());
		assertEquals("05/03", liste.get(0).getDate());
		// The content is encoded like article content: è becomes &egrave; and % becomes &#37;.
		assertEquals("Tr&egrave;s 100&#37;", liste.get(0).getContenu());
		assertEquals(2, liste.get(1).getNum());
		assertEquals("Paul", liste.get(1).getAuteur());
		assertEquals("Non", liste.get(1).getContenu());
	}

	@Test
	public void adCampaign() throws Exception {
		// One fully described PUB and one with only an image address.
		String xml = "<CAMPAGNE><OPTIONSCAMPAGNE><ACTIVELISTE>1</ACTIVELISTE><ACTIVEARTICLE>0</ACTIVEARTICLE>"
				+ "<TYPE>2</TYPE></OPTIONSCAMPAGNE>"
				+ "<PUB id=\"3\" type=\"liste\"><URL>http://i/b.png?w=1&amp;h=2</URL><HEIGHT>50</HEIGHT><URLPUB>http://p/1?campagne=3&amp;support=android</URLPUB></PUB>"
				+ "<PUB><URL>http://i/c.png</URL></PUB></CAMPAGNE>";
		CampagnePublicitaire c = parse(new SaxPubliciteHandler(), xml).getOptionsPub();

		assertEquals(1, c.getActiveListe());
		assertEquals(0, c.getActiveArticle());
		assertEquals(2, c.getType());
		assertEquals(2, c.getListePub().size());
		assertEquals(3, c.getListePub().get(0).getId());
		assertEquals("liste", c.getListePub().get(0).getTypePub());
		// The &amp; in the image address is decoded by the XML parser to a plain &.
		assertEquals("http://i/b.png?w=1&h=2", c.getListePub().get(0).getUrlImage());
		assertEquals(50, c.getListePub().get(0).getHauteurImage());
		assertEquals("http://p/1?campagne=3&support=android", c.getListePub().get(0).getUrlPub());
		// A PUB with no type attribute gets an empty type.
		assertEquals("", c.getListePub().get(1).getTypePub());
		assertEquals("http://i/c.png", c.getListePub().get(1).getUrlImage());
	}

	/**
	 * Writes the object, rewinds the Parcel to 0 so reading starts at the first value written,
	 * rebuilds a copy through the creator and recycles the Parcel.
	 */
	private static <T extends Parcelable> T roundTrip(T object, Parcelable.Creator<T> creator) {
		Parcel p = Parcel.obtain();
		object.writeToParcel(p, 0);
		p.setDataPosition(0);
		T copy = creator.createFromParcel(p);
		p.recycle();
		return copy;
	}

	@Test
	public void parcelRoundTrips() {
		// Only some constructor values are checked after the trip: title, comment flag, chapeau
		// type, content, author, id and image URI.
		TimeLineEntry e = roundTrip(new TimeLineEntry("T", false, "C", "mixte", "<p>x</p>", "d", "a", 42,
				URI.create("http://i/t.png")), TimeLineEntry.CREATOR);
		assertEquals("T", e.titreArticle);
		assertFalse(e.commentsArticle);
		assertEquals("mixte", e.typeChapeauArticle);
		assertEquals("<p>x</p>", e.contenuArticle);
		assertEquals("a", e.auteurArticle);
		assertEquals(42, e.idArticle);
		assertEquals(URI.create("http://i/t.png"), e.urlImageArticle);

		YoutubeVideo v = new YoutubeVideo();
		v.setId("a/b/xyz");
		v.setTitle("Titre");
		v.setComments(true);
		v.setURLVideo("http://v");
		v.setDuration("61");
		v.setNote("4");
		v.setTotalVotes("3");
		v.setTotalViews("10");
		YoutubeVideo v2 = roundTrip(v, YoutubeVideo.CREATOR);
		// The id set as "a/b/xyz" comes back as its last segment, "xyz".
		assertEquals("xyz", v2.getId());
		assertTrue(v2.isComments());
		assertEquals("http://v", v2.getURLVideo());
		assertEquals("61", v2.getDuration());
		assertTrue(v.equals(v2));

		FlickrPicture f = new FlickrPicture();
		f.setPictureTitle("P");
		f.setPictureUrl("http://p");
		f.setPictureUrlThumbnail("http://p/t");
		f.setPictureDescription("D");
		// Height and width are set as strings and read back as the ints 75 and 100.
		f.setPictureHeight("75");
		f.setPictureWidth("100");
		FlickrPicture f2 = roundTrip(f, FlickrPicture.CREATOR);
		assertTrue(f.equals(f2));
		assertEquals(75, f2.getPictureHeight());
		assertEquals(100, f2.getPictureWidth());
	}
}
