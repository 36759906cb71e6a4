/*
 * Shows which of the friends from SPLoginManager last watched a given video. onCreate runs on the
 * UI thread and has SPLoginManager fill a friend list. It keeps the nicknames of friends whose
 * last view equals the id, then lists them or shows the no-watch text, and records the view in
 * analytics.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralromex.air.R;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.internal.SPGoogleAnalytics;
import com.ralromex.air.internal.SPLoginManager;

import java.util.ArrayList;

/**
 * The friends whose last view is this video, by nickname, or the "none" text.
 */
public class SPViewerDialog extends SPAbsDialog {

	private String mId;

	public SPViewerDialog(Context context, String id) {
		super(context, false);
		mId = id;
	}

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dialog_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.sp_viewer_dialog_viewer);

		ArrayList<SPUser> friends = new ArrayList<SPUser>();
		// friendKeySet fills the list it is given instead of returning one, so the list must exist
		// before the call.
		SPLoginManager.get(mContext).friendKeySet(friends);
		ArrayList<String> viewers = new ArrayList<String>();
		for (SPUser friend : friends) {
			// Calling equals on mId means a friend with a null last view is skipped instead of
			// throwing.
			if (mId.equals(friend.getLastView())) {
				viewers.add(friend.getNickname());
			}
		}
		if (viewers.isEmpty()) {
			TextView tvNoItem = (TextView) findViewById(R.id.tvNoItem);
			tvNoItem.setText(R.string.sp_viewer_dialog_no_watch);
			tvNoItem.setVisibility(View.VISIBLE);
		} else {
			((ListView) findViewById(R.id.lvList)).setAdapter(new ArrayAdapter<String>(mContext,
					android.R.layout.simple_list_item_1, viewers));
		}
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.VIEWERLIST, mId);
	}
}
