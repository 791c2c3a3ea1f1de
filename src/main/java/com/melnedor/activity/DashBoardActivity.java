/*
 * Shows the signed-in user's log list in a vertical RecyclerView. onCreate inflates the layout and
 * calls initi, which styles the action bar, builds the SalesPreference and the list view, and then
 * fires getDashBoardData. That request is sent asynchronously with the stored user id, the login
 * key and a key from Utils.encode. Its callback either fills the list through a new
 * DashBoardAdapter, shows the server message, or sends the user back to login when the server
 * reports the session as not logged in. The progress dialog opened before the request is dismissed
 * on each response and failure path.
 */
package com.melnedor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import com.melnedor.R;
import com.melnedor.adapter.DashBoardAdapter;
import com.melnedor.model.DashBoardModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashBoardActivity extends AppCompatActivity {

    Context context;
    SalesPreference preference;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    DashBoardAdapter mAdapter;
    ProgressDialog pDialog;
    DashBoardModel dataResponce;
    /**
     * Replaced by the server's log list on each successful response, and the adapter is built over
     * this same list.
     */
    ArrayList<DashBoardModel.LogList> itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        initi();
    }

    public void initi() {
        context = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("DashBoard");
        }

        preference = new SalesPreference(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_dashboard);
        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run after preference and mRecyclerView are assigned, because the request reads the
        // preference and the callback sets the adapter on the view.
        getDashBoardData();

    }

    public void getDashBoardData() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(this);
        Call<DashBoardModel> call = apiService.getDashBoardData(preference.getUserId(), encrypted_key, preference.getLoginKey());
        call.enqueue(new Callback<DashBoardModel>() {
            @Override
            public void onResponse(Call<DashBoardModel> call, Response<DashBoardModel> response) {
                DashBoardModel model = response.body();

                if (model != null) {
                    // A login_status other than "yes" (case-insensitive) means the server no
                    // longer accepts the session, so the else branch below opens login and closes
                    // this screen.
                    if (model.getLogin_status().equalsIgnoreCase("yes")) {
                        // Result code "1" is success. Any other code shows the server's message
                        // and leaves the list without an adapter.
                        if (model.getResultCode().equalsIgnoreCase("1")) {
                            if (pDialog != null) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                            itemList = model.getLogList();
                            mAdapter = new DashBoardAdapter(DashBoardActivity.this, itemList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            pDialog.dismiss();
                            Utils.center_toast(DashBoardActivity.this, model.getMessage());
                        }
                    } else {
                        pDialog.dismiss();
                        Utils.launchLoginActivity(DashBoardActivity.this, preference);
                        Utils.center_toast(context, model.getMessage());
                        finish();
                    }

                } else {
                    pDialog.dismiss();
                    Utils.center_toast(DashBoardActivity.this, "error");
                }

            }

            @Override
            public void onFailure(Call<DashBoardModel> call, Throwable t) {
                Log.e("", t.toString());
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to whatever started it. The item is
            // still passed to the superclass afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
