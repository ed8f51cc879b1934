// Stand-in for CommonsWare's cwac-cache library, which no package registry serves: only what
// ThumbnailAdapter calls. A memory cache of at most maxSize images; a missing one is downloaded in
// the background, then the bus is sent bus.createMessage(url).
package com.commonsware.cwac.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.commonsware.cwac.bus.AbstractBus;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleWebImageCache<B extends AbstractBus<M, ?, ?>, M> {

	private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);

	private final B bus;
	private final Map<String, Bitmap> images;

	/** cacheRoot and policy are for a disk cache, which this stand-in does not keep. */
	public SimpleWebImageCache(File cacheRoot, Object policy, final int maxSize, B bus) {
		this.bus = bus;
		this.images = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > maxSize;
			}
		};
	}

	public B getBus() {
		return bus;
	}

	/** The image of url when it is cached; otherwise null, and its download is started. */
	public synchronized Bitmap get(final String url) {
		if (images.containsKey(url)) {
			return images.get(url);
		}
		images.put(url, null);
		DOWNLOADS.execute(new Runnable() {
			public void run() {
				Bitmap bm = null;
				try {
					InputStream in = new URL(url).openStream();
					bm = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (SimpleWebImageCache.this) {
					if (bm == null) {
						images.remove(url);
						return;
					}
					images.put(url, bm);
				}
				bus.send(bus.createMessage(url));
			}
		});
		return null;
	}
}
