/*
 * Wraps the "shut_time" preference file. ShutDownTimeReciver writes it at shutdown and BootReciver
 * reads it at the next boot. Each setter commits at once, one key per call.
 */
package com.melnedor.localnotification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the hour, minute and day of the last shutdown in the "shut_time" file. Each reads 0 when
 * never saved.
 */
public class PreferenceManager {
    Context context;
    int time;
    int min;

    public PreferenceManager() {

    }

    public PreferenceManager(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences("shut_time", 0);
        editor = sharedPreferences.edit();
    }
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;


    public int getTime ()
    {
        // The contains check returns the same 0 that getInt's default would.
        return sharedPreferences.contains("hour") ? sharedPreferences.getInt ("hour", 0) : 0;
    }

    public void setTime (int time)
    {
        // commit writes to disk before returning, unlike apply, so the value is saved before a
        // shutdown continues.
        editor.putInt("hour", time).commit();

    }
    public int getMin ()
    {
        return sharedPreferences.contains("minute") ? sharedPreferences.getInt ("minute", 0) : 0;
    }

    public void setMin (int time)
    {
        editor.putInt("minute", time).commit();

    }
    public int getDay ()
    {
        return sharedPreferences.getInt ("day", 0);
    }

    public void setDay (int day)
    {
        editor.putInt("day", day).commit();
    }




}
