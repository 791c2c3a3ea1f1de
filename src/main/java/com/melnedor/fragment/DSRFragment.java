/*
 * Loads the current user's daily sales reports from the server into a vertical list and lets a
 * single report be deleted. After onCreateView inflates the layout, onActivityCreated sets the
 * title and calls init, which builds the preference store, RecyclerView and layout manager and
 * then calls getReports. getReports and deleteRecord both show a blocking progress dialog, send
 * the user id, a key from Utils.encode and the stored login key, and handle the reply
 * asynchronously. The fields list, adapter, pDialog and preference are shared across these calls,
 * and deleteRecord needs list and adapter from an earlier successful getReports. onResume fetches
 * again when an edit screen has flagged a change.
 */
package com.melnedor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melnedor.R;
import com.melnedor.activity.EditReportActivity;
import com.melnedor.adapter.DSRAdapter;
import com.melnedor.model.CommonModel;
import com.melnedor.model.DailyReportModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DSRFragment extends Fragment {

    RecyclerView rView;
    DSRAdapter adapter;
    /**
     * Reports from the last successful fetch; deleteRecord removes entries from this same list by
     * position, so its order must match what the adapter shows.
     */
    List<DailyReportModel.ReportList> list;
    LinearLayoutManager mLayoutManager;
    /**
     * Replaced on each request, so a callback dismisses whichever dialog was shown most recently.
     */
    ProgressDialog pDialog;
    SalesPreference preference;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment does not take part in the options menu, and
        // onOptionsItemSelected never sees the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dsr, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        activity.getSupportActionBar().setTitle("Daily Sales Report");
        // Runs here rather than in onCreateView because init reads views through getView(), which
        // is only set once onCreateView has returned.
        init();
    }

    private void init() {
        // When there is no view, nothing is set up, so preference stays null and no fetch is made.
        if (getView() != null) {
            if (rView != null) {

            }
            // Must be set before getReports, which reads the user id and login key from it.
            preference =new SalesPreference(getActivity());
            rView = (RecyclerView) getView().findViewById(R.id.frag_dsr_rView);
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rView.setLayoutManager(mLayoutManager);
            getReports();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static on EditReportActivity and is cleared before the reload, so one edit
        // triggers exactly one refresh even if the fragment resumes again later.
        if (EditReportActivity.isReportEdited == true) {
            EditReportActivity.isReportEdited = false;
            getReports();
        }
    }

    public void getReports() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog=ProgressDialog.show(getActivity(), "", "Please wait ...", true);
        String encrypted_key = Utils.encode(getActivity());
        Call<DailyReportModel> call = apiService.getReports(preference.getUserId(),encrypted_key,preference.getLoginKey());
        // Asynchronous; on Android, Retrofit runs these callbacks on the main thread, so they can
        // update views directly.
        call.enqueue(new Callback<DailyReportModel>() {
            @Override
            public void onResponse(Call<DailyReportModel> call, Response<DailyReportModel> response) {
                // The body is read only for HTTP 200; any other status closes the dialog with an
                // error.
                if(response.code()==200){
                    DailyReportModel resultModel=response.body();
                    // The comparison ignores case; any other login_status sends the user to the
                    // login screen, shows the server message and closes the host activity.
                    if (resultModel.getLogin_status().equalsIgnoreCase("yes")) {
                        // Result code "1" is the success value; any other code shows the server
                        // message and leaves the current list as it is.
                        if(resultModel.getResultCode().equalsIgnoreCase("1")){
                            if (pDialog != null && pDialog.isShowing())
                                pDialog.dismiss();
                            list=resultModel.getReportList();
                            // A new adapter is built on every successful load, so a reload fully
                            // replaces what the list showed before.
                            adapter = new DSRAdapter(getActivity(), list, getFragmentManager(),DSRFragment.this);
                            rView.setAdapter(adapter);
                        }else {
                            pDialog.dismiss();
                            Utils.center_toast(getActivity(), resultModel.getMessage());
                        }
                    } else {
                        pDialog.dismiss();
                        Utils.launchLoginActivity(getActivity(), preference);
                        Utils.center_toast(getActivity(), resultModel.getMessage());
                        getActivity().finish();
                    }
                } else {
                    pDialog.dismiss();
                    Utils.center_toast(getActivity(), "error");
                }
            }

            @Override
            public void onFailure(Call<DailyReportModel> call, Throwable t) {
                // A network or parsing failure is only logged and closes the dialog; the user gets
                // no message.
                Log.e("",t.toString());
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }
        });
    }

    /**
     * r_id is the server id of the report and posDelete is its index in list; for example,
     * posDelete 2 removes the third row, but only after the server confirms the delete.
     */
    public void deleteRecord(String r_id,final int posDelete){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog=ProgressDialog.show(getActivity(), "", "Please wait ...", true);
        String encrypted_key = Utils.encode(getActivity());
        Call<CommonModel> call = apiService.deleteReport(preference.getUserId(), encrypted_key, r_id, preference.getLoginKey());
        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                if (response.code() == 200) {
                    CommonModel commonModel = response.body();
                    if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                        // Only result code "1" removes the row, and the adapter is then given the
                        // shortened list.
                        list.remove(posDelete);
                        adapter.notifyList(list);
                    }
                    // Whether or not the delete worked, the dialog closes and the server's message
                    // is shown.
                    pDialog.dismiss();
                    Utils.center_toast(getActivity(), commonModel.getMessage());
                } else {
                    pDialog.dismiss();
                    Utils.center_toast(getActivity(), "error");
                }
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                Log.e("",t.toString());
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }
        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up/home button closes the host activity; other items fall through unhandled.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }
        return false;
    }
}
