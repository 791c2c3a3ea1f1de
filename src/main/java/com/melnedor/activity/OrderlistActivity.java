/*
 * Lists the user's orders and offers a floating button to add a new one. init sets context, styles
 * the action bar, builds the preference and starts getOrderList, then finds the RecyclerView and
 * the button. getOrderList sends the stored user id and login key. Its callback either fills the
 * list through a new OrderListAdapter, toasts the server message, or sends the user to login and
 * closes when the session is rejected.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.melnedor.R;
import com.melnedor.adapter.OrderListAdapter;
import com.melnedor.model.OrderListModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderlistActivity extends AppCompatActivity {

    Context context;
    FloatingActionButton fab;
    SalesPreference preference;
    /**
     * Holds the list the adapter was built over; after a handled success or error response it is
     * never null.
     */
    List<OrderListModel.OrderList> list;
    OrderListAdapter adapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView rView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist_acticity);
        init();
    }

    public void init() {
        // Assigned first because getOrderList hands context to ProgressDialog.show, and the
        // callback reuses it.
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Order List");
        }

        preference = new SalesPreference(this);
        // The request starts before rView is found below. Retrofit on Android delivers the
        // callback on the main thread, so the callback cannot run until init has returned and
        // rView is set.
        getOrderList();
        rView = (RecyclerView) findViewById(R.id.orderList_list_rView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rView.setLayoutManager(mLayoutManager);
        fab = (FloatingActionButton) findViewById(R.id.add_new_order);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddNewOrderActivity opens above this list; the list itself is loaded only from
                // init.
                Intent intent = new Intent(context, AddNewOrderActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void getOrderList() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Declared final so the anonymous callback can dismiss it; it is not kept in a field.
        final ProgressDialog pDialog = ProgressDialog.show(context, "", "Please wait ...", true);
        Call<OrderListModel> call = apiService.getOrderList(preference.getUserId(),preference.getLoginKey());
        call.enqueue(new Callback<OrderListModel>() {
            @Override
            public void onResponse(Call<OrderListModel> call, Response<OrderListModel> response) {
                // The dialog is closed before any checks, so every response path leaves it
                // dismissed.
                pDialog.dismiss();
                OrderListModel orderListModel = response.body();
                if (Utils.noBody(context, orderListModel, pDialog))
                    return;
                if (orderListModel.getLoginStatus().equalsIgnoreCase("yes")) {
                    if (orderListModel.getResultCode().equalsIgnoreCase("1")) {
                        list = orderListModel.getOrderList();
                        // A success response without an order list becomes an empty list, so the
                        // adapter always gets a non-null list.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        adapter = new OrderListAdapter(context, list);
                        rView.setAdapter(adapter);
                    } else {
                        // A non-success code only resets list, so on this first load the
                        // RecyclerView gets no adapter.
                        Utils.center_toast(context, orderListModel.getMessage());
                        list = new ArrayList<>();
                    }
                } else {
                    // A login status other than "yes" means the session is rejected: the user is
                    // sent to login and this screen closes.
                    Utils.launchLoginActivity(context ,preference);
                    Utils.center_toast(context, orderListModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<OrderListModel> call, Throwable t) {
                pDialog.dismiss();
                Log.e("", t.toString());
            }
        });
    }
}
