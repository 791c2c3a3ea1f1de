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
 * is judged by the hour saved at shutdown, which is 0 if never saved.
 */
public class BootReciver extends BroadcastReceiver
{
    private static final String TAG = "BootReciver";
   String title;
   int shut_hour;
    int current_hour;
    int shut_min;
    int current_time;
    Intent intent;
    PreferenceManager PreferenceManager;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        PreferenceManager =new PreferenceManager(context);
        shut_hour=PreferenceManager.getTime();
        shut_min=PreferenceManager.getMin();
        // current_time holds the hour of day (0-23). The checks below compare it with whole hours.
        current_time=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        current_hour=Calendar.getInstance().get(Calendar.MINUTE);

        title = context.getResources().getString(R.string.app_name);
        Log.e(TAG," hour "+shut_hour+" minute "+shut_min);
        // If shut down before the first hour, notify only when booting between the first and
        // second hours. If shut down before the second hour, notify when booting at or after it.
        if(shut_hour < Utils.notification_time_one){
            if(current_time>=Utils.notification_time_one && current_time<Utils.notification_time_two){
                Intent i = new Intent(context, NotificationService.class);
                i.putExtra("title", title);
                context.startService(i);
            }
        }else if(shut_hour < Utils.notification_time_two && current_time >= Utils.notification_time_two){
            Intent i = new Intent(context, NotificationService.class);
            i.putExtra("title", title);
            context.startService(i);

        }


    }
}
