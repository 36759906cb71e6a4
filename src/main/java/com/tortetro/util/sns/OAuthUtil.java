/*
 * Builds the dialog that shares a video's detail page to one social provider and posts the typed
 * message from a background thread. The share button reads the message and starts a worker thread.
 * The worker calls publishFeed with the logged-in user's access token and the page link. The
 * result goes back through a Handler made when getDialog ran, which shows a toast and closes the
 * dialog only on success. publishFeed picks the provider client from the type code.
 */
package com.tortetro.util.sns;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralromex.air.R;
import com.ralromex.air.common.Constant;
import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.SPLoginManager;

public class OAuthUtil {

	/**
	 * The share dialog of the provider of that SPUser.TYPE_ code, for the video videoId: the
	 * message goes out with the video's detail page through the logged-in user's token.
	 */
	public static Dialog getDialog(final int type, final Context context, String videoId) {
		// A live id is channel/program/start, as CustomURL joins it.
		String[] part = videoId.split("/");
		// An id starting with "C" needs at least three slash parts, e.g. "C07/P123/201201011900"
		// gives C07, P123 and 201201011900; any other id, such as "V101", is passed whole.
		final String link = videoId.startsWith("C") ? Constant.getDetailPage(part[0], part[1], part[2])
				: Constant.getDetailPage(videoId);
		// The no-argument Handler binds to the calling thread's Looper, so getDialog must run on a
		// Looper thread, normally the UI thread, where the toast and dismiss then run.
		final Handler handler = new Handler();
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.sp_dialog_share_title);
		dialog.setContentView(R.layout.sp_dialog_share);
		final EditText etMessage = (EditText) dialog.findViewById(R.id.etMessage);

		dialog.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read on the UI thread at click time, before the worker starts.
				final String message = etMessage.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean shared = false;
						try {
							// Any exception leaves shared false and shows the network-failure
							// toast; e.g. TwitterOAuth throws when the token is null.
							publishFeed(type, SPLoginManager.get(context).getAccessToken(), message, link);
							shared = true;
						} catch (Exception e) {
						}
						final boolean done = shared;
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, done ? R.string.sp_common_complet
										: R.string.sp_network_fail_msg, Toast.LENGTH_SHORT).show();
								// On failure the dialog stays open with the typed message, so the
								// user can press share again.
								if (done)
									dialog.dismiss();
							}
						});
					}
				}).start();
			}
		});
		return dialog;
	}

	private static String publishFeed(int type, AccessToken token, String message, String link)
			throws Exception {
		SPSettings settings = SmartPlatform.get().getSettings();
		// The type indexes SPSettings.LoginType, so it must lie inside that array's range;
		// otherwise the exception ends as a failed share.
		String appId = settings.getSNSAppId(SPSettings.LoginType[type]);
		String secret = settings.getSNSSecret(SPSettings.LoginType[type]);
		switch (type) {
		case SPUser.TYPE_FACEBOOK:
			return new FacebookOAuth(token).publishFeed(message, link);
		case SPUser.TYPE_TWITTER:
			return new TwitterOAuth(appId, secret, token).publishFeed(message, link);
		case SPUser.TYPE_NATE:
			return new NateOAuth(appId, secret, token).publishFeed(message, link);
		case SPUser.TYPE_ME2DAY:
			return new Me2dayOAuth(appId, token).publishFeed(message, link);
		// Any type not matched above goes to Yozm.
		default:
			return new YozmOAuth(appId, secret, token).publishFeed(message, link);
		}
	}
}
