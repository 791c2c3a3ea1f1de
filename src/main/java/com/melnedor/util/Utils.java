package com.melnedor.util;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.melnedor.activity.LoginActivity;
import com.melnedor.preference.SalesPreference;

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

    public static void keyboardHide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
