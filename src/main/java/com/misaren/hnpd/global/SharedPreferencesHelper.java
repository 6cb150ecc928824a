/*
 * Wraps one named SharedPreferences file in private mode, "my_share" by default, with string and
 * long getters and setters. Each put makes a new editor and commits straight away.
 */
package com.misaren.hnpd.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 共享配置文件管理类
 */
public class SharedPreferencesHelper {
    /** 上下文对象 */
    Context context;
    /** 共享配置文件操作对象 */
    SharedPreferences sp;
    /** 共享配置文件编辑对象 */
    SharedPreferences.Editor editor;

    /**
     * 获取默认名称共享配置文件操作。
     *
     * @param c
     */
    public SharedPreferencesHelper(Context c) {
        this(c, "my_share");
    }

    public SharedPreferencesHelper(Context c, String sName) {
        context = c;
        Log.v("context", c.toString());
        Log.v("name", sName);
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(sName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putString(String key, String value) {
        // commit writes synchronously and returns only once the value is saved.
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key has never been stored.
        return sp.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

}
