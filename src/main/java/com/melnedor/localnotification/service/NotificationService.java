/*
 * Posts the "fill your report" reminder on an IntentService worker thread. BootReciver starts it
 * with a title extra, and on Sundays nothing is posted.
 */
package com.melnedor.localnotification.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melnedor.R;
import com.melnedor.activity.HomeActivity;

import java.util.Calendar;

public class NotificationService extends IntentService {

    // Must create a default constructor
    public NotificationService() {
        // Used to name the worker thread, important only for debugging.
        super("simple service");

    }

    public static final String TAG = "NotificationService";

    public void sendNotification(String title) {
        String mNotificationMsg = getResources().getString(R.string.app_name);

        Intent ii = new Intent(this, HomeActivity.class);
        // Tapping opens HomeActivity; FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pi = PendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_ONE_SHOT);

        // The title shown is the app name and not the title parameter; auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(mNotificationMsg).setContentText("Don't forget to fill your report.")
                .setAutoCancel(true).setContentIntent(pi);

        // The fixed id 0 passed to notify makes each new reminder replace the previous one rather
        // than stack up.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Issue the notification
        mNotificationManager.notify(0, mBuilder.build());
        Log.e("notification", "yes");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reads the "title" extra that BootReciver puts on the intent.
        String title = intent.getExtras().getString("title");
        // DAY_OF_WEEK comes from the device's default time zone and locale calendar.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY != day) {
            sendNotification(title);

        }

    }

}
