/*
 * Drives the daily sales report screens of a logged-in user against the backend. Reports are
 * seeded through the Retrofit ApiInterface, the list is opened from HomeActivity, a report is
 * added in AddNewReportActivity, edited in EditReportActivity and deleted from its row after a
 * confirm dialog. Rows are found by their message text after the RecyclerView is laid out by hand.
 * Every message and party name carries System.nanoTime, so reports that other tests leave on the
 * same account do not match. Failing cases cover blank messages, server errors and reports the
 * backend no longer lets the user change.
 */
package com.melnedor;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnedor.activity.AddNewReportActivity;
import com.melnedor.activity.DSRActivity;
import com.melnedor.activity.EditReportActivity;
import com.melnedor.activity.HomeActivity;
import com.melnedor.model.ClientModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.TimeZone;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily sales report list, adding a report and editing one. */
public class ReportTest extends BackendCase {

    /** Posts a party with one concern person and, given a message, a report on it; returns the party's name. */
    private String party(String message) throws Exception {
        // Uses the session that login stored in SalesPreference, so the requests below count as
        // that same user's.
        Context app = RuntimeEnvironment.getApplication();
        SalesPreference p = new SalesPreference(app);
        String u = p.getUserId(), k = Utils.encode(app), l = p.getLoginKey(), name = addParty("Party " + System.nanoTime());
        if (message == null) return name;
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // Finds the new party in the user's client list by its unique name to get the ids the
        // report needs, taking its first concern person.
        for (ClientModel.ClientList c : api.getClient(u, k, l).execute().body().getClientList()) {
            if (c.getCompanyName().equals(name)) {
                String cp = c.getCpList().get(0).getConcerdPersonId();
                // Result code "1" is the backend's success answer; anything else fails the test
                // right here.
                assertEquals("1", api.addReport(u, k, c.getCId(), cp, message, l).execute().body().getResultCode());
            }
        }
        return name;
    }

