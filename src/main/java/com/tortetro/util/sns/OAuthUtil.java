package com.tortetro.util.sns;

import android.app.Dialog;
import android.content.Context;

// SKELETON: bodies to be written.
public class OAuthUtil {

	/** The share dialog of the provider of that SPUser.TYPE_ code, for the video videoId. */
	public static Dialog getDialaog(int type, Context context, String videoId) {
		throw new UnsupportedOperationException("not written yet");
	}
}
