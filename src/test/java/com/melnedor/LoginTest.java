/*
 * Drives the login screen, the home screen and session handling against the test backend. Results
 * are read from stored preferences, started intents, toasts and dialogs. Tests that need a session
 * log in themselves, and answer() overrides one endpoint for the rest of that test only.
 */
package com.melnedor;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedor.activity.AddNewReportActivity;
import com.melnedor.activity.CompanyListActivity;
import com.melnedor.activity.DSRActivity;
import com.melnedor.activity.DashBoardActivity;
import com.melnedor.activity.HomeActivity;
import com.melnedor.activity.LoginActivity;
import com.melnedor.activity.OrderlistActivity;
import com.melnedor.preference.SalesPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, login, home, logout and the end of a session. */
public class LoginTest extends BackendCase {

    /**
     * Builds a new SalesPreference over the application each time, so every read sees what the
     * screens last stored.
     */
    private SalesPreference preference() {
        return new SalesPreference(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsTheFormOrOpensHomeForAStoredSession() throws Exception {
        // Home without a stored user only goes to login: no request, no reminders.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no stored user, home starts login and finishes without showing a dialog or
        // scheduling an alarm.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // A stored user id alone is enough for the login screen to skip straight to home.
        preference().setUserId("1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void badInputShowsFieldErrorsAndSendsNothing() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = (EditText) login.findViewById(R.id.login_act_email);
        EditText password = (EditText) login.findViewById(R.id.login_ed_password);
        // An empty form flags both fields, the password with the invalid-password message rather
        // than the required-field one.
        login.findViewById(R.id.login_btn_sign_in).performClick();
        assertEquals(login.getString(R.string.error_invalid_pass), password.getError().toString());
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());

        type(login, R.id.login_act_email, "ravi.melnedor.com");
        type(login, R.id.login_ed_password, "ravi123");
        login.findViewById(R.id.login_btn_sign_in).performClick();
        // Settling before the checks lets any request finish; no toast and no started activity
        // show that none was sent.
        settle();
        assertEquals(login.getString(R.string.error_invalid_email), email.getError().toString());
        assertNull(password.getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_act_email, "ravi@melnedor.com");
        type(login, R.id.login_ed_password, "wrong-password");
        login.findViewById(R.id.login_btn_sign_in).performClick();
        settle();
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves the user id as the empty string, not null.
        assertEquals("", preference().getUserId());

        // A refusal that still carries the user's details stores none of them.
        answer("login", 200, "{\"result_code\":\"0\",\"message\":\"Account inactive.\",\"user_detail\":{\"user_id\":\"1\"}}");
        // The fields still hold the address and wrong password typed above, so this click sends
        // the same form again.
        login.findViewById(R.id.login_btn_sign_in).performClick();
        settle();
        assertEquals("Account inactive.", ShadowToast.getTextOfLatestToast());
        assertEquals("", preference().getUserId());
    }

    @Test
    public void loginStoresTheUserAndHomeGreetsWithAQuote() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        assertEquals("Login successful.", ShadowToast.getTextOfLatestToast());
        SalesPreference preference = preference();
        assertEquals("1", preference.getUserId());
        assertEquals("Ravi Kumar", preference.getUserName());
        // A view_order of 1 equals Utils.VIEWORDERKEY, which is why the order tile checked below
        // is visible.
        assertEquals(1, preference.getViewOrder());
        assertFalse(preference.getLoginKey().isEmpty());

        String greeting = ((TextView) home.findViewById(R.id.dash_tv_user_name)).getText().toString();
        // The welcome line and blank line here make 23 characters, so a length over 25 means quote
        // text follows them.
        assertTrue(greeting, greeting.startsWith("Welcome, Ravi Kumar !\n\n") && greeting.length() > 25);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_ll_add_new_order).getVisibility());

        int[] tiles = {R.id.home_ll_add_new, R.id.home_ll_dsr, R.id.home_ll_com_list, R.id.home_ll_dash, R.id.home_ll_add_new_order};
        Class<?>[] screens = {AddNewReportActivity.class, DSRActivity.class, CompanyListActivity.class, DashBoardActivity.class, OrderlistActivity.class};
        // Tiles and screens pair by index; getNextStartedActivity consumes each intent, so every
        // click is checked against its own screen.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeKeepsThePlainGreetingWhenTheQuoteFailsOrNoneComes() throws Exception {
        answer("quote", 500, "Server error");
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        // A 500 from quote closes the dialog and toasts "error", while the greeting keeps only the
        // welcome line.
        failedQuietly();
        TextView greeting = (TextView) home.findViewById(R.id.dash_tv_user_name);
        assertEquals("Welcome, Ravi Kumar !", greeting.getText().toString());

        answer("quote", 200, "{\"login_status\":\"yes\",\"result_code\":\"1\",\"message\":\"\",\"quote\":[]}");
        // The session stored by the login above lets a rebuilt home load the quote again; an empty
        // quote array adds nothing to the greeting and still closes the dialog.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        greeting = (TextView) home.findViewById(R.id.dash_tv_user_name);
        assertEquals("Welcome, Ravi Kumar !", greeting.getText().toString());
    }

    @Test
    public void orderTileIsHiddenWithoutViewOrder() throws Exception {
        HomeActivity home = login("asha@melnedor.com", "asha123");
        // For this user the order tile is removed from layout (GONE), not just made invisible.
        assertEquals(View.GONE, home.findViewById(R.id.home_ll_add_new_order).getVisibility());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        // Logout asks for confirmation first; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", preference().getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRefusedLoginKeyEndsTheSession() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        // Replacing the login key makes the next request fail its session check; the dashboard
        // then clears the user, opens login, finishes and toasts a message about the session.
        preference().setLoginKey("stale");
        home.findViewById(R.id.home_ll_dash).performClick();
        DashBoardActivity dashboard = next(home, DashBoardActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", preference().getUserId());
        assertTrue(dashboard.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("session"));
    }
}
