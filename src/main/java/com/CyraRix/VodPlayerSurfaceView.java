package com.CyraRix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

// SKELETON: to be written.
public class VodPlayerSurfaceView extends SurfaceView {

	public interface TapListener {
		void onTap(MotionEvent event);
	}

	public VodPlayerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addTapListener(TapListener listener) {
	}

	public void removeTapListener(TapListener listener) {
	}
}
