/*
 * Checks that the dashboard lists the signed-in user's own actions with timestamps and leaves out
 * another user's. It also checks that the screen closes its dialog with an "error" toast when the
 * dashboard endpoint answers 500.
 */
package com.melnedor;

import android.support.v7.widget.RecyclerView;

import com.melnedor.activity.DashBoardActivity;
import com.melnedor.activity.HomeActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dashboard shows the user's own log, newest first. */
public class DashboardTest extends BackendCase {

    /**
     * Opens the dashboard from the home tile and reads each bound row as its texts joined by "|".
     */
    private static List<String> dashboard(HomeActivity home) throws Exception {
        home.findViewById(R.id.home_ll_dash).performClick();
        DashBoardActivity dash = next(home, DashBoardActivity.class);
        return rows((RecyclerView) dash.findViewById(R.id.rv_dashboard));
    }

    @Test
    public void dashboardShowsWhatTheUserDidNewestFirstAndOnlyHis() throws Exception {
        HomeActivity home = login("asha@melnedor.com", "asha123");
        String party = addParty("Dash Party " + System.nanoTime());
        List<String> rows = dashboard(home);
        // The newest row must be the party just added, followed by a yyyy-MM-dd HH:mm:ss stamp;
        // the login before it comes second.
        assertTrue(rows.toString(), rows.get(0).matches("Added party " + party + "\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(rows.toString(), rows.get(1).startsWith("Logged in|"));

        HomeActivity ravi = login("ravi@melnedor.com", "ravi123");
        rows = dashboard(ravi);
        assertTrue(rows.get(0).startsWith("Logged in|"));
        assertFalse(rows.toString().contains(party));

        // This 500 answer lasts only until the test ends.
        answer("dashboard", 500, "Server error");
        ravi.findViewById(R.id.home_ll_dash).performClick();
        next(ravi, DashBoardActivity.class);
        failedQuietly();
    }
}
