/*
 * Exercises the party screens through their widgets: list search, the add form with its chained
 * country, state and city spinners, contact-person dialogs, the detail view and the edit form.
 * Helpers reach the EditText and Spinner nested inside each compound field view. shown() flattens
 * any view into its texts, each followed by ";", so whole screens compare as one string. Spinner
 * position 0 is a placeholder, so country position 1 is India. All tests sign in as the same user,
 * and a nanoTime suffix keeps each party name unique.
 */
package com.melnedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.melnedor.activity.AddCompanyActivity;
import com.melnedor.activity.CompanyDetailActivity;
import com.melnedor.activity.CompanyListActivity;
import com.melnedor.activity.EditActivity;
import com.melnedor.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Party list, detail, Add Party and Edit Party, as john (no other test class uses him). */
public class PartyTest extends BackendCase {
    /**
     * Ids of the add and edit text fields, paired by index with VALUES; the empty first value
     * stands for the name, which each test supplies.
     */
    private static final int[] FORM = {R.id.add_com_name, R.id.add_com_url, R.id.add_com_contact_no,
            R.id.add_com_email, R.id.add_com_address, R.id.add_com_comment};
    private static final String[] VALUES = {"", "www.acme.in", "0791234567", "info@acme.in", "1 Main Rd", "Good lead"};
    /**
     * person() fills these by index, so a call with two values sets only name and designation and
     * leaves the rest as they were.
     */
    private static final int[] PERSON = {R.id.dialog_add_concern_name, R.id.dialog_add_concern_designation,
            R.id.dialog_add_concern_phone, R.id.dialog_add_concern_phone_other, R.id.dialog_add_concern_email};
    private static final int COUNTRY = R.id.add_com_country, STATE = R.id.add_com_state, CITY = R.id.add_com_city,
            TYPE = R.id.add_com_client_type, LEAD = R.id.add_com_lead_from, SUBMIT = R.id.add_com_btn_submit,
            PERSON_ADD = R.id.add_com_tv_add_concern;
    private static final int CP = R.id.com_detail_ll_concern;
    /**
     * Detail views for state, city, party type and source of lead, compared together through
     * shown().
     */
    private static final int[] PLACE = {R.id.com_detail_state, R.id.com_detail_city, R.id.com_detail_client_type, R.id.com_detail_lead_from};

    private static CompanyListActivity list() throws Exception {
        HomeActivity home = login("john@melnedor.com", "john123");
        click(home, R.id.home_ll_com_list);
        return next(home, CompanyListActivity.class);
    }

