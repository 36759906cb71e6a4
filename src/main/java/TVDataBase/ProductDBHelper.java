/*
 * Creates and versions the SQLite file that DataBaseStart uses, and defines the tbl_sample columns
 * it writes and reads.
 */
package TVDataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductDBHelper extends SQLiteOpenHelper {

	public ProductDBHelper(Context context) {
		super(context, "RealTimeKoreaTv.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_sample (row_id INTEGER PRIMARY KEY AUTOINCREMENT, mTitle TEXT,mPass TEXT , mApp TEXT , mHome TEXT , mImage TEXT , mChart TEXT , mTving TEXT ,mAppbtnVisible TEXT ,mHomebtnVisible TEXT ,mDirectbtnVisible TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising the version passed in the constructor triggers this, which drops every stored
		// row before recreating the empty table.
		db.execSQL("DROP TABLE IF EXISTS tbl_sample");
		onCreate(db);

	}
}
