/*
 * Sign-in is awaited by polling. Each round sleeps 20 ms, giving work off the main thread time,
 * and idles the main looper so whatever was posted back runs. The loop allows up to 500 rounds,
 * about ten seconds, and ends early at a started activity or at any toast. The toast text is
 * printed either way, and "null" is printed when there was none. Home is built from the started
 * intent and printed once its greeting contains a line break, or after the same bound runs out.
 */
package com.melnedor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedor.activity.HomeActivity;
import com.melnedor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, run by start.sh alone (it is no test): opens LoginActivity,
 * prints what it shows and, given -Demail and -Dpassword, signs in and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(login);
        // Without the property, the run stops after printing the login screen.
        String email = System.getProperty("email", "");
        if (email.isEmpty()) {
            return;
        }
        ((EditText) login.findViewById(R.id.login_act_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_ed_password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login_btn_sign_in).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        if (next != null) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            TextView greeting = (TextView) home.findViewById(R.id.dash_tv_user_name);
            for (int i = 0; i < 500 && !greeting.getText().toString().contains("\n"); i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            print(home);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Skips an invisible view together with all its children. TextView subclasses such as EditText
     * and Button print their text, or their hint in brackets when the text is empty ("[null]" when
     * there is no hint). Other ViewGroups recurse in child order, and any other view prints
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
