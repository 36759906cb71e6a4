/*
 * Opens the app, user, video list and viewer dialogs on a Robolectric activity and checks the stub
 * server data they show once their fetches land. The helpers read a view only after
 * SPLoginDialogTest.await, which idles the main looper, sees its text, adapter or empty notice
 * appear. The viewer check first logs out, then signs in through the Facebook dialog and waits for
 * the friend list, since the viewers are drawn from the signed-in user's friends.
 */
package com.ralromex.air.internal.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ralromex.air.R;
import com.ralromex.air.data.SPUser;
import com.ralromex.air.dialog.SPLoginDialogTest;
import com.ralromex.air.internal.SPLoginManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPDetailDialogsTest {

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		stubs.StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Dialog dialog, int id) throws Exception {
		TextView view = (TextView) dialog.findViewById(id);
		// Empty text means the fetch has not filled the view yet.
		SPLoginDialogTest.await(() -> view.getText().length() > 0);
		return view.getText().toString();
	}

	/** The rows the list shows, once its fetch is done. */
	private static List<String> rows(Dialog dialog) throws Exception {
		ListView list = (ListView) dialog.findViewById(R.id.lvList);
		SPLoginDialogTest.await(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		// Rows are read as String.valueOf of each adapter item, so the expected strings are those
		// items' toString.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}

	private static String none(Dialog dialog) throws Exception {
		TextView none = (TextView) dialog.findViewById(R.id.tvNoItem);
		SPLoginDialogTest.await(() -> none.getVisibility() == View.VISIBLE);
		return none.getText().toString();
	}

	/**
	 * Generic so the caller keeps the concrete dialog type.
	 */
	private <T extends Dialog> T show(T dialog) {
		dialog.show();
		return dialog;
	}

	/** The app, user, episode, clip and viewer dialogs show what the platform stand-in holds. */
	@Test
	public void dialogsShowPlatformData() throws Exception {
		Dialog app = show(new SPAppDetailDialog(activity, "rk55quizd"));
		assertEquals("TV Quiz", text(app, R.id.tvTitle));
		assertEquals("Quiz on air", text(app, R.id.tvDescription));

		Dialog user = show(new SPUserDetailDialog(activity, "fbp01"));
		assertEquals("ara", text(user, R.id.tvNickname));
		assertEquals("Ara Park", text(user, R.id.tvName));

		// episodes newest first; a row opens that episode's detail page
		Dialog episodes = show(new SPVideoListDialog(activity, "P100", 0));
		assertEquals("[Evening News 2, Evening News 1, Evening News 3]", rows(episodes).toString());
		ListView list = (ListView) episodes.findViewById(R.id.lvList);
		// Clicking position 1 must load V103's detail page in the newest dialog's WebView.
		list.performItemClick(null, 1, 1);
		Dialog detail = ShadowDialog.getLatestDialog();
		WebView web = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("smart_detail.html?id=V103&type=clip"));

		// The last argument picks the list, 0 for episodes and 1 for clips, each with its own
		// empty message.
		assertEquals("[News clip: weather]", rows(show(new SPVideoListDialog(activity, "P100", 1))).toString());
		assertEquals("No episodes", none(show(new SPVideoListDialog(activity, "P300", 0))));
		assertEquals("No clips", none(show(new SPVideoListDialog(activity, "P404", 1))));

		// viewers: of the Facebook user's friends, those whose last view is that video
		SPLoginManager manager = SPLoginManager.get(activity);
		// Logging out first means the empty viewer message must show with no signed-in user.
		manager.onLogout();
		assertEquals("No friend watched this video", none(show(new SPViewerDialog(activity, "V101"))));
		new SPLoginFBDialog(activity, (context, u) -> { }).show();
		SPLoginDialogTest.signIn(ShadowDialog.getLatestDialog());
		ArrayList<SPUser> friends = new ArrayList<SPUser>();
		// Friend sync follows sign-in; waiting for all three known friends keeps the viewer list
		// complete.
		SPLoginDialogTest.await(() -> {
			manager.friendKeySet(friends);
			return friends.size() == 3;
		});
		assertEquals("[ara]", rows(show(new SPViewerDialog(activity, "V101"))).toString());
		assertEquals("No friend watched this video", none(show(new SPViewerDialog(activity, "V104"))));
	}
}
