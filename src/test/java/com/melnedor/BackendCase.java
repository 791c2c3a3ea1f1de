package com.melnedor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melnedor.activity.HomeActivity;
import com.melnedor.activity.LoginActivity;
import com.melnedor.retrofit.ApiClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend stand-in, started in this process
 * once and pointed at through ApiClient's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {

    @Before
    public void startBackend() throws Exception {
        if (System.getProperty("melnedor.api.url") == null) {
            int port = BackendServer.start(0).getAddress().getPort();
            System.setProperty("melnedor.api.url", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper until no call to the backend is in flight and no answer waits. */
    protected static void settle() throws Exception {
        final OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return client.dispatcher().runningCallsCount() == 0 && shadowOf(getMainLooper()).isIdle();
            }
        });
    }

    /** Opens the activity that `from` started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the login form from the app's start and opens the home screen. */
    protected static HomeActivity login(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_act_email, email);
        type(login, R.id.login_ed_password, password);
        login.findViewById(R.id.login_btn_sign_in).performClick();
        return next(login, HomeActivity.class);
    }
}
