package com.melnedor.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melnedor.R;
import com.melnedor.localnotification.service.NotificationService;
import com.melnedor.util.Utils;

import java.util.Calendar;

/**
 * On boot, posts the report reminder if a reminder hour was crossed while the device was off. This
 * is judged by the hour and the day saved at shutdown; if never saved, the hour is 0 and the day
 * counts as today.
 */
public class BootReciver extends BroadcastReceiver
{
    private static final String TAG = "BootReciver";
   String title;
   int shut_hour;
   int shut_day;
    int current_min;
    int shut_min;
    int current_hour;
    Intent intent;
    PreferenceManager preferenceManager;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        preferenceManager =new PreferenceManager(context);
        shut_hour=preferenceManager.getTime();
        shut_min=preferenceManager.getMin();
        shut_day=preferenceManager.getDay();
        current_hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        current_min=Calendar.getInstance().get(Calendar.MINUTE);

        title = context.getResources().getString(R.string.app_name);
        Log.e(TAG," hour "+shut_hour+" minute "+shut_min);
        // Days from the shutdown's day to today's.
        int days = shut_day > 0 ? Utils.day(Calendar.getInstance()) - shut_day : 0;
        // If shut down before the first hour, notify when booting at or after it. If shut down
        // before the second hour, notify when booting at or after that. Either way a later day
        // notifies. If shut down after both, notify from the first hour of the next day, or on
        // any day after that.
        if(shut_hour < Utils.notification_time_one){
            if(current_hour>=Utils.notification_time_one || days > 0){
                Intent i = new Intent(context, NotificationService.class);
                i.putExtra("title", title);
                context.startService(i);
            }
        }else if(shut_hour < Utils.notification_time_two && (current_hour >= Utils.notification_time_two || days > 0)){
            Intent i = new Intent(context, NotificationService.class);
            i.putExtra("title", title);
            context.startService(i);

        }else if(days > 1 || (days == 1 && current_hour >= Utils.notification_time_one)){
            Intent i = new Intent(context, NotificationService.class);
            i.putExtra("title", title);
            context.startService(i);
        }


    }
}
