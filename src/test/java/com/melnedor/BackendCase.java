package com.melnedor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedor.activity.HomeActivity;
import com.melnedor.activity.LoginActivity;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend stand-in, started in this process
 * once and pointed at through ApiClient's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {

    private static HttpServer server;
    private static final List<String> answered = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        if (System.getProperty("melnedor.api.url") == null) {
            server = BackendServer.start(0);
            System.setProperty("melnedor.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    /** Has the backend answer the endpoint with this HTTP status and body until the test ends. */
    protected static void answer(String endpoint, final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (answered.remove(endpoint)) server.removeContext("/" + endpoint);
        server.createContext("/" + endpoint, ex -> {
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answered.add(endpoint);
    }

    @After
    public void restoreBackend() {
        for (String endpoint : answered) server.removeContext("/" + endpoint);
        answered.clear();
    }

    /** Checks that the progress dialog closed and the screen said "error". */
    protected static void failedQuietly() throws Exception {
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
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

    /** Adds a party for the signed-in user through the app's own API call, as the party form does. */
    protected static String addParty(String name) throws Exception {
        SalesPreference pref = new SalesPreference(RuntimeEnvironment.getApplication());
        String[] kv = {"user_id", pref.getUserId(), "encrypt_key", Utils.encode(RuntimeEnvironment.getApplication()),
                "login_key", pref.getLoginKey(), "company_name", name, "client_type_id", "1", "country_id", "1",
                "state_id", "1", "city_id", "1", "source_lead_id", "", "cp_name[0]", "CP " + name, "designation[0]", "Buyer",
                "contact_number1[0]", "9000000000", "contact_number2[0]", "", "cp_email[0]", "", "company_contact", "9000000001",
                "company_email", "a@b.com", "website_url", "", "address", "Ahmedabad", "comment_box", ""};
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        assertEquals("1", ApiClient.getClient().create(ApiInterface.class).addClient(map).execute().body().getResultCode());
        return name;
    }

    /** Each row of the list as the adapter binds it: its texts joined by "|". */
    protected static List<String> rows(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
            a.bindViewHolder(h, i);
            ViewGroup row = (ViewGroup) h.itemView;
            String s = "";
            for (int c = 0; c < row.getChildCount(); c++) s += (c > 0 ? "|" : "") + ((TextView) row.getChildAt(c)).getText();
            rows.add(s);
        }
        return rows;
    }
}
