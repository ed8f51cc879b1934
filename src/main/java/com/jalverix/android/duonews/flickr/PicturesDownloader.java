package com.jalverix.android.duonews.flickr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.jalverix.android.duonews.Fixes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * This task can download multiple pictures asynchronously by only
 * using 5 parallel tasks. Use {@link #add(String, ImageView, OnDownloadFinishedListener)}
 * to start downloading the image whose URL is given.
 * <p>
 * The task will store all given images to the disk. When an image already exists on the disk
 * or inside the {@link #mCached} list, so this class doesn't download it, and display it directly.
 *
 */
public class PicturesDownloader extends AsyncTask<String, String, Void>{

	/**
	 * Files are named by the URL's last path segment, so two URLs ending in the same segment share
	 * one file.
	 */
	public static final String PATH_FLICKR = Fixes.PATH_FILES+"/flickr/";
	/** Maximum number of parallel download */
	private static final int MAX_RUNNING_TASK = 5;
	/** Maximum number of cached images in {@link #mCached} */
	private static final int MAX_CACHED_BITMAP = 20;

	/** Current {@link PicturesDownloader} downloading pictures */
	private static final ArrayBlockingQueue<PicturesDownloader> mRunningTask =
		new ArrayBlockingQueue<PicturesDownloader>(MAX_RUNNING_TASK);
	/**
	 * URL of the pictures currently downloading. This list is here in case
	 * the method {@link #add(String, ImageView, OnDownloadFinishedListener)} called while a download
	 * is occuring.
	 */
	private static final ArrayList<String> mRunningUrl = new ArrayList<String>();
	/** Url of the picture to download */
	private static final TreeSet<String> mWaitingUrl = new TreeSet<String>();
	/**
	 * List of listeners. When a download is over we call {@link OnDownloadFinishedListener#onDownloadFinished(String)}
	 */
	private static final HashMap<String, OnDownloadFinishedListener> mListeners = 
		new HashMap<String, PicturesDownloader.OnDownloadFinishedListener>();	
	/**
	 * Images cached, so that an image previously downloaded doesn't have to be
	 * downloaded again.
	 */
	private static final WeakHashMap<String, Bitmap> mCached = new WeakHashMap<String, Bitmap>();
	/**
	 * Bitmap options, set to the default density.
	 */
	private static final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

	static
	{
    	mBitmapOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	}
	
    /**
     * Add pictures to the begining of download.
     * <p>
     * When the download is over, the mListener will be called.
     * 
     * @param 	url 		One url of image to download
     * @param 	target		Specify the target to display when the image is found
     * 						in the cache or on the disk.
     * @param   listener 	When the download is over, call this listener specifying the
     * 						correct image.
     * 
     * @return True in case the image was find in the cache, false otherwise.
     * 
     * @see {@link OnDownloadFinishedListener}
     */
    public static boolean add(String url, ImageView target, OnDownloadFinishedListener listener)
    {
    	// There is one listener per URL, so a second add for the same URL replaces the first
    	// listener. On a cache or disk hit the listener is called synchronously before add
    	// returns.
    	mListeners.put(url, listener);
    	synchronized (mCached) {
    		if(mCached.containsKey(url))
    		{
    			listener = mListeners.remove(url);
    			if(listener != null)
    				listener.onDownloadFinished(url);
    			
    			target.setImageBitmap(mCached.get(url));
    			return(true);
    		}
		}
    	// Verify if we need to download or not
    	String name = Uri.parse(url).getLastPathSegment();
		File file = new File(PATH_FLICKR, name);
		// If the file is already on the disk, we use this file
		// Otherwise we download it
		if(0 < file.length())
		{
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			if(null != bm){
				listener = mListeners.remove(url);
    			if(listener != null)
    				listener.onDownloadFinished(url);
    			target.setImageBitmap(bm);
    			return(true);
			}
		}
    	synchronized (mWaitingUrl) {
    		// The TreeSet drops duplicate URLs and keeps them in lexicographic order.
    		mWaitingUrl.add(url);
		}
    	launchNewTask();
    	return(false);
    }
    /**
     * Launch a new download task if urls are waiting and a slot is available.
     */
    private static void launchNewTask()
    {
    	PicturesDownloader task = new PicturesDownloader();
    	// Small check to avoid too much time in synchronized
    	synchronized (mWaitingUrl) {
    		if(mWaitingUrl.isEmpty())
    			return;
    	}
    	// We add the task, only if MAX_RUNNING_TASK isn't exceeded
    	if(mRunningTask.offer(task))
    	{
    		List<String> urls;
    		// We only want one static synchronization for mRunningUrl.
    		synchronized(mRunningUrl){
    			// Locks are always taken in the order mRunningUrl then mWaitingUrl; taking them in
    			// another order elsewhere could deadlock.
    			synchronized (mWaitingUrl) {
    				/* We do the duplication to avoid to spend too much time
    				 * on this synchronized block
    				 */
    				urls = new ArrayList<String>(mWaitingUrl);
    				urls.removeAll(mRunningUrl);
    				if(1 < urls.size()){
    					// Takes half the waiting URLs, rounded up. For example, 5 waiting gives 3
    					// to this task and leaves 2 for the next; 1 waiting gives 1. URLs already
    					// running stay in mWaitingUrl. If all waiting URLs are running, the task
    					// runs with an empty array and only frees its slot.
    					int count = (int) Math.ceil(urls.size()/2.0);
        				urls = urls.subList(0, count);
    				}
    				mWaitingUrl.removeAll(urls);
    			}
    			
        		mRunningUrl.addAll(urls);
        		// AsyncTask.execute must be called on the main thread, so add must be called there
        		// too.
        		task.execute(urls.toArray(new String[0]));
    		}
    	}
    }
    
    private PicturesDownloader()
    {
    }    
	
	private Bitmap downloadBitmap(String url, File outFile) throws MalformedURLException {
		// Deleted first so a failed download never leaves an old file behind.
		outFile.delete();
		// Open a stream from the URL
		URL u = new URL(url);
		Bitmap bm = null;
		try {
			URLConnection uc = u.openConnection();
			String contentType = uc.getContentType();
			int contentLength = uc.getContentLength();
			if (contentType != null &&
					(contentType.startsWith("text/") || contentLength == -1)) {
				throw new IOException("This is not a binary file.");
			}
			InputStream raw = uc.getInputStream();
			InputStream in = new BufferedInputStream(raw);
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int offset = 0;
			// Each read is capped at the remaining length. An early end of stream breaks the loop
			// and then fails the size check. The stream is closed when a read fails too.
			try {
				while (offset < contentLength) {
					// read() may return partial data
					int bytesRead = in.read(chunk, 0, Math.min(chunk.length, contentLength - offset));
					if (bytesRead == -1) break;
					received.write(chunk, 0, bytesRead);
					offset += bytesRead;
				}
			} finally {
				in.close();
			}

			if (offset != contentLength) {
				throw new IOException("Only read " + offset
						+ " bytes; Expected " + contentLength + " bytes");
			}

			byte[] data = received.toByteArray();
			bm = BitmapFactory.decodeByteArray(data, 0, contentLength);
			if(null != bm)
			{
				// Resize the pictures, if it's a type thumbnail(75 / 75)
				if(75 == bm.getHeight())
					bm = Bitmap.createScaledBitmap(bm, 95, 95, false);

				outFile.createNewFile();

				FileOutputStream dest = new FileOutputStream(outFile);
				BufferedOutputStream buf = new BufferedOutputStream(dest);
				bm.compress(Bitmap.CompressFormat.JPEG,100,buf);
				buf.close();
				dest.flush();
				dest.close();
			}
			// Returns null when decoding fails; caught exceptions are only logged and also return
			// null.
			return bm;
		} catch (IOException e) {
			Log.w("savePicture", e);
		} catch (Exception ex) {
			Log.w("savePicture", ex);
		}
		return bm;
	}

	@Override
	protected Void doInBackground(String... params) 
	{
		File	file;
		Bitmap	bm;
		
		for (String url : params)
		{
			String name = Uri.parse(url).getLastPathSegment();
			file = new File(PATH_FLICKR, name);
			// Create parent folder if needed
			file.getParentFile().mkdirs();
			try 
			{
				// Create the picture
				bm = downloadBitmap(url, file);
				// Add it in the map to avoid a re-download in case we come back
				// on a previous view.
				synchronized (mCached) {
					if(!mCached.containsKey(url) && null != bm)
					{
						// Evicts only once size exceeds 20, so the map can hold 21 entries. The
						// evicted key is the first in WeakHashMap iteration order, which is not
						// insertion order, and entries can also vanish once their key is no longer
						// referenced.
						if(MAX_CACHED_BITMAP < mCached.size())
						{
							String key = mCached.keySet().iterator().next();
							mCached.remove(key);
						}
						mCached.put(url, bm);
					}
				}
				// Published even when bm is null, so the listener is also called after a failed
				// download.
				publishProgress(url);				
			} 
			catch (MalformedURLException e) {Log.w("error", e);}
		}
		// Inform the {@link PicturesDownloader} it can run other urls
		synchronized(mRunningUrl){
			// URLs leave the running list only after the whole batch, so a URL queued meanwhile is
			// not split off to another task.
			mRunningUrl.removeAll(Arrays.asList(params));
		}
		return(null);
	}
	
	@Override
	protected void onProgressUpdate(String... values)
	{
			String url = values[0];
			// Removing the listener means it is called at most once per add.
			OnDownloadFinishedListener listener = mListeners.remove(url);
			if(listener != null)
			{
				listener.onDownloadFinished(url);
			}
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		// Free the slot of this task and launch a new one if needed
		mRunningTask.remove(this);
		launchNewTask();		
	}
		
	/** 
     * Called on the listener of the GridView when picture download is over.
     */
    public interface OnDownloadFinishedListener{
    	/**
    	 * @param 	pictureUrl	Called when the download of the given picture is over
    	 */
    	void onDownloadFinished(String pictureUrl);
    }
}
