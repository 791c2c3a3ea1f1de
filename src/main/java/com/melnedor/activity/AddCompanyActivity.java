/*
 * Builds a form for registering a new party with its address, type, lead source and one or more
 * concern persons, and submits it to the server. Opening the screen loads countries, and each
 * success starts the next load: countries, then party types, then lead sources. Picking a country
 * loads its states, and picking a state loads its cities. Each spinner keeps a placeholder at
 * position 0, so a spinner position p maps to element p - 1 of the matching list. Submitting needs
 * at least one concern person and then checks the name, party type, country, state and city before
 * sending all values as one map.
 */
package com.melnedor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import retrofit2.Response;

public class AddCompanyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Hold the rows returned by the server in the same order as the spinner entries after the
     * placeholder; they stay null until their load succeeds, which the country, state and city
     * listeners check before indexing.
     */
    List<ClientTypeModel.ClientTypeList> listClientType;
    List<CityModel.CityList> listCity;
    List<StateModel.StateList> listState;
    List<CountryModel.Country> listCountry;
    List<SourceLeadModel.SourceLeadList> listLeadFrom;
    Button btn_submit;
    /**
     * isCountry and isState decide whether a selection in the country or state spinner starts the
     * next load; when false, the first positive selection only sets the flag to true. Both are
     * also set to true when their list loads successfully.
     */
    boolean isState, isCountry, isClick = true;
    EditText et_name, et_url, et_contact, et_email, et_address, et_comment;
    LinearLayout ll_add_concern;
    Spinner sp_city, sp_state, sp_country, sp_client_type, sp_lead_from;
    TextView tv_Add_concern;
    /**
     * Concern persons entered through the dialog, in display order; their index is also the id
     * given to each row's edit and delete icons and the suffix of their request keys.
     */
    ArrayList<ConcernPersonModel> concernPersonData = new ArrayList<>();
    /**
     * Null means "not chosen": each spinner listener writes null when its placeholder at position
     * 0 is selected, and addClient refuses to submit while the party type, country, state or city
     * id is null.
     */
    String country_id, city_id, state_id, client_type_id, source_lead_id;
    /**
     * One progress dialog field shared by every request; getCountry, getState, getCity and
     * addClient each replace it with a new dialog, and callbacks dismiss whichever dialog the
     * field holds when they run.
     */
    ProgressDialog pDialog;
    SalesPreference preference;

    /**
     * Accepts a number only if its length is 6 to 12 characters inclusive and it also matches the
     * platform phone pattern. For example, "12345" fails on length alone, while "9876543210" (10
     * digits) passes to the pattern check. The argument must not be null because length() is read
     * first.
     */
    public static final boolean isValidCellPhone(String number) {
        if (number.length() < 6 || number.length() > 12) {
            return false;
        } else return Patterns.PHONE.matcher(number).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init() looks up views, and init() must run before
        // getCountry() because the country callback fills sp_country.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company);
        init();
        getCountry();
    }

    /**
     * Binds the form's views, installs the spinner listeners and sets hints and input types; each
     * field is a nested include, so the EditText or Spinner is found inside it by a shared inner
     * id.
     */
    private void init() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Add Party");
        }
        preference = new SalesPreference(this);
        tv_Add_concern = (TextView) findViewById(R.id.add_com_tv_add_concern);
        ll_add_concern = (LinearLayout) findViewById(R.id.add_com_ll_concern);
        btn_submit = (Button) findViewById(R.id.add_com_btn_submit);
        tv_Add_concern.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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
        // Gives the state and city spinners a lone placeholder entry until a country or state is
        // picked and its list arrives.
        setCityPlaceholder();
        setStatePlaceholder();
        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Country" placeholder, so position p selects listCountry.get(p
                // - 1); with three countries, position 2 picks the second one. Choosing a country
                // starts getState() only once isCountry is true.
                if (position > 0) {
                    if (listCountry != null) {
                        country_id = listCountry.get(position - 1).getId();
                        if (isCountry) {
                            getState();
                        } else
                            isCountry = true;
                    }
                } else if (position == 0) {
                    country_id = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same offset rule as the country spinner: position p maps to listState.get(p -
                // 1), and a real selection loads that state's cities once isState is true.
                if (position > 0) {
                    if (listState != null) {
                        state_id = listState.get(position - 1).getStateId();
                        if (isState) {
                            getCity();
                        } else
                            isState = true;
                    }
                } else if (position == 0) {
                    state_id = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cities are the last level of the chain, so a selection only records city_id and
                // starts no request.
                if (position > 0) {
                    if (listCity != null) {
                        city_id = listCity.get(position - 1).getCityId();
                    }
                } else if (position == 0) {
                    city_id = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_client_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the location spinners, this listener does not check listClientType for
                // null, so it relies on the adapter being set only after listClientType is
                // assigned in getClientType.
                if (position > 0) {
                    client_type_id = listClientType.get(position - 1).getClientTypeId();
                } else if (position == 0) {
                    client_type_id = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_lead_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps position p to listLeadFrom.get(p - 1); addClient sends an empty string when
                // this stays null.
                if (position > 0) {
                    source_lead_id = listLeadFrom.get(position - 1).getSourceLeadId();
                } else if (position == 0) {
                    source_lead_id = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The str_red resource text is appended to the name hint and the whole string is parsed as
        // HTML, so markup inside that resource is rendered in the hint; the other hints here are
        // plain text.
        String redString = getResources().getString(R.string.str_red);
        String name = "Party Name " + redString, contact = "Land Line No.", email = "Email ID ", address = "Address ";
        et_name.setHint(Html.fromHtml(name));
        et_url.setHint("Website URL");
        et_contact.setHint(contact);
        et_email.setHint(email);
        et_address.setHint(address);
        et_comment.setHint("Enter Comments");
        et_contact.setInputType(InputType.TYPE_CLASS_PHONE);
        et_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Clears isClick on the first touch of the URL field; returning false lets the EditText
        // still handle the touch and take focus as usual.
        et_url.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isClick)
                    isClick = false;
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) closes the screen; any other item falls
        // through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this activity as their listener, so the view id selects the
        // action. Submitting is blocked until at least one concern person has been added.
        switch (v.getId()) {
            case R.id.add_com_tv_add_concern:
                addConcernDialog(null, -1);
                break;
            case R.id.add_com_btn_submit:
                if (concernPersonData.size() > 0)
                    addClient();
                else
                    Utils.center_toast(this, "Please add concern person");
                break;
        }
    }


    /**
     * Shows the concern-person form. A null model with position -1 adds a new person; a non-null
     * model pre-fills the fields and, on save, replaces the entry at position in
     * concernPersonData. After either path the list of rows is rebuilt.
     */
    void addConcernDialog(final ConcernPersonModel concernPersonModel, final int position) {
        final Button btn_add;
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_add_concern_person2);
        View viewName = dialog.findViewById(R.id.dialog_add_concern_name);
        View viewDesg = dialog.findViewById(R.id.dialog_add_concern_designation);
        View viewPhone = dialog.findViewById(R.id.phone);
        View viewPhoneOther = dialog.findViewById(R.id.dialog_add_concern_phone_other);
        View viewEmail = dialog.findViewById(R.id.dialog_add_concern_email);
        final EditText ed_name = (EditText) viewName.findViewById(R.id.edittext);
        final EditText ed_desg = (EditText) viewDesg.findViewById(R.id.edittext);
        // The phone EditText is looked up by the same id as its container, unlike the other
        // fields, which use the shared edittext id.
        final EditText ed_phone = (EditText) viewPhone.findViewById(R.id.phone);
        final EditText ed_phone_other = (EditText) viewPhoneOther.findViewById(R.id.edittext);
        ed_phone_other.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_phone_other.setSelection(ed_phone_other.getText().length());
        final EditText ed_email = (EditText) viewEmail.findViewById(R.id.edittext);
        btn_add = (Button) dialog.findViewById(R.id.dialog_add_concern_btn_add);
        if (concernPersonModel != null) {
            ed_name.setText(concernPersonModel.getName());
            ed_phone.setText(concernPersonModel.getPhone());
            ed_desg.setText(concernPersonModel.getDesi());
            ed_email.setText(concernPersonModel.getEmail());
            ed_phone_other.setText(concernPersonModel.getPhoneOther());
        }
        String redString = getResources().getString(R.string.str_red);
        String name = "Enter Concern Person Name " + redString, desi = "Enter Designation " + redString, phone = "Enter Phone Number " + redString;
        ed_name.setHint(Html.fromHtml(name));
        ed_desg.setHint(Html.fromHtml(desi));
        ed_phone.setHint(Html.fromHtml(phone));
        ed_email.setHint("Enter Email ID");
        ed_phone_other.setHint("Enter Other Number");
        ed_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_phone_other.setInputType(InputType.TYPE_CLASS_PHONE);
        ed_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ed_name.getText().toString(), desi = ed_desg.getText().toString(), phone = ed_phone.getText().toString(), phoneOther = ed_phone_other.getText().toString(), email;
                if (ed_email.getText().toString() != null)
                    email = ed_email.getText().toString();
                else
                    email = "";
                boolean cancel = false;
                View focusView = null;
                // Each failed check sets an error and overwrites focusView, so focus ends on the
                // last failing field in check order: name, designation, phone, then other phone.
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
                // Runs even when the phone is empty; an empty value has length 0, fails
                // isValidCellPhone, and its error_contact message replaces the common_error set
                // just above.
                if (!(isValidCellPhone(phone))) {
                    ed_phone.setError(getString(R.string.error_contact));
                    focusView = ed_phone;
                    cancel = true;
                }
                // The other number is optional: it is validated only when something was typed, and
                // then it follows the same 6-to-12-character rule.
                if (!(phoneOther.isEmpty())) {
                    if (!(isValidCellPhone(phoneOther))) {
                        ed_phone_other.setError(getString(R.string.error_contact));
                        focusView = ed_phone_other;
                        cancel = true;
                    }
                }
                if (cancel) {
                    focusView.requestFocus();
                } else {
                    // Editing builds a new model instead of changing the old one. It sets the
                    // person id to "0" and sets both the edit and delete flags to true, and it
                    // stores the model at the same index so the row order stays the same.
                    if (concernPersonModel != null) {
                        ConcernPersonModel model = new ConcernPersonModel();
                        model.setName(name);
                        model.setConcern_person_id("0");
                        model.setDesi(desi);
                        model.setPhone(phone);
                        model.setPhoneOther(phoneOther);
                        model.setEmail(email);
                        model.setEdit(true);
                        model.setDelete(true);
                        concernPersonData.set(position, model);
                        addDynamicConcernPerson();
                        dialog.dismiss();
                    } else {
                        // A new person is appended, so it appears last in the rebuilt list and
                        // gets the highest index in the submitted keys.
                        ConcernPersonModel model = new ConcernPersonModel();
                        model.setName(name);
                        model.setDesi(desi);
                        model.setPhone(phone);
                        model.setPhoneOther(phoneOther);
                        model.setEmail(email);
                        concernPersonData.add(model);
                        addDynamicConcernPerson();
                        Utils.keyboardHide(AddCompanyActivity.this, et_name);
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Redraws every concern-person row from concernPersonData after removing the old ones, so the
     * rows always match the list. Any add, edit or delete must call this again to keep the indexes
     * stored in the icon ids current.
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
            // The row index is stored as the view id of both icons so the shared click handlers
            // can get it back with v.getId(); this works only because every change rebuilds all
            // rows.
            iv_delete.setId(j);
            iv_edit.setId(j);
            tv_name.setText("Name: " + concernPersonData.get(j).getName());
            tv_desi.setText("Designation: " + concernPersonData.get(j).getDesi());
            tv_phone.setText("Phone Number: " + concernPersonData.get(j).getPhone());
            tv_phone_other.setText("Other Number: " + concernPersonData.get(j).getPhoneOther());
            tv_email.setText("Email: " + concernPersonData.get(j).getEmail());
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is captured when the icon is tapped. Confirming removes that entry
                    // and redraws, so later entries move down one: deleting index 1 of three turns
                    // the former index 2 into index 1.
                    final int position = v.getId();
                    Log.e("", "");
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(AddCompanyActivity.this);
                    alertbox.setTitle("Do you want to delete Concern Person?");
                    alertbox.setCancelable(false);
                    alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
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
            });
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    // Passes the current model and its index so the dialog pre-fills the fields
                    // and writes the result back to the same slot.
                    addConcernDialog(concernPersonData.get(position), position);
                }
            });
            ll_add_concern.addView(convertViewTotal);
        }
    }

    /**
     * Loads countries while a progress dialog is shown. On success it fills sp_country and starts
     * getClientType(), which in turn starts getSourceLead(), so the three lists always load one
     * after another.
     */
    public void getCountry() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        final String encrypted_key = Utils.encode(this);
        Call<CountryModel> call = apiService.getCountryData(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new retrofit2.Callback<CountryModel>() {
            @Override
            public void onResponse(Call<CountryModel> call, Response<CountryModel> response) {
                CountryModel countryModel = response.body();
                // Utils.noBody receives the progress dialog as well; when it returns true the
                // callback stops here and nothing below runs.
                if (Utils.noBody(AddCompanyActivity.this, countryModel, pDialog))
                    return;
                // A login_status other than "yes" sends the user to the login screen, shows the
                // server message and closes this screen; a resultCode other than "1" leaves the
                // spinner unchanged and does not start the later loads.
                if (countryModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (countryModel.getResultCode().equalsIgnoreCase("1")) {
                        isCountry = true;
                        listCountry = countryModel.getCountries();
                        // One extra slot holds the placeholder: with 5 countries the array has 6
                        // entries, and items[i] takes listCountry.get(i - 1) for i from 1 to 5.
                        int count = listCountry.size() + 1;
                        String[] items = new String[count];
                        items[0] = "Country";
                        for (int i = 1; i < count; i++) {
                            items[i] = listCountry.get(i - 1).getName();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_country.setAdapter(dataAdapter);
                        getClientType();
                    }
                } else {
                    Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                    Utils.center_toast(AddCompanyActivity.this, countryModel.getMessage());
                    finish();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CountryModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the states of the selected country_id and rebuilds sp_state. A failed result code
     * leaves only the "State" placeholder, so no state can be picked, and isState and listState
     * are not changed.
     */
    public void getState() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        final String encrypted_key = Utils.encode(this);
        Call<StateModel> call = apiService.getStateData(preference.getUserId(), encrypted_key, country_id, preference.getLoginKey());
        call.enqueue(new retrofit2.Callback<StateModel>() {
            @Override
            public void onResponse(Call<StateModel> call, Response<StateModel> response) {
                StateModel stateModel = response.body();
                if (Utils.noBody(AddCompanyActivity.this, stateModel, pDialog))
                    return;
                if (stateModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (stateModel.getResultCode().equalsIgnoreCase("1")) {
                        // isState is set before the new adapter is installed, so the next real
                        // state selection loads cities.
                        isState = true;
                        listState = stateModel.getStateList();
                        int count = listState.size() + 1;
                        String[] items = new String[count];
                        items[0] = "State";
                        for (int i = 1; i < count; i++) {
                            items[i] = listState.get(i - 1).getName();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_state.setAdapter(dataAdapter);
                    } else {
                        String[] items = {"State"};
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_state.setAdapter(dataAdapter);
                    }
                } else {
                    Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                    Utils.center_toast(AddCompanyActivity.this, stateModel.getMessage());
                    finish();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<StateModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the cities of the selected state_id and rebuilds sp_city; as with states, a failed
     * result code leaves only the "City" placeholder.
     */
    public void getCity() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        final String encrypted_key = Utils.encode(this);
        Call<CityModel> call = apiService.getCityData(preference.getUserId(), encrypted_key, state_id, preference.getLoginKey());
        call.enqueue(new retrofit2.Callback<CityModel>() {
            @Override
            public void onResponse(Call<CityModel> call, Response<CityModel> response) {
                CityModel cityModel = response.body();
                if (Utils.noBody(AddCompanyActivity.this, cityModel, pDialog))
                    return;
                if (cityModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (cityModel.getResultCode().equalsIgnoreCase("1")) {
                        listCity = cityModel.getCityList();
                        // Builds the same layout as the other spinners with the offset on the
                        // write side: items[i + 1] holds listCity.get(i), so with 4 cities
                        // items[0] is "City" and items[1..4] are the cities.
                        int count = listCity.size();
                        String[] items = new String[count + 1];
                        items[0] = "City";
                        for (int i = 0; i < count; i++) {
                            items[i + 1] = listCity.get(i).getName();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_city.setAdapter(dataAdapter);
                    } else {
                        String[] items = {"City"};
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_city.setAdapter(dataAdapter);
                    }
                } else {
                    Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                    Utils.center_toast(AddCompanyActivity.this, cityModel.getMessage());
                    finish();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CityModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads party types without showing its own progress dialog; it runs inside the country
     * callback while that dialog is still open, and a successful result chains straight into
     * getSourceLead().
     */
    public void getClientType() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final String encrypted_key = Utils.encode(this);
        Call<ClientTypeModel> call = apiService.getClientType(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new retrofit2.Callback<ClientTypeModel>() {
            @Override
            public void onResponse(Call<ClientTypeModel> call, Response<ClientTypeModel> response) {
                ClientTypeModel clientTypeModel = response.body();
                if (Utils.noBody(AddCompanyActivity.this, clientTypeModel, pDialog))
                    return;
                if (clientTypeModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (clientTypeModel.getResultCode().equalsIgnoreCase("1")) {
                        listClientType = clientTypeModel.getClientTypeList();
                        int count = listClientType.size() + 1;
                        String[] items = new String[count];
                        // "Party Type" is the placeholder at position 0; addClient will not submit
                        // until a later position is chosen.
                        items[0] = "Party Type";
                        for (int i = 1; i < count; i++) {
                            items[i] = listClientType.get(i - 1).getClientType();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_client_type.setAdapter(dataAdapter);
                        getSourceLead();
                    }
                } else {
                    Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                    Utils.center_toast(AddCompanyActivity.this, clientTypeModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ClientTypeModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * The last load in the chain started by getCountry(). It fills the lead-source spinner, which
     * is the only selection addClient treats as optional.
     */
    public void getSourceLead() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final String encrypted_key = Utils.encode(this);
        Call<SourceLeadModel> call = apiService.getSourceLead(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new retrofit2.Callback<SourceLeadModel>() {
            @Override
            public void onResponse(Call<SourceLeadModel> call, Response<SourceLeadModel> response) {
                SourceLeadModel sourceLeadModel = response.body();
                if (Utils.noBody(AddCompanyActivity.this, sourceLeadModel, pDialog))
                    return;
                if (sourceLeadModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (sourceLeadModel.getResultCode().equalsIgnoreCase("1")) {
                        listLeadFrom = sourceLeadModel.getSourceLeadList();
                        int count = listLeadFrom.size() + 1;
                        String[] items = new String[count];
                        items[0] = "Source of Lead";
                        for (int i = 1; i < count; i++) {
                            items[i] = listLeadFrom.get(i - 1).getSourceLead();
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(AddCompanyActivity.this, android.R.layout.simple_spinner_item, items);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_lead_from.setAdapter(dataAdapter);
                    }
                } else {
                    Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                    Utils.center_toast(AddCompanyActivity.this, sourceLeadModel.getMessage());
                    finish();
                }
                // Closes the dialog held by the shared field once the lead sources have been
                // handled, including when their result code is not "1".
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<SourceLeadModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Checks the form and then posts it. The party name is required and reported with a field
     * error. After that, the first missing id out of party type, country, state and city, in that
     * order, is reported with a toast. Only when all of these are present does a request start.
     */
    public void addClient() {
        boolean cancel = false;
        View focusView = null;
        et_email.setError(null);
        // Every value except the concern-person fields is trimmed, so a name made only of spaces
        // counts as empty.
        String company_name = et_name.getText().toString().trim(), company_contact = et_contact.getText().toString().trim(), company_email = et_email.getText().toString().trim(), website_url = et_url.getText().toString().trim(), address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(company_name)) {
            et_name.setError(getString(R.string.common_error));
        } else if (cancel) {
            focusView.requestFocus();
        } else {
            if (client_type_id == null) {
                Utils.center_toast(this, "Please select Party Type");
            } else if (country_id == null) {
                Utils.center_toast(this, "Please select Country");
            } else if (state_id == null) {
                Utils.center_toast(this, "Please select State");
            } else if (city_id == null) {
                Utils.center_toast(this, "Please select City");
            } else {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
                final String encrypted_key = Utils.encode(this);
                // Sends everything as one string map through apiService.addClient. Entries that no
                // value check has filtered, such as contact, email, URL and address, are sent as
                // typed, even when empty.
                HashMap<String, String> params = new HashMap<>(2);
                params.put("user_id", preference.getUserId());
                params.put("encrypt_key", encrypted_key);
                params.put("company_name", company_name);
                params.put("company_contact", company_contact);
                params.put("company_email", company_email);
                params.put("client_type_id", client_type_id);
                params.put("website_url", website_url);
                params.put("address", address);
                params.put("country_id", country_id);
                params.put("state_id", state_id);
                params.put("city_id", city_id);
                // Stays null when no source of lead was picked, and is then sent empty.
                params.put("source_lead_id", source_lead_id == null ? "" : source_lead_id);
                params.put("comment_box", et_comment.getText().toString().trim());
                params.put("login_key", preference.getLoginKey());
                // Each concern person adds five keys with its list index, so two persons produce
                // cp_name[0] and cp_name[1], contact_number1[0] and contact_number1[1], and so on,
                // in the order shown on screen.
                for (int i = 0; i < concernPersonData.size(); i++) {
                    ConcernPersonModel data = concernPersonData.get(i);
                    params.put("cp_name[" + i + "]", data.getName());
                    params.put("contact_number1[" + i + "]", data.getPhone());
                    params.put("contact_number2[" + i + "]", data.getPhoneOther());
                    params.put("designation[" + i + "]", data.getDesi());
                    params.put("cp_email[" + i + "]", data.getEmail());
                }
                Call<CommonModel> call = apiService.addClient(params);
                call.enqueue(new retrofit2.Callback<CommonModel>() {
                    @Override
                    public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                        // The dialog is closed before the body is inspected, so it goes away on
                        // every server reply. A reply whose result code is "1" opens the party
                        // list and closes this screen; a login failure sends the user to the login
                        // screen without closing this one.
                        pDialog.dismiss();
                        if (response.body() != null) {
                            CommonModel commonModel = response.body();
                            if (commonModel.getLogin_status().equalsIgnoreCase("yes")) {
                                if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                                    Intent i = new Intent(AddCompanyActivity.this, CompanyListActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            } else {
                                Utils.launchLoginActivity(AddCompanyActivity.this, preference);
                                Utils.center_toast(AddCompanyActivity.this, commonModel.getMessage());
                            }
                        } else {
                            Utils.center_toast(AddCompanyActivity.this, "error");
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonModel> call, Throwable t) {
                        // Log error here since request failed
                        Log.e("", t.toString());
                        pDialog.dismiss();
                    }
                });
            }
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
     * Resets the city spinner to only its placeholder; setStatePlaceholder does the same for
     * states.
     */
    public void setCityPlaceholder() {
        String[] items = {"City"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_city.setAdapter(dataAdapter);
    }

    public void setStatePlaceholder() {
        String[] items = {"State"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_state.setAdapter(dataAdapter);
    }

    public boolean isURl(String url) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
