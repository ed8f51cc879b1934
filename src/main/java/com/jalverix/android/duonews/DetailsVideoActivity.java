/*
 * Shows the details of one video and lets the user swipe through neighbouring videos using three
 * reused RelativeLayouts inside a ViewFlipper. onCreate reads the video, source activity, video
 * type and comment settings from the Intent extras, then fills the first layout, which also fills
 * the next and previous layouts once. Each swipe in SwipeGestureListener asks Utils for the new
 * neighbours, refills the layout that will come into view after the move, shifts videoPrev,
 * currentVideo and videoNext, and flips. The options menu toggles favourites, opens comments,
 * shares, and changes the description text size across all three layouts, storing it as a
 * preference.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.duonews.video.YoutubeVideo;
import com.jalverix.android.slovar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DetailsVideoActivity extends Activity {

	// slide part
	private RelativeLayout layout1 = null;  
    /**
     * The three layouts rotate in the cyclic order layout1, layout2, layout3: the one shown holds
     * currentVideo, the one after it videoNext and the one before it videoPrev.
     */
    private RelativeLayout layout2 = null; 
    private RelativeLayout layout3 = null; 
	
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ImageView thumb;
	/**
	 * Which layout is shown, 1 to 3; each swipe moves it one step forward or back in the cycle,
	 * wrapping from 3 to 1 and from 1 to 3.
	 */
	private int ecran = 1;
	
	/**
	 * Whether currentVideo is stored as a favourite; it is refreshed on each swipe and in
	 * onPrepareOptionsMenu, and flipped when the favourite item is chosen.
	 */
	boolean favoris = false;
	boolean otherActivity = false;
	
	/**
	 * Neighbours of currentVideo; null at either end of the list, and a null value blocks the
	 * swipe in that direction.
	 */
	YoutubeVideo videoNext = null;
	YoutubeVideo videoPrev = null;
	YoutubeVideo currentVideo = null;
	/**
	 * Result of Utils.loadVideoNextAndPrev: index 0 is the previous video and index 1 the next,
	 * either of which may be null.
	 */
	private ArrayList<YoutubeVideo> listePrevNext;
	
	/**
	 * Passed to Utils with a video id to look up neighbours and favourites, so it must stay the
	 * value received in the Intent.
	 */
	private int activiteMere = 0;
	/**
	 * Set to the first video's id so displayDescription loads neighbours once, then cleared to
	 * null.
	 */
	private String firstVideo = null;
	/**
	 * Video type from the extras: 6 and 7 play in WebPlayerActivity and enable favourites, 6 also
	 * allows comments, and 8 renders HTML content, parses RFC 822 style dates and opens the URL
	 * with ACTION_VIEW.
	 */
	private int typeVideo = 0;
	private ConfigComments cc = null;
		
	
	// gestion de la taille du texte
	private int currentSize = 17;
	/**
	 * Bounds for currentSize; the menu items that change the size are disabled when it equals one
	 * of them.
	 */
	private int minSize = 13;
	private int maxSize = 22;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// A custom title must be requested before setContentView and its layout set after it,
		// otherwise the window rejects the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.article_video);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_article);
									
		layout1 = (RelativeLayout) findViewById(R.id.ecran_un);
		layout2 = (RelativeLayout) findViewById(R.id.ecran_deux);
		layout3 = (RelativeLayout) findViewById(R.id.ecran_trois);
		
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
	    
	    slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
	    slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
	    slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
	    slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	    
	    
	    // Gesture detection
	    gestureDetector = new GestureDetector(new SwipeGestureListener());
	    gestureListener = new View.OnTouchListener() {
	         @Override
	         public boolean onTouch(View v, MotionEvent event) {
	             return gestureDetector.onTouchEvent(event);
	         }
	    };
		
				 		
		// Creation de l'activite
		Bundle bundle = this.getIntent().getExtras();
		// The extras must contain "video" and "activite"; "type" defaults to 0.
		currentVideo = bundle.getParcelable("video");
		activiteMere = bundle.getInt("activite");
		typeVideo = bundle.getInt("type", 0);
		cc = bundle.getParcelable("configComments");
	
		// grosseur taille texte
		List<String> n = new ArrayList<String>();
		n.add("textSize");
		List<NameValuePair> sizes = Utils.loadPreferences(this,n);
		// The stored size is applied only when exactly one value comes back; otherwise the default
		// of 17 stays.
		if(sizes.size()==1){
			currentSize = Integer.parseInt(sizes.get(0).getValue());
		}
					
		firstVideo = currentVideo.getId();
		// With a null id nothing is displayed and no neighbours are loaded.
		if(firstVideo!=null){
			displayDescription(layout1, currentVideo,"next");
		}
		
	}
	
	/**
	 * Fills one layout from a video. With sens "next" on the first video, the first time only, it
	 * also loads the neighbours into layout2 (next) and layout3 (previous). Those calls pass "null",
	 * so the recursion stops after one level.
	 */
	private void displayDescription(RelativeLayout layout, YoutubeVideo video, String sens){
		
        
		// chargement des informations de la video dans les diffrents champs
		((TextView)layout.findViewById(R.id.video_title)).setText(video.getTitle());
		((TextView)layout.findViewById(R.id.video_published)).setText(howMuchTime(video.getPublished()));
		// A note that is given must parse as a float, otherwise NumberFormatException.
		if(!TextUtils.isEmpty(video.getNote()))
			((RatingBar)layout.findViewById(R.id.video_rating)).setRating(Float.parseFloat(video.getNote()));
		else
			((RatingBar)layout.findViewById(R.id.video_rating)).setRating(0);
		     
		if(video.getTotalVotes() != null)
			((TextView)layout.findViewById(R.id.video_votes)).setText("(" + video.getTotalVotes() + " " + getString(R.string.video_votes) + ")");
		else
			((TextView)layout.findViewById(R.id.video_votes)).setText("(0" + " " + getString(R.string.video_no_vote) + ")");
        ((TextView)layout.findViewById(R.id.video_duration)).setText(TextUtils.isEmpty(video.getDuration()) ? "" : formatTime(video.getDuration()));
        ((TextView)layout.findViewById(R.id.video_views)).setText(video.getTotalViews() + " " + getString(R.string.video_views));
		
		
		// Mise a jour du contenu *
		if(typeVideo == 8){
			((TextView)layout.findViewById(R.id.video_description)).setText(Html.fromHtml(video.getContent()));
		}
		else{
			((TextView)layout.findViewById(R.id.video_description)).setText(video.getContent());
		}
        // Set description's text size
        ((TextView)layout.findViewById(R.id.video_description)).setTextSize(currentSize);
        
        // Download the thumb
        thumb = ((ImageView)layout.findViewById(R.id.thumb));
        
        // Get url of video
        ((ImageView)layout.findViewById(R.id.video_play)).setTag(video.getURLVideo());
	
        // The task captures the current thumb view when execute is called, so the three calls made
        // in a row during onCreate each draw into their own layout.
        new DownloadImgTask().execute(new String[]{video.getURLThumbnail()});
        
        // Only the initial load qualifies: after it firstVideo is null, and equalsIgnoreCase(null)
        // returns false, so swipe refills never reload neighbours here.
        if(sens.equalsIgnoreCase("next") && video.getId().equalsIgnoreCase(firstVideo)){
        	listePrevNext = Utils.loadVideoNextAndPrev(DetailsVideoActivity.this,activiteMere, video.getId());
        	videoPrev = listePrevNext.get(0);
        	videoNext = listePrevNext.get(1);
        	// a swipe that comes back to the first video must not reload its neighbours
        	firstVideo = null;
			
			// Creation des layouts "voisins"
			if(videoNext != null)
				displayDescription(layout2,videoNext,"null");
			if(videoPrev != null)
				displayDescription(layout3, videoPrev,"null");
        }
        
	}
	

	/**
	 * Example: "3725" gives 1h 2m 5s, "45" gives 45s, "120" gives 2m 0s and "3605" gives 1h 5s.
	 * Seconds are always appended. A null or non-numeric value throws.
	 */
	public String formatTime(String sec){
		int s = Integer.parseInt(sec);
		// secondes is s % 60 in every branch, since (s % 3600) % 60 equals s % 60.
		int secondes = s % 60, minutes, heures;
		heures = s / 3600;
		if(heures == 0){
			minutes = s / 60;
			if(minutes != 0)
				secondes = s % 60;
		}
		else{
			// Minutes left after whole hours, for example 3725 % 3600 = 125, and 125 / 60 = 2.
			minutes = (s % 3600) / 60;
			if(minutes != 0)
				secondes = (s % 3600) % 60;
		}
		
		String duree = "";
		if(heures != 0)
			duree += heures + getString(R.string.time_h) + " ";
		if(minutes != 0)
			duree += minutes + getString(R.string.time_m) + " ";
		duree += secondes + getString(R.string.time_s);
		return duree;
	}
	
	
	
