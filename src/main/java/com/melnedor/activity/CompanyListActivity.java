/*
 * Lists the approved parties from the server and filters them live by company name. init() sets up
 * the views and starts getClientList(). When the response arrives, it stores the full result in
 * list and gives it to a new adapter. The search watcher builds a fresh filtered list from that
 * full list on each keystroke and passes it to the adapter through notifyList, so list itself is
 * never narrowed. The floating button opens AddCompanyActivity.
 */
package com.melnedor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.melnedor.R;
import com.melnedor.adapter.CompanyListAdapter;
import com.melnedor.model.ClientModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyListActivity extends AppCompatActivity{
    RecyclerView rView;
    Context context;
    CompanyListAdapter adapter;
    EditText et_search;
    /**
     * Full, unfiltered result of the last successful fetch, and the only source the search reads.
     */
    List<ClientModel.ClientList> list;
    LinearLayoutManager mLayoutManager;
    ProgressDialog pDialog;
    SalesPreference preference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        init();
        // Must follow init(), because the watcher attaches to et_search, which init() assigns.
        addTextListener();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CompanyListActivity.this, AddCompanyActivity.class);
                startActivity(intent);

            }
        });
    }

    public void init() {
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Approved Party List");
        }
        preference = new SalesPreference(CompanyListActivity.this);
        // Starting the request before the RecyclerView lookup is harmless, because Retrofit
        // delivers the callback on the main thread after init() has returned.
        getClientList();
        rView = (RecyclerView) findViewById(R.id.com_list_rView);
        et_search = (EditText) findViewById(R.id.com_list_edittext);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rView.setLayoutManager(mLayoutManager);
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

    public void getClientList() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(CompanyListActivity.this,
                "", "Please wait ...", true);
        final String encrypted_key = Utils.encode(CompanyListActivity.this);
        Call<ClientModel> call = apiService.getClient(preference.getUserId(), encrypted_key,preference.getLoginKey());

        call.enqueue(new Callback<ClientModel>() {
            @Override
            public void onResponse(Call<ClientModel> call, Response<ClientModel> response) {
                ClientModel clientModel = response.body();
                // Dismissed before any check, so every branch below, including the session-ended
                // one, leaves the dialog closed.
                pDialog.dismiss();
                if (Utils.noBody(context, clientModel, pDialog))
                    return;
                if(clientModel.getLogin_status().equalsIgnoreCase("yes")) {
                    if (clientModel.getResultCode().equalsIgnoreCase("1")) {
                        list = clientModel.getClientList();
                        // A null list from the server becomes empty, so the adapter and the search
                        // always get a list.
                        if(list==null){
                            list = new ArrayList<>();
                        }
                        adapter = new CompanyListAdapter(CompanyListActivity.this, list);
                        rView.setAdapter(adapter);
                    } else {
                        Utils.center_toast(CompanyListActivity.this, clientModel.getMessage());
                        // With a failed result, the search has nothing to match, and the adapter
                        // keeps whatever it showed before.
                        list = new ArrayList<>();
                    }
                }else {
                    Utils.launchLoginActivity(CompanyListActivity.this,preference);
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
    public void addTextListener() {
        et_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Matching is a case-insensitive substring test on the company name. For example, "ab"
            // matches "Cabin Ltd". An empty query matches every party, so clearing the box
            // restores the full list.
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                query = query.toString().toLowerCase();
                List<ClientModel.ClientList> filteredList = new ArrayList<>();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        final String text = list.get(i).getCompanyName().toLowerCase();
                        if (text.contains(query)) {
                            filteredList.add(list.get(i));
                        }
                    }

                    // Before the first successful response, there is no adapter, and the filtered
                    // list is dropped.
                    if(adapter!=null){
                        adapter.notifyList(filteredList);
                    }
                }
            }
        });
    }


}
