/*
 * Covers the order list and the new-order form: a full order round trip from the home tile,
 * dialogs closing on server failures, and the form's refusal of incomplete input. Dates are set
 * through the form's own DatePickerDialog. Results are read from toasts, field errors and bound
 * list rows.
 */
package com.melnedor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnedor.activity.AddNewOrderActivity;
import com.melnedor.activity.HomeActivity;
import com.melnedor.activity.OrderlistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order list and the new-order form. */
public class OrderTest extends BackendCase {

    /** Picks a date (month 0-based, as DatePicker) in the dialog the field opens. */
    private static void pick(Activity form, int field, int y, int m, int d) {
        // Clicking the date field opens its picker; updating the date and then pressing the
        // positive button runs the form's date callback as a user's tap would.
        form.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTileListsOrdersAndANewOrderJoinsTheList() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        String party = addParty("Order Party " + System.nanoTime());
        home.findViewById(R.id.home_ll_add_new_order).performClick();
        OrderlistActivity list = next(home, OrderlistActivity.class);
        list.findViewById(R.id.add_new_order).performClick();
        AddNewOrderActivity form = next(list, AddNewOrderActivity.class);

        // Selects the added party by its name, since its position depends on the other parties
        // this user already has; settle lets any load started by the selection finish.
        Spinner parties = (Spinner) form.findViewById(R.id.sp_party_name);
        for (int i = 0; i < parties.getCount(); i++) {
            if (party.equals(parties.getItemAtPosition(i))) parties.setSelection(i);
        }
        settle();
        pick(form, R.id._tv_orderdate, 2031, 2, 5);
        pick(form, R.id.tv_ship_date, 2031, 3, 9);
        // Months are 0-based when picked: 2031, 2, 5 is 5 March 2031, shown day/month/year as
        // 5/3/2031.
        assertEquals("5/3/2031", text(form, R.id._tv_orderdate));
        assertEquals("9/4/2031", text(form, R.id.tv_ship_date));
        type(form, R.id.edt_amount, "2500");
        type(form, R.id.edt_comment, "Urgent");
        form.findViewById(R.id.btn_done).performClick();

        list = next(form, OrderlistActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("Order added successfully.", ShadowToast.getTextOfLatestToast());
        // The new row binds party, amount, status, then order and ship dates as year-month-day
        // without zero padding: 2031-3-5 and 2031-4-9.
        assertTrue(rows((RecyclerView) list.findViewById(R.id.orderList_list_rView)).contains(party + "|2500|Pending|2031-3-5|2031-4-9"));
    }

    @Test
    public void orderScreensCloseTheirDialogWhenTheServerFails() throws Exception {
        HomeActivity home = login("ravi@melnedor.com", "ravi123");
        addParty("Order Party " + System.nanoTime());
        // A 500 from order_list closes the list's dialog with an "error" toast, and the list
        // screen is still used for the next step.
        answer("order_list", 500, "Server error");
        home.findViewById(R.id.home_ll_add_new_order).performClick();
        OrderlistActivity list = next(home, OrderlistActivity.class);
        failedQuietly();

        answer("add_order", 500, "Server error");
        list.findViewById(R.id.add_new_order).performClick();
        AddNewOrderActivity form = next(list, AddNewOrderActivity.class);
        pick(form, R.id._tv_orderdate, 2031, 2, 5);
        pick(form, R.id.tv_ship_date, 2031, 3, 9);
        type(form, R.id.edt_amount, "2500");
        type(form, R.id.edt_comment, "Urgent");
        form.findViewById(R.id.btn_done).performClick();
        // A failed add_order closes the dialog but keeps the form open.
        failedQuietly();
        assertFalse(form.isFinishing());

        // The form loads its party list from client_list, so failing that endpoint fails the
        // form's opening load.
        answer("client_list", 500, "Server error");
        list.findViewById(R.id.add_new_order).performClick();
        next(list, AddNewOrderActivity.class);
        failedQuietly();
    }

    /**
     * Submits and expects the general toast with the form still open; used when a party or a date
     * is missing.
     */
    private static void refused(Activity form) throws Exception {
        form.findViewById(R.id.btn_done).performClick();
        settle();
        assertEquals("Please select all filed", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void formNeedsPartyBothDatesAmountAndRemarks() throws Exception {
        login("ravi@melnedor.com", "ravi123");
        addParty("Order Party " + System.nanoTime());

        // Before the party list has come in, no party is chosen.
        Activity form = Robolectric.buildActivity(AddNewOrderActivity.class).create().get();
        // The form is only created, not started, so the party list never loads and submit is
        // refused even with dates, amount and remarks filled.
        pick(form, R.id._tv_orderdate, 2031, 2, 5);
        pick(form, R.id.tv_ship_date, 2031, 3, 9);
        type(form, R.id.edt_amount, "2500");
        type(form, R.id.edt_comment, "Urgent");
        refused(form);

        form = Robolectric.buildActivity(AddNewOrderActivity.class).setup().get();
        settle();
        type(form, R.id.edt_amount, "2500");
        type(form, R.id.edt_comment, "Urgent");
        pick(form, R.id._tv_orderdate, 2031, 2, 5);
        // With parties loaded but no ship date, submit is still refused with a toast.
        refused(form);

        pick(form, R.id.tv_ship_date, 2031, 3, 9);
        // A blank-only amount counts as missing and is reported as an error on the field instead
        // of a toast.
        type(form, R.id.edt_amount, " ");
        form.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select all filed", ((EditText) form.findViewById(R.id.edt_amount)).getError().toString());
        type(form, R.id.edt_amount, "2500");
        type(form, R.id.edt_comment, "");
        form.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select all filed", ((EditText) form.findViewById(R.id.edt_comment)).getError().toString());
        settle();
        assertFalse(form.isFinishing());
    }
}
