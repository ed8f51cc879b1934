package com.jalverix.android.duonews;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.jalverix.android.duonews.video.YoutubeAdapter;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.slovar.R;

import java.util.ArrayList;

/**
 * Lists the saved videos from Utils.loadSavedVideos. Nothing is fetched from the network, so there
 * is no refresh.
 */
public class YoutubeSavedActivity extends ListActivity {
	/**
	 * Array of IDs of the image views filled with the thumbnails.
	 */
	static final int[] IMAGE_IDS = {
		R.id.icon
	};
	/**
	 * TextView that display the status (Refresh, data, no connection, ...)
	 */
	TextView tv;
	/**
	 * List that contains the videos to display.
	 */
	ArrayList<YoutubeVideo> listeFav;
	/**
	 * ThumbNail adapter used to fill the listview (ListActivity)
	 */
	ThumbnailAdapter thumbsFav;
	/**
	 * ProgressBar not used in this activity (no get videos or refresh)
	 */
	ProgressBar pb;
	
	/** On create state for the activity. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.list_layout);
        tv = (TextView) findViewById(R.id.mas);
        pb = (ProgressBar) findViewById(R.id.progressbar_home);
        // The shared list_layout holds a progress bar that this screen never needs.
        pb.setVisibility(View.INVISIBLE);
    }
    /** on Start state, called when the view becomes visible. Update view
     * with data databases. */
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Reloaded in onStart, which runs each time the activity becomes visible again, so changes
    	// made in the details screen show on return. loadSavedVideos must not return null, because
    	// its size is read next.
    	listeFav = Utils.loadSavedVideos(this);
    	
    	// Separate strings for zero, one, and several favourites.
    	if(listeFav.size() == 0)
    		tv.setText(this.getText(R.string.pas_de_favori_video));
    	else if (listeFav.size() == 1)
    		tv.setText(listeFav.size()+" "+this.getText(R.string.un_favoris_video));
    	else tv.setText(listeFav.size()+" "+this.getText(R.string.nb_favoris_video));
 
		// set ThumbNails adapter
    	thumbsFav = new ThumbnailAdapter(this,
		          new YoutubeAdapter(this,listeFav),
		          new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(
		                                null, null, 101, new ThumbnailBus()), IMAGE_IDS
					,Utils.SECTION_SAVED);
		setListAdapter(thumbsFav);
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
		MainActivity.nbPageViews++;
		YoutubeVideo video = (YoutubeVideo) parent.getItemAtPosition(pos);
		// Transfer the data to the new view
		Intent defineIntent = new Intent(this,DetailsVideoActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putInt("activite", Utils.SECTION_SAVED);
        bundle.putParcelable("video", video);
        // Like the other lists, this one sends its own "type".
        bundle.putInt("type",7);
        defineIntent.putExtras(bundle);
        this.startActivity(defineIntent);
	}
    /**
	 * Launch a video on the embedded web browser
	 * 
	 * @param v Clicked view
	 */
    public void launchVideo(View v) 
    {
		// Unlike YoutubeActivity, this opens WebPlayerActivity with the tag as "urlVideo" and does
		// not check whether the tag is empty.
		if(Utils.checkNetwork(this)){
			final String url = (String) v.getTag();
			Intent intent = new Intent(this, WebPlayerActivity.class);
        	Bundle bundle = new Bundle();
        	bundle.putString("urlVideo", url);
        	intent.putExtras(bundle);
        	startActivity(intent);
		}
		else
			Toast.makeText(this, this.getString(R.string.video_noconnection), 2000).show();
	}

    /** onPause state, called when the view change or that the activite is destroyed */
	@Override
	protected void onPause() 
	{
		// onPause and onResume only delegate to the superclass.
		super.onPause();
	}
	/** called on resume state, after an on pause */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
