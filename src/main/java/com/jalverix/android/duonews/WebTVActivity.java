package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.duonews.video.YoutubeAdapter;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.slovar.R;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.xml.sax.InputSource;

public class WebTVActivity extends ListActivity {
	/**
	 * Le CommonsWare demande ça.
	 */
	static final int[] IMAGE_IDS = { R.id.icon };

	/**
	 * l'adresse du flux rss que l'on a demandé.
	 */
	private String address = null;

	/**
	 * ID de l'activite. Permet de repérer dans quelle activite on se trouve.
	 */
	private int type = 0;

	/**
	 * Le numero du flux à afficher.
	 */
	private int numFlux = 0;

	/**
	 * TextView contenant la mise a jour qui apparaît en haut de la fenetre.
	 */
	private TextView tv = null;

	/**
	 * ProgressionBar qui s'affiche quand on clique sur le bouton refresh pour
	 * signaler au lecteur qu'il y a une mise à jour qui s'effectue.
	 */
	private ProgressBar pb = null;

	/**
	 * Bouton permettant d'effectuer une nouvelle demande.
	 */
	private ImageView refresh = null;

	/**
	 * Permet de mettre en place les configuration liées aux pages de commentaires.
	 */
	private ConfigComments cc;

	/**
	 * Videos last loaded from the database. Null until LoadDataBaseTask finishes.
	 */
	ArrayList<YoutubeVideo> liste = null;

	/**
	 * Initialise la vue et lance l'affichage de la liste des vidéos.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);

		address = getIntent().getStringExtra("address");
		type = getIntent().getIntExtra("type", 0);
		numFlux = getIntent().getIntExtra("numFlux", 0);
		cc = getIntent().getParcelableExtra("configComments");

		tv = (TextView) findViewById(R.id.mas);
		tv.setText(R.string.loading);
		pb = (ProgressBar) findViewById(R.id.progressbar_home);
		refresh = (ImageView) findViewById(R.id.refresh_home);
		
		// This runs before displayList, which queries the stored videos for numFlux.
		Utils.createTableVideo(this, numFlux);
		displayList(this);
	}

	/**
	 * display the videos!
	 * 
	 * @param activity
	 */
	private void displayList(final Activity activity) {
		// check network connexion
		boolean connect = Utils.checkNetwork(activity);
		// si pas de connexion et que la base est vide -> on n'affiche rien.
		// si pas de connexion et que la base n'est pas vide -> on affiche
		// les données de la base.
		// si connexion et que la base n'est pas vide -> le asynchrone ira
		// chercher les données, PUIS si besoin il effacera les données
		// dans la base et mettra à jour les flux.
		boolean empty = Utils.databaseVideosEmpty(activity, numFlux);
		if (connect) {
			// si connexion et que la base est vide ->
			// le asynchrone ira chercher les données
			if (empty) {
				// With a null address no task runs, and the header keeps showing the loading text.
				if (address != null)
					(new LoadFeedTask()).execute();
			}
			// si connexion et que la base n'est pas vide ->
			// on affiche
			// de base les
			// données de la base PUIS le Asynchrone ira chercher les données
			else {
				if (address != null) {
					(new LoadDataBaseTask()).execute(numFlux);
				}

			}
		} else {
			// on ne peut pas faire de mise à jour donc on n'affiche pas la
			// progressionBar.
			pb.setVisibility(View.INVISIBLE);
			// on écrit pas connexion
			tv.setText(getText(R.string.noconnection));
			// en l'absence de connexion, mais si la base est vide alors
			// on n'affiche rien
			if (empty) {
				// Offline with an empty database, the list is cleared rather than left with a
				// previous adapter.
				this.setListAdapter(null);
			}
			// sans connexion et si la base n'est pas vide alors
			// on affiche les données de la base.
			else {
				(new LoadDataBaseTask()).execute(numFlux);
			}
		}
	}

