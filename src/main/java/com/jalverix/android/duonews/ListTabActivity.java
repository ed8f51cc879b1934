package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.slovar.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

public class ListTabActivity extends ListActivity {

	static final int[] IMAGE_IDS = { R.id.icon };

	private ImageView refresh = null;
	String address = null;
	int type = 0;
	String valeur = null;
	int numFlux = 0;
	ArrayList<TimeLineEntry> liste = null;
	ArrayList<TimeLineEntry> listeFav = null;
	ProgressBar pb;
	ImageView bandeau;
	TextView tv;
	private boolean otherActivity = false;
	private ConfigComments cc;
	private boolean enabledCommentsOnSection = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		address = getIntent().getStringExtra("address");
		type = getIntent().getIntExtra("type", 0);
		numFlux = getIntent().getIntExtra("numFlux", 0);
		enabledCommentsOnSection = getIntent().getBooleanExtra("enabledComments", true);
		try{
			// Section 11 is skipped
			if(numFlux != 11){
				Utils.tablePJ(this, numFlux);
			}
		}catch(SQLiteException e){
			Utils.flushDatabase(this);
			Utils.createTables(this, numFlux);
		}
		cc = getIntent().getParcelableExtra("configComments");

		final FrameLayout layout = ((FrameLayout) findViewById(R.id.linear_admob));
		switch (1) {
		// AdMob ad banner
		case 2:
			final AdView adView = new AdView(this, AdSize.BANNER,
					"YOUR_AD_UNIT_ID");
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest request = new AdRequest();
			request.setTesting(true);
			adView.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					layout.setVisibility(View.GONE);
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onReceiveAd(Ad arg0) {
				}
			});
			adView.loadAd(request);
			break;
			// Custom compressed ad banner 
		case 1:
			if (MainActivity.urlBandeauListe != null) {
				bandeau = (ImageView) findViewById(R.id.img_pub);
				layout.setVisibility(View.VISIBLE);
				new LoadBannerTask().execute(MainActivity.urlBandeauListe,
						MainActivity.urlClic);
			}
			break;

		case 3:
			bandeau = (ImageView) findViewById(R.id.img_pub);
			layout.setVisibility(View.VISIBLE);
			String url_banner = String.format(
					"http://r.mobpartner.mobi/?pool=%1$s", "YOUR_POOL_ID");
			String urlredirect = String.format(
					"http://c.mobpartner.mobi/?pool=%1$s", "YOUR_POOL_ID");
			new LoadBannerTask().execute(url_banner, urlredirect);
			break;
		}
		// textview "Mise à jour"
		tv = (TextView) findViewById(R.id.mas);
		tv.setText(R.string.loading);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);
		refresh = (ImageView) findViewById(R.id.refresh_home);
		// Global call of method for displaying listview 
		displayList(ListTabActivity.this);

	}

	/**
	 * Sets the visibility of the refresh button and begins rotation of
	 * progressbar at the top
	 * 
	 * @param view
	 *            the instance of a view element
	 */
	public void refreshView(View view) {
		pb.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		new LoadFeedTask().execute();
	}

	// Creating top menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	// Handling of the menu items
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Items are told apart by their order in the menu resource, not by id, so reordering the
		// menu changes which action runs.
		switch (item.getOrder()) {
		// Reload the section
		case 1:
			pb.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			new LoadFeedTask().execute();
			break;
		// End of activity
		case 2:
			finish();

		}
		// Returns true for every item, including ones not handled above.
		return true;
	}

	/**
	 * Displays the list view depending on the presence of the network and the
	 * number of database stories retrieved
	 * 
	 * @param activity
	 *            : activity listview calling
	 */
	private void displayList(Activity activity) {
		boolean connect = Utils.checkNetwork(activity);
		boolean empty = Utils.databaseEmpty(activity, numFlux);
		// If network is valid 
		if (connect) {
			// Base vide
			if (empty) {
				// Without an address no task runs, so the list stays unset and the progress bar
				// keeps spinning.
				if (address != null) {
					new LoadFeedTask().execute();
				}
			}
			// Base non-vide
			else {
				if (address != null) {
					new LoadDataBaseTask().execute(numFlux);
				}
			}
		} else {
			pb.setVisibility(View.INVISIBLE);
			tv.setText(getText(R.string.noconnection));
			// Base vide
			if (empty) {
				// Offline with an empty database there is nothing to show, so the list is cleared.
				setListAdapter(null);
			}
			// Base non-vide
			else {
				new LoadDataBaseTask().execute(numFlux);
			}
		}
	}

	/*
	 * Callback method attached to the click on the cell listview
	 * Handler on an item of the listview 
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@SuppressWarnings("unchecked")
	public void onListItemClick(ListView parent, View v, int pos, long id) {
		MainActivity.nextActivity = true;
		Intent defineIntent = new Intent(this, GBDetailsArticleActivity.class);
		Bundle b = new Bundle();

		// Section 11 opens the favourites list, so the position below indexes into listeFav
		// instead of liste.
		if (numFlux != 11) {
			b.putParcelableArrayList("list", liste);
		} else {
			b.putParcelableArrayList("list", listeFav);
		}
		if (MainActivity.urlBandeauArticle != null) {
			b.putString("bandeauArticle", MainActivity.urlBandeauArticle);
			b.putString("urlClick", MainActivity.urlClicArticle);
		}
		b.putBoolean("enabledComments", enabledCommentsOnSection);
		b.putParcelable("configComments", cc);
		defineIntent.putExtras(b);
		// The position indexes into the list passed under "list" above.
		defineIntent.putExtra("position", pos);
		defineIntent.putExtra("numList", numFlux);

		startActivity(defineIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Method allowing the display of the advertising image. 
	 * Start a new thread to avoid blocking the thread of execution.
	 * 
	 *
	 */
	class LoadBannerTask extends AsyncTask<String, Void, Drawable> {

		private String urlRedirection = null;

		// Running a new thread to retrieve the image from the URL.
		@Override
		protected Drawable doInBackground(String... params) {

			// Callers must pass two strings: the image URL first, the click target second.
			urlRedirection = params[1];
			Drawable band = null;
			URL urlScreen;
			try {
				urlScreen = new URL(params[0]);
				InputStream input = (InputStream) urlScreen.getContent();
				band = Drawable.createFromStream(input, "src");
				input.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On any failure this is null. onPostExecute still sets it and still attaches the
			// click listener.
			return band;
		}

		
		@Override
		protected void onPostExecute(Drawable in) {
			bandeau.setImageDrawable(in);
			bandeau.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(urlRedirection));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * AsyncTask allowing data loading from the database to the listview
	 * to facilitate loading of the listview if it already contains data
	 * we will be faster to load them locally.
	 *
	 */
	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> {
		ArrayList<TimeLineEntry> tmpModel = null;
		int act = 0;

		@Override
		protected Void doInBackground(Integer... activite) {
			act = activite[0];
			// Any failure is swallowed and tmpModel stays null. onPostExecute then skips the
			// adapter but still starts the network refresh when online.
			try {
				tmpModel = Utils.loadDatabase( ListTabActivity.this,
						act);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The database list is stored in liste before the refresh task starts, because
			// LoadFeedTask reads liste in onPreExecute as the list to compare against.
			liste = tmpModel;
			if (Utils.checkNetwork( ListTabActivity.this)) {
				new LoadFeedTask().execute();
			} else {
				pb.setVisibility(View.INVISIBLE);
				tv.setText(getText(R.string.noconnection));
			}
			if (tmpModel != null) {
				// Creating an adapter with model & imageCache specified
				ThumbnailAdapter thumbs = new ThumbnailAdapter( ListTabActivity.this,
						new TimeLineAdapter( ListTabActivity.this, tmpModel),
						new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
								null, null, 101, new ThumbnailBus()),
						IMAGE_IDS, act);
				setListAdapter(thumbs);
			}
		}
	}

	/**
	 * Asynchronous task for further recovery from the data to the listview.
	 *
	 */
	@SuppressWarnings("unchecked")
	public class LoadFeedTask extends AsyncTask<Void, Void, Void> {
		ArrayList<TimeLineEntry> tmpModel = null;
		ArrayList<TimeLineEntry> oldList;
		boolean nouveau = false;
		int act = 0;
		ThumbnailAdapter thumbs = null;

		/**
		 * Runs on the UI thread. It snapshots numFlux and the current list before the background
		 * work, so the comparison uses the list as it was when the task started.
		 */
		@Override
		protected void onPreExecute() {
			act = numFlux;
			oldList = liste;
		}

		@Override
		protected Void doInBackground(Void... activite) {
			boolean connect = Utils.checkNetwork( ListTabActivity.this);
			if (connect) {
				try {
					//Convert a string to a URL
					URL url = new URL(address);
					Log.i("MainActivity", "start of xml parsing : " + act);
					//Retrieve the all articles (type Articles)
					Articles la = (Articles) Utils.parse(new InputSource(url
							.openStream()), ListTabActivity.this);
					//Current article 
					Article f;
					//Create List of all articles
					tmpModel = new ArrayList<TimeLineEntry>();
					Iterator<Article> it = la.getArticles().iterator();
					//While there some articles, add each article
					while (it.hasNext()) {
						f = it.next();
						URI tmp;

						if (f.getUrlImage() == null) {
							tmp = null;
						} else {
							// URI.create throws on a malformed image URL. The generic catch below
							// then abandons the whole feed, leaving nouveau false.
							tmp = URI.create(f.getUrlImage());
						}

						tmpModel.add(new TimeLineEntry((f.getTitre()), f
								.getComments(), (f.getChapeau()), f
								.getTypeChapeau(), (f.getContenu()), f
								.getDate(), f.getAuteur(), f.getId(), tmp));
					}
					// Creating an adapter with model & imageCache specified
					thumbs = new ThumbnailAdapter( ListTabActivity.this,
							new TimeLineAdapter( ListTabActivity.this,
									tmpModel),
							new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
									null, null, 101, new ThumbnailBus()),
							IMAGE_IDS, act);

					/*
					 * Create variable thumb to retrieve new images. If there has
					 * never had articles from the RSS feed or if there is a
					 * business where the most recent article is not the same as
					 * the first article retrieved from the RSS feed, launch the
					 * recovery a new list.
					 */
					if (oldList == null || oldList.size() == 0 || tmpModel.size() > oldList.size()) {
						nouveau = true;
					} else {

						// Compares article ids position by position and stops at the first
						// mismatch. A shorter new list also counts as new data.
						for (int n = 0; n < oldList.size(); n++) {
							if (n >= tmpModel.size() || tmpModel.get(n).idArticle != oldList.get(n).idArticle) {
								nouveau = true;
								break;
							}
						}
					}

					// Updating database with the new list articles (the list
					// itself changes in onPostExecute, on the UI thread)
					if (nouveau) {
						// Updating database
						Utils.registerInDatabase(
								 ListTabActivity.this, la, act);
					}
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				// Offline, nothing is compared and nouveau stays false, so onPostExecute only
				// hides the progress bar and updates the text.
				tmpModel = (ArrayList<TimeLineEntry>) getLastNonConfigurationInstance();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			Log.i("MainActivity", "end of xml parsing : " + act);

			Date maDate = new Date();
			DateFormat today;
			// If the language is French, use the French date format
			if ((Locale.getDefault().getDisplayLanguage())
					.equalsIgnoreCase("français")) {
				// The heure text sits between quotes in the pattern, so its letters print
				// literally instead of being read as date fields.
				today = new SimpleDateFormat(" dd-MM-yy "
						+ getText(R.string.article_a) + " HH'"
						+ getText(R.string.heure) + "'mm");
			} else {
				// English symbols keep the fixed numeric layout, month first, whatever the device
				// locale.
				today = new SimpleDateFormat(" MM-dd-yy - HH':'mm",
						new DateFormatSymbols(new Locale("en")));
			}
			pb.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.VISIBLE);
			// displayed update
			tv.setText(getText(R.string.mas) + " " + today.format(maDate));
			// The adapter is replaced only when the fetched ids differ. When they match, the
			// adapter set from the database stays in place and only the status text changes.
			if (nouveau) {
				liste = tmpModel;
				// Suppression des images enregistrées dans la mémoire de
				// l'appareil si elles appartiennent à une histoire qui n'est pas dans les
				// favoris . Opéré dans un Thread au cas ou beaucoup d'images sont supprimées.
				Thread delImages = new Thread() {
					public void run() {
						// Runs off the UI thread, since deleting many image files could block it.
						for (int d = 0; d < tmpModel.size(); d++) {
							if (!Utils.isFavoris(
									ListTabActivity.this,
									tmpModel.get(d).idArticle)) {
								Utils.deleteImagesArticle(Fixes.PATH_FILES,
										act, tmpModel.get(d).idArticle);
							}
						}
					}
				};
				delImages.start();

				setListAdapter(thumbs);
			}
		}
	}
}