    private static AddCompanyActivity add(CompanyListActivity list) throws Exception {
        click(list, R.id.fab);
        return next(list, AddCompanyActivity.class);
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Each form field is a wrapper view; its EditText sits inside it under R.id.edittext.
     */
    private static EditText edit(Activity a, int id) { return (EditText) a.findViewById(id).findViewById(R.id.edittext); }

    private static Spinner sp(Activity a, int id) { return (Spinner) a.findViewById(id).findViewById(R.id.spinner); }

    /**
     * Settles after selecting because a choice can start a request, such as the state list after a
     * country.
     */
    private static void pick(Activity a, int id, int i) throws Exception { sp(a, id).setSelection(i); settle(); }

    /**
     * Lists every entry of the spinner, placeholder included, each followed by a comma.
     */
    private static String items(Activity a, int id) {
        SpinnerAdapter adapter = sp(a, id).getAdapter();
        String s = "";
        for (int i = 0; i < adapter.getCount(); i++) s += adapter.getItem(i) + ",";
        return s;
    }

    private static String selected(Activity a) {
        String s = "";
        for (int id : new int[] {COUNTRY, STATE, CITY, TYPE, LEAD}) s += sp(a, id).getSelectedItem() + ",";
        return s;
    }

    private static String shown(View v) {
        // TextView subclasses such as EditText and Button count here too; other leaf views add
        // nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The texts shown under the given views, each followed by ";". */
    private static String shown(Activity a, int... ids) {
        String s = "";
        for (int id : ids) s += shown(a.findViewById(id));
        return s;
    }

    private static EditText field(Dialog d, int id) {
        View v = d.findViewById(id);
        if (v == null) v = d.findViewById(R.id.phone); // dialog_add_concern_person2's phone field
        // Dialog fields are either a bare EditText or a wrapper holding one.
        return v instanceof EditText ? (EditText) v : (EditText) v.findViewById(R.id.edittext);
    }

    /** Fills the open concern-person dialog (name, designation, phone, other, email) and presses Add. */
    private static Dialog person(String... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < values.length; i++) field(d, PERSON[i]).setText(values[i]);
        // Returns the dialog so a test can check whether Add kept it open, which means the input
        // was refused.
        d.findViewById(R.id.dialog_add_concern_btn_add).performClick();
        return d;
    }

    private static void icon(Activity a, int row, int which) { // which: 1 edit, 2 delete
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.add_com_ll_concern)).getChildAt(row)).getChildAt(which).performClick();
    }

    /** Adds a party in India with person Anil; a position 0 leaves that spinner unpicked. */
    private static CompanyListActivity addParty(CompanyListActivity list, String name, int state, int city, int type, int lead) throws Exception {
        AddCompanyActivity add = add(list);
        for (int i = 0; i < FORM.length; i++) edit(add, FORM[i]).setText(i == 0 ? name : VALUES[i]);
        // Picks run country first so the state list has loaded before a state is chosen, and state
        // before city for the same reason.
        int[][] picks = {{COUNTRY, 1}, {STATE, state}, {CITY, city}, {TYPE, type}, {LEAD, lead}};
        for (int[] p : picks) pick(add, p[0], p[1]);
        click(add, PERSON_ADD);
        person("Anil", "Buyer", "9876543210");
        click(add, SUBMIT);
        return next(add, CompanyListActivity.class);
    }

    private static int rows(CompanyListActivity list, String search) throws Exception {
        type(list, R.id.com_list_edittext, search);
        settle();
        // The count comes from the adapter, so it includes rows not laid out on screen.
        return ((RecyclerView) list.findViewById(R.id.com_list_rView)).getAdapter().getItemCount();
    }

    private static CompanyDetailActivity open(CompanyListActivity list, String name) throws Exception {
        // Requires the search to match exactly one party, then checks that its row shows name,
        // country and contact number.
        assertEquals(1, rows(list, name));
        View row = ((RecyclerView) list.findViewById(R.id.com_list_rView)).getChildAt(0);
        assertEquals(name + ";India;0791234567;", shown(row));
        row.performClick();
        return next(list, CompanyDetailActivity.class);
    }

    private static EditActivity editor(CompanyDetailActivity d) throws Exception {
        click(d, R.id.company_detail_fab);
        return next(d, EditActivity.class);
    }

    @Test
    public void listShowsPartiesNarrowsBySearchAndOpensDetailAndAdd() throws Exception {
        String a = "Alpha" + System.nanoTime(), b = "Beta" + System.nanoTime();
        // Adds two parties, each add returning the list screen that the next add starts from.
        CompanyListActivity list = addParty(addParty(list(), a, 1, 1, 1, 1), b, 1, 1, 1, 1);
        int all = rows(list, "");
        assertTrue(all >= 2);
        // Upper-cased and cut by two characters, the name must still match one row, so search
        // ignores case and matches inside names.
        assertEquals(1, rows(list, a.toUpperCase().substring(2)));
        assertEquals(0, rows(list, "no such party"));
        assertEquals(all, rows(list, ""));
        open(list, b);
        add(list);
    }

    @Test
    public void addPartyLoadsChoicesEditsAndDeletesPersonsAndListsTheParty() throws Exception {
        String name = "Gamma" + System.nanoTime();
        AddCompanyActivity add = add(list());
        // Country, party type and source of lead are filled when the form opens, each after its
        // placeholder entry.
        assertEquals("Country,India,United States,Nepal,", items(add, COUNTRY));
        assertEquals("Party Type,Distributor,Retailer,Wholesaler,Dealer,", items(add, TYPE));
        assertEquals("Source of Lead,Reference,Exhibition,Website,Cold Call,", items(add, LEAD));
        pick(add, COUNTRY, 1);
        assertEquals("State,Gujarat,Maharashtra,Rajasthan,", items(add, STATE));
        // Position 2 picks Maharashtra, whose cities then fill the city list.
        pick(add, STATE, 2);
        assertEquals("City,Mumbai,Pune,", items(add, CITY));
        pick(add, CITY, 2);
        pick(add, TYPE, 4);
        pick(add, LEAD, 3);
        edit(add, FORM[0]).setText(name);
        click(add, SUBMIT);
        // With the name and choices set but no contact person, submit is refused with this toast.
        assertEquals("Please add concern person", toast());
        click(add, PERSON_ADD);
        person("Kiran", "Owner", "9876543210");
        click(add, PERSON_ADD);
        person("Meena", "Clerk", "9123456780");
        // Edits row 0 passing only name and designation, so the first person's phone stays; row 1
        // is then deleted after its confirmation dialog.
        icon(add, 0, 1);
        person("Kiran Rao", "Director");
        icon(add, 1, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The add form's labels put a space after each colon; the detail screen's labels below do
        // not.
        assertEquals("Name: Kiran Rao;Designation: Director;Phone Number: 9876543210;Other Number: ;Email: ;",
                shown(add, R.id.add_com_ll_concern));
        click(add, SUBMIT);
        CompanyDetailActivity d = open(next(add, CompanyListActivity.class), name);
        assertEquals("Maharashtra;Pune;Dealer;Website;", shown(d, PLACE));
        assertEquals("Name:Kiran Rao;Designation:Director;Phone Number:9876543210;Other Number:;Email:;", shown(d, CP));
    }

    @Test
    public void detailShowsThePartyAndEditSavesChangesSeenAfterBack() throws Exception {
        String name = "Delta" + System.nanoTime(), anil = "Phone Number:9876543210;Other Number:;Email:;";
        // Positions 1, 2, 3 and 2 choose Gujarat, Surat, Wholesaler and Exhibition, as the detail
        // assertion shows.
        CompanyDetailActivity d = open(addParty(list(), name, 1, 2, 3, 2), name);
        // The detail address joins street, city, state and country with commas.
        assertEquals(name + ";www.acme.in;0791234567;info@acme.in;1 Main Rd, Surat, Gujarat, India;Good lead;India;"
                + "Gujarat;Surat;Wholesaler;Exhibition;", shown(d, R.id.com_detail_name, R.id.com_detail_url,
                R.id.com_detail_contact_no, R.id.com_detail_email, R.id.com_detail_address, R.id.com_detail_comment,
                R.id.com_detail_country) + shown(d, PLACE));
        assertEquals("Name:Anil;Designation:Buyer;" + anil, shown(d, CP));

        EditActivity e = editor(d);
        for (int i = 0; i < FORM.length; i++) assertEquals(i == 0 ? name : VALUES[i], edit(e, FORM[i]).getText().toString());
        assertEquals("India,Gujarat,Surat,Wholesaler,Exhibition,", selected(e));
        // A person saved with the party cannot be deleted in the edit form; editing that person is
        // allowed.
        icon(e, 0, 2);
        assertEquals("You can not delete previous record.", toast());
        icon(e, 0, 1);
        person("Anil Shah", "Partner");
        click(e, PERSON_ADD);
        // A five-digit phone keeps the dialog open; the next call fills the same dialog with a
        // valid number.
        assertTrue(person("Ravi", "Accounts", "12345").isShowing());
        person("Ravi", "Accounts", "9123456780");
        // City position 3 in Gujarat is Vadodara, which the reopened detail shows.
        pick(e, CITY, 3);
        edit(e, R.id.add_com_email).setText("info@acme");
        click(e, SUBMIT);
        // An address with no domain suffix gets the invalid-email error on the field; one ending
        // in .online is accepted.
        assertEquals(e.getString(R.string.error_invalid_email), edit(e, R.id.add_com_email).getError().toString());
        edit(e, R.id.add_com_email).setText("sales@acme.online");
        click(e, SUBMIT);
        next(e, CompanyListActivity.class);
        assertEquals("Party updated successfully.", toast());

        // Going back and reopening the party from the list loads the saved changes.
        d.onBackPressed();
        d = open(next(d, CompanyListActivity.class), name);
        assertEquals("sales@acme.online;Vadodara;", shown(d, R.id.com_detail_email, R.id.com_detail_city));
        assertEquals("Name:Anil Shah;Designation:Partner;" + anil
                + "Name:Ravi;Designation:Accounts;Phone Number:9123456780;Other Number:;Email:;", shown(d, CP));
    }

    @Test
    public void addPartyChecksPersonsThenNamesTheFirstMissingChoice() throws Exception {
        AddCompanyActivity add = add(list());
        String required = add.getString(R.string.common_error), invalid = add.getString(R.string.error_contact);
        click(add, PERSON_ADD);
        Dialog d = person();
        // An empty dialog marks name and designation as required and the phone as invalid.
        assertEquals(required + required + invalid, "" + field(d, PERSON[0]).getError() + field(d, PERSON[1]).getError()
                + field(d, PERSON[2]).getError());
        // Each pair is phone and other number: too short, too long, with letters, and a valid
        // phone with a five-digit other; each must keep the dialog open.
        String[][] bad = {{"12345", ""}, {"1234567890123", ""}, {"98765abcde", ""}, {"9876543210", "12345"}};
        for (String[] phones : bad) {
            person("Kiran", "Owner", phones[0], phones[1]);
            assertTrue(phones[0], d.isShowing()); // refused
        }
        // After the last refusal the other-number field carries the invalid-contact error.
        assertEquals(invalid, field(d, PERSON[3]).getError().toString());
        // A plus-prefixed phone and a six-digit other number are accepted and close the dialog.
        person("Kiran", "Owner", "+91987654321", "987654");
        assertFalse(d.isShowing());

        click(add, SUBMIT);
        // With a contact person added, an empty name is the first thing submit reports.
        assertEquals(required, edit(add, FORM[0]).getError().toString());
        edit(add, FORM[0]).setText("Zeta" + System.nanoTime());
        String[] missing = {"Party Type", "Country", "State", "City"};
        int[][] picks = {{TYPE, 1}, {COUNTRY, 1}, {STATE, 3}}; // Rajasthan has no cities
        // Each submit names the first missing choice in the order Party Type, Country, State,
        // City, and the test then supplies it. State position 3 is Rajasthan, which has no cities,
        // so the last submit still lacks a city.
        for (int i = 0; i < missing.length; i++) {
            click(add, SUBMIT);
            settle();
            assertEquals("Please select " + missing[i], toast());
            if (i < picks.length) pick(add, picks[i][0], picks[i][1]);
        }
        assertEquals("City,", items(add, CITY));
    }

    @Test
    public void partyScreensCloseTheirDialogWhenTheServerFailsOrFindsNothing() throws Exception {
        String name = "Theta" + System.nanoTime();
        HomeActivity home = login("john@melnedor.com", "john123");
        click(home, R.id.home_ll_com_list);
        CompanyListActivity list = addParty(next(home, CompanyListActivity.class), name, 1, 1, 1, 1);
        CompanyDetailActivity d = open(list, name);
        EditActivity e = editor(d);
        // Country position 2 is Nepal, which has no states, so only the placeholder remains.
        pick(e, COUNTRY, 2); // Nepal has no states
        assertEquals("State,", items(e, STATE));

        answer("state_list", 500, "Server error");
        // Each editor() opens a new edit screen from the same detail, so every overridden
        // state_list answer meets a fresh load.
        editor(d);
        failedQuietly();
        // A result_code of "0" with a message closes the dialog and toasts that message instead of
        // "error".
        answer("state_list", 200, "{\"login_status\":\"yes\",\"result_code\":\"0\",\"message\":\"No state found.\"}");
        editor(d);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No state found.", toast());

        // The add form fails on country_list and the list screen on client_list, each closing its
        // dialog.
        answer("country_list", 500, "Server error");
        add(list);
        failedQuietly();
        answer("client_list", 500, "Server error");
        click(home, R.id.home_ll_com_list);
        next(home, CompanyListActivity.class);
        failedQuietly();
    }

    /** The old label bug hid each list's first entry; a party without source of lead must still post. */
    @Test
    public void editSelectsFirstEntriesByNameAndPostsWithoutSourceOfLead() throws Exception {
        // Lead position 0 leaves source of lead unpicked, so the party posts without one. Edit
        // must still select the first real entries India, Gujarat, Ahmedabad and Distributor by
        // name. The detail then shows an empty lead, which gives the trailing ";;".
        String name = "Eta" + System.nanoTime();
        EditActivity e = editor(open(addParty(list(), name, 1, 1, 1, 0), name));
        assertEquals("India,Gujarat,Ahmedabad,Distributor,Source of Lead,", selected(e));
        click(e, SUBMIT);
        CompanyDetailActivity d = open(next(e, CompanyListActivity.class), name);
        assertEquals("Party updated successfully.", toast());
        assertEquals("Gujarat;Ahmedabad;Distributor;;", shown(d, PLACE));
    }
}
