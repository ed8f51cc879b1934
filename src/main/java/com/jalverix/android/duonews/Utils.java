package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.jalverix.android.duonews.video.SaxDailymotionHandler;
import com.jalverix.android.duonews.video.SaxWebTVHandler;
import com.jalverix.android.duonews.video.SaxYoutubeHandler;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.slovar.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fonctions communes : réseau, parse des flux, base des rubriques (articles et vidéos), vidéos
 * sauvegardées, favoris, préférences et statistiques.
 */
public class Utils {

	// Base des rubriques d'articles : ARTICLE_n, IMAGES_ART_n et PJ_ART_n pour la rubrique n
	private static final String BASE_ARTICLES = "articles.db";
	// Base des vidéos : VIDEO_n pour la rubrique n, et les vidéos sauvegardées
	private static final String BASE_VIDEOS = "videos.db";
	private static final String VIDEO_SAVED = "VIDEO_SAVED";
	// Section of the saved videos
	static final int SECTION_SAVED = 11;
	private static final String PREFERENCES = "PreferencesJalveRix";
	private static final String VIDEO_COLUMNS = "(id TEXT, title TEXT, comments TEXT, published TEXT, content TEXT, "
			+ "link TEXT, url_thumbnail TEXT, url_video TEXT, duration TEXT, total_votes TEXT, note TEXT, total_views TEXT)";

	/**
	 * Vrai si une connexion réseau est active
	 */
	public static boolean checkNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Parse a feed with the handler of the activity's "type": 1 articles (gives Articles), 5
	 * YouTube, 6 WebTV, 8 Dailymotion (give the handler's list of videos).
	 */
	public static Object parse(InputSource is, Activity activity) throws Exception {
		switch (activity.getIntent().getIntExtra("type", 0)) {
		case 1:
			SaxArticlesHandler articles = new SaxArticlesHandler();
			parse(is, articles);
			return articles.getArticles();
		case 5:
			SaxYoutubeHandler youtube = new SaxYoutubeHandler();
			parse(is, youtube);
			return youtube.getList();
		case 6:
			SaxWebTVHandler webtv = new SaxWebTVHandler();
			parse(is, webtv);
			return webtv.getList();
		case 8:
			SaxDailymotionHandler dailymotion = new SaxDailymotionHandler();
			parse(is, dailymotion);
			return dailymotion.getList();
		default:
			return null;
		}
	}

	/**
	 * Parse an XML source with a SAX handler, namespaces on, so that handlers may read localName
	 * or the prefixed qName.
	 */
	public static void parse(InputSource is, DefaultHandler handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		xr.setContentHandler(handler);
		xr.parse(is);
	}

	// ---------------------------------------------------------------- rubriques d'articles

	private static SQLiteDatabase base(Context ctx, String name) {
		return ctx.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
	}

	/**
	 * Checks that section n has its attachments table; throws SQLiteException when the store
	 * lacks it (a new store, or one from before attachments).
	 */
	public static void tablePJ(Context ctx, int n) {
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		try {
			DatabaseUtils.queryNumEntries(db, "PJ_ART_" + n);
		} finally {
			db.close();
		}
	}

	/**
	 * Supprime la base des rubriques d'articles
	 */
	public static void flushDatabase(Context ctx) {
		ctx.deleteDatabase(BASE_ARTICLES);
	}

	public static void createTables(Context ctx, int n) {
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS ARTICLE_" + n + " (id_article INTEGER, titre_article TEXT, "
					+ "comments_article TEXT, chapeau_article TEXT, type_chapeau_article TEXT, contenu_article TEXT, "
					+ "date_article TEXT, auteur_article TEXT, url_article TEXT, short_url_article TEXT, "
					+ "urlImage_article TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS IMAGES_ART_" + n + " (nom_image TEXT, url_image TEXT, id_article INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS PJ_ART_" + n + " (id_article INTEGER, pj_name TEXT, url_pj TEXT)");
		} finally {
			db.close();
		}
	}

