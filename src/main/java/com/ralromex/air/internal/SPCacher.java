package com.ralromex.air.internal;

import android.graphics.Bitmap;

// SKELETON: bodies to be written.
public class SPCacher {

	public SPCacher(int capacity) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Bitmap get(String id) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void put(String id, Bitmap bitmap) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void clear() {
		throw new UnsupportedOperationException("not written yet");
	}
}
