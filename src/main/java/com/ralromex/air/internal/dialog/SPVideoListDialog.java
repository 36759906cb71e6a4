/*
 * Lists up to 20 of one program's episodes or clips, sorted by broadcast date, in a dialog.
 * onCreate sets the title and the empty text for the list type and fetches on a worker thread. It
 * then posts the list back to the UI thread. There showVideos either shows the empty text or fills
 * the rows with titles, and a tapped row opens SPVideoDetailDialog for that video.
 */
package com.ralromex.air.internal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralromex.air.R;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPVideoInfo;
import com.ralromex.air.internal.SPGoogleAnalytics;

import java.util.ArrayList;

/**
 * The episodes (0) or clips (1) of one program, newest first, fetched off the UI thread. A row
 * opens that video's detail; an empty list shows the "none" text.
 */
public class SPVideoListDialog extends SPAbsDialog {

	/**
	 * Each fetch starts at offset 0 and asks for this many, so only the first 20 videos ever
	 * appear.
	 */
	private static final int LIST_SIZE = 20;

	private String mProgramCode;
	/**
	 * 0 picks episodes, and every choice in this class treats any other value as clips.
	 */
	private int mListType;

	/** listType: 0 episodes, 1 clips. */
	public SPVideoListDialog(Context context, String programCode, int listType) {
		super(context, false);
		mProgramCode = programCode;
		mListType = listType;
	}

	@Override
	protected void initializeWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sp_dialog_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tvTitle)).setText(mListType == 0
				? R.string.sp_video_list_dialog_episode_title : R.string.sp_video_list_dialog_clip_title);
		final ListView lvList = (ListView) findViewById(R.id.lvList);
		final TextView tvNoItem = (TextView) findViewById(R.id.tvNoItem);
		tvNoItem.setText(mListType == 0
				? R.string.sp_video_list_dialog_no_episode : R.string.sp_video_list_dialog_no_clip);

		new Thread(new Runnable() {
			@Override
			public void run() {
				SmartPlatform platform = SmartPlatform.get();
				final ArrayList<SPVideoInfo> videos = mListType == 0
						? platform.getEpisodeList(mProgramCode, 0, LIST_SIZE, SmartPlatform.SORT_BROADDATE)
						: platform.getClipList(mProgramCode, 0, LIST_SIZE, SmartPlatform.SORT_BROADDATE);
				// Posting through the list view runs showVideos on the UI thread, where the
				// adapter and visibility may be changed.
				lvList.post(new Runnable() {
					@Override
					public void run() {
						showVideos(lvList, tvNoItem, videos);
					}
				});
			}
		}).start();
		SPGoogleAnalytics.get().trackingView(SPGoogleAnalytics.EPISODELIST, mProgramCode);
	}

	private void showVideos(ListView lvList, TextView tvNoItem, final ArrayList<SPVideoInfo> videos) {
		// Null and empty results both show only the "none" text, and the list is left without an
		// adapter.
		if (videos == null || videos.isEmpty()) {
			tvNoItem.setVisibility(View.VISIBLE);
			return;
		}
		// Titles keep the order of videos, so the click listener can use a row's position to index
		// the matching video.
		ArrayList<String> titles = new ArrayList<String>();
		for (SPVideoInfo video : videos) {
			titles.add(video.getTitle());
		}
		lvList.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, titles));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new SPVideoDetailDialog(mContext, videos.get(position).getId()).show();
			}
		});
	}
}