	/**
	 * Lorsqu'on clique sur une vidéo, on y accède.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int pos, long id) {
		MainActivity.nextActivity = true;
		// on récupère la vidéo associée à la ligne cliquée.
		YoutubeVideo video = (YoutubeVideo) parent.getItemAtPosition(pos);

		// on lance l'affichage de la vidéo.
		Intent defineIntent;
		defineIntent = new Intent(this, DetailsVideoActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("activite", numFlux);
		bundle.putInt("type", 6);
		bundle.putParcelable("video", video);
		bundle.putParcelable("configComments", cc);
		defineIntent.putExtras(bundle);
		startActivity(defineIntent);
	}
	
	/**
	 * Lance la video.
	 * 
	 * @param v
	 */
	public void launchVideo(View v) {
		if (Utils.checkNetwork(this)) {
			String url = (String) v.getTag();
			// An empty or missing tag shows an error instead of opening the player.
			if(!TextUtils.isEmpty(url)){
						Intent intent = new Intent(this, WebPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("urlVideo", url);
						intent.putExtras(bundle);
						startActivity(intent);
			} else
				Toast.makeText(this, getString(R.string.video_error), 2000).show();
		} else
			Toast.makeText(this, getString(R.string.video_noconnection), 2000).show();
	}

	/**
	 * Charge le menu deroulant avec les differents items.
	 * 
	 * @param menu
	 *            le menu servant a mettre les menuitem.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	/**
	 * Cette méthode permmet de gérer la demande de clic sur un item du menu
	 * deroulant.
	 * 
	 * @param item
	 *            L'item que l'on a cliqué.
	 * @return toujours true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		// The switch uses the item's order, not its id, so the order values in options_menu must
		// stay 1 for refresh and 2 for closing.
		switch (item.getOrder()) {
		case 1:
			refresh.setVisibility(View.GONE);
			// The refresh button stays hidden and the progress bar visible until
			// LoadFeedTask.onPostExecute swaps them back.
			pb.setVisibility(View.VISIBLE);
			(new LoadFeedTask()).execute();
			break;

		case 2:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Permet de faire une demande de mise a jour du flux.
	 * 
	 * @param view
	 *            bouton refresh
	 */
	public void refreshView(View view) {
		pb.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		(new LoadFeedTask()).execute();
	}

	class LoadDataBaseTask extends AsyncTask<Integer, Void, Void> {

		ArrayList<YoutubeVideo> tmpModel = null;
		int act = 0;

		@Override
		protected Void doInBackground(Integer... activity) {
			act = activity[0];
			// try to load the videos from the database; errors are ignored.
			try {
				// Any failure leaves tmpModel null: no adapter is set below, but the network
				// refresh is still chained.
				tmpModel = Utils.loadVideosDatabase(WebTVActivity.this, act);
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void inutilise) {
			// on alimente la liste de vidéos de l'activité courante avec le model
			// qui vient de la base.
			liste = tmpModel;
			// The refresh is started before the database adapter is set, but both onPostExecute
			// calls run on the UI thread. The database list is therefore always shown before a
			// refresh result can replace it.
			if (Utils.checkNetwork(WebTVActivity.this))
				(new LoadFeedTask()).execute();
			else {
				pb.setVisibility(View.INVISIBLE);
				tv.setText(getText(R.string.noconnection));
			}
			
			if (tmpModel != null) {
				ThumbnailAdapter thumbs = new ThumbnailAdapter(WebTVActivity.this, new YoutubeAdapter(
						WebTVActivity.this, tmpModel),
						new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
								null, null, 101, new ThumbnailBus()), IMAGE_IDS,
						act);

				// now on affiche
				WebTVActivity.this.setListAdapter(thumbs);
			}
		}
	}

	/**
	 * Permet de lancer une mise à jour en faisant une demande d'interrogation a
	 * la classe de parcours XML pour remplir la liste de vidéos.
	 * 
	 */
	public class LoadFeedTask extends AsyncTask<Void, Void, Void> {

		ArrayList<YoutubeVideo> tmpModel = null;
		boolean nouveau = false;
		// activité sur laquelle on travaille.
		int act = 0;
		ThumbnailAdapter thumbs = null;
		//liste qui contient les items de liste avant mise à jour.
		ArrayList<YoutubeVideo> oldList; 

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so numFlux and the current list are read there
			// before the background work starts.
			act = numFlux;
			oldList = liste;
		}

		@Override
		protected Void doInBackground(Void... activity) {

			if (Utils.checkNetwork(WebTVActivity.this)) {
				URL url;
				try {
					url = new URL(address);

					Log.i("WebTVActivity", "start of xml parsing : " + act);

					ArrayList<YoutubeVideo> la = (ArrayList<YoutubeVideo>) Utils.parse(
							new InputSource(url.openStream()),
							WebTVActivity.this);

					// on sauvegarde les nouvelles dans cet ordre.
					tmpModel = new ArrayList<YoutubeVideo>();

					for (YoutubeVideo f : la) {
						tmpModel.add(f);
					}

					// on doit recréer le model après l'avoir exploité pour
					// sauver les données en background
					thumbs = new ThumbnailAdapter(
							WebTVActivity.this,
							new YoutubeAdapter(WebTVActivity.this,
									tmpModel),
							new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
									null, null, 101, new ThumbnailBus()),
							IMAGE_IDS, act);

					// on compare l'ancien flux et le nouveau pour voir si on
					// a de
					// nouvelles vidéos
					// on compare donc les titres.
					if ((oldList == null) || (oldList.size() == 0) || (la.size() > oldList.size())) {
						nouveau = true;
					} else {
						for (int i = 0; i < oldList.size(); i++) {
							// The i >= la.size() test keeps the lookup inside a shorter new list,
							// and a shorter list counts as new, as a longer one does above. The
							// titles are compared ignoring case.
							if (i >= la.size() || !la.get(i).getTitle().equalsIgnoreCase(oldList.get(i).getTitle())) {
								nouveau = true;
								break;
							}
						}
					}

					// on enregistre les nouvelles vidéos dans la base.
					if (nouveau == true) {
						// The database is rewritten only when the titles differ, so an unchanged
						// feed costs no write.
						Utils.registerVideosInDatabase(WebTVActivity.this, la, act);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				tmpModel = (ArrayList<YoutubeVideo>) getLastNonConfigurationInstance();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void inutilise) {
			Log.i("MainActivity", "end of xml parsing : " + act);

			// Quelque soit l'état on met la date à jour.
			Date maDate = new Date();
			DateFormat format;
			// si en français on a une date format différent
			if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("français"))
				format = new SimpleDateFormat(" dd-MM-yy " + getText(R.string.article_a) + " HH'" + getText(R.string.heure) + "'mm");
			else
				format = new SimpleDateFormat(" MM-dd-yy - HH':'mm", new DateFormatSymbols(new Locale("en")));

			// These lines run whether or not the download succeeded, so the refresh button always
			// comes back.
			pb.setVisibility(View.INVISIBLE);
			refresh.setVisibility(View.VISIBLE);

			// The update time is written even when the download failed.
			tv.setText(getText(R.string.mas) + " " + format.format(maDate));

			// si on a de nouvelles vidéos on ne change la liste que si vraiment
			// on
			// a une nouvelle liste à afficher dans cette activite.
			if (nouveau == true) {
				// the list to compare the next refresh with
				liste = tmpModel;
				// now on affiche
				WebTVActivity.this.setListAdapter(thumbs);
			}
		}

	}

}
