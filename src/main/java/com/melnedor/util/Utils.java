package com.melnedor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melnedor.activity.LoginActivity;
import com.melnedor.preference.SalesPreference;

import java.util.Calendar;

/**
 * Helpers the screens share.
 */
public class Utils {

    /**
     * The stored view_order that shows the order tile on the home screen.
     */
    public static final int VIEWORDERKEY = 1;
    /**
     * The reminder hours of the day (24-hour clock); the first comes before the second.
     */
    public static final int notification_time_one = 10, notification_time_two = 17;

    /**
     * The calendar's local date as a count of days since 1970-01-01.
     */
    public static int day(Calendar calendar) {
        return (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / (24 * 60 * 60 * 1000L));
    }

    /**
     * The key every request carries: the app's package name in Base64, on one line.
     */
    public static String encode(Context context) {
        return Base64.encodeToString(context.getPackageName().getBytes(), Base64.NO_WRAP);
    }

    public static void center_toast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Ends the session: clears the stored user and opens the login screen on a fresh task.
     */
    public static void launchLoginActivity(Context context, SalesPreference preference) {
        preference.logout();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * A response without a body (an HTTP error status): closes the dialog, says "error" and returns
     * true.
     */
    public static boolean noBody(Context context, Object body, ProgressDialog dialog) {
        if (body != null) {
            return false;
        }
        dialog.dismiss();
        center_toast(context, "error");
        return true;
    }

    public static void keyboardHide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
