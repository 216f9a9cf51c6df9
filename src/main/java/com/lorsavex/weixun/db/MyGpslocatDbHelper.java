/*
 * Stores location rows (latitude, longitude and a remind text) in the SQLite table "mylocal"
 * through a shared, lazily created instance. The constructor opens a writable database at once,
 * and every method uses that handle until closeDb. insertByCheckOnly looks for a row with exactly
 * the same coordinates through getByLocation; if one exists it reuses that row's sid and updates
 * it, otherwise it inserts. The inner helper creates the table and, on any version change, drops
 * and recreates it, losing stored rows.
 */
package com.lorsavex.weixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsavex.weixun.bean.GpsLocalEntity;

import java.util.ArrayList;
import java.util.List;

public class MyGpslocatDbHelper
{
    /**
     * 位置表
     */
    private static final String TABLE_NAME = "mylocal";
    // 获取句柄对象
    private SQLiteDatabase db;
    /**
     * Creates and upgrades the database; kept so closeDb can close it.
     */
    private SqlLiteHelper helper;
    /**
     * 实例
     */
    private static MyGpslocatDbHelper instance = null;
    
    public MyGpslocatDbHelper(Context context)
    {
        helper = new SqlLiteHelper(context);
        // Opening here may run onCreate or onUpgrade on the calling thread.
        db = helper.getWritableDatabase();
    }
    
    public void closeDb()
    {
        // The static instance is not cleared, so getInstance returns this same object afterwards.
        db.close();
        helper.close();
    }
    
    /**
     * 单例
     * 
     * @param context
     * @return
     */
    public static MyGpslocatDbHelper getInstance(Context context)
    {
        // The first caller's context is the one used; contexts passed to later calls are ignored.
        if (null == instance)
        {
            instance = new MyGpslocatDbHelper(context);
        }
        return instance;
    }
    
    public void saveOnly(GpsLocalEntity en)
    {
    	
        ContentValues cv = new ContentValues();
        
        cv.put("latitude", en.getLatitude());
        cv.put("longitude", en.getLongitude());
        cv.put("remind", en.getRemind());
        // The entity's id is not written; SQLite assigns sid, and "sid" is given as the
        // null-column hack for an otherwise empty row.
        db.insert(TABLE_NAME, "sid", cv);
    }
    
    public void update(GpsLocalEntity msg)
    {
    	
        ContentValues cv = new ContentValues();
        cv.put("latitude", msg.getLatitude());
        cv.put("longitude", msg.getLongitude());
        cv.put("remind", msg.getRemind());
        // Targets the row whose sid equals the entity's id; if none matches, nothing changes.
        db.update(TABLE_NAME, cv, " sid =?", new String[] { msg.getId() });
    }
    
    public void delOne(String sid)
    {
        db.delete(TABLE_NAME, " sid =?", new String[] { sid });
    }
    
    public void deleteAll()
    {
        db.delete(TABLE_NAME, null, null);
    }
    
    /**
     * 先检查是否已有相同经纬度的记录，有则更新，否则插入。
     * 
     * @param msg
     */
    public void insertByCheckOnly(GpsLocalEntity msg)
    {
        // A match needs both coordinates equal to the stored values; nearby points count as
        // different locations.
        GpsLocalEntity found = getByLocation(msg);
        if (found != null && null != found.getId())
        {
            // Copying the found sid into msg is what makes update hit the existing row rather than
            // matching nothing.
            msg.setId(found.getId());
            update(msg);
        }
        else
        {
            saveOnly(msg);
        }
    }
    
    /**
     * 通过经纬度查找记录
     * 
     * @param msg
     * @return
     */
    public GpsLocalEntity getByLocation(GpsLocalEntity msg)
    {
        // The doubles are bound as their string form (e.g. 31.5 becomes "31.5") and compared with
        // the stored columns.
        Cursor cursor = db.query(TABLE_NAME, null, "latitude=? and " + " longitude=? ", new String[] { msg.getLatitude()
        				+ "" ,msg.getLongitude() + "" }, null, null, null);
        GpsLocalEntity f = null;
        // Only the first matching row is read; null is returned when there is none.
        if (cursor.moveToFirst())
        {
            f = new GpsLocalEntity();
            f.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
            f.setId(cursor.getString(cursor.getColumnIndex("sid")));
            f.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            f.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }
        cursor.close();
        return f;
    }
    
    public List<GpsLocalEntity> getAllList()
    {
        // Since sid auto-increments, ascending sid gives insertion order.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "  sid asc");
        List<GpsLocalEntity> list = new ArrayList<GpsLocalEntity>();
        if (cursor.moveToFirst())
        {
            do
            {
            	GpsLocalEntity f = new GpsLocalEntity();
                f.setId(cursor.getString(cursor.getColumnIndex("sid")));
                f.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                f.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                f.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
                list.add(f);
            }
            
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    public GpsLocalEntity getBySid(String sid)
    {
        Cursor cursor = db.query(TABLE_NAME, null, "sid=? ", new String[] { sid }, null, null, null);
        GpsLocalEntity f = null;
        if (cursor.moveToFirst())
        {
            f = new GpsLocalEntity();
            f.setRemind(cursor.getString(cursor.getColumnIndex("remind")));
            f.setId(cursor.getString(cursor.getColumnIndex("sid")));
            f.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            f.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        }
        cursor.close();
        return f;
    }
    
    private class SqlLiteHelper extends SQLiteOpenHelper
    {
        /**
         * Raising this number triggers onUpgrade on existing installs, which drops all stored
         * locations.
         */
        private static final int DB_VERSION = 3;
        
        public SqlLiteHelper(Context context)
        {
            // The database file is named after the table, "mylocal".
            super(context, TABLE_NAME, null, DB_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            String sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + "( "
                         + " sid INTEGER PRIMARY KEY AUTOINCREMENT, "
                         + "latitude double , longitude double , remind text)";
            db.execSQL(sql);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Every version change, up or down in number, discards all rows before recreating the
            // empty table.
            dropTable(db);
            onCreate(db);
        }
        
        private void dropTable(SQLiteDatabase db)
        {
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
        }
    }
}
