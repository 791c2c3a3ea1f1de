package com.melnedor.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnedor.util.Utils;

import java.util.Calendar;

/**
 * Saves the current hour, minute and day as the shutdown time that BootReciver compares against on the
 * next boot.
 */
public class ShutDownTimeReciver extends BroadcastReceiver
{
    int shut_hour;
    int  shut_min;
    PreferenceManager preferenceManager;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        preferenceManager =new PreferenceManager(context);
        shut_hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        shut_min=Calendar.getInstance().get(Calendar.MINUTE);
        preferenceManager.setTime(shut_hour);
        preferenceManager.setMin(shut_min);
        preferenceManager.setDay(Utils.day(Calendar.getInstance()));
    }
}
