/*
 * Holds app-wide constants (the preference file name, log tag, broadcast action names, intent and
 * preference keys and a timestamp pattern) plus a small image-extension check. contains turns the
 * array into a list and tests membership; isImage upper-cases its argument before calling contains
 * with a fixed set of extensions.
 */
package com.framework.common;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

public class Constants
{
    
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Constants()
    {
        
    }
    
    /**
     * 保存客户登录信息的 SharedPreferences 文件名
     */
    public static final String  SHAREDPREFERENCES_NAME  = "PATROL_SHARED";
    
    /**
     * Evaluated once, when the class is initialized, from the external storage directory; the
     * trailing slash lets a file name be appended directly.
     */
    public static final String SdcardPath_sent          = Environment
                                                                .getExternalStorageDirectory() + "/.com.amper/sent/";
    
    public static final String LOG_TAG                  = "PATROL";
    
    // EIM协议Key值
      
    /** 系统消息 */
    public static final String ACTION_SYS_MSG           = "action_sys_msg";
    
    /** 订阅 */
    public static final String ROSTER_SUBSCRIPTION      = "roster.subscribe";
    
    /** 订阅来源 */
    public static final String ROSTER_SUB_FROM          = "roster.subscribe.from";
    
    /** 系统消息显示 */
    public static final String SYS_MSG_DIS              = "系统消息";
    
    /** android添加好友 */
    public static final String ACTION_ADD_FRIEDN        = "com.lorsavex.addfried";
    
    /** android添加信息日志 */
    public static final String ACTION_ADD_MESSAGELOG    = "com.lorsavex.addmessagelog";
    
    /** 系统消息通知id */
    public static final String NOTICE_ID                = "notice.id";
    
    /** 重连的状态：success ,fail 以及判断重连的标志 */
    public static final boolean RECONNECT_STATE_SUCCESS = true;
    
    /**
     * Derived from the success value, so the two flags always differ.
     */
    public static final boolean RECONNECT_STATE_FAIL    = !RECONNECT_STATE_SUCCESS;
    
    public static final String  ACTION_RECONNECT_STATE  = "action_reconnect_state";
    
    public static final String  RECONNECT_STATE         = "reconnect_state";
    
    /** 上班打卡广播 */
    public static final String  SHIFTININFO             = "ShiftInInfor";
    
    /** 下班打卡 广播 */
    public static final String  SHIFTOUTINFO            = "ShiftOutInfor";
    
    /** 查看打卡信息 */
    public static final String  LOOKOVERINFO            = "LookOverInfor";
    
    /** 打卡用到的公共常量 */
    public static final String  CHECK_INFO              = "23165326CDF";
    
    /** 用户状态的首选项键 */
    public static final String  PREFENCE_USER_STATE     = "prefence_user_state";
    
    /** 在线用户管理的常量 */
    public static final String  IS_ONLINE               = "is_online";
    
    public static final String  LOGIN_SET               = "eim_login_set";
    
    /**
     * Date pattern whose trailing SSS adds milliseconds after the seconds, separated by a space.
     */
    public static final String  MS_FORMART              = "yyyy-MM-dd HH:mm:ss SSS";
    
    public static final String  pengliyuanURL           = "http://webhost.example/";
    
    public static final String  ACTION_PLAY_AUDIO       = "com.pingshow.amper.playAudio";
    
    public static final String  ACTION_PLAY_OVER        = "com.pingshow.amper.playAudioOver";
    
    /**
     * if output for debug info
     */
    public static class Config
    {
        /**
         * With this false, code that checks it skips debug-only output.
         */
        public static final boolean DEVELOPER_MODE = false;
        
    }
    
    public static class Extra
    {
        public static final String IMAGE_POSITION  = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        
        public static final String FRAGMENT_INDEX  = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
        
    }
    
    /**
     * 判断一个字符串数组中是否包含一个字符串 先放到List中，再使用List的方法
     */
    public static boolean contains(String[] stringArray, String source)
    {
        // 转换为list
        List<String> tempList = Arrays.asList(stringArray);
        
        // 利用list的包含方法,进行判断
        if (tempList.contains(source))
        {
            // List.contains compares with equals, so the match is case-sensitive and exact; e.g.
            // "jpg" is not found in an array holding "JPG".
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * 封装的是否图片类型检查
     * 
     * @param endfix
     * @return
     */
    public static boolean isImage(String endfix)
    {
        // Expects the extension without the dot; "jpeg" becomes "JPEG" and matches, while ".jpg"
        // or "bmp" give false, and a null argument throws NullPointerException at toUpperCase.
        String[] exs = { "JPG", "PNG", "GIF", "JPEG" };
        return contains(exs, endfix.toUpperCase());
    }
    
}