	public static boolean databaseEmpty(Context ctx, int n) {
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		try {
			return DatabaseUtils.queryNumEntries(db, "ARTICLE_" + n) == 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Replaces the stored articles of section n, in the feed's order, with their images lists and
	 * attachments.
	 */
	public static void registerInDatabase(Context ctx, Articles la, int n) {
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		db.beginTransaction();
		try {
			db.delete("ARTICLE_" + n, null, null);
			db.delete("IMAGES_ART_" + n, null, null);
			db.delete("PJ_ART_" + n, null, null);
			for (Article a : la.getArticles()) {
				ContentValues cv = new ContentValues();
				cv.put("id_article", a.getId());
				cv.put("titre_article", a.getTitre());
				cv.put("comments_article", String.valueOf(a.getComments()));
				cv.put("chapeau_article", a.getChapeau());
				cv.put("type_chapeau_article", a.getTypeChapeau());
				cv.put("contenu_article", a.getContenu());
				cv.put("date_article", a.getDate());
				cv.put("auteur_article", a.getAuteur());
				cv.put("url_article", a.getUrlArticle());
				cv.put("short_url_article", a.getShortUrlArticle());
				cv.put("urlImage_article", a.getUrlImage());
				db.insert("ARTICLE_" + n, null, cv);
				registerImagesAndPJ(db, "_" + n, a.getId(), a.getListeImg(), a.getHm());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Writes an article's images list and attachments (URL -> text) in IMAGES_ART<suffix> and
	 * PJ_ART<suffix>: "_n" for section n, "" for the favourites (whose image names are unique).
	 */
	private static void registerImagesAndPJ(SQLiteDatabase db, String suffix, int id, List<ImagesArticle> images,
			Map<String, String> pjs) {
		for (ImagesArticle ia : images) {
			ContentValues cv = new ContentValues();
			cv.put("nom_image", ia.getNomImage());
			cv.put("url_image", ia.getUrlImage());
			cv.put("id_article", id);
			db.replace("IMAGES_ART" + suffix, null, cv);
		}
		for (Map.Entry<String, String> pj : pjs.entrySet()) {
			ContentValues cv = new ContentValues();
			cv.put("id_article", id);
			cv.put("pj_name", pj.getValue());
			cv.put("url_pj", pj.getKey());
			db.insert("PJ_ART" + suffix, null, cv);
		}
	}

	/**
	 * The stored articles of section n, in their order, each with its saved thumbnail (if any) as
	 * image.
	 */
	public static ArrayList<TimeLineEntry> loadDatabase(Context ctx, int n) {
		ArrayList<TimeLineEntry> liste = new ArrayList<TimeLineEntry>();
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		Cursor c = db.rawQuery("SELECT titre_article, comments_article, chapeau_article, type_chapeau_article, "
				+ "contenu_article, date_article, auteur_article, id_article, urlImage_article, url_article FROM ARTICLE_"
				+ n + " ORDER BY rowid", null);
		try {
			while (c.moveToNext()) {
				String urlImage = c.getString(8);
				Bitmap image = null;
				if (urlImage != null && urlImage.length() > 0) {
					File thumb = new File(Fixes.PATH_FILES + "/" + n + "/" + c.getInt(7),
							Uri.parse(urlImage).getLastPathSegment());
					image = BitmapFactory.decodeFile(thumb.getAbsolutePath());
				}
				TimeLineEntry e = new TimeLineEntry(c.getString(0), Boolean.parseBoolean(c.getString(1)),
						c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7),
						urlImage == null ? null : URI.create(urlImage), image);
				e.setUrlArticle(c.getString(9));
				liste.add(e);
			}
		} finally {
			c.close();
			db.close();
		}
		return liste;
	}

	/**
	 * Les images du contenu d'un article de la rubrique act
	 */
	public static ArrayList<ImagesArticle> loadImagesArticle(Context ctx, int act, int id) {
		ArrayList<ImagesArticle> liste = new ArrayList<ImagesArticle>();
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		Cursor c = db.rawQuery("SELECT nom_image, url_image FROM IMAGES_ART_" + act + " WHERE id_article = ?",
				new String[] { String.valueOf(id) });
		try {
			while (c.moveToNext()) {
				ImagesArticle ia = new ImagesArticle();
				ia.setNomImage(c.getString(0));
				ia.setUrlImage(c.getString(1));
				liste.add(ia);
			}
		} finally {
			c.close();
			db.close();
		}
		return liste;
	}

	/**
	 * Les pièces jointes d'un article de la rubrique act : URL -> texte
	 */
	public static HashMap<String, String> loadPJ(Context ctx, int act, int id) {
		HashMap<String, String> hm = new HashMap<String, String>();
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		Cursor c = db.rawQuery("SELECT url_pj, pj_name FROM PJ_ART_" + act + " WHERE id_article = ?",
				new String[] { String.valueOf(id) });
		try {
			while (c.moveToNext()) {
				hm.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
			db.close();
		}
		return hm;
	}

	/**
	 * L'URL courte d'un article de la rubrique act, sinon son URL
	 */
	public static String loadUrlArticle(Context ctx, int act, int id) {
		SQLiteDatabase db = base(ctx, BASE_ARTICLES);
		try {
			return DatabaseUtils.stringForQuery(db, "SELECT IFNULL(NULLIF(short_url_article, ''), url_article) FROM ARTICLE_"
					+ act + " WHERE id_article = ?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	/**
	 * Supprime le dossier path/act/id des images d'un article
	 */
	public static void deleteImagesArticle(String path, int act, int id) {
		File dir = new File(path + "/" + act + "/" + id);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dir.delete();
	}

	// ---------------------------------------------------------------- favoris

	public static boolean isFavoris(Context ctx, int id) {
		SQLiteDatabase db = new FavorisBase(ctx).getReadableDatabase();
		try {
			return DatabaseUtils.queryNumEntries(db, "ARTICLE", "id_article = ?", new String[] { String.valueOf(id) }) > 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Ajoute l'article aux favoris (avec ses images et ses pièces jointes de la rubrique act), ou
	 * l'en retire s'il y est déjà.
	 */
	public static void addOrDeleteFavoris(Context ctx, int act, TimeLineEntry e) {
		boolean favoris = isFavoris(ctx, e.idArticle);
		SQLiteDatabase db = new FavorisBase(ctx).getWritableDatabase();
		String[] id = new String[] { String.valueOf(e.idArticle) };
		db.beginTransaction();
		try {
			if (favoris) {
				db.delete("ARTICLE", "id_article = ?", id);
				db.delete("IMAGES_ART", "id_article = ?", id);
				db.delete("PJ_ART", "id_article = ?", id);
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id_article", e.idArticle);
				cv.put("titre_article", e.titreArticle);
				cv.put("chapeau_article", e.chapeauArticle);
				cv.put("type_chapeau_article", e.typeChapeauArticle);
				cv.put("contenu_article", e.contenuArticle);
				cv.put("date_article", e.dateArticle);
				cv.put("auteur_article", e.auteurArticle);
				cv.put("url_article", e.getUrlArticle());
				cv.put("short_url_article", loadUrlArticle(ctx, act, e.idArticle));
				if (e.urlImageArticle != null) {
					cv.put("urlImage_article", e.urlImageArticle.toString());
				}
				if (e.image != null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					e.image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
					cv.put("image_article", bytes.toByteArray());
				}
				db.insert("ARTICLE", null, cv);
				registerImagesAndPJ(db, "", e.idArticle, loadImagesArticle(ctx, act, e.idArticle),
						loadPJ(ctx, act, e.idArticle));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// ---------------------------------------------------------------- vidéos

	private static SQLiteDatabase videos(Context ctx) {
		SQLiteDatabase db = base(ctx, BASE_VIDEOS);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + VIDEO_SAVED + " " + VIDEO_COLUMNS);
		return db;
	}

	private static String tableVideo(int act) {
		return act == SECTION_SAVED ? VIDEO_SAVED : "VIDEO_" + act;
	}

	public static void createTableVideo(Context ctx, int n) {
		SQLiteDatabase db = videos(ctx);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableVideo(n) + " " + VIDEO_COLUMNS);
		db.close();
	}

	public static boolean databaseVideosEmpty(Context ctx, int n) {
		SQLiteDatabase db = videos(ctx);
		try {
			return DatabaseUtils.queryNumEntries(db, tableVideo(n)) == 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Replaces the stored videos of section n, in the feed's order.
	 */
	public static void registerVideosInDatabase(Context ctx, List<? extends YoutubeVideo> la, int n) {
		SQLiteDatabase db = videos(ctx);
		db.beginTransaction();
		try {
			db.delete(tableVideo(n), null, null);
			for (YoutubeVideo v : la) {
				ContentValues cv = new ContentValues();
				cv.put("id", v.getId());
				cv.put("title", v.getTitle());
				cv.put("comments", String.valueOf(v.isComments()));
				cv.put("published", v.getPublished());
				cv.put("content", v.getContent());
				cv.put("link", v.getLink());
				cv.put("url_thumbnail", v.getURLThumbnail());
				cv.put("url_video", v.getURLVideo());
				cv.put("duration", v.getDuration());
				cv.put("total_votes", v.getTotalVotes());
				cv.put("note", v.getNote());
				cv.put("total_views", v.getTotalViews());
				db.insert(tableVideo(n), null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The stored videos of section n (11: the saved videos), in their order.
	 */
	public static ArrayList<YoutubeVideo> loadVideosDatabase(Context ctx, int n) {
		ArrayList<YoutubeVideo> liste = new ArrayList<YoutubeVideo>();
		SQLiteDatabase db = videos(ctx);
		Cursor c = db.rawQuery("SELECT * FROM " + tableVideo(n) + " ORDER BY rowid", null);
		try {
			while (c.moveToNext()) {
				YoutubeVideo v = new YoutubeVideo();
				v.setId(c.getString(0));
				v.setTitle(c.getString(1));
				v.setComments(Boolean.parseBoolean(c.getString(2)));
				v.setPublished(c.getString(3));
				v.setContent(c.getString(4));
				v.setLink(c.getString(5));
				v.setURLThumbnail(c.getString(6));
				v.setURLVideo(c.getString(7));
				v.setDuration(c.getString(8));
				v.setTotalVotes(c.getString(9));
				v.setNote(c.getString(10));
				v.setTotalViews(c.getString(11));
				liste.add(v);
			}
		} finally {
			c.close();
			db.close();
		}
		return liste;
	}

	/**
	 * [previous, next] of the video id in section act (11: the saved videos); null at the ends.
	 */
	public static ArrayList<YoutubeVideo> loadVideoNextAndPrev(Context ctx, int act, String id) {
		ArrayList<YoutubeVideo> liste = loadVideosDatabase(ctx, act);
		ArrayList<YoutubeVideo> result = new ArrayList<YoutubeVideo>();
		result.add(null);
		result.add(null);
		for (int i = 0; i < liste.size(); i++) {
			if (liste.get(i).getId().equals(id)) {
				result.set(0, i > 0 ? liste.get(i - 1) : null);
				result.set(1, i < liste.size() - 1 ? liste.get(i + 1) : null);
				break;
			}
		}
		return result;
	}

	public static boolean isVideoSaved(Context ctx, String urlVideo) {
		SQLiteDatabase db = videos(ctx);
		try {
			return DatabaseUtils.queryNumEntries(db, VIDEO_SAVED, "url_video = ?", new String[] { urlVideo }) > 0;
		} finally {
			db.close();
		}
	}

	/**
	 * Sauvegarde la vidéo de la rubrique act, ou la retire si elle est déjà sauvegardée
	 */
	public static void addOrDeleteVideoSaved(Context ctx, int act, String urlVideo) {
		boolean saved = isVideoSaved(ctx, urlVideo);
		SQLiteDatabase db = videos(ctx);
		try {
			if (saved) {
				db.delete(VIDEO_SAVED, "url_video = ?", new String[] { urlVideo });
			} else {
				db.execSQL("INSERT INTO " + VIDEO_SAVED + " SELECT * FROM " + tableVideo(act) + " WHERE url_video = ?",
						new Object[] { urlVideo });
			}
		} finally {
			db.close();
		}
	}

	public static ArrayList<YoutubeVideo> loadSavedVideos(Context ctx) {
		return loadVideosDatabase(ctx, SECTION_SAVED);
	}

	// ---------------------------------------------------------------- préférences et statistiques

	/**
	 * Les préférences demandées qui sont enregistrées
	 */
	public static List<NameValuePair> loadPreferences(Context ctx, List<String> keys) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		for (String key : keys) {
			if (preferences.contains(key)) {
				values.add(new BasicNameValuePair(key, preferences.getString(key, null)));
			}
		}
		return values;
	}

	public static void registerPreferences(Context ctx, List<NameValuePair> values) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		for (NameValuePair value : values) {
			editor.putString(value.getName(), value.getValue());
		}
		editor.commit();
	}

	/**
	 * Enregistre l'heure de sortie de l'application et le nombre de pages vues
	 */
	public static void saveStats(Context ctx, long time, int pageViews) {
		ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong("statsTime", time)
				.putInt("statsPages", pageViews).commit();
	}

	/**
	 * Envoie les statistiques enregistrées à l'adresse des statistiques, puis repart de n pages vues
	 */
	public static void sendStats(Context ctx, int n) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (preferences.contains("statsTime")) {
			try {
				InputStream in = new URL(ctx.getString(R.string.url_stats) + "?pages="
						+ preferences.getInt("statsPages", 0) + "&time=" + preferences.getLong("statsTime", 0)).openStream();
				in.close();
				preferences.edit().remove("statsTime").remove("statsPages").commit();
			} catch (Exception e) {
				Log.w("Stats", e);
			}
		}
		MainActivity.nbPageViews = n;
	}

	// ---------------------------------------------------------------- divers

	public static Bitmap downloadImage(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * created_at de Twitter ("Wed Aug 27 13:08:45 +0000 2008") en date courte locale; le texte
	 * reçu s'il ne se lit pas.
	 */
	public static String formatDateTwitter(String createdAt) {
		try {
			return new SimpleDateFormat("dd/MM/yy HH:mm").format(new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(createdAt));
		} catch (Exception e) {
			return createdAt;
		}
	}
}
