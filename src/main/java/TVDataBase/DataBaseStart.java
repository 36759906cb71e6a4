/*
 * Wraps one SQLite table of channel rows that is opened through ProductDBHelper: DataBaseMethod
 * builds the helper, and each insert, delete or search then opens the database, does one operation
 * and closes the helper again. DataBaseMethod must be called first, because every other method
 * dereferences myHelper.
 */
package TVDataBase;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

public class DataBaseStart {
	
	SQLiteDatabase db;
	ContentValues row;
	ProductDBHelper myHelper;
	final String dbTable = "tbl_sample";

	public void DataBaseMethod(Activity activity ) {
		myHelper = new ProductDBHelper(activity);
	}

	/**
	 * The ten strings map one-to-one onto the TEXT columns that ProductDBHelper creates, and
	 * AUTOINCREMENT fills in row_id.
	 */
	public void DBinsert(String title, String pass,String AppUrl , String HomeUrl , String ImageUrl  , 
			String Chart , String Tving , String Appbtn ,  String Homebtn , String Directbtn ) {
		db = myHelper.getWritableDatabase();
		row = new ContentValues();
		row.put("mTitle", title);
		row.put("mPass", pass);
		
		row.put("mApp", AppUrl);
		row.put("mHome", HomeUrl);
		row.put("mImage", ImageUrl);
		row.put("mChart", Chart);
		row.put("mTving", Tving);
		row.put("mAppbtnVisible", Appbtn);
		row.put("mHomebtnVisible", Homebtn);
		row.put("mDirectbtnVisible", Directbtn);
		
		db.insert(dbTable, null, row);
		// Closing after every insert means a bulk load, such as the one in parserList, reopens the
		// database once for each row.
		myHelper.close();
	}

	public void DBdelete() {
		db = myHelper.getWritableDatabase();
		// A null where-clause removes every row in the table.
		db.delete(dbTable, null, null);
		myHelper.close();
	}

	public void DBupdate() {

	}

	public void DBsearch(TextView mText) {
		db = myHelper.getReadableDatabase();
		// Columns are read back by position, so the order in this SELECT must match getString
		// indexes 0 to 9 below.
		Cursor cursor = db.rawQuery("SELECT mTitle, mPass ,mApp , mHome , mImage , mChart , mTving , mAppbtnVisible , mHomebtnVisible , mDirectbtnVisible " + " FROM " + dbTable, null); 
		String Result = "";
		while (cursor.moveToNext()) { 
			String title = cursor.getString(0);
			String pass = cursor.getString(1);
			String AppUrl = cursor.getString(2);
			String HomeUrl = cursor.getString(3); 
			String ImageUrl = cursor.getString(4);
			String Chart = cursor.getString(5);
			String Tving = cursor.getString(6);
			String Appbtn = cursor.getString(7);
			String Homebtn = cursor.getString(8);
			String Directbtn = cursor.getString(9);
			Result += title + "  " + pass + " " + AppUrl + "  " + HomeUrl + "  " 
			+ ImageUrl + " " + Chart + " " + Tving +  " "+ Appbtn + " " + Homebtn + " " +Directbtn + "\n";
		}
		// An empty table leaves Result at length zero, so a placeholder message is shown instead.
		// A null column is concatenated as the text "null".
		if (Result.length() == 0)
			mText.setText("Empyt Set");
		else
			mText.setText(Result);
		cursor.close();
		myHelper.close();
	}
}
