/*
 * Shows the email and password form and signs the user in. onCreate starts a Splunk Mint session,
 * then opens HomeActivity and finishes if a user id is already stored. The sign-in button runs
 * attemptLogin, which checks the fields locally and only then calls getLoginData. On a successful
 * response (result code "1"), the user's details, login key and view-order flag are saved to
 * SalesPreference before HomeActivity starts, so that screen's stored-user check passes.
 */
package com.melnedor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melnedor.R;
import com.melnedor.model.LoginModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;
import com.splunk.mint.Mint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    AutoCompleteTextView act_mEmail;
    EditText ed_mPassword;
    ProgressDialog pDialog;
    SalesPreference preference;
    Button btn_sign_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this.getApplication(), getResources().getString(R.string.splunk_apikey));

        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        preference = new SalesPreference(this);
        // finish() does not end onCreate, so the form below is still set up even when redirecting.
        if (preference.getUserId().length() > 0) {
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
            finish();
        }


        act_mEmail = (AutoCompleteTextView) findViewById(R.id.login_act_email);
        ed_mPassword = (EditText) findViewById(R.id.login_ed_password);
        btn_sign_in = (Button) findViewById(R.id.login_btn_sign_in);
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }


    public void getLoginData(String email, String password) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(this);
        // Besides the credentials, the request carries the key from Utils.encode and two fixed
        // strings, the last naming the platform.
        Call<LoginModel> call = apiService.getLoginData(email, password, encrypted_key, "asdf", "Android");
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                LoginModel loginModel = response.body();
                // detail is null both when the body is missing and when the body carries no user
                // detail.
                LoginModel.UserDetail detail = loginModel != null ? loginModel.getUserDetail() : null;
                // Details are stored only for a successful login (resultCode "1").
                if (detail != null && loginModel.getResultCode().equalsIgnoreCase("1")) {
                    preference.setUserId(detail.getUserId());
                    preference.setUserName(detail.getUserFirstname() + " " + detail.getUserLastname());
                    preference.setUserEmail(detail.getUserEmail());
                    preference.setUserType(detail.getUserType());
                    preference.setUserContactNo(detail.getContactNumber());
                    preference.setLoginKey(detail.getLogin_key());
                    preference.setViewOrder(detail.getView_order());
                }

                // A null body only dismisses the dialog, with no message. Otherwise the server
                // message is toasted on success and failure alike; on success HomeActivity is
                // started first.
                if (loginModel != null) {
                    if (loginModel.getResultCode().equalsIgnoreCase("1")) {
                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                    Toast.makeText(LoginActivity.this, loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Log.e("", t.toString());
                // Network failures only log and close the dialog, leaving the form filled in for
                // another try.
                pDialog.dismiss();
            }
        });
    }


    private boolean isEmailValid(String email) {
        // Only requires an @ somewhere, so "a@" passes and "user.example.com" fails.
        return (email.contains("@"));
    }

    private boolean isPasswordValid(String password) {
        return password.length() > 4;
    }

    private void attemptLogin() {
        // Clears errors left from a previous attempt so only the current problems show.
        act_mEmail.setError(null);
        ed_mPassword.setError(null);
        String email = act_mEmail.getText().toString();
        String password = ed_mPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before email, so when both fail focusView ends on the email field.
        // For example, an empty password with email "bob" gives two errors and focuses the email
        // field.
        if (TextUtils.isEmpty(password)) {
            ed_mPassword.setError(getString(R.string.error_invalid_pass));
            focusView = ed_mPassword;
            cancel = true;
        }
        // An empty email gets the required-field error; a non-empty one without @ gets the
        // invalid-email error.
        if (TextUtils.isEmpty(email)) {
            act_mEmail.setError(getString(R.string.error_field_required));
            focusView = act_mEmail;
            cancel = true;

        } else if (!isEmailValid(email)) {
            act_mEmail.setError(getString(R.string.error_invalid_email));
            focusView = act_mEmail;
            cancel = true;
        }

        // focusView is non-null here, because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            getLoginData(email, password);
        }


    }
}
