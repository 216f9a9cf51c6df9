/*
 * Keeps a running count of imported contacts in its own small SQLite database, as one row of table
 * mytelphonecont whose lx is "importcont" and whose sl holds the count. getImportTelphoneCount
 * reads the count and seeds the row with 0 when it is missing. insertByCheckOnly adds to the count
 * only when the row already exists, so the seeding read must come first or the additions are
 * dropped. Callers share one instance through getInstance.
 */
package com.lorsavex.weixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsavex.weixun.bean.CountTelphoneEntity;

public class ImportTelphoneContDbHelper {
	private final int SHOW_MSG_COUNT = 15;
	/**
	 * Integer division: 15 / 3 gives 5.
	 */
	private final int MORE_MSG_COUNT = SHOW_MSG_COUNT / 3;
	private static ImportTelphoneContDbHelper instance = null;
	private static final String TABLE_NAME = "mytelphonecont";
	private SqlLiteHelper helper;
	private SQLiteDatabase db;

	public ImportTelphoneContDbHelper(Context context) {
		helper = new SqlLiteHelper(context);
		db = helper.getWritableDatabase();
	}

	public void closeDb() {
		db.close();
		helper.close();
	}

	public static ImportTelphoneContDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImportTelphoneContDbHelper(context);
		}
		return instance;
	}

	private class SqlLiteHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "mytelphonecont";// 数据库文件的名称
		/**
		 * Raising this number makes onUpgrade drop and recreate the table, which resets the stored
		 * count.
		 */
		private static final int DB_VERSION = 3;

		public SqlLiteHelper(Context context) {
			// The database file takes the table's name.
			super(context, TABLE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE  IF NOT EXISTS "
					+ TABLE_NAME
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "lx text , sl "
					+ TABLE_NAME + ")";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropTable(db);
			onCreate(db);
		}

		private void dropTable(SQLiteDatabase db) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
		}
	}

	public void save(CountTelphoneEntity entity) {
		ContentValues values = new ContentValues();
		values.put("lx", entity.getLx());
		values.put("sl", entity.getSl());
		// _id is passed as the null-column hack for an empty insert; the row id itself comes from
		// AUTOINCREMENT.
		db.insert(TABLE_NAME, "_id", values);
	}

	public void update(CountTelphoneEntity msg) {
		ContentValues values = new ContentValues();
		values.put("sl", msg.getSl());
		// Matches by lx, so every row with that type gets the new sl.
		db.update(TABLE_NAME, values, " lx =?",
				new String[] { msg.getLx() });
	}

	public void insertByCheckOnly(int listsize) {
		CountTelphoneEntity info = getImportContBylx("importcont");
		if (info != null && info.getLx() != null) {
			// For example, a stored count of 10 and a listsize of 5 write 15.
			info.setSl(listsize + info.getSl());
			this.update(info);
		}
	}

	/**
	 * 查询导入联系人数量
	 * 
	 * @return
	 */
	public int getImportTelphoneCount() {
		CountTelphoneEntity info = getImportContBylx("importcont");
		if (info != null && info.getLx() != null) {
			return info.getSl();
		} else {
			CountTelphoneEntity entity = new CountTelphoneEntity();
			entity.setLx("importcont");
			entity.setSl(0);
			this.save(entity);
			return 0;
		}
	}

	/**
	 * 根据类型查询导入的数量
	 * 
	 * @param lx
	 * @return
	 */
	public CountTelphoneEntity getImportContBylx(String lx) {
		Cursor cursor = db.query(TABLE_NAME, null, "lx=? ", new String[] { lx },
				null, null, null);
		CountTelphoneEntity info = null;
		if (cursor.moveToFirst()) {
			info = new CountTelphoneEntity();
			info.setLx(cursor.getString(cursor.getColumnIndex("lx")));
			info.setSl(cursor.getInt(cursor.getColumnIndex("sl")));
		}
		cursor.close();
		return info;
	}
}
