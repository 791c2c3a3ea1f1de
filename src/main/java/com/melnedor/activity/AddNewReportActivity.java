/*
 * Collects a party, one of that party's concern persons and a message, then posts them as a new
 * report. onCreate wires the views in init and then calls getCompanyList, whose callback fills the
 * party spinner. Picking a party rebuilds the concern spinner from that party's cp list, and each
 * pick writes company_id or concern_id. onClick checks both ids and the trimmed message before
 * addReport sends them with the stored user id, an encoded key and the login key. Both network
 * calls share pDialog and answer on the main looper through ApiClient's callback executor, so
 * their callbacks may touch the views.
 */
package com.melnedor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.melnedor.R;
import com.melnedor.model.ClientModel;
import com.melnedor.model.CommonModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes one daily sales report: a party, one of its concern persons and the message. On success
 * it opens the report list and closes.
 */
public class AddNewReportActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in init; the anonymous listeners and callbacks use it for adapters,
     * toasts and dialogs.
     */
    Context context;
    Spinner sp_company, sp_concern;
    EditText et_message;
    Button btn_submit;
    /**
     * Filled only by a successful getCompanyList answer; party spinner positions index straight
     * into it, so it must keep the order the adapter was built from.
     */
    List<ClientModel.ClientList> listCompany;
    /**
     * The cp list of the party last picked; concern spinner positions index into it, and it is
     * replaced on every party pick.
     */
    List<ClientModel.ClientList.CpList> listConcern;
    /**
     * Empty until the spinners select a party and a concern person.
     */
    String company_id = "", concern_id = "";
    /**
     * Shared by getCompanyList and addReport: each call shows a new dialog here, and its callback
     * dismisses it whether the call answers or fails.
     */
    ProgressDialog pDialog;
    /**
     * Supplies the user id and login key sent with each request.
     */
    SalesPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_report);
        // init must run first, because getCompanyList uses context and preference, which init
        // sets.
        init();
        // Parties load at once; the party spinner stays empty until the answer arrives.
        getCompanyList();
    }

    private void init() {
        // The action bar is styled only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Add New Report");
        }
        context = this;
        preference = new SalesPreference(this);
        sp_company = (Spinner) findViewById(R.id.add_report_sp_party);
        sp_concern = (Spinner) findViewById(R.id.add_report_sp_concern);
        et_message = (EditText) findViewById(R.id.add_report_et_msg);
        btn_submit = (Button) findViewById(R.id.add_report_btn_submit);
        btn_submit.setOnClickListener(this);

        sp_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A party's pick offers its own concern persons in the second spinner.
                company_id = listCompany.get(position).getCId();
                // Cleared so a person of the previous party cannot stay chosen; it stays empty
                // until the concern spinner reports a pick from the new list.
                concern_id = "";
                listConcern = listCompany.get(position).getCpList();
                ArrayList<String> arrayList = new ArrayList<String>();
                // Names go in list order, so spinner position i maps to listConcern.get(i). A
                // party with an empty cp list gives an empty spinner, concern_id stays empty, and
                // onClick rejects the form.
                for (int i = 0; i < listConcern.size(); i++) {
                    arrayList.add(listConcern.get(i).getCpName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, arrayList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_concern.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_concern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listConcern, the list of the party whose names this spinner now
                // shows.
                concern_id = listConcern.get(position).getConcerdPersonId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back arrow arrives as android.R.id.home and closes the screen without
        // posting anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_report_btn_submit) {
            String message = et_message.getText().toString().trim();
            // Checks run in order: both ids first, since only the spinners can set them, then the
            // message. A message of only spaces trims to empty and marks the field with an error
            // instead of a toast.
            if (company_id.equalsIgnoreCase("") || concern_id.equalsIgnoreCase("")) {
                Utils.center_toast(context, "Please select party and concern person");
            } else if (message.equalsIgnoreCase("")) {
                et_message.setError(getString(R.string.common_error));
            } else {
                // Only here do all three values reach the server.
                addReport(message);
            }
        }
    }

    public void addReport(String message) {
        // ApiClient keeps one Retrofit instance; create builds the service proxy from ApiInterface
        // on each call.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(context, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(context);
        // Arguments follow ApiInterface.addReport's order: user id, encoded key, party id, concern
        // person id, message, login key.
        Call<CommonModel> call = apiService.addReport(preference.getUserId(), encrypted_key, company_id, concern_id,
                message, preference.getLoginKey());
        // enqueue returns at once; the callbacks run later, on the main looper.
        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                pDialog.dismiss();
                CommonModel commonModel = response.body();
                // When Utils.noBody returns true the callback stops here, before any getter is
                // read from the body.
                if (Utils.noBody(context, commonModel, pDialog))
                    return;
                // A login_status other than "yes" takes the else branch to the login screen; in a
                // live session the server's message is shown whatever the result code.
                if (commonModel.getLogin_status().equalsIgnoreCase("yes")) {
                    Utils.center_toast(context, commonModel.getMessage());
                    // Only result code "1" opens the report list; any other code leaves the form
                    // as filled so the user can send again.
                    if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                        // DSRActivity is started before finish, so the list takes this screen's
                        // place.
                        startActivity(new Intent(context, DSRActivity.class));
                        finish();
                    }
                } else {
                    // The toast follows the login screen's start, and finish takes this form off
                    // the back stack.
                    Utils.launchLoginActivity(context, preference);
                    Utils.center_toast(context, commonModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                // A network or parsing failure only logs and drops the dialog; the form stays as
                // filled and the user sees no message.
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

    /**
     * Loads the parties, with their concern persons, for the party spinner.
     */
    public void getCompanyList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The true argument makes the dialog indeterminate; it shows while the parties load.
        pDialog = ProgressDialog.show(context, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(context);
        // Sends only the user id, the encoded key and the login key; the answer carries every
        // party with its concern persons, so a party pick needs no second request.
        Call<ClientModel> call = apiService.getClient(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new Callback<ClientModel>() {
            @Override
            public void onResponse(Call<ClientModel> call, Response<ClientModel> response) {
                pDialog.dismiss();
                ClientModel clientModel = response.body();
                if (Utils.noBody(context, clientModel, pDialog))
                    return;
                if (clientModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (clientModel.getResultCode().equalsIgnoreCase("1")) {
                        // Stored before the adapter is set, since the party listener reads
                        // listCompany by position as soon as a pick is reported.
                        listCompany = clientModel.getClientList();
                        ArrayList<String> arrayList = new ArrayList<String>();
                        // Names go in list order, so spinner position i maps to
                        // listCompany.get(i).
                        for (int i = 0; i < listCompany.size(); i++) {
                            arrayList.add(listCompany.get(i).getCompanyName());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, arrayList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_company.setAdapter(dataAdapter);
                    } else {
                        // A live session with a result code other than "1" shows the server's
                        // message and leaves the party spinner empty, so submit can only answer
                        // with the selection toast.
                        Utils.center_toast(context, clientModel.getMessage());
                    }
                } else {
                    // Same expired-session path as in addReport: login screen, message, then this
                    // form closes.
                    Utils.launchLoginActivity(context, preference);
                    Utils.center_toast(context, clientModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ClientModel> call, Throwable t) {
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }
}
