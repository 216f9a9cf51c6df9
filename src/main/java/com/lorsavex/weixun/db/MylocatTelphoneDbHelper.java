/*
 * Stores phone-number rows (number, type and zt) in the SQLite table "mytelphone", using the same
 * pattern: a shared lazily created instance whose constructor opens a writable database kept until
 * closeDb. insertByCheckOnly looks up the number and updates the rows holding it or inserts a new
 * one. insertBatch inserts a list through one compiled statement inside one transaction.
 * getTelphoneEntityList passes its argument straight through as the LIMIT clause. On a version
 * change the helper drops and recreates the table.
 */
package com.lorsavex.weixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lorsavex.weixun.bean.TelphoneEntity;

import java.util.ArrayList;
import java.util.List;

public class MylocatTelphoneDbHelper
{
    /**
     * 号码表
     */
    private static final String TABLE_NAME = "mytelphone";
    // 获取句柄对象
    private SQLiteDatabase db;
    private SqlLiteHelper helper;
    /**
     * 实例
     */
    private static MylocatTelphoneDbHelper instance = null;
    
    public MylocatTelphoneDbHelper(Context context)
    {
        helper = new SqlLiteHelper(context);
        db = helper.getWritableDatabase();
    }
    
    public void closeDb()
    {
        db.close();
        // The static instance is not cleared, so getInstance keeps returning this closed object.
        helper.close();
    }
    
    /**
     * 单例
     * 
     * @param context
     * @return
     */
    public static MylocatTelphoneDbHelper getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new MylocatTelphoneDbHelper(context);
        }
        return instance;
    }
    
    public void save(TelphoneEntity en)
    {
    	
        ContentValues cv = new ContentValues();
        
        cv.put("telphonenum", en.getTelphonenum());
        cv.put("telphonetype", en.getTelphonetype());
        cv.put("zt", en.getZt());
        // _id is assigned by SQLite and is not part of TelphoneEntity here.
        db.insert(TABLE_NAME, "_id", cv);
    }
    
    public void update(TelphoneEntity msg)
    {
    	
        ContentValues cv = new ContentValues();
        cv.put("telphonenum", msg.getTelphonenum());
        cv.put("telphonetype", msg.getTelphonetype());
        cv.put("zt", msg.getZt());
        // The number is not a unique column, so every row holding this number receives the new
        // type and zt.
        db.update(TABLE_NAME, cv, " telphonenum =?", new String[] { msg.getTelphonenum() });
    }
    
    public void delOne(String telphonenum)
    {
        db.delete(TABLE_NAME, " telphonenum =?", new String[] { telphonenum });
    }
    
    public void deleteAll()
    {
        db.delete(TABLE_NAME, null, null);
    }
    
    /**
     * 先检查是否已有相同号码的记录，有则更新，否则插入。
     * 
     * @param msg
     */
    public void insertByCheckOnly(TelphoneEntity msg)
    {
        TelphoneEntity found = getByTelphonenum(msg.getTelphonenum());
        // update keys on the number, so msg needs no row id for this path.
        if (found != null && null != found.getTelphonenum())
        {
            update(msg);
        }
        else
        {
            save(msg);
        }
    }
    
    /**
     * 在一个事务中批量插入
     */
    public void insertBatch(List<TelphoneEntity> sqls)
    {
        // Columns are listed in the same order as the bind indexes 1 to 3 below.
        String sql="insert into mytelphone(telphonenum,telphonetype,zt) values(?,?,?)";
        SQLiteStatement stat=db.compileStatement(sql);
        // One transaction means one commit for the whole list rather than one per row.
        db.beginTransaction();
        try {
            for (TelphoneEntity line : sqls) {
                // bindString throws IllegalArgumentException for a null value, which leaves the
                // loop before setTransactionSuccessful, so the rows already inserted are rolled
                // back.
                stat.bindString(1,line.getTelphonenum());
                stat.bindString(2,line.getTelphonetype());
                stat.bindString(3,line.getZt());
                stat.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, otherwise it
            // rolls back; the statement is closed on both paths.
            db.endTransaction();
            stat.close();
        }
        
    }
    
    public int getTelphoneCount()
    {
        // Counts rows by running a full query and reading the cursor's row count.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    private final int SHOW_MSG_COUNT = 15;
    
    private final int MORE_MSG_COUNT = 5;
    
    /**
     * 获取号码列表，num 为查询的 limit 子句
     */
    public List<TelphoneEntity> getTelphoneEntityList(String num)
    {
        // num goes to SQLite as LIMIT: "15" returns at most 15 rows, "10,5" skips 10 and returns
        // up to 5, and null applies no limit; with no ORDER BY the row order is not fixed.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, num);
        List<TelphoneEntity> list = new ArrayList<TelphoneEntity>();
        if (cursor.moveToFirst())
        {
            do
            {
            	TelphoneEntity f = new TelphoneEntity();
            	f.setTelphonenum(cursor.getString(cursor.getColumnIndex("telphonenum")));
            	f.setTelphonetype(cursor.getString(cursor.getColumnIndex("telphonetype")));
            	f.setZt(cursor.getString(cursor.getColumnIndex("zt")));
                list.add(f);
            }
            
            while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    
    
    public TelphoneEntity getByTelphonenum(String telphonenum)
    {
        // Only the first matching row is returned; null when the number is absent.
        Cursor cursor = db.query(TABLE_NAME, null, "telphonenum=? ", new String[] { telphonenum }, null, null, null);
        TelphoneEntity f = null;
        if (cursor.moveToFirst())
        {
            f = new TelphoneEntity();
            f.setTelphonenum(cursor.getString(cursor.getColumnIndex("telphonenum")));
            f.setTelphonetype(cursor.getString(cursor.getColumnIndex("telphonetype")));
            f.setZt(cursor.getString(cursor.getColumnIndex("zt")));
        }
        cursor.close();
        return f;
    }
    
    private class SqlLiteHelper extends SQLiteOpenHelper
    {
        /**
         * Same string as TABLE_NAME; dropTable uses this constant while onCreate uses TABLE_NAME.
         */
        private static final String DB_NAME = "mytelphone";
        private static final int DB_VERSION = 3;
        
        public SqlLiteHelper(Context context)
        {
            // The database file is named after the table, "mytelphone".
            super(context, TABLE_NAME, null, DB_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            String sql = "CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + "( "
                         + " _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                         + "telphonenum text , telphonetype text , zt text)";
            db.execSQL(sql);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Every version change discards all stored numbers before recreating the empty table.
            dropTable(db);
            onCreate(db);
        }
        
        private void dropTable(SQLiteDatabase db)
        {
            String sql = "DROP TABLE IF EXISTS " + DB_NAME;
            db.execSQL(sql);
        }
    }
}
