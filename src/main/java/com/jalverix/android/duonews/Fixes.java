package com.jalverix.android.duonews;

import android.os.Environment;

/**
 * Fixed names of the app: its files folder on external storage and the favourites' database.
 */
public class Fixes {

	// Dossier des fichiers de l'application (images des articles, photos)
	public static final String PATH_FILES = Environment.getExternalStorageDirectory() + "/duonews";

	// Nom de la base des favoris
	public static final String nomBaseFavoris = "favoris.db";
}
