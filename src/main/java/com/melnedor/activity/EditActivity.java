/*
 * Lets the user edit an existing party received in the launching intent and send the changes to
 * the server. init fills the text fields and the concern person list from that party. onCreate
 * then starts a chain of Retrofit calls, country to state to city to client type to source of
 * lead, under one progress dialog that the last step dismisses. Each list is matched to the party
 * by display name to preselect its spinner, and spinner listeners turn positions back into server
 * ids. Concern persons live in concernPersonData, which the add and edit dialogs change and
 * addDynamicConcernPerson redraws, and addClient validates the form and posts everything, with
 * persons as indexed fields.
 */
package com.melnedor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.CityModel;
import com.melnedor.model.ClientModel;
import com.melnedor.model.ClientTypeModel;
import com.melnedor.model.CommonModel;
import com.melnedor.model.ConcernPersonModel;
import com.melnedor.model.CountryModel;
import com.melnedor.model.SourceLeadModel;
import com.melnedor.model.StateModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as click listener only for the add-concern label and the submit button; dialog buttons
 * and row icons get their own anonymous listeners.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    EditText et_name, et_url, et_email, et_contact, et_address, et_comment;
    Spinner sp_country, sp_state, sp_city, sp_client_type, sp_lead_from;
    TextInputLayout tl_et_name;
    LinearLayout ll_add_concern;
    Button btn_submit;
    TextView tv_Add_concern;
    /**
     * Shared by the lookup chain and addClient. Each ProgressDialog.show replaces the reference,
     * and a callback dismisses whichever dialog it points to when it runs.
     */
    ProgressDialog pDialog;
    SalesPreference preference;
    /**
     * Server ids of the current picks, sent by addClient. Country, state and city ids are set both
     * by the spinner listeners and by the name matches in the load callbacks. client_type_id and
     * source_lead_id come only from the listeners, so they stay null until a selection event with
     * a position above 0 arrives.
     */
    String country_id, state_id, city_id, client_type_id, source_lead_id;
    /**
     * Lists as returned by the server. All but listCountry sit one place lower than their spinner,
     * whose slot 0 is a label, so spinner position p maps to entry p - 1.
     */
    List<ClientTypeModel.ClientTypeList> listClientType;
    List<SourceLeadModel.SourceLeadList> listLeadFrom;
    List<CountryModel.Country> listCountry;
    /**
     * Gate the country and state listeners: each starts false, the first selection event only sets
     * it, and every later event reloads the dependent list.
     */
    boolean isCountry, isState;
    List<CityModel.CityList> listCity;
    List<StateModel.StateList> listState;
    private Context context;
    boolean isUpdate=false;
    /**
     * Concern persons in display order. A person's index here is also its row's place in
     * ll_add_concern, the id of its icons and the [i] suffix of its fields in addClient, so every
     * change must be followed by addDynamicConcernPerson.
     */
    ArrayList<ConcernPersonModel> concernPersonData = new ArrayList<ConcernPersonModel>();
    /**
     * The party being edited, read from the intent in init. Its country, state, city, client type
     * and source names pick the initial spinner rows, and its c_id names the record to update.
     */
    ClientModel.ClientList list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company);
        // init must run before getCountry, since the load callbacks read list and the spinner
        // fields that init sets up.
        init();
        getCountry();

    }

    /**
     * Binds views, sets hints and listeners, then copies the party from the intent into the form.
     * Each form field is an included layout holding a view with id edittext or spinner, so the
     * outer view is found first and the inner one inside it.
     */
    private void init() {
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Edit Party");
        }
        preference = new SalesPreference(this);
        tv_Add_concern = (TextView) findViewById(R.id.add_com_tv_add_concern);
        ll_add_concern = (LinearLayout) findViewById(R.id.add_com_ll_concern);
        btn_submit = (Button) findViewById(R.id.add_com_btn_submit);
        tv_Add_concern.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_submit.setText("Update Party");
        View viewName = findViewById(R.id.add_com_name);
        View viewURL = findViewById(R.id.add_com_url);
        View viewContactNo = findViewById(R.id.add_com_contact_no);
        View viewEmail = findViewById(R.id.add_com_email);
        View viewCountry = findViewById(R.id.add_com_country);
        View viewAddress = findViewById(R.id.add_com_address);

        View viewState = findViewById(R.id.add_com_state);
        View viewCity = findViewById(R.id.add_com_city);
        View viewClientType = findViewById(R.id.add_com_client_type);
        View viewLeadFrom = findViewById(R.id.add_com_lead_from);
        View viewComment = findViewById(R.id.add_com_comment);

        et_name = (EditText) viewName.findViewById(R.id.edittext);
        et_url = (EditText) viewURL.findViewById(R.id.edittext);
        et_contact = (EditText) viewContactNo.findViewById(R.id.edittext);
        et_email = (EditText) viewEmail.findViewById(R.id.edittext);
        et_address = (EditText) viewAddress.findViewById(R.id.edittext);
        et_comment = (EditText) viewComment.findViewById(R.id.edittext);

        sp_country = (Spinner) viewCountry.findViewById(R.id.spinner);
        sp_state = (Spinner) viewState.findViewById(R.id.spinner);
        sp_city = (Spinner) viewCity.findViewById(R.id.spinner);
        sp_client_type = (Spinner) viewClientType.findViewById(R.id.spinner);
        sp_lead_from = (Spinner) viewLeadFrom.findViewById(R.id.spinner);

        // Required fields get the str_red resource appended and are rendered through
        // Html.fromHtml; optional fields get plain hints.
        String colorString = getResources().getString(R.string.str_red);
        String hint_name = "Party Name " + colorString;
        String hint_contact = "Land Line No. " + colorString;
        String hint_email = "Email ID " + colorString;
        String hint_address = "Address " + colorString;
        et_name.setHint(Html.fromHtml(hint_name));
        et_url.setHint("Party URL");
        et_contact.setHint(Html.fromHtml(hint_contact));
        et_email.setHint(Html.fromHtml(hint_email));
        et_address.setHint(Html.fromHtml(hint_address));
        et_comment.setHint("Enter Comments");

        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Country has no label slot, so position i is used as is.
                country_id = listCountry.get(i).getId();
                // the first selection is the initial one; later ones reload the states
                if (isCountry)
                    getState();
                else
                    isCountry = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the label. Picking it keeps the earlier state_id, yet the reload
                // below still runs and fetches cities for that earlier state.
                if (listState != null && i > 0)
                    state_id = listState.get(i - 1).getStateId();
                if (isState) {
                    getCity();
                } else
                    isState = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // No further load depends on the city, and picking the label at position 0 keeps
                // the earlier city_id.
                if (listCity != null && i > 0)
                    city_id = listCity.get(i - 1).getCityId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_client_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike source of lead, choosing the label keeps the previous client_type_id
                // instead of clearing it.
                if (i > 0)
                    client_type_id = listClientType.get(i - 1).getClientTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_lead_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the label clears the value, and addClient then sends an empty string.
                source_lead_id = i > 0 ? listLeadFrom.get(i - 1).getSourceLeadId() : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Expects a bundle extra "detail1" holding a serializable party under "list1".
        list = (ClientModel.ClientList) getIntent().getBundleExtra("detail1").getSerializable("list1");
        if (list != null) {
            et_name.setText(list.getCompanyName());
            et_url.setText(list.getWebsiteUrl());
            et_contact.setText(list.getCompanyContact());
            et_email.setText(list.getCompanyEmail());
            et_address.setText(list.getAddress());
            et_comment.setText(list.getCommentBox());

            // Copies each concern person of the party into concernPersonData with its server id,
            // so addClient later reports these rows as updates. setEdit and setDelete are not
            // called for them.
            for (int i = 0; i < list.getCpList().size(); i++) {
                ConcernPersonModel concernPersonModel = new ConcernPersonModel();
                concernPersonModel.setConcern_person_id(list.getCpList().get(i).getConcerdPersonId());
                concernPersonModel.setName(list.getCpList().get(i).getCpName());
                concernPersonModel.setDesi(list.getCpList().get(i).getDesignation());
                concernPersonModel.setPhone(list.getCpList().get(i).getContactNumber1());
                concernPersonModel.setPhoneOther(list.getCpList().get(i).getContactNumber2());
                concernPersonModel.setEmail(list.getCpList().get(i).getCpEmail());
                concernPersonData.add(concernPersonModel);
            }
            // Draws the copied rows once; later changes redraw through the same method.
            addDynamicConcernPerson();
        }
        et_contact.setInputType(InputType.TYPE_CLASS_PHONE);
        et_email.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without saving, and the event still passes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_com_tv_add_concern:
                addConcernDialog();
                break;
            case R.id.add_com_btn_submit:
                addClient();
                break;
        }
    }


    /**
     * Opens a full-screen translucent dialog for a new concern person. Name, designation and phone
     * are required, and the phone must pass isValidCellPhone. The other number is checked only
     * when filled, and the email is not checked.
     */
    void addConcernDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_add_concern_person);

        View viewName = dialog.findViewById(R.id.dialog_add_concern_name);
        View viewDesi = dialog.findViewById(R.id.dialog_add_concern_designation);
        View viewPhone = dialog.findViewById(R.id.dialog_add_concern_phone);
        View viewPhoneOther = dialog.findViewById(R.id.dialog_add_concern_phone_other);
        View viewEmail = dialog.findViewById(R.id.dialog_add_concern_email);
        Button btn_add = (Button) dialog.findViewById(R.id.dialog_add_concern_btn_add);

        final EditText ed_name = (EditText) viewName.findViewById(R.id.edittext);
        final EditText ed_desg = (EditText) viewDesi.findViewById(R.id.edittext);
        final EditText ed_phone = (EditText) viewPhone.findViewById(R.id.edittext);
        final EditText ed_phone_other = (EditText) viewPhoneOther.findViewById(R.id.edittext);
        final EditText ed_email = (EditText) viewEmail.findViewById(R.id.edittext);
        String colorString = getResources().getString(R.string.str_red);
        String hint_name = "Enter Concern Person Name " + colorString;
        String hint_phone = "Enter Phone Number " + colorString;
        String hint_desig = "Enter Designation " + colorString;
        ed_name.setHint(Html.fromHtml(hint_name));
        ed_phone.setHint(Html.fromHtml(hint_phone));
        ed_desg.setHint(Html.fromHtml(hint_desig));
        ed_email.setHint("Enter Email ID");
        ed_phone_other.setHint("Enter Other Number");
        ed_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_phone_other.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_email.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Reads the fields at press time. The dialog stays open until every check passes, so a
        // failed check leaves the typed values in place.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String name = ed_name.getText().toString();
                String desi = ed_desg.getText().toString();
                String phone = ed_phone.getText().toString();
                String phoneOther = ed_phone_other.getText().toString();
                String email = ed_email.getText().toString();
                boolean cancel = false;
                View focusView = null;
                // Every check runs, so each bad field shows its error. focusView ends on the last
                // failing one, and the phone checks come after name and designation.
                if (TextUtils.isEmpty(name)) {
                    ed_name.setError(getString(R.string.common_error));
                    focusView = ed_name;
                    cancel = true;
                }
                if (TextUtils.isEmpty(desi)) {
                    ed_desg.setError(getString(R.string.common_error));
                    focusView = ed_desg;
                    cancel = true;
                }
                if (TextUtils.isEmpty(phone)) {
                    ed_phone.setError(getString(R.string.common_error));
                    focusView = ed_phone;
                    cancel = true;
                }
                // Also runs for an empty phone, where the length test fails, so this error text
                // replaces the one set just above.
                if (!isValidCellPhone(phone)) {
                    ed_phone.setError(getString(R.string.error_contact));
                    focusView = ed_phone;
                    cancel = true;
                }
                // An empty other number is allowed. A filled one must satisfy the same 6 to 12
                // character rule, so "12345" is refused and "0123456789" goes on to the phone
                // pattern.
                if (!phoneOther.isEmpty() && !isValidCellPhone(phoneOther)) {
                    ed_phone_other.setError(getString(R.string.error_contact));
                    focusView = ed_phone_other;
                    cancel = true;
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    ConcernPersonModel concernPersonModel = new ConcernPersonModel();
                    concernPersonModel.setName(name);
                    // Id "0" marks a person created on this screen. addClient sends such rows as
                    // "new".
                    concernPersonModel.setConcern_person_id("0");
                    concernPersonModel.setDesi(desi);
                    concernPersonModel.setPhone(phone);
                    concernPersonModel.setPhoneOther(phoneOther);
                    concernPersonModel.setEmail(email);
                    // New rows are marked editable and deletable, so their delete icon opens the
                    // confirm dialog.
                    concernPersonModel.setEdit(true);
                    concernPersonModel.setDelete(true);
                    concernPersonData.add(concernPersonModel);
                    addDynamicConcernPerson();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * Rebuilds the whole container from concernPersonData instead of patching one row, so indices
     * and view ids match the list after any add, edit or delete. With three persons it inflates
     * three rows, whose icons get ids 0, 1 and 2.
     */
    private void addDynamicConcernPerson() {
        ll_add_concern.removeAllViews();
        for (int j = 0; j < concernPersonData.size(); j++) {
            View convertViewTotal = View.inflate(this, R.layout.dynamic_add_concern, null);
            TextView tv_name = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_name);
            TextView tv_desi = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_desi);
            TextView tv_phone = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_phone);
            TextView tv_phone_other = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_phone_other);
            TextView tv_email = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_email);
            ImageView iv_delete = (ImageView) convertViewTotal.findViewById(R.id.dynamic_iv_delete);
            ImageView iv_edit = (ImageView) convertViewTotal.findViewById(R.id.dynamic_iv_edit);

            // the row index is kept as the view id for the click handlers
            iv_delete.setId(j);
            iv_edit.setId(j);
            // A null field appears as the text null, since the labels are built by string
            // concatenation.
            tv_name.setText("Name:" + concernPersonData.get(j).getName());
            tv_desi.setText("Designation: " + concernPersonData.get(j).getDesi());
            tv_phone.setText("Phone Number: " + concernPersonData.get(j).getPhone());
            tv_phone_other.setText("Other Number: " + concernPersonData.get(j).getPhoneOther());
            tv_email.setText("Email: " + concernPersonData.get(j).getEmail());

            // Captured for each row when it is drawn; a redraw picks up any change made by the
            // edit dialog.
            final boolean isDeletable = concernPersonData.get(j).isDelete();

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked icon's id is the row index given at draw time.
                    final int position = v.getId();
                    if (isDeletable) {
                        Log.e("", "");

                        AlertDialog.Builder alertbox = new AlertDialog.Builder(EditActivity.this);
                        alertbox.setTitle("Do you want to delete Concern Person?");
                        alertbox.setCancelable(false);

                        alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {

                                dialogInterface.dismiss();
                                // Removing shifts every later person down by one, and the redraw
                                // renumbers the icons to stay in step: removing the second of
                                // three leaves ids 0 and 1.
                                concernPersonData.remove(position);
                                addDynamicConcernPerson();
                            }
                        });
                        alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {

                                dialogInterface.dismiss();
                            }
                        });

                        alertbox.show();
                    }
                    else {
                        // Rows whose isDelete is false only get this toast and stay in the list.
                        Utils.center_toast(EditActivity.this,"You can not delete previous record.");
                    }

                }
            });
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current object and its index; the dialog replaces the entry at
                    // that index rather than changing the object.
                    final int position = v.getId();
                    editConcernDialog(concernPersonData.get(position), position);

                }
            });
            ll_add_concern.addView(convertViewTotal);
        }
    }

    /**
     * First link of the load chain and the only one that opens the progress dialog. getState,
     * getCity, getClientType and getSourceLead run in turn from each success callback, and every
     * request sends the user id, the value from Utils.encode and the login key.
     */
    public void getCountry() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(this);
        Call<CountryModel> call = apiService.getCountryData(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new Callback<CountryModel>() {
            @Override
            public void onResponse(Call<CountryModel> call, Response<CountryModel> response) {
                CountryModel countryModel = response.body();
                if (Utils.noBody(context, countryModel, pDialog))
                    return;
                // A login_status other than yes sends the user to login and closes this screen.
                // Among the load calls, only this one checks it.
                if (countryModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (countryModel.getResultCode().equalsIgnoreCase("1")) {
                        listCountry = countryModel.getCountries();
                        String[] names = new String[listCountry.size()];
                        // Stays -1 when no country name equals the party's; when several names are
                        // equal, the last one wins.
                        int posMatch = -1;
                        for (int i = 0; i < listCountry.size(); i++) {
                            names[i] = listCountry.get(i).getName();
                            if (listCountry.get(i).getName().equals(list.getCountryName())) {
                                posMatch = i;
                                country_id = listCountry.get(i).getId();
                            }
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditActivity.this, android.R.layout.simple_spinner_item, names);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_country.setAdapter(dataAdapter);
                        sp_country.setSelection(posMatch);
                        // Called directly with the matched country_id instead of waiting for the
                        // listener, whose first event the isCountry flag swallows.
                        getState();
                    } else {
                        // A failure here dismisses the dialog and ends the chain, so no state,
                        // city or later lists load.
                        pDialog.dismiss();
                        Utils.center_toast(context, countryModel.getMessage());
                    }
                } else {
                    pDialog.dismiss();
                    Utils.launchLoginActivity(context, preference);
                    Utils.center_toast(context, countryModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CountryModel> call, Throwable t) {
                // A network failure only logs and dismisses the dialog, and the spinners stay
                // empty.
                Log.e("", t.toString());
                pDialog.dismiss();

            }
        });


    }

    /**
     * Fetches the states of country_id and fills sp_state, both from getCountry's success and from
     * each later country change. On success it always chains to getCity, so a country change
     * refreshes the city list too.
     */
    public void getState() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String encrypted_key = Utils.encode(this);
        Call<StateModel> call = apiService.getStateData(preference.getUserId(), encrypted_key, country_id, preference.getLoginKey());
        call.enqueue(new Callback<StateModel>() {
            @Override
            public void onResponse(Call<StateModel> call, Response<StateModel> response) {
                StateModel stateModel = response.body();
                if (Utils.noBody(context, stateModel, pDialog))
                    return;
                if (stateModel.getResultCode().equalsIgnoreCase("1")) {
                    listState = stateModel.getStateList();
                    String[] names = new String[listState.size() + 1];
                    // Slot 0 shows a fixed label and entry i of the list sits at slot i + 1. For
                    // two states the names are {"State", name1, name2}.
                    names[0] = "State";
                    int posMatch = -1;
                    for (int i = 0; i < listState.size(); i++) {
                        names[i + 1] = listState.get(i).getName();
                        // When no name matches, posMatch stays -1 and state_id keeps whatever it
                        // held before, which after a country change belongs to the earlier
                        // country.
                        if (listState.get(i).getName().equals(list.getStateName())) {
                            posMatch = i + 1;
                            state_id = listState.get(i).getStateId();
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditActivity.this, android.R.layout.simple_spinner_item, names);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_state.setAdapter(dataAdapter);
                    sp_state.setSelection(posMatch);
                    // Chains with the state_id just matched, the same way getCountry calls
                    // getState.
                    getCity();
                } else {
                    pDialog.dismiss();
                    Utils.center_toast(context, stateModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<StateModel> call, Throwable t) {
                Log.e("", t.toString());
                pDialog.dismiss();

            }
        });


    }

    /**
     * Fetches the cities of state_id and fills sp_city, either from getState's success or after a
     * later state change.
     */
    public void getCity() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String encrypted_key = Utils.encode(this);
        Call<CityModel> call = apiService.getCityData(preference.getUserId(), encrypted_key, state_id, preference.getLoginKey());
        call.enqueue(new Callback<CityModel>() {
            @Override
            public void onResponse(Call<CityModel> call, Response<CityModel> response) {
                CityModel cityModel = response.body();
                if (Utils.noBody(context, cityModel, pDialog))
                    return;
                if (cityModel.getResultCode().equalsIgnoreCase("1")) {
                    listCity = cityModel.getCityList();
                    String[] names = new String[listCity.size() + 1];
                    // Same layout as states: slot 0 holds the label "City", then every city.
                    names[0] = "City";
                    int posMatch = -1;
                    for (int i = 0; i < listCity.size(); i++) {
                        names[i + 1] = listCity.get(i).getName();
                        // Same name match as for states; city_id is overwritten only on a match.
                        if (listCity.get(i).getName().equals(list.getCityName())) {
                            posMatch = i + 1;
                            city_id = listCity.get(i).getCityId();
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditActivity.this, android.R.layout.simple_spinner_item, names);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_city.setAdapter(dataAdapter);
                    sp_city.setSelection(posMatch);
                    // Party type and source of lead load once; a later city load keeps the user's picks.
                    if (listClientType == null)
                        getClientType();
                } else {
                    pDialog.dismiss();
                    Utils.center_toast(context, cityModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CityModel> call, Throwable t) {
                Log.e("", t.toString());
                pDialog.dismiss();

            }
        });


    }

    /**
     * Runs only while listClientType is still null, so in practice from the first successful city
     * load. It fills sp_client_type and chains to getSourceLead.
     */
    public void getClientType() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String encrypted_key = Utils.encode(this);
        Call<ClientTypeModel> call = apiService.getClientType(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new Callback<ClientTypeModel>() {
            @Override
            public void onResponse(Call<ClientTypeModel> call, Response<ClientTypeModel> response) {
                ClientTypeModel clientTypeModel = response.body();
                if (Utils.noBody(context, clientTypeModel, pDialog))
                    return;
                if (clientTypeModel.getResultCode().equalsIgnoreCase("1")) {
                    listClientType = clientTypeModel.getClientTypeList();
                    String[] names = new String[listClientType.size() + 1];
                    // Slot 0 holds the label, then every type, matched by display name.
                    names[0] = "Client Type";
                    int posMatch = -1;
                    for (int i = 0; i < listClientType.size(); i++) {
                        names[i + 1] = listClientType.get(i).getClientType();
                        // Only the position is found here; client_type_id waits for the spinner's
                        // selection event.
                        if (listClientType.get(i).getClientType().equals(list.getClientType())) {
                            posMatch = i + 1;
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditActivity.this, android.R.layout.simple_spinner_item, names);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_client_type.setAdapter(dataAdapter);
                    sp_client_type.setSelection(posMatch);
                    getSourceLead();
                } else {
                    pDialog.dismiss();
                    Utils.center_toast(context, clientTypeModel.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ClientTypeModel> call, Throwable t) {
                Log.e("", t.toString());
                pDialog.dismiss();

            }
        });
    }

    /**
     * Last link of the chain. It dismisses the progress dialog whenever Utils.noBody lets the
     * callback go on, success or not, and shows no message when the result code is not 1.
     */
    public void getSourceLead() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        String encrypted_key = Utils.encode(this);
        Call<SourceLeadModel> call = apiService.getSourceLead(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new Callback<SourceLeadModel>() {
            @Override
            public void onResponse(Call<SourceLeadModel> call, Response<SourceLeadModel> response) {
                SourceLeadModel sourceLeadModel = response.body();
                if (Utils.noBody(context, sourceLeadModel, pDialog))
                    return;
                if (sourceLeadModel.getResultCode().equalsIgnoreCase("1")) {
                    listLeadFrom = sourceLeadModel.getSourceLeadList();
                    String[] names = new String[listLeadFrom.size() + 1];
                    // Slot 0 holds the label, then every source. source_lead_id is set only by
                    // the spinner listener.
                    names[0] = "Source of Lead";
                    int posMatch = -1;
                    for (int i = 0; i < listLeadFrom.size(); i++) {
                        names[i + 1] = listLeadFrom.get(i).getSourceLead();
                        if (listLeadFrom.get(i).getSourceLead().equals(list.getSourceLead())) {
                            posMatch = i + 1;
                        }
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditActivity.this, android.R.layout.simple_spinner_item, names);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_lead_from.setAdapter(dataAdapter);
                    sp_lead_from.setSelection(posMatch);
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SourceLeadModel> call, Throwable t) {
                Log.e("", t.toString());
                pDialog.dismiss();

            }
        });


    }


    /**
     * Validates the form, then posts the whole party, the spinner ids and every concern person to
     * updateClient. Name, contact, email and address are required and the email must pass
     * isEmailValid. A URL is checked against Patterns.WEB_URL only when entered.
     */
    public void addClient() {
        boolean cancel = false;
        View focusView = null;
        String company_name = et_name.getText().toString().trim();
        String company_contact = et_contact.getText().toString().trim();
        String company_email = et_email.getText().toString().trim();
        String website_url = et_url.getText().toString().trim();
        String address = et_address.getText().toString().trim();


        // All checks run and set their errors, and focus goes to the last failing field in this
        // order: an empty name and an empty address focus the address.
        if (TextUtils.isEmpty(company_name)) {
            et_name.setError(getString(R.string.common_error));
            focusView = et_name;
            cancel = true;
        }

        if (TextUtils.isEmpty(company_contact)) {
            et_contact.setError(getString(R.string.common_error));
            focusView = et_contact;
            cancel = true;
        }
        if (TextUtils.isEmpty(company_email)) {
            et_email.setError(getString(R.string.error_field_required));
            focusView = et_email;
            cancel = true;
        } else if (!isEmailValid(company_email)) {
            et_email.setError(getString(R.string.error_invalid_email));
            focusView = et_email;
            cancel = true;
        }
        if (!TextUtils.isEmpty(website_url)) {
            if (!Patterns.WEB_URL.matcher(website_url).matches()) {
                et_url.setError(getString(R.string.common_error));
                focusView = et_url;
                cancel = true;
            }
        }
        if (TextUtils.isEmpty(address)) {
            et_address.setError(getString(R.string.common_error));
            focusView = et_address;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Replaces pDialog with an update dialog that this call's callbacks dismiss.
            pDialog = ProgressDialog.show(this, "", "Updating ...", true);
            String encrypted_key = Utils.encode(this);
            // The initial capacity is only a hint, so the map grows past two entries. Keys are
            // unique, so each person index gets its own set of [i] keys.
            HashMap<String, String> params = new HashMap<>(2);
            params.put("user_id", preference.getUserId());
            params.put("encrypt_key", encrypted_key);
            // The c_id of the party from the intent names the record to change.
            params.put("c_id", list.getCId());
            params.put("company_name", company_name);
            params.put("company_contact", company_contact);
            params.put("company_email", company_email);
            params.put("client_type_id", client_type_id);
            params.put("website_url", website_url);
            params.put("address", address);
            params.put("country_id", country_id);
            params.put("state_id", state_id);
            params.put("city_id", city_id);
            params.put("source_lead_id", source_lead_id == null ? "" : source_lead_id);
            params.put("comment_box", et_comment.getText().toString().trim());
            params.put("login_key", preference.getLoginKey());

            // Sends persons in list order under keys such as cp_name[0] and concerd_person_id[0];
            // two persons give indices 0 and 1 for every field.
            for (int i = 0; i < concernPersonData.size(); i++) {
                ConcernPersonModel concernPersonModel = concernPersonData.get(i);
                params.put("cp_name[" + i + "]", concernPersonModel.getName());
                params.put("concerd_person_id[" + i + "]", concernPersonModel.getConcern_person_id());
                // A row is "new" when its id is "0", even after an edit. Every other row is
                // "update".
                if (concernPersonModel.getConcern_person_id() != null && concernPersonModel.getConcern_person_id().equals("0"))
                    params.put("cp_update_status[" + i + "]", "new");
                else
                    params.put("cp_update_status[" + i + "]", "update");
                params.put("contact_number1[" + i + "]", concernPersonModel.getPhone());
                params.put("contact_number2[" + i + "]", concernPersonModel.getPhoneOther());
                params.put("designation[" + i + "]", concernPersonModel.getDesi());
                params.put("cp_email[" + i + "]", concernPersonModel.getEmail());
            }
            Call<CommonModel> call = apiService.updateClient(params);
            call.enqueue(new Callback<CommonModel>() {
                @Override
                public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                    CommonModel commonModel = response.body();
                    if (Utils.noBody(context, commonModel, pDialog))
                        return;
                    // Success opens the party list and closes this screen, while any other result
                    // keeps the form open. The server message is shown in both cases.
                    if (commonModel.getLogin_status().equalsIgnoreCase("yes")) {
                        if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                            Intent i = new Intent(EditActivity.this, CompanyListActivity.class);
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // Unlike the login check in getCountry, this branch does not finish the
                        // screen.
                        Utils.launchLoginActivity(EditActivity.this, preference);
                    }
                    Utils.center_toast(EditActivity.this, commonModel.getMessage());
                    pDialog.dismiss();
                }

                @Override
                public void onFailure(Call<CommonModel> call, Throwable t) {
                    // A failure keeps the form and its data for another try.
                    Log.e("", t.toString());
                    pDialog.dismiss();

                }
            });
        }
    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Reuses the add layout, prefilled from the given person. Only name, designation and phone
     * must be non-empty, and neither phone number is passed to isValidCellPhone here.
     */
    void editConcernDialog(final ConcernPersonModel concernPersonModel, final int position) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_add_concern_person);

        View viewName = dialog.findViewById(R.id.dialog_add_concern_name);
        View viewDesi = dialog.findViewById(R.id.dialog_add_concern_designation);
        View viewPhone = dialog.findViewById(R.id.dialog_add_concern_phone);
        View viewPhoneOther = dialog.findViewById(R.id.dialog_add_concern_phone_other);
        View viewEmail = dialog.findViewById(R.id.dialog_add_concern_email);
        Button btn_add = (Button) dialog.findViewById(R.id.dialog_add_concern_btn_add);

        final EditText ed_name = (EditText) viewName.findViewById(R.id.edittext);
        final EditText ed_desg = (EditText) viewDesi.findViewById(R.id.edittext);
        final EditText ed_phone = (EditText) viewPhone.findViewById(R.id.edittext);
        final EditText ed_phone_other = (EditText) viewPhoneOther.findViewById(R.id.edittext);
        final EditText ed_email = (EditText) viewEmail.findViewById(R.id.edittext);
        String colorString = getResources().getString(R.string.str_red);
        String hint_name = "Enter Concern Person Name " + colorString;
        String hint_phone = "Enter Phone Number " + colorString;
        String hint_desig = "Enter Designation " + colorString;
        ed_name.setHint(Html.fromHtml(hint_name));
        ed_phone.setHint(Html.fromHtml(hint_phone));
        ed_desg.setHint(Html.fromHtml(hint_desig));
        ed_email.setHint("Enter Email ID");
        ed_phone_other.setHint("Enter Other Number");

        ed_name.setText(concernPersonModel.getName());
        ed_phone.setText(concernPersonModel.getPhone());
        ed_desg.setText(concernPersonModel.getDesi());
        ed_email.setText(concernPersonModel.getEmail());
        ed_phone_other.setText(concernPersonModel.getPhoneOther());

        ed_phone.setHint(Html.fromHtml(hint_phone));
        ed_desg.setHint(Html.fromHtml(hint_desig));
        ed_email.setHint("Enter Email ID");
        ed_phone_other.setHint("Enter Other Number");
        ed_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_phone_other.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_email.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set on every press, before validation. A row's cp_update_status depends on its
                // id alone, so a row added on this screen is still sent as "new".
                isUpdate = true;

                String name = ed_name.getText().toString();
                String desi = ed_desg.getText().toString();
                String phone = ed_phone.getText().toString();
                String phoneOther = ed_phone_other.getText().toString();
                String email = ed_email.getText().toString();
                boolean cancel = false;
                View focusView = null;
                if (TextUtils.isEmpty(name)) {
                    ed_name.setError(getString(R.string.common_error));
                    focusView = ed_name;
                    cancel = true;
                }
                if (TextUtils.isEmpty(desi)) {
                    ed_desg.setError(getString(R.string.common_error));
                    focusView = ed_desg;
                    cancel = true;
                }
                if (TextUtils.isEmpty(phone)) {
                    ed_phone.setError(getString(R.string.common_error));
                    focusView = ed_phone;
                    cancel = true;
                }


                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // A new object replaces the entry and keeps the old id. It is marked
                    // deletable, so after an edit a person copied from the party can also be
                    // removed.
                    ConcernPersonModel editedPerson = new ConcernPersonModel();
                    editedPerson.setName(name);
                    editedPerson.setConcern_person_id(concernPersonModel.getConcern_person_id());
                    editedPerson.setDesi(desi);
                    editedPerson.setPhone(phone);
                    editedPerson.setPhoneOther(phoneOther);
                    editedPerson.setEmail(email);
                    editedPerson.setEdit(true);
                    editedPerson.setDelete(true);
                    concernPersonData.set(position, editedPerson);
                    addDynamicConcernPerson();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * Checks the length first, 6 to 12 characters inclusive, then matches Patterns.PHONE against
     * the whole string. "12345" fails on length, as does any 13-character string, while
     * "0123456789" reaches the pattern.
     */
    public static final boolean isValidCellPhone(String number) {
        if (number.length() >= 6 && number.length() <= 12)
            return Patterns.PHONE.matcher(number).matches();
        else
            return false;
    }


}
