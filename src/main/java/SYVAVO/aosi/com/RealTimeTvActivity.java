package SYVAVO.aosi.com;

import TVDataBase.DataBaseStart;
import TVDataBase.ProductDBHelper;
import TVDataBase.parserList;
import TVDataBase.parserVerCheck;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CyraRix.TestConnection;
import com.CyraRix.VodPlayer;

/**
 * The launcher: shows the channel list, then on a worker thread reads the version, the channel
 * table and the notices from the list host and shows them. A row plays its channel's app address.
 */
public class RealTimeTvActivity extends Activity {
	static final String NOTICE_URL = "https://tvlist.example/bbs/notice.html";

	DataBaseStart dbs = new DataBaseStart();
	Thread worker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// savedata adds to the lists already held, so they are filled once per process.
		if (Common.getInstance().getArraySaveRow().isEmpty())
			new arraySaveData().savedata();
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new SaveItemAdapter());
		list.setOnItemClickListener(onRowClick);

		dbs.DataBaseMethod(this);
		worker = new Thread(onDownload);
		worker.start();
	}

	private Runnable onDownload = new Runnable() {
		public void run() {
			new parserVerCheck().DownloadHtml(null, "GET", dbs);
			dbs.DBdelete();
			new parserList().DownloadHtml(null, "GET", dbs);
			Common.getInstance().getarraynotice().clear();
			new TestConnection().DownloadHtml(NOTICE_URL, "GET");
			runOnUiThread(onShow);
		}
	};

	private Runnable onShow = new Runnable() {
		public void run() {
			dbs.DBsearch((TextView) findViewById(R.id.test));
			((TextView) findViewById(R.id.realtitle)).setText(Common.getInstance().getVersion());
			String notice = Common.getInstance().getVersionCodeSame();
			for (String line : Common.getInstance().getarraynotice())
				notice += "\n" + line;
			((TextView) findViewById(R.id.realtitletext)).setText(notice);
		}
	};

	/** Finds the clicked title's row in tbl_sample and plays its app address. */
	private AdapterView.OnItemClickListener onRowClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String title = Common.getInstance().getArraySaveRow().get(position).getTitle();
			ProductDBHelper helper = new ProductDBHelper(RealTimeTvActivity.this);
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"SELECT mApp FROM tbl_sample WHERE mTitle = ?", new String[] { title });
			if (cursor.moveToFirst()) {
				Common.getInstance().setLink(cursor.getString(0));
				startActivity(new Intent(RealTimeTvActivity.this, VodPlayer.class));
			}
			cursor.close();
			helper.close();
		}
	};

	/** Shows each row of Common's list with layout saveitemrow: icon and title. */
	private class SaveItemAdapter extends ArrayAdapter<SaveItemRow> {
		SaveItemAdapter() {
			super(RealTimeTvActivity.this, R.layout.saveitemrow, Common.getInstance().getArraySaveRow());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null)
				view = getLayoutInflater().inflate(R.layout.saveitemrow, parent, false);
			SaveItemRow row = getItem(position);
			((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(row.getIcon());
			((TextView) view.findViewById(R.id.tv_title)).setText(row.getTitle());
			return view;
		}
	}
}
