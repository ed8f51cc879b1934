/*
 * Creates and upgrades the SQLite database for saved favourites, with an ARTICLE table of article
 * fields plus an image blob, IMAGES_ART for image names and URLs per article, and PJ_ART for
 * attachments per article.
 */
package com.jalverix.android.duonews;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavorisBase extends SQLiteOpenHelper{
	   
	private static final String DATABASE_NAME = Fixes.nomBaseFavoris;
	private static final String CREATE_TABLE_ARTICLE = "CREATE TABLE ARTICLE (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
												"id_article INTEGER, " +
												"titre_article TEXT, " +
												"chapeau_article TEXT, " +
												"type_chapeau_article TEXT, " +
												"contenu_article TEXT, " +
												"date_article TEXT, " +
												"auteur_article TEXT, " +
												"url_article TEXT, " +
												"short_url_article TEXT, " +
												"urlImage_article TEXT, " +
												"image_article BLOB);";
	private static final String CREATE_TABLE_IMAGES_ART = "CREATE TABLE IMAGES_ART (nom_image TEXT PRIMARY KEY, " +
														"url_image TEXT, " +
														"id_article INTEGER);";
	private static final String CREATE_TABLE_PJ_ART = "CREATE TABLE PJ_ART (pj_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
													  "id_article INTEGER, " +
													  "pj_name TEXT, " +
													  "url_pj TEXT);";
	
	/**
	 * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade once on an existing
	 * database.
	 */
	public static int DATABASE_VERSION = 3;
	private static final String DROP_SQL = "DROP TABLE IF EXITS ARTICLE";
	public FavorisBase(Context ctxt) {
		super(ctxt, DATABASE_NAME, null, DATABASE_VERSION);
	}
	  
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_ARTICLE);
		db.execSQL(CREATE_TABLE_IMAGES_ART);
		db.execSQL(CREATE_TABLE_PJ_ART);	
	}
	
	/**
	 * Static so it can run on any open database handle, outside onCreate and onUpgrade.
	 */
	public static void createTablePJ(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE_PJ_ART);		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {

		// ARTICLE and IMAGES_ART are dropped, losing their rows, before onCreate recreates the
		// tables; any exception from these statements is only logged.
		try{
			db.execSQL("DROP TABLE ARTICLE;");
			db.execSQL("DROP TABLE IMAGES_ART;");
			onCreate(db);
		}catch(Exception e){
			Log.i("SQL", "different version of Saved Database");
		}
	}

}
