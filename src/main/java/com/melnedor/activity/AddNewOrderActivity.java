/*
 * Collects a new order for a chosen party and posts it to the server. On create, init() wires the
 * views and the preference store, then getCompanyList() fills the party spinner from the server.
 * The spinner listener, the date dialogs and showDate() each write shared fields (company_id,
 * orderdate, shipdate). validation() reads those fields and the text boxes before addNewOrder()
 * sends the request. Both requests share one progress dialog. Both treat any login_status other
 * than "yes" as an ended session: they open the login screen and close this one.
 */
package com.melnedor.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.ClientModel;
import com.melnedor.model.CommonModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewOrderActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    EditText edt_amount,et_comment,edt_location,edt_po_number,edt_warehouse_personname;
    Button btn_submit;
    List<ClientModel.ClientList> listCompany;
    /**
     * An empty string means no party is chosen, and validation() refuses to submit while it stays
     * empty.
     */
    String company_id = "";
    int posCompany = -1;
    private String amount;
    String date_format;
    Spinner sp_company;
    private SharedPreferences sharedPreferences;
    private TextView tv_shipdate,tv_orderdate;
    /**
     * Each holds the chosen date in the year-month-day form the server receives, and stays empty
     * until the user picks a date.
     */
    private String shipdate = "",orderdate="";
    /**
     * Shared by both requests: each call replaces it with a new dialog, and its callback dismisses
     * whichever dialog the field holds at that moment.
     */
    ProgressDialog pDialog;
    SalesPreference preference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_order);
        // Must run before getCompanyList(), which needs the context, the preference store and the
        // spinner that init() assigns.
        init();
        getCompanyList();
    }
    private void init() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Add New Order");
        }

        context = this;
        preference = new SalesPreference(AddNewOrderActivity.this);
        sp_company = (Spinner) findViewById(R.id.sp_party_name);
        et_comment = (EditText) findViewById(R.id.edt_comment);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        edt_location = (EditText) findViewById(R.id.edt_location);
        edt_po_number = (EditText) findViewById(R.id.edt_po_number);
        edt_warehouse_personname = (EditText) findViewById(R.id.edt_ware_house_number);

        btn_submit = (Button) findViewById(R.id.btn_done);
        tv_orderdate = (TextView) findViewById(R.id._tv_orderdate);
        tv_shipdate = (TextView) findViewById(R.id.tv_ship_date);
        et_comment.setHint("Remarks");

        // The position indexes listCompany directly, because getCompanyList() builds the spinner
        // entries in the same order as that list.
        sp_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                posCompany = position;
                if(position>=0){
                    company_id = listCompany.get(position).getCId();
                }
                if(position<0){
                    company_id = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tv_shipdate.setOnClickListener(this);
        tv_orderdate.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The id passed on tells showDate() which field to fill: 1 for the order date, 0 for
            // the ship date.
            case R.id._tv_orderdate:
                datePicker(1);
                break;
            case R.id.tv_ship_date:
                datePicker(0);
                break;
            case R.id.btn_done:
                validation();
                break;
        }
    }

    /**
     * Checks stop at the first failure: the party and the dates report through a toast, while
     * amount and remarks mark the field itself with an error.
     */
    private void validation() {
        if (company_id.equalsIgnoreCase("")) {
            Utils.center_toast(AddNewOrderActivity.this,"Please select all filed");
        }
        else if (shipdate.equalsIgnoreCase("") || orderdate.equalsIgnoreCase("")){
            Utils.center_toast(AddNewOrderActivity.this,"Please select all filed");
        }
        else if (edt_amount.getText().toString().trim().equalsIgnoreCase("")) {
            edt_amount.setError("Please select all filed");
        }
        else if (et_comment.getText().toString().trim().equalsIgnoreCase("")) {
            et_comment.setError("Please select all filed");
        }
        else {
            // Location, PO number and warehouse person are optional. addNewOrder() reads them
            // directly from their fields.
            addNewOrder(et_comment.getText().toString().trim(),company_id,edt_amount.getText().toString().trim(),orderdate,shipdate);
        }
    }
    /**
     * Sends the form as one map, together with the user id, a freshly encoded key and the login
     * key from preferences. Result code "1" shows the server message, opens the order list and
     * closes this screen. Any other code shows the message and keeps the form, so the user can try
     * again.
     */
    public void addNewOrder(String message, String c_id, String amount, String orderdate,String shipdate) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(context,
                "", "Please wait ...", true);
        // Computed again for each request rather than kept in a field.
        final String encrypted_key = Utils.encode(context);
        HashMap<String,String> params = new HashMap<>();
        params .put("user_id",preference.getUserId());
        params.put("encrypt_key", encrypted_key);
        params.put("c_id", c_id);
        params.put("amount", amount);
        params.put("remarks", message);
        params.put("location", edt_location.getText().toString().trim());
        params.put("po_number", edt_po_number.getText().toString().trim());
        params.put("warehouse_person", edt_warehouse_personname.getText().toString().trim());
        params.put("order_date", orderdate);
        params.put("ship_date", shipdate);
        params.put("login_key", preference.getLoginKey());

        Call<CommonModel> call = apiService.addNewOrder(params);

        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                CommonModel commonModel = response.body();
                // When the body is absent, Utils.noBody handles it and receives the dialog, and
                // the callback returns before the steps below.
                if (Utils.noBody(context, commonModel, pDialog))
                    return;
                // Session check comes before the result code, so an ended session never reaches
                // the success path.
                if(commonModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                        Utils.center_toast(context, commonModel.getMessage());
                        startActivity(new Intent(context,OrderlistActivity.class));
                        finish();
                    } else {
                        Utils.center_toast(context, commonModel.getMessage());
                    }
                }else {
                    Utils.launchLoginActivity(context,preference);
                    Utils.center_toast(context, commonModel.getMessage());
                    finish();
                }
                // Runs after finish() as well, because finishing the activity does not stop the
                // rest of this callback.
                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                // A network failure is only logged, so the user sees the dialog close and the form
                // stay as it was.
                pDialog.dismiss();
            }
        });
    }
    /**
     * The dialog opens on today's date, and the id is carried through to showDate() unchanged.
     */
    public void datePicker(final int id) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker counts months from 0, so adding 1 gives the calendar month: March
                // arrives as 2 and is passed on as 3.
                showDate(year, monthOfYear + 1, dayOfMonth,id);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }
    /**
     * Shows the date as day/month/year and stores it as year-month-day, with no zero padding. For
     * example, day 5 of month 3 displays as "5/3/" plus the year, and is sent as the year plus
     * "-3-5".
     */
    private void showDate(int year, int month, int day,int id) {
        if (id ==1) {
            tv_orderdate.setText(new StringBuilder().append(day)
                    .append("/").append(month).append("/").append(year));
            // Prefixing "" only turns the builder into a String.
            orderdate =""+new StringBuilder().append(year).append("-").append(month).append("-")
                    .append(day);
        }else if (id ==0){
            tv_shipdate.setText(new StringBuilder().append(day)
                    .append("/").append(month).append("/").append(year));
            shipdate =""+new StringBuilder().append(year).append("-").append(month).append("-")
                    .append(day);
        }
    }
    /**
     * Loads the parties for this user. It keeps the full records in listCompany for the spinner
     * listener, and shows only their names in the spinner.
     */
    public void getCompanyList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(context,
                "", "Please wait ...", true);
        final String encrypted_key = Utils.encode(context);
        Call<ClientModel> call = apiService.getClient(preference.getUserId(), encrypted_key,preference.getLoginKey());

        call.enqueue(new Callback<ClientModel>() {
            @Override
            public void onResponse(Call<ClientModel> call, Response<ClientModel> response) {
                ClientModel clientModel = response.body();
                if (Utils.noBody(context, clientModel, pDialog))
                    return;
                if(clientModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (clientModel.getResultCode().equalsIgnoreCase("1")) {
                        // Replacing this list with the server's order keeps spinner positions and
                        // list indexes in step.
                        listCompany = clientModel.getClientList();
                        ArrayList<String> arrayList = new ArrayList<String>();
                        for (int i = 0; i < listCompany.size(); i++) {
                            arrayList.add(listCompany.get(i).getCompanyName());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, arrayList);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_company.setAdapter(dataAdapter);
                    } else {
                        Utils.center_toast(context, clientModel.getMessage());
                    }
                }else {
                    Utils.launchLoginActivity(context,preference);
                    Utils.center_toast(context, clientModel.getMessage());
                    finish();
                }
                pDialog.dismiss();
            }
            @Override
            public void onFailure(Call<ClientModel> call, Throwable t) {
                // Log error here since request failed
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }

}
