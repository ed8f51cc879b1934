package com.jalverix.android.duonews;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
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

/**
 * Class representing the Youtube tab.
 *
 */
public class YoutubeActivity extends ListActivity {
	/**
	 * Array of IDs of the image views filled with the thumbnails.
	 */
	static final int[] IMAGE_IDS = {
		R.id.icon
	};
	/**
	 * The RSS address (passed through the intent)
	 */
	private String address = null;
	/**
	 * The type of the activity
	 * 
	 * @see {@link MainActivity}
	 */
	private int type = 0;
	/**
	 * The id of the edited RSS view
	 * 
	 * @see {@link MainActivity}
	 */
	private int numFlux = 0;
	/**
	 * TextView that display the status (Refresh, data, no connection, ...)
	 */
	private TextView tv = null;
	/**
	 * ProgressBar that display during the refresh of RSS data
	 */
	private ProgressBar pb = null;
	/**
	 * ImageView that display the refresh button.
	 */
	private ImageView refresh = null;
	/**
	 * List that contains the videos to display.
	 */
	ArrayList<YoutubeVideo> liste = null;
	
	/** On create state for the activity. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.list_layout);
        
        // Intent (called from the tab manager)
        address = this.getIntent().getStringExtra("address");
        // Both extras default to 0 when the intent does not carry them.
        type = this.getIntent().getIntExtra("type", 0);
        numFlux = this.getIntent().getIntExtra("numFlux",0);

        // View initialisation
        tv = (TextView) findViewById(R.id.mas);
        tv.setText(R.string.loading);
        
        pb = (ProgressBar) findViewById(R.id.progressbar_home);
        refresh = (ImageView)findViewById(R.id.refresh_home);
        
        // The table for this numFlux must exist before displayList, which checks it with
        // databaseVideosEmpty and reads it in LoadDataBaseTask.
        Utils.createTableVideo(this,numFlux);

        displayList(this);
    }
    /**
     * Display the list of videos (for a RSS in the case of the class)
     * On this function, the task {@link LoadFeedTask} or {@link LoadDataBaseTask} is called
     * to update the view with RESTful data. There are three cases.
     * 
     * @param activity Parent activity (needed by internal tasks)
     */
	private void displayList(final Activity activity)
	{
		// Three cases: online with an empty table fetches from the web; online with stored rows
		// shows them first (LoadDataBaseTask then starts the web fetch); offline shows stored rows
		// or clears the list. Online with a null address starts no task, so the status text stays
		// on loading.
		boolean connect = Utils.checkNetwork(activity);
		boolean empty = Utils.databaseVideosEmpty(activity,numFlux);
        if(connect) // If there is a connection
        {
	        if(empty){ // database empty
	        	if(address != null)
	        		new LoadFeedTask().execute();
	        }
	        else
	        	if(address != null) // if there are data in data base and a connection
	        	{
            		// No LoadFeedTask is started here, because LoadDataBaseTask starts one itself
            		// once the stored rows are shown.
            		new LoadDataBaseTask().execute(numFlux);
	        	}
        }
        else{
        	// Invisible, not gone, so the bar keeps its layout space.
        	pb.setVisibility(View.INVISIBLE);
        	tv.setText(getText(R.string.noconnection));
            // if no connection and database empty, clear view
        	if(empty)
        		setListAdapter(null);
            else // no connection but data in database
            	new LoadDataBaseTask().execute(numFlux); // display data from database
        	
        }
	}
	/**
	 * When click on an item, show details activity about the video (launch a new activity)
	 * 
	 * @param parent The adapter of the parent view (Adapter containing videos)
	 * @param v The view
	 * @param pos Position of the item
	 * @param id Item ID
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int pos, long id) {
		MainActivity.nextActivity = true;
		YoutubeVideo video = (YoutubeVideo) parent.getItemAtPosition(pos);
		// Transfer the data to the new view
		Intent defineIntent = new Intent(this,DetailsVideoActivity.class);
        final Bundle bundle = new Bundle();
        // "activite" carries numFlux; the saved-videos list sends 11 under the same key.
        bundle.putInt("activite",numFlux);
        // 8 (Dailymotion) changes how the details read the date, the description and the link
        bundle.putInt("type",type);
        bundle.putParcelable("video",video);
        defineIntent.putExtras(bundle);
        this.startActivity(defineIntent);
	}
	/**
	 * Launch a video on the embedded youtube player; a Dailymotion video (type 8) opens its page
	 * 
	 * @param v View
	 */
	public void launchVideo(View v) 
	{
		if(Utils.checkNetwork(this)){
			// The tag must be a String or null; any other type makes this cast throw
			// ClassCastException.
			final String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) 
			{
				Intent intent = type == 8 ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
						: new Intent(null, Uri.parse("ytv://" + url), this, YouTubePlayerActivity.class);
				startActivity(intent);
			}
			else{
				Toast.makeText(this, this.getString(R.string.video_error), 2000).show();
			}
		}
		else
			Toast.makeText(this, this.getString(R.string.video_noconnection), 2000).show();
	}

	/**
	 * Create the options in the top of the view.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.options_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		super.onOptionsItemSelected(item);
	    // Items are matched by their order, not their id: order 1 refreshes and order 2 finishes.
	    // The options menu must keep those order values.
	    switch (item.getOrder()) {
	        case 1:
	        	refresh.setVisibility(View.GONE);
        		pb.setVisibility(View.VISIBLE);
        		new LoadFeedTask().execute();
	            break;
	        case 2:
	            finish();
	            break;
	        default:
	            break;
	    }
		// Returns true for every item, including ones this switch ignores.
		return true;
	}
	/**
	 * Used on the refresh button. Display the Progressbar and obtain new data.
	 * 
	 * @param view View
	 */
	public void refreshView(View view) {
		pb.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
		new LoadFeedTask().execute();
	}
	/**
	 * Async task used to load and show data stored in database.
	 */
	class LoadDataBaseTask  extends AsyncTask<Integer, Void, Void> 
	{
		ArrayList<YoutubeVideo> tmpModel = null;
		int act = 0;
		
		@Override
		protected Void doInBackground(Integer... activity) {		
			// The first argument is the numFlux passed to execute; calling execute with no
			// argument throws here.
			act = activity[0];
			try 
			{
				// Any exception leaves tmpModel null, so onPostExecute keeps the current adapter.
				tmpModel = Utils.loadVideosDatabase(YoutubeActivity.this,act);
			}
			catch (Exception e) {}
			return(null);
		}

		@Override
	    protected void onPostExecute(Void inutilise) 
		{
			// liste must be set before LoadFeedTask starts, because that task's onPreExecute
			// copies liste as the list to compare against.
			liste = tmpModel;
			if(Utils.checkNetwork(YoutubeActivity.this))
				new LoadFeedTask().execute();
        	else{
        		pb.setVisibility(View.INVISIBLE);
        		tv.setText(YoutubeActivity.this.getText(R.string.noconnection));
        	}
    				
			// This adapter is set after the web task has been started. The task's result arrives
			// later and replaces this adapter only when the titles differ.
			if(tmpModel != null)
			{
				// set ThumbNails adapter
				ThumbnailAdapter thumbs = new ThumbnailAdapter(YoutubeActivity.this,
				          new YoutubeAdapter(YoutubeActivity.this,tmpModel),
				          new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
				                                null, null, 101, new ThumbnailBus()), IMAGE_IDS
							,act);
				setListAdapter(thumbs);
			}
	    }
	}
	/**
	 * Async task used to load data from web (RESTful) and used to update corresponding view.
	 * Called when there a connection, by the load DataBase task, to verify if the data displayed is not the last one.
	 *
	 */
	public class LoadFeedTask extends AsyncTask<Void, Void, Void> 
	{
		ArrayList<YoutubeVideo> oldList = null;
		ArrayList<YoutubeVideo> tmpModel = null;
		boolean nouveau = false;
		int act = 0;
		ThumbnailAdapter thumbs = null;
		
		// Obtain old list from data displayed
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so numFlux and liste are copied here before the
			// background work reads them.
			act = numFlux;
			oldList = liste;
		}
		// Async task
		@Override
		protected Void doInBackground(Void... activity) {
			if(Utils.checkNetwork(YoutubeActivity.this))
			{
				try 
				{
					URL url = new URL(address);
					
					// Parse data
					Log.i("YoutubeActivity", "start of xml parsing : "+act);
					ArrayList<YoutubeVideo> la = (ArrayList) Utils.parse(new InputSource(url.openStream()),YoutubeActivity.this);
					tmpModel = new ArrayList<YoutubeVideo>();
	    			for (YoutubeVideo f : la) 
	    			{
	    				tmpModel.add(f);
	    			}
	    			
	    			// Create ThumbNail adapter according to parsed data
	    			thumbs = new ThumbnailAdapter(YoutubeActivity.this,
					          new YoutubeAdapter(YoutubeActivity.this,tmpModel),
					          new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
					                                null, null, 101, new ThumbnailBus()), IMAGE_IDS
								,act);
					// If old data is not the same that the actual, we must display new data
					if(oldList == null || oldList.size() == 0 || la.size() > oldList.size()) // database empty or more videos, display new data
						nouveau = true;
					else
					{	
						for(int i=0;i<oldList.size();i++){
							// A shorter new list also counts as new data
							if(i >= la.size() || !la.get(i).getTitle().equalsIgnoreCase(oldList.get(i).getTitle()))
			    			{
			    				nouveau = true;
			    				break;
			    			}
						}
					}
					// If new data, register new ones in database
	    			if(nouveau)
	    				Utils.registerVideosInDatabase(YoutubeActivity.this,la,act);
	    			
				} catch (ClientProtocolException e) 
				{e.printStackTrace();}
				catch (IOException e) 
				{e.printStackTrace();}
		        catch (Exception e) 
		        {e.printStackTrace();}
		    }
		    else// No connection, reuse the last retained list (and do not update)
		    {
		    	tmpModel = (ArrayList<YoutubeVideo>) getLastNonConfigurationInstance();
		    }
			return(null);
		}
		// End of Async task
		@Override
	    protected void onPostExecute(Void inutilise) {
    		Log.i("MainActivity", "end of xml parsing : "+act);
			Date maDate = new Date();
    		DateFormat format;
    		// getDisplayLanguage returns the name in the default locale, so "français" matches
    		// only when the device itself is set to French. Every other locale gets the
    		// month-day-year pattern with English symbols.
    		if(Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("fran\u00e7ais"))	
    			format = new SimpleDateFormat(" dd-MM-yy "+YoutubeActivity.this.getText(R.string.article_a)+" HH'"+YoutubeActivity.this.getText(R.string.heure)+"'mm");
    		else
    		{	
    			Locale locale = new Locale("en");
    			format = new SimpleDateFormat(" MM-dd-yy - HH':'mm", new DateFormatSymbols(locale));
    		}
    		// The bar is hidden and the refresh button shown after every attempt, and the status
    		// shows the time of this attempt even when the fetch failed.
    		pb.setVisibility(View.INVISIBLE);
    		refresh.setVisibility(View.VISIBLE);
    		tv.setText(YoutubeActivity.this.getText(R.string.mas)+" "+format.format(maDate));
	        // setListAdapter resets the list, so it is only called when the content changed.
	        if(nouveau)// if new data, update view
	        {	liste = tmpModel;
	        	setListAdapter(thumbs);
	        }
	    }
	}

}
