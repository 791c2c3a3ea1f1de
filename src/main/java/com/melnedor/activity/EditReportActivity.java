/*
 * Shows the chosen report's party and concern person as fixed text, lets the user change its
 * message and posts the change. onCreate reads the report out of the intent's bundle and fills the
 * views; the submit click checks the trimmed message and calls editReport, which sends the
 * report's r_id with the new text.
 */
package com.melnedor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.CommonModel;
import com.melnedor.model.DailyReportModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the message of one report, handed in under "ReportListB" -> "ReportListS". On success
 * it sets isReportEdited, so DSRFragment reloads on resume, and closes.
 */
public class EditReportActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and can still be read by another screen after finish;
     * this class only ever sets it to true.
     */
    public static boolean isReportEdited = false;
    Context context;
    /**
     * Set in onCreate from the intent; its r_id names the report in editReport.
     */
    DailyReportModel.ReportList report;
    TextView tv_party, tv_concern;
    EditText et_message;
    Button btn_submit;
    ProgressDialog pDialog;
    SalesPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_report);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Edit Report");
        }
        context = this;
        preference = new SalesPreference(this);
        tv_party = (TextView) findViewById(R.id.edit_report_tv_party);
        tv_concern = (TextView) findViewById(R.id.edit_report_tv_concern);
        et_message = (EditText) findViewById(R.id.edit_report_et_msg);
        btn_submit = (Button) findViewById(R.id.edit_report_btn_submit);
        // Precondition: the intent carries a bundle under "ReportListB" holding a
        // DailyReportModel.ReportList under "ReportListS".
        report = (DailyReportModel.ReportList) getIntent().getBundleExtra("ReportListB").getSerializable("ReportListS");
        tv_party.setText(report.getCompanyName());
        tv_concern.setText(report.getConceredPerson());
        // The old message fills the field so the user edits it rather than typing it again.
        et_message.setText(report.getMessage());
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = et_message.getText().toString().trim();
                // A message of only spaces trims to empty and marks the field with an error
                // instead of sending.
                if (message.equalsIgnoreCase("")) {
                    et_message.setError(getString(R.string.common_error));
                } else {
                    editReport(message);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void editReport(String message) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(context, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(context);
        // Only the report id and the new message describe the change; party and concern person are
        // shown but not sent.
        Call<CommonModel> call = apiService.editReport(preference.getUserId(), encrypted_key, report.getRId(),
                message, preference.getLoginKey());
        call.enqueue(new Callback<CommonModel>() {
            @Override
            public void onResponse(Call<CommonModel> call, Response<CommonModel> response) {
                pDialog.dismiss();
                CommonModel commonModel = response.body();
                if (Utils.noBody(context, commonModel, pDialog))
                    return;
                if (commonModel.getLogin_status().equalsIgnoreCase("yes")) {
                    Utils.center_toast(context, commonModel.getMessage());
                    // The flag is set before finish, so it is already true when the previous
                    // screen comes back.
                    if (commonModel.getResultCode().equalsIgnoreCase("1")) {
                        isReportEdited = true;
                        finish();
                    }
                } else {
                    // An expired session leads to the login screen and closes the editor, leaving
                    // isReportEdited as it was.
                    Utils.launchLoginActivity(context, preference);
                    Utils.center_toast(context, commonModel.getMessage());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonModel> call, Throwable t) {
                // On failure the dialog goes and the editor stays open with the typed message.
                Log.e("", t.toString());
                pDialog.dismiss();
            }
        });
    }
}
