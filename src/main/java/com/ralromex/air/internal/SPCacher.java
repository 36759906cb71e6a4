package com.ralromex.air.internal;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps in memory by id. Past the capacity, the least recently used one is dropped.
 */
public class SPCacher {

	private LinkedHashMap<String, Bitmap> mMap;

	public SPCacher(final int capacity) {
		// access order: get() moves an entry to the end, so the eldest is the least recently used
		mMap = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > capacity;
			}
		};
	}

	public synchronized Bitmap get(String id) {
		return mMap.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		mMap.put(id, bitmap);
	}

	public synchronized void clear() {
		mMap.clear();
	}
}
