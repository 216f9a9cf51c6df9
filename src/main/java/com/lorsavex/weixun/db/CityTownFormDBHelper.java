/*
 * Reads a prebuilt SQLite database of provinces, cities and telephone listings that ships as the
 * raw resource eworkform_db. The constructor calls openDatabase, which copies the resource into
 * the app's databases directory the first time and then opens that copy; every query and the
 * update use the one handle stored in sqliteDatabase. The copy is made only when the file is
 * missing, so changes written by update stay in the copy across launches while the resource keeps
 * its original data. Queries map cursor rows into CityTown, Provinces and TelphoneTypeEntity
 * objects, returning an empty list when nothing matches, or null from the single-city lookup.
 */
package com.lorsavex.weixun.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.CityTown;
import com.lorsavex.weixun.bean.Provinces;
import com.lorsavex.weixun.bean.TelphoneTypeEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class CityTownFormDBHelper {
	// 包名
	public final static String PACKAGE_NAME = "com.lorsavex.weixun.activity";

	/*** 备案市县 **/
	private final String citytable;
	/*** 备案省一级 **/
	private final String provincestable;
	/*** 电话一级表 **/
	private final String telphonetypeTable;
	/*** 电话二级表 **/
	private final String telphoneTable;
	// 获取当前数据库路径
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private Context context;
	private static CityTownFormDBHelper cityTownFormDBHelper;
	private SQLiteDatabase sqliteDatabase;
	/**
	 * Copy chunk size in bytes; the loop writes only the count each read returned, so the last
	 * partial chunk is not padded.
	 */
	private final int BUFFER_SIZE = 1024;

	public CityTownFormDBHelper(Context context) {
		this.context = context;
		citytable = "cities";// 备案市县
		provincestable = "provinces";// 备案省一级
		telphonetypeTable = "telphonetype";// 电话一级表
		telphoneTable = "telphone";// 电话二级表
		// Opening here means every method can use sqliteDatabase right after construction, with no
		// separate open call.
		openDatabase();
	}

	/**
	 * 获取宿主单例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized CityTownFormDBHelper getIntance(Context context) {
		return cityTownFormDBHelper == null ? cityTownFormDBHelper = new CityTownFormDBHelper(context)
				: cityTownFormDBHelper;
	}

	/**
	 * 打开 database
	 */
	public void openDatabase() {

		// Creates only the final databases directory; the file path below is built from the same
		// DB_PATH, so the copy and the open point at one file.
		File dir = new File(DB_PATH + "/databases");
		if (!dir.exists()) {
			dir.mkdir();
		}
		this.sqliteDatabase = this
				.openDatabase(DB_PATH + "/databases" + "/"
						+ context.getString(R.string.db_name));
	}

	/**
	 * 拷贝数据库 复制数据库
	 * 
	 * @param dbfile
	 * @return
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			File f = new File(dbfile);
			// Copies only when the file is absent, so an existing copy, including rows changed by
			// update, is never overwritten by the resource. The copy is written beside it and
			// renamed only once complete, so a failed copy is made again next time.
			if (!f.exists()) {

				File tmp = new File(dbfile + ".tmp");
				// 得到资源
				try (InputStream is = context.getResources().openRawResource(
						R.raw.eworkform_db);
						// 用输出流写到数据库文件
						FileOutputStream fos = new FileOutputStream(tmp)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
				}
				tmp.renameTo(f);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copy errors are only printed; without a complete copy the open throws, and creates no
		// empty database that would stop the next copy.
		return SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * 查询市县根据市县名称
	 * 
	 * @param areaname
	 */
	public CityTown queryHomeTownByname(String areaname) {
		SQLiteDatabase db = sqliteDatabase;
		Cursor cursor = db.query(citytable, null, "cityname = ? ",
				new String[] { areaname }, null, null, null);
		CityTown entity = null;
		// Takes the first matching row only; null means no city has that name.
		if (cursor.moveToFirst()) {
			entity = new CityTown();
			entity.setId(cursor.getString(cursor.getColumnIndex("id")));
			entity.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
			entity.setPid(cursor.getString(cursor.getColumnIndex("pid")));
		}
		cursor.close();
		return entity;
	}

	/**
	 * 查询所有省份
	 * 
	 * @return
	 */
	public ArrayList<Provinces> getProvince() {
		SQLiteDatabase db = sqliteDatabase;
		ArrayList<Provinces> entities = new ArrayList<Provinces>();
		Cursor cursor = db.query(provincestable, null, null, null, null, null,
				"  id asc");
		// Column indexes are looked up on every row, and the list keeps the ascending id order set
		// by the query.
		if (cursor.moveToFirst()) {
			do {
				int areaidId = cursor.getColumnIndex("id");
				int areanameId = cursor.getColumnIndex("provincename");
				Provinces entity = new Provinces();
				entity.setId(cursor.getString(areaidId));
				entity.setProvincename(cursor.getString(areanameId));
				entities.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return entities;
	}

	/**
	 * 查询电话大类型
	 * 
	 * @return
	 */
	public ArrayList<TelphoneTypeEntity> getTelphoneTypeList(String lx,
			String cityid) {
		SQLiteDatabase db = sqliteDatabase;
		ArrayList<TelphoneTypeEntity> entities = new ArrayList<TelphoneTypeEntity>();
		// Both lx and cityid must match; rows come back sorted by tellx, and each entity gets only
		// lx, tellx and cityid.
		Cursor cursor = db.query(telphonetypeTable, null,
				" lx = ? and cityid= ? ", new String[] { lx, cityid }, null,
				null, " tellx asc");
		if (cursor.moveToFirst()) {
			do {
				int lxId = cursor.getColumnIndex("lx");
				int tellxId = cursor.getColumnIndex("tellx");
				int pId = cursor.getColumnIndex("cityid");
				TelphoneTypeEntity entity = new TelphoneTypeEntity();
				entity.setLx(cursor.getString(lxId));
				entity.setTellx(cursor.getString(tellxId));
				entity.setCityid(cursor.getString(pId));
				entities.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return entities;
	}

	/**
	 * 查询电话号码
	 * 
	 * @return
	 */
	public ArrayList<TelphoneTypeEntity> getTelphoneList(String tellx,
			String cityid) {
		SQLiteDatabase db = sqliteDatabase;
		ArrayList<TelphoneTypeEntity> entities = new ArrayList<TelphoneTypeEntity>();
		// Lists the numbers under one tellx type in one city, sorted by mobilenumber, and also
		// fills zt so callers can see each number's state.
		Cursor cursor = db.query(telphoneTable, null,
				" tellx = ? and cityid= ? ", new String[] { tellx, cityid },
				null, null, " mobilenumber asc");
		if (cursor.moveToFirst()) {
			do {
				int lxId = cursor.getColumnIndex("lx");
				int tellxId = cursor.getColumnIndex("tellx");
				int pId = cursor.getColumnIndex("cityid");
				int mobilenumberid = cursor.getColumnIndex("mobilenumber");
				int ztid = cursor.getColumnIndex("zt");
				TelphoneTypeEntity entity = new TelphoneTypeEntity();
				entity.setLx(cursor.getString(lxId));
				entity.setTellx(cursor.getString(tellxId));
				entity.setCityid(cursor.getString(pId));
				entity.setMobilenumber(cursor.getString(mobilenumberid));
				entity.setZt(cursor.getString(ztid));
				entities.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return entities;
	}

	public ArrayList<CityTown> getCity(String rootid) {
		SQLiteDatabase db = sqliteDatabase;
		ArrayList<CityTown> entities = new ArrayList<CityTown>();
		// Returns the rows whose pid equals rootid, in ascending id order, each with id, cityname
		// and pid filled.
		Cursor cursor = db.query(citytable, null, " pid = ? ",
				new String[] { rootid }, null, null, " id asc");
		if (cursor.moveToFirst()) {
			do {
				int areaidId = cursor.getColumnIndex("id");
				int areanameId = cursor.getColumnIndex("cityname");
				int pId = cursor.getColumnIndex("pid");
				CityTown entity = new CityTown();
				entity.setId(cursor.getString(areaidId));
				entity.setCityname(cursor.getString(areanameId));
				entity.setPid(cursor.getString(pId));
				entities.add(entity);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return entities;
	}

	/**
	 * 更新
	 * 
	 */
	public void update(String telphonenum, String zt) {
		SQLiteDatabase db = sqliteDatabase;
		// Sets zt on every telphone row with that mobilenumber in the local copy; bound arguments
		// keep both values out of the SQL text.
		String sql = "update " + telphoneTable + " set zt=? where mobilenumber =?";
			db.execSQL(sql, new Object[] { zt, telphonenum });
	}
}
