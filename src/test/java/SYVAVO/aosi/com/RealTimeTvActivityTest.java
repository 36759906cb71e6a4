package SYVAVO.aosi.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.CyraRix.VodPlayer;

@RunWith(RobolectricTestRunner.class)
public class RealTimeTvActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	/** Launches the activity and lets its worker finish and show what it read. */
	static RealTimeTvActivity start() throws Exception {
		RealTimeTvActivity a = Robolectric.setupActivity(RealTimeTvActivity.class);
		a.worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static String text(RealTimeTvActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 81 rows, each title with the icon at its index; a second launch adds none. */
	@Test
	public void listPairsTitlesAndIcons() throws Exception {
		start();
		ListView list = (ListView) start().findViewById(R.id.list);
		assertEquals(81, list.getAdapter().getCount());
		int[][] rows = { { 37, R.drawable.icon }, { 38, R.drawable.icon02_01 }, { 80, R.drawable.ffminute } };
		String[] titles = { " 스포츠 게시판 ", " 다   음 ", " 세상을 바꾸는 시간 15분 " };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(rows[i][0], null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.iv_icon);
			assertEquals(rows[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	/** The table holds the list host's lines, and is emptied when the host has none. */
	@Test
	public void channelTable() throws Exception {
		String table = text(start(), R.id.test);
		assertEquals(4, table.split("\n").length);
		assertTrue(table.startsWith(" MBN   2 http://media.example/live/mbn.mp4  http://www.mbn.example/  "
				+ "http://media.example/img/mbn.png http://www.mbn.example/chart mbn Y N Y\n"));
		assertTrue(table.contains("\n 스포츠 게시판   1 http://media.example/live/sports.mp4 "));
		// fields that repeat a value (4 then ...mp4, Y then Y) each keep their place
		assertTrue(table.contains(" jtbc Y Y N\nYTN  4 http://media.example/live/ytn.mp4 "));
		System.setProperty("stubs.data", tmp.getRoot().getPath());
		try {
			assertEquals("Empyt Set", text(start(), R.id.test));
		} finally {
			System.clearProperty("stubs.data");
		}
	}

	/** The version file's value. */
	@Test
	public void version() throws Exception {
		assertEquals("2.3.1", text(start(), R.id.realtitle));
	}

	/** The notice page's title and lines, read anew on each launch. */
	@Test
	public void notices() throws Exception {
		start();
		assertEquals("채널 목록 안내\n서버 점검: 3월 2일 02시\nYTN 주소가 바뀌었습니다", text(start(), R.id.realtitletext));
	}

	/** A row in the table opens VodPlayer on its app address; a row not in it opens nothing. */
	@Test
	public void rowClickPlaysAppAddress() throws Exception {
		RealTimeTvActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 7, 7);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(VodPlayer.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://media.example/live/mbn.mp4", Common.getInstance().getLink());
	}
}
