/*
 * Wraps SharedPreferences in two scopes. Methods that take a Context read and write the common
 * file named Constants.SHAREDPREFERENCES_NAME. Methods that take only a key use the file opened by
 * the Context constructor, whose name ends with the login name stored in that common file. So the
 * login name must be written before a per-user instance is built. Instances made with the
 * no-argument constructor are limited to the Context methods. Every write calls commit, which
 * writes synchronously.
 */
package com.framework.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * sharedPreferences 的封装（同意获取和写入 的时候使用）
 * 
 * @className PreferenceDao
 */

public class PreferenceDao
{
    
    /**
     * Base name for both scopes: the common file uses it as is, and the per-user file adds "_"
     * plus the login name.
     */
    private String                fileName         = Constants.SHAREDPREFERENCES_NAME;
    
    private final String          FLAG_REMEMBER_PWD = "FLAG_REMEMBER_PASSWORD";
    
    private final String          FLAG_USERNAME     = "FLAG_USERNAME";
    
    private final String          FLAG_PWD          = "FLAG_PASSWORD";
    
    private final String          FLAG_USERID       = "FLAG_USERID";
    
    private final String          FLAG_ISMONITOR    = "FLAG_ISMONITOR";
    
    private final String          FLAG_TEXTINFO     = "FLAG_TEXTINFO";
    
    /**
     * Per-user preferences; stays null unless the Context constructor ran, so the key-only
     * read/write methods throw NullPointerException on such an instance.
     */
    private SharedPreferences     share             = null;
    
    /**
     * Leaves share null; only the methods that take a Context work on this instance.
     */
    public PreferenceDao()
    {
        
    }
    
    public PreferenceDao(Context context)
    {
        
        // The login name is read once, here; e.g. a stored name "user1" opens
        // "PATROL_SHARED_user1", and with no stored name the file is "PATROL_SHARED_".
        share = context.getSharedPreferences(fileName + "_" + getLoginName(context), Context.MODE_PRIVATE);
    }
    
    public String getLoginName(Context context)
    {
        // Returns "" until writeLoginNameAndPassword has stored a user name.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(FLAG_USERNAME, "");
    }
    
    public String getUserId(Context context)
    {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(FLAG_USERID, "");
    }
    
    public void writeUserId(Context context, String userid)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editer.putString(FLAG_USERID, userid);
        // commit returns whether the write reached storage; the result is ignored here and in the
        // other writers.
        editer.commit();
    }
    
    public void WriteIsType(Context context, String Ismonitor)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editer.putString(FLAG_ISMONITOR, Ismonitor);
        editer.commit();
    }
    
    public String readIsType(Context context, String defaultValue)
    {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(FLAG_ISMONITOR, defaultValue);
    }
    
    public String readBeginUseDate(Context context, String defaultValue)
    {
        // The literal key "beginUseDate" is shared with writeBeginUseDate, so both must change
        // together.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString("beginUseDate", defaultValue);
    }
    
    public void writeBeginUseDate(Context context, String beginUseDate)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editer.putString("beginUseDate", beginUseDate);
        editer.commit();
    }
    
    public void writePublicString(Context context, String flag, String data)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editer.putString(flag, data);
        editer.commit();
    }
    
    public String readPublicString(Context context, String flag, String defaultValue)
    {
        SharedPreferences tmpShare = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String content = defaultValue;
        try
        {
            // getString throws ClassCastException when the key holds a non-String value; catching
            // it makes the method return defaultValue instead.
            content = tmpShare.getString(flag, defaultValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content;
    }
    
    public void writePublicBoolean(Context context, String flag, boolean data)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editer.putBoolean(flag, data);
        editer.commit();
    }
    
    public boolean readPublicBoolean(Context context, String flag, boolean defaultValue)
    {
        SharedPreferences tmpShare = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        boolean content = defaultValue;
        try
        {
            // Same guard as readPublicString: a key holding a non-boolean value yields
            // defaultValue.
            content = tmpShare.getBoolean(flag, defaultValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content;
    }
    
    public Map<String, Object> readLoginNameAndPassword(Context context)
    {
        SharedPreferences tmpShare = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<String, Object>();
        // Map keys are the FLAG_* constant values, so callers must look up "FLAG_USERNAME",
        // "FLAG_PASSWORD" and "FLAG_REMEMBER_PASSWORD"; defaults are "", "" and false.
        map.put(FLAG_USERNAME, tmpShare.getString(FLAG_USERNAME, ""));
        map.put(FLAG_PWD, tmpShare.getString(FLAG_PWD, ""));
        map.put(FLAG_REMEMBER_PWD, tmpShare.getBoolean(FLAG_REMEMBER_PWD, false));
        return map;
    }
    
    public void writeLoginNameAndPassword(Context context, String username, String password, boolean isRemberPassword)
    {
        Editor editer = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // Changing the user name changes which per-user file later PreferenceDao(Context)
        // instances open; instances already built keep their old file.
        editer.putString(FLAG_USERNAME, username);
        editer.putString(FLAG_PWD, password);
        editer.putBoolean(FLAG_REMEMBER_PWD, isRemberPassword);
        Log.d(Constants.LOG_TAG, "login user info ,user name:" + username);
        editer.commit();
    }
    
    public void writeString(String flag, String data)
    {
        Editor edit = share.edit();
        edit.putString(flag, data);
        edit.commit();
    }
    
    public void writeBoolean(String flag, boolean data)
    {
        Editor edit = share.edit();
        edit.putBoolean(flag, data);
        edit.commit();
    }
    
    public void writeLong(String flag, long data)
    {
        Editor edit = share.edit();
        edit.putLong(flag, data);
        edit.commit();
    }
    
    public void writeInt(String flag, int data)
    {
        Editor edit = share.edit();
        edit.putInt(flag, data);
        edit.commit();
    }
    
    public void writeFloat(String flag, float data)
    {
        Editor edit = share.edit();
        edit.putFloat(flag, data);
        edit.commit();
    }
    
    public String readString(String flag, String defaultValue)
    {
        String content = defaultValue;
        try
        {
            content = share.getString(flag, defaultValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return content;
    }
    
    public boolean readBoolean(String flag, boolean defaultValue)
    {
        // Unlike readString, this and the other typed readers do not catch ClassCastException, so
        // a key stored with a different type throws.
        return share.getBoolean(flag, defaultValue);
    }
    
    public long readLong(String flag, long defaultValue)
    {
        return share.getLong(flag, defaultValue);
    }
    
    public int readInt(String flag, int defaultValue)
    {
        return share.getInt(flag, defaultValue);
    }
    
    public float readFloat(String flag, float defaultValue)
    {
        return share.getFloat(flag, defaultValue);
    }
    
    /**
     * Removes the key only from the per-user file, not from the common file.
     */
    public void remove(String flag)
    {
        Editor edit = share.edit();
        edit.remove(flag);
        edit.commit();
    }
}