/**
 * Turns a publication date into a relative label such as "1 week" in the localized format, trying
 * years, months, weeks, days and hours in that order and falling back to the recent text.
 */
public String howMuchTime(String published){

		
		String result = null;
		
		try {
			String deb = null;
			SimpleDateFormat sdf = null;
			if(typeVideo == 8){
				// drop the leading day name
				deb = published.substring(5);
				sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.US);
			}
			else{
				// For example "2012-01-02T10:00:00.000Z" splits on 'T' and '.' into "2012-01-02"
				// and "10:00:00", joined with a space; the time zone part is dropped, so the
				// device zone applies.
				StringTokenizer st = new StringTokenizer(published,"T.");
				deb = st.nextToken() + " " + st.nextToken();
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			}
			Calendar c = Calendar.getInstance(); 
            try {
            	Date dt = sdf.parse(deb);
                c.setTime(dt);
            } 
            catch (ParseException e) {
                // On a parse error the calendar still holds the current time, so diff is about 0
                // and the result is the recent text.
                System.err.println("There's an error in the Date!");
            }
            
			final long diff = System.currentTimeMillis() - c.getTimeInMillis();
			
			// year
			long diffUnits = diff / 31556926000L;
			// The year unit is 31556926000 ms, about 365.24 days; integer division means 700 days
			// gives 1 year, singular.
			if(0 < diffUnits){
				return String.format(getString(R.string.time_loaclized_format), diffUnits + " " + (1 < diffUnits ? getString(R.string.time_years) : getString(R.string.time_year)));
			}
			
			// month
			diffUnits = diff / 2629743833L;
			// The month unit is 2629743833 ms, about 30.44 days, one twelfth of the year unit.
			if(0 < diffUnits){
				return String.format(getString(R.string.time_loaclized_format), diffUnits + " " + (1 < diffUnits ? getString(R.string.time_months) : getString(R.string.time_month)));
			}
			
			// week
			diffUnits = diff / (7 * 24 * 60 * 60 * 1000L);
			// For example a 10 day difference is below a month, and 10 / 7 = 1 gives "1 week" in
			// the singular.
			if(0 < diffUnits){
				return String.format(getString(R.string.time_loaclized_format), diffUnits + " " + (1 < diffUnits ? getString(R.string.time_weeks) : getString(R.string.time_week)));
			}
			
			// day
			diffUnits = diff / (24 * 60 * 60 * 1000L);
			if(0 < diffUnits){
				return String.format(getString(R.string.time_loaclized_format), diffUnits + " " + (1 < diffUnits ? getString(R.string.time_days) : getString(R.string.time_day)));
			}
			
			// hour
			diffUnits = diff / (60 * 60 * 1000L);
			if(0 < diffUnits){
				return String.format(getString(R.string.time_loaclized_format), diffUnits + " " + (1 < diffUnits ? getString(R.string.time_hours) : getString(R.string.time_hour)));
			}
			
			// not so long
			result = getString(R.string.time_recent);
			
			
		} catch (Exception e) {
			// A null date or too few tokens lands here, and the recent text is returned.
			Log.w("Parser Youtube", e);
			result = getString(R.string.time_recent);
		}
	
		return result;

}

	
	// Click on the video
	public void onClickPlayVideo(View v){

		if(Utils.checkNetwork(this)){
			// The tag is the video URL set on the play view by displayDescription, so it follows
			// whichever layout was tapped.
			String s = (String) v.getTag();
			
			if(!TextUtils.isEmpty(s)){
				if(typeVideo == 6 || typeVideo == 7){
					Intent i = new Intent(this, WebPlayerActivity.class);
					Bundle b = new Bundle();
					b.putString("urlVideo", s);
					i.putExtras(b);
					startActivity(i);
				}
				else if(typeVideo == 8){
					Intent i =  new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(s));
					startActivity(i);
				}
				else{
					// Try to launch the video
							Intent t = new Intent(null, Uri.parse("ytv://"+s), this,YouTubePlayerActivity.class);
							startActivity(t);
				}
			}	
			else
				Toast.makeText(this, getString(R.string.video_error), 2000).show();
		}
		else
			Toast.makeText(this, getString(R.string.video_noconnection), 2000).show();
			
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu_article, menu);
		return true;
	}
	
	// Changement des parametres au sein de l'interface
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		
		// Comments are offered only for type 6 with a comments URL in the config and comments
		// enabled on the current video; cc must be non-null here.
		if(typeVideo == 6 && !TextUtils.isEmpty(cc.getmUrlComments()) && currentVideo.isComments()){
			menu.getItem(0).setVisible(true);
		}
		else {
			menu.getItem(0).setVisible(false);
		}
		
		
		if(MainActivity.videoSaved && (typeVideo == 6 || typeVideo == 7)){
			menu.getItem(1).setVisible(true);
			
			// Re-reading the stored state keeps the add or delete title correct after a swipe or a
			// toggle.
			favoris = Utils.isVideoSaved(DetailsVideoActivity.this,currentVideo.getURLVideo());
			if(favoris)
				menu.getItem(1).setTitle(getText(R.string.del_fav));
			else
				menu.getItem(1).setTitle(getText(R.string.add_fav));
		}
		else{
			menu.getItem(1).setVisible(false);
		}
		
		
		// The size handlers change currentSize by one with no check of their own, so disabling
		// these items at the bounds is what holds the size between 13 and 22.
		if(currentSize == maxSize){
			menu.getItem(4).setEnabled(false);
		}
		else{
			menu.getItem(4).setEnabled(true);
		}
		
		if(currentSize == minSize){
			menu.getItem(3).setEnabled(false);
		}
		else
			menu.getItem(3).setEnabled(true);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.
		
		super.onOptionsItemSelected(item);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		
		// Items are matched by their order value: 1 comments, 2 favourite, 3 share, 4 smaller
		// text, 5 larger text.
		switch (item.getOrder()) {		
			case 1: 
				otherActivity = true;
				// incrementation du nombre de pages vues
				MainActivity.nbPageViews += 1;
				Intent defineIntent = new Intent(this, CommentaireActivity.class);
	    		Bundle bd = new Bundle();
	    		bd.putString("idVideo", currentVideo.getId());
	    		bd.putParcelable("configComments", cc);
	    		defineIntent.putExtras(bd);
				startActivity(defineIntent);
				break;
				
			case 2: 
				if(MainActivity.videoSaved){
					if(favoris)
						favoris = false;
					else
						favoris = true;
					
					// The task adds or deletes the stored entry for currentVideo in the
					// background; favoris is only a local flag, re-read from storage when the menu
					// is next prepared.
					new AddFavorisTask().execute();
				}
				else
					favoris = false;
				break;
				
			case 3: 
				otherActivity = true;
				Intent share = new Intent(android.content.Intent.ACTION_SEND); 
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, currentVideo.getTitle());
				share.putExtra(Intent.EXTRA_TEXT, currentVideo.getLink());
				startActivity(Intent.createChooser(share, getText(R.string.share)));
				break;
				
			case 4:
				// pour diminuer la taille des caracteres
				((TextView)layout1.findViewById(R.id.video_description)).setTextSize(currentSize-1);
				((TextView)layout2.findViewById(R.id.video_description)).setTextSize(currentSize-1);
				((TextView)layout3.findViewById(R.id.video_description)).setTextSize(currentSize-1);
				// All three layouts get the new size so pages already filled for swiping match it,
				// and the value is saved for the next onCreate.
				currentSize--;
				param.add(new BasicNameValuePair("textSize", String.valueOf(currentSize)));
				Utils.registerPreferences(this, param);
				break;
				
			case 5: 
				// pour augmenter la taille des caracteres
				((TextView)layout1.findViewById(R.id.video_description)).setTextSize(currentSize+1);
				((TextView)layout2.findViewById(R.id.video_description)).setTextSize(currentSize+1);
				((TextView)layout3.findViewById(R.id.video_description)).setTextSize(currentSize+1);
				// Same as the decrease case, one point up, with the saved preference read back in
				// onCreate.
				currentSize++;
				param.add(new BasicNameValuePair("textSize", String.valueOf(currentSize)));
				Utils.registerPreferences(this, param);
				break;
			default:
				break;
		}
		
		return true;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e){
		if (gestureDetector.onTouchEvent(e))
	            return true;
	        return true; 
	}
	
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent e){
	    // Children handle the event first, then the detector sees every event, so swipes work even
	    // over views that consume touches.
	    super.dispatchTouchEvent(e); 
	    return gestureDetector.onTouchEvent(e);
	 }
	 

	 /**
	  * onScroll is called many times while a finger drags; the swipe flag, cleared in onDown,
	  * allows one flip per gesture.
	  */
	 private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	    
		private boolean swipe = false;
		
		@Override
	    public boolean onDown(MotionEvent e) {
			swipe = false;
			return false;
	    }
		
		@Override
		public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
		
	    	try {
	    		double currentScrollDelta = start.getX() - end.getX();
	    		YoutubeVideo tmp;
	    		
				// A next swipe needs the finger more than 20 px left of where it started, the
				// latest step moving left by over 5 px, a vertical step within 10 px, and a next
				// video to go to.
				if (!swipe && currentScrollDelta > 20.0 && distanceX > 5 && distanceY > -10 && distanceY < 10 && videoNext!=null) {
						// incrementation du nombre de pages vues
						MainActivity.nbPageViews += 1;
						// Neighbours are looked up for the video being moved to, so index 1
						// becomes the new videoNext.
						listePrevNext = Utils.loadVideoNextAndPrev(DetailsVideoActivity.this,activiteMere, videoNext.getId());	
						tmp = videoNext;
						videoNext = listePrevNext.get(1);
						
						// For example from layout1, the flip shows layout2, which already holds
						// videoNext, and layout3, now after it, is refilled with the new next; at
						// the end of the list it is left as it was.
						if(ecran == 1){
		    				// Creation du prochain layout si celui-ci n'est pas le dernier article
							ecran = 2;
							if(listePrevNext.get(1) != null)
								displayDescription(layout3,videoNext,"next");
						}
						else if(ecran == 2){
		        			// Creation du prochain layout si celui-ci n'est pas le dernier article
			            	ecran = 3;
			            	if(listePrevNext.get(1) != null)
			            		displayDescription(layout1, videoNext,"next");
						}
						else if(ecran == 3){
							// Creation du prochain layout si celui-ci n'est pas le dernier article
							ecran = 1;
							if(listePrevNext.get(1) != null)
								displayDescription(layout2, videoNext,"next");
						}
			 				
						// slide to next article
				        swipe = true;
				        
				        // The shown video becomes the previous one; the layout before the new one
				        // already displays it.
				        videoPrev = currentVideo;
				        currentVideo = tmp;
				        
				        // The page views counter is raised only on next swipes, not on previous
				        // ones.
				        favoris = Utils.isVideoSaved(DetailsVideoActivity.this,currentVideo.getURLVideo());
				        
				        
				        viewFlipper.setInAnimation(slideLeftIn);
				        viewFlipper.setOutAnimation(slideLeftOut);
				        viewFlipper.showNext();
				} 
				else if (!swipe && currentScrollDelta < -20.0 && distanceX < -5 && distanceY > -10 && distanceY < 10 && videoPrev != null) {
					
					// Mirror of the next case: index 0 of the new neighbours becomes videoPrev,
					// and the layout before the new one is refilled.
					listePrevNext = Utils.loadVideoNextAndPrev(DetailsVideoActivity.this,activiteMere, videoPrev.getId());
		        	
					
	        		tmp = videoPrev;
					videoPrev = listePrevNext.get(0);
					
		        	
		        	// For example from layout1 the flip shows layout3, which already holds
		        	// videoPrev, and layout2, now before it, is refilled with the new previous.
		        	if(ecran==1){
		    			// Creation du prochain layout si celui-ci n'est pas le premier article
		            	ecran = 3;
		            	if(listePrevNext.get(0) != null)
		            		displayDescription(layout2, videoPrev,"prev");		
		            }		
		            else if(ecran==2){
		    			// Creation du prochain layout si celui-ci n'est pas le premier article
		               	ecran = 1;
		               	if(listePrevNext.get(0) != null)
		               		displayDescription(layout3, videoPrev,"prev");
		            }	
		            else if(ecran==3){
		            	ecran = 2;
		            	if(listePrevNext.get(0) != null)
		            		displayDescription(layout1, videoPrev,"prev");		
		            }		
						
				        // slide to previous article
				        swipe = true;
				        
				        videoNext = currentVideo;
				        currentVideo = tmp;
				      
				        favoris = Utils.isVideoSaved(DetailsVideoActivity.this,currentVideo.getURLVideo());
				        
			        	viewFlipper.setInAnimation(slideRightIn);
				        viewFlipper.setOutAnimation(slideRightOut);
				        viewFlipper.showPrevious();
	        	}
			}
			catch (Exception e) {
				// nothing
			}
			// Returning false leaves the scroll unconsumed; any exception thrown above is
			// swallowed, which can leave a swipe half applied.
			return false;
		}
		
	}
	 
	 @Override
	 protected void onResume() {
		 super.onResume();
	 }
	 
	 private class AddFavorisTask extends AsyncTask<Void, Void, Void> {
			
			@Override
			protected Void doInBackground(Void... params) {
				// currentVideo is read when the task runs, not when it was started.
				Utils.addOrDeleteVideoSaved(DetailsVideoActivity.this, activiteMere, currentVideo.getURLVideo());
				return null;
			}
		}
	 
	 // Chargement de l'image
	 	private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
	 		String urlImage = "";
	 		ImageView target = null;
		    @Override
		    protected void onPreExecute() {
		    	// onPreExecute runs inside execute, so thumb is read before the next
		    	// displayDescription call replaces it.
		    	target = thumb;
		    }
		    
		    
		    @Override
		    protected Bitmap doInBackground(String... params) {
		    	Bitmap bitmap = null;
		    	urlImage = params[0];	    	
		        try {
		        	bitmap = Utils.downloadImage(urlImage);
		        } catch (Exception e) {
		        	Log.i("Video","Error downloading thumbnail");
		        }
		        return bitmap;
		    }
		
		    @Override
		    protected void onPostExecute(Bitmap bm) {
		    	// When the download fails the ImageView keeps whatever it showed before, which for
		    	// a reused layout is the earlier video's thumbnail.
		    	if(bm != null)
		    		target.setImageBitmap(bm);
		    }
	 	}
	 	
	 	

}