    /** The laid-out row showing the message, or null. */
    private static View row(DSRActivity dsr, String message) {
        // A RecyclerView has no child rows until it is measured and laid out, so this lays it out
        // at a fixed 1080 by 1920. Only the rows the layout manager placed in that area become
        // children, so a report lower down is not found.
        RecyclerView rv = dsr.findViewById(R.id.frag_dsr_rView);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.row_dsr_tv_msg).equals(message)) return rv.getChildAt(i);
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static DSRActivity list(HomeActivity home) throws Exception {
        // Taps the report tile on the home screen and takes the activity it started as a
        // DSRActivity.
        home.findViewById(R.id.home_ll_dsr).performClick();
        return next(home, DSRActivity.class);
    }

    private static void delete(DSRActivity dsr, String message) throws Exception {
        // row returns null when the message is not shown, so a missing row throws here rather than
        // failing an assertion.
        row(dsr, message).findViewById(R.id.row_dsr_iv_delete).performClick();
        // Confirms with the positive button of the most recent alert dialog, then settles so the
        // delete and its reply are handled before callers check the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void addingAReportFromHomeOpensTheListShowingIt() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        // Adds a second new party, so the one picked below is not the only choice in the spinner.
        party(null);
        String party = party(null), msg = "Met the buyer " + System.nanoTime();
        home.findViewById(R.id.home_ll_add_new).performClick();
        AddNewReportActivity add = next(home, AddNewReportActivity.class);
        Spinner parties = add.findViewById(R.id.add_report_sp_party);
        // Selects by name rather than by position, since parties from earlier tests are listed
        // too; the settle after it lets the concern spinner follow the choice.
        for (int i = 0; i < parties.getCount(); i++) if (party.equals(parties.getItemAtPosition(i))) parties.setSelection(i);
        settle();
        assertEquals("CP " + party, ((Spinner) add.findViewById(R.id.add_report_sp_concern)).getSelectedItem());
        add.findViewById(R.id.add_report_btn_submit).performClick();
        settle();
        // Submitting with no message must set an error on the field and keep the form open.
        assertNotNull(((EditText) add.findViewById(R.id.add_report_et_msg)).getError());
        assertFalse(add.isFinishing());

        // With a message, the submit must start the list and finish the form, and the new row
        // shows the party and its concern person.
        type(add, R.id.add_report_et_msg, msg);
        add.findViewById(R.id.add_report_btn_submit).performClick();
        DSRActivity dsr = next(add, DSRActivity.class);
        assertTrue(add.isFinishing());
        View row = row(dsr, msg);
        assertEquals(party, text(row, R.id.row_dsr_tv_name));
        assertEquals("CP " + party, text(row, R.id.row_dsr_tv_concern));
    }

    @Test
    public void editingFromTheRowShowsTheNewMessageBackOnTheList() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        String msg = "Draft " + System.nanoTime(), party = party(msg);
        home.findViewById(R.id.home_ll_dsr).performClick();
        // Built through a controller rather than next, so that the same list can be paused and
        // resumed after the edit.
        ActivityController<DSRActivity> list = Robolectric.buildActivity(DSRActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        settle();
        DSRActivity dsr = list.get();
        row(dsr, msg).findViewById(R.id.row_dsr_iv_edit).performClick();
        EditReportActivity edit = next(dsr, EditReportActivity.class);
        View form = edit.findViewById(android.R.id.content);
        assertEquals(party, text(form, R.id.edit_report_tv_party));
        assertEquals("CP " + party, text(form, R.id.edit_report_tv_concern));
        assertEquals(msg, text(form, R.id.edit_report_et_msg));
        // A message of only spaces counts as no message, so an error is expected and the form
        // stays open.
        type(edit, R.id.edit_report_et_msg, "  ");
        edit.findViewById(R.id.edit_report_btn_submit).performClick();
        settle();
        assertNotNull(((EditText) edit.findViewById(R.id.edit_report_et_msg)).getError());
        assertFalse(edit.isFinishing());

        type(edit, R.id.edit_report_et_msg, msg + " revised");
        edit.findViewById(R.id.edit_report_btn_submit).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // Pausing and resuming the list brings it back as it is after the edit. The new text must
        // appear and the old one must be gone, which shows the edit replaced the message rather
        // than adding a report.
        list.pause().resume();
        settle();
        assertNotNull(row(dsr, msg + " revised"));
        assertNull(row(dsr, msg));
    }

    @Test
    public void listShowsReportsAndDeletes() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        String msg = "Visit " + System.nanoTime(), party = party(msg);
        DSRActivity dsr = list(home);
        assertEquals("Daily Sales Report", dsr.getSupportActionBar().getTitle().toString());
        View row = row(dsr, msg);
        settle();
        assertEquals(party, text(row, R.id.row_dsr_tv_name));
        assertEquals("CP " + party, text(row, R.id.row_dsr_tv_concern));
        // The date cell must start with today's yyyy-MM-dd date in the JVM's default zone.
        assertTrue(text(row, R.id.row_dsr_tv_date).startsWith(LocalDate.now().toString()));
        // A report written today offers edit and delete and hides the more label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_dsr_iv_edit).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_dsr_iv_delete).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.row_dsr_tv_more).getVisibility());

        delete(dsr, msg);
        assertEquals("Report deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertNull(row(dsr, msg));
        // The action bar's up button must close the list.
        shadowOf(dsr).clickMenuItem(android.R.id.home);
        assertTrue(dsr.isFinishing());
    }

    @Test
    public void aFailingServerClosesTheDialogAndKeepsTheRow() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        String msg = "Kept " + System.nanoTime();
        party(msg);
        DSRActivity dsr = list(home);
        // With delete_report given status 500 before the confirmed delete, the row must still be
        // listed afterwards.
        answer("delete_report", 500, "Server error");
        delete(dsr, msg);
        failedQuietly();
        assertNotNull(row(dsr, msg));

        // The same is done for report_list before the list is opened again.
        answer("report_list", 500, "Server error");
        list(home);
        failedQuietly();
    }

    @Test
    public void onlyTodaysReportsOfferEditAndDeleteAndARefusedDeleteKeepsTheRow() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        String old = "Old " + System.nanoTime(), gone = "Gone " + System.nanoTime();
        // Saved here and put back in finally, since this test moves the JVM-wide zone twice.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Written at UTC+14 and listed at UTC-12: always an earlier day for the backend.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            party(old);
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // gone is written in the listing zone, so it counts as today's and may still be
            // changed.
            party(gone);
            // Two lists over the same reports: one deletes gone, while the other keeps showing its
            // stale row.
            DSRActivity dsr = list(home), elsewhere = list(home);
            View row = row(dsr, old);
            assertEquals(View.GONE, row.findViewById(R.id.row_dsr_iv_edit).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.row_dsr_iv_delete).getVisibility());
            assertEquals(View.VISIBLE, row(dsr, gone).findViewById(R.id.row_dsr_iv_delete).getVisibility());

            delete(elsewhere, gone);
            assertNull(row(elsewhere, gone));
            // This delete asks for a report the backend no longer has, so it answers "Report not
            // found." and the row stays on this list.
            delete(dsr, gone);
            assertEquals("Report not found.", ShadowToast.getTextOfLatestToast());
            assertNotNull(row(dsr, gone));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
