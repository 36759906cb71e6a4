/*
 * Routes URLs clicked in the SDK's web pages to native screens. When the URL's scheme equals the
 * app ID, the host picks the feature and the first path segment picks the action. Matching pairs
 * open a detail, list, viewer, share or user dialog, start the player activity, or close the given
 * dialog. mailto links and the market host are handed to the system with ACTION_VIEW. The result
 * is true when one of these handled the URL and false otherwise.
 */
package com.ralromex.air.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tortetro.util.sns.OAuthUtil;
import com.ralromex.air.activity.SPPlayerActivity;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.SPLoginManager;
import com.ralromex.air.internal.dialog.SPAbsDialog;
import com.ralromex.air.internal.dialog.SPAppDetailDialog;
import com.ralromex.air.internal.dialog.SPShareDialog;
import com.ralromex.air.internal.dialog.SPUserDetailDialog;
import com.ralromex.air.internal.dialog.SPVideoDetailDialog;
import com.ralromex.air.internal.dialog.SPVideoListDialog;
import com.ralromex.air.internal.dialog.SPViewerDialog;

import java.util.List;

public class CustomURL {

	/**
	 * Same routing without a current dialog, so a video_detail/close URL returns true but closes
	 * nothing.
	 */
	public boolean doCustomURL(Context mContext, WebView view, String url,
			String mAppID) {
		return doCustomURL(null, mContext, view, url, mAppID);
	}

	// Tving Air application Scheme
	public boolean doCustomURL(SPAbsDialog curDialog, Context mContext,
			WebView view, String url, String mAppID) {

		// Fetched up front but only read by the video_share branch, which uses it to choose
		// between the plain share dialog and the account-based one.
		SPLoginManager mLoginManager = SPLoginManager.get(mContext);
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// mAppID must not be null. A URL with this scheme but no path segments, or with a
		// host/action pair no branch accepts, falls through to the mailto/market check below.
		if (mAppID.equals(uri.getScheme())) {
			List<String> segments = uri.getPathSegments();
			if (segments.size() > 0) {
				String action = segments.get(0);
				if ("video_detail".equals(host) && "close".equals(action)) {
					// 1.[앱IDs]://video_detail/close
					if (curDialog != null) {
						curDialog.cancel();
					}
					return true;
				} else if ("video_detail".equals(host)
						&& "open".equals(action)) {
					// 2.[앱IDs]://video_detail/open/[동영상ID]
					// 2.[앱IDs]://video_detail/open/[채널코드]/[프로그램코드]/[방영일시]
					String id = segments.get(1);
					// Ids starting with "C" are spread over three segments and rejoined with "/",
					// so .../open/C1/P2/S3 gives "C1/P2/S3"; video_share and viewer_list do the
					// same. Such URLs need segments 2 and 3, and a bare .../open with no id makes
					// segments.get(1) throw.
					if (id.startsWith("C")) {
						id = segments.get(1) + "/" + segments.get(2) + "/"
								+ segments.get(3);
					}
					showVideoDetail(mContext, id);
					return true;
				} else if ("app_detail".equals(host) && "open".equals(action)) {
					// 4.[앱IDs]://app_detail/open/[APP코드]
					String id = segments.get(1);
					showAppDetail(mContext, id);
					return true;
				} else if ("player".equals(host) && "play".equals(action)
						&& segments.size() >= 2) {
					// 5.[앱IDs]://player/play/[동영상ID]
					Intent intent = new Intent(mContext, SPPlayerActivity.class);
					String videoID = segments.get(1);
					intent.putExtra(SPPlayerActivity.EXTRA_VIDEO_ID, videoID);
					mContext.startActivity(intent);
					return true;
				} else if ("user_detail".equals(host) && "open".equals(action)
						&& segments.size() == 2) {
					// 6.[앱IDs]://user_detail/open/[유저ID]
					SPUserDetailDialog mDialog = new SPUserDetailDialog(
							mContext, segments.get(1));
					mDialog.show();
					return true;
				} else if ("episode_list".equals(host)
						&& "open".equals(action) && segments.size() == 2) {
					// 7.[앱IDs]://[목록종류]/open/[프로그램코드]
					String id = segments.get(1);
					// Type 0 opens the episode list for the program code, while clip_list below
					// passes 1 for clips. This host needs exactly two segments, whereas clip_list
					// also accepts extra ones.
					SPVideoListDialog mDialog = new SPVideoListDialog(mContext,
							id, 0);
					mDialog.show();
					return true;
				} else if ("clip_list".equals(host) && "open".equals(action)
						&& segments.size() >= 2) {
					// 7.[앱IDs]://[목록종류]/open/[프로그램코드]
					String id = segments.get(1);
					SPVideoListDialog mDialog = new SPVideoListDialog(mContext,
							id, 1);
					mDialog.show();
					return true;
				} else if ("video_share".equals(host) && "open".equals(action)) {
					// [앱IDs]://video_share/open/[동영상ID]
					// [앱IDs]://video_share/open/[채널코드]/[프로그램코드]/[방영일시]
					if (segments.size() >= 2) {
						String id = segments.get(1);
						if (id.startsWith("C")) {
							id = segments.get(1) + "/" + segments.get(2) + "/"
									+ segments.get(3);
						}
						// Without a logged-in user the generic SPShareDialog opens; with one,
						// OAuthUtil builds the dialog for that user's type.
						SPUser user = mLoginManager.getCurrentUser();
						if (user == null) {
							SPShareDialog mDialog = new SPShareDialog(mContext,
									id);
							mDialog.show();
						} else {
							showShareDialog(mContext, id, user);
						}
						return true;
					}
				} else if ("viewer_list".equals(host) && "open".equals(action)
						&& segments.size() >= 2) {
					// 2.[앱IDs]://viewer_list/open/[동영상ID]
					// 2.[앱IDs]://viewer_list/open/[채널코드]/[프로그램코드]/[방영일시]
					String id = segments.get(1);
					if (id.startsWith("C")) {
						id = segments.get(1) + "/" + segments.get(2) + "/"
								+ segments.get(3);
					}
					SPViewerDialog mDialog = new SPViewerDialog(mContext, id);
					mDialog.show();
					return true;
				}
			}
		}

		// email link, Google Play link
		if ("mailto".equals(uri.getScheme())
				|| "market.android.com".equals(host)) {
			// Checked for any scheme, including app-scheme URLs that missed every branch above;
			// the URL is parsed again and passed to whichever activity handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
			return true;
		}

		return false;
	}

	private void showVideoDetail(Context mContext, String id) {
		SPVideoDetailDialog mDialog = new SPVideoDetailDialog(mContext, id);
		mDialog.show();
	}

	private void showAppDetail(Context mContext, String id) {
		SPAppDetailDialog mAppDialog = new SPAppDetailDialog(mContext, id);
		mAppDialog.show();
	}

	private void showShareDialog(Context mContext, String videoId, SPUser user) {
		Dialog mDialog = OAuthUtil.getDialog(user.getType(), mContext, videoId);
		mDialog.show();
	}

}
