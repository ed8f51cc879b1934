/*
 * Decorates another ListAdapter: counts, items, ids and observers go straight to the wrapped
 * adapter, and each row it builds is scanned for the given ImageViews. A view whose tag is a
 * String is filled from the web image cache. On a miss, a receiver registered on the cache's bus
 * for that URL retries on the UI thread. Each bitmap shown for a TimeLineEntry with a nonzero
 * idArticle is also written as a PNG into its article folder through a SaveThumbnailsPool built
 * with 3, unless the file already exists.
 */
package com.jalverix.android.duonews;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter: each ImageView of imageIds whose tag is a URL gets its image from the
 * cache, now or when it arrives (if the view still shows that URL). Article thumbnails are also
 * saved under Fixes.PATH_FILES/<act>/<idArticle>/, for the offline list.
 */
public class ThumbnailAdapter extends BaseAdapter {

	private final SaveThumbnailsPool pool = new SaveThumbnailsPool(3);

	private Activity activity;
	private ListAdapter wrapped;
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache;
	private int[] imageIds;
	private int act;

	public ThumbnailAdapter(Activity activity, ListAdapter wrapped,
			SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache, int[] imageIds, int act) {
		this.activity = activity;
		this.wrapped = wrapped;
		this.cache = cache;
		this.imageIds = imageIds;
		this.act = act;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		Object item = wrapped.getItem(position);
		// Ids that are absent from the row, or whose tag is not a String, are left as the wrapped
		// adapter made them.
		for (int id : imageIds) {
			ImageView image = (ImageView) row.findViewById(id);
			if (image != null && image.getTag() instanceof String) {
				showImage(image, (String) image.getTag(), item);
			}
		}
		return row;
	}

	private void showImage(final ImageView image, final String url, final Object item) {
		Bitmap bm = cache.get(url);
		if (bm != null) {
			image.setImageBitmap(bm);
			saveThumbnail(bm, url, item);
			return;
		}
		// On a miss, nothing is shown yet; when the bus reports this URL, showImage runs again to
		// read the bitmap from the cache.
		cache.getBus().register(url, new AbstractBus.Receiver<ThumbnailMessage>() {
			public void onReceive(ThumbnailMessage message) {
				// Views may only be touched on the UI thread, so the retry is posted there.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The view may show another row by now
						if (url.equals(image.getTag())) {
							showImage(image, url, item);
						}
					}
				});
			}
		});
	}

	private void saveThumbnail(Bitmap bm, String url, Object item) {
		// Only article entries with a real id have a folder; other items and id 0 are not saved.
		if (!(item instanceof TimeLineEntry) || ((TimeLineEntry) item).idArticle == 0) {
			return;
		}
		// For example, act 3, idArticle 42 and a URL ending in "/img/thumb.jpg" give
		// PATH_FILES/3/42/thumb.jpg, the same path Utils.loadDatabase decodes for the offline
		// list.
		File file = new File(Fixes.PATH_FILES + "/" + act + "/" + ((TimeLineEntry) item).idArticle,
				Uri.parse(url).getLastPathSegment());
		// The existence check avoids rewriting the file each time the row is redrawn.
		if (!file.exists()) {
			List<Object> params = new ArrayList<Object>();
			params.add(bm);
			params.add(file);
			pool.addTask(new SaveThumbnailTask(), params);
		}
	}

	/**
	 * Writes one thumbnail (params: the Bitmap, then its File), then frees its place in the pool.
	 */
	private class SaveThumbnailTask extends AsyncTask<List<Object>, Void, Void> {
		@Override
		protected Void doInBackground(List<Object>... params) {
			File file = (File) params[0].get(1);
			try {
				// The article folder may not exist yet, so it is created before each write.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) params[0].get(0)).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// Frees this task's slot so the pool can start the next queued save; the write's
			// exceptions are caught, so this runs even after a failed write.
			pool.removeAndExecuteNext(this);
		}
	}
}
