/*
 * Passes each lifted touch on the video surface to every registered TapListener, in the order the
 * listeners were added.
 */
package com.CyraRix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The player's video surface; a tap on it (the touch lifted) is passed to its TapListeners.
 */
public class VodPlayerSurfaceView extends SurfaceView {

	public interface TapListener {
		void onTap(MotionEvent event);
	}

	private ArrayList<TapListener> listeners = new ArrayList<TapListener>();

	public VodPlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTapListener(TapListener listener) {
		listeners.add(listener);
	}

	public void removeTapListener(TapListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down and move events notify no one; only the lift counts as a tap.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (TapListener listener : listeners)
				listener.onTap(event);
		}
		// Returning true for every event, including the down, is what makes Android deliver the
		// later move and up events of the same gesture to this view.
		return true;
	}
}
