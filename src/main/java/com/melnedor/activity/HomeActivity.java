/*
 * Main menu after login. It redirects to LoginActivity when no user id is stored; otherwise it
 * wires five tiles to their screens, greets the user, and fetches a quote to append to the
 * greeting. On API 23 and above it asks for coarse location and phone-state permissions and closes
 * itself if any of them is denied. Each onCreate also reschedules two daily notification alarms
 * through the static scheduleAlarm methods, which accept any Context. The options menu offers
 * logout, which asks for confirmation, calls preference.logout and returns to login.
 */
package com.melnedor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.localnotification.service.NotificationService;
import com.melnedor.model.QuoteModel;
import com.melnedor.preference.SalesPreference;
import com.melnedor.retrofit.ApiClient;
import com.melnedor.retrofit.ApiInterface;
import com.melnedor.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    /**
     * Distinct request codes keep the two alarms apart. Both Intents target the same service with
     * the same extra, and PendingIntent matching ignores extras. With one shared code, the second
     * getService would return the first PendingIntent, and its cancel would drop the other alarm.
     */
    public static int requestCode_first_notification = 10,
            requestCode_second_notification = 17;
    LinearLayout ll_add_new, ll_dsr, ll_com_list, ll_dash;
    private LinearLayout viewOrderLLayout;
    LinearLayout ll_addnew_order;
    TextView tv_user_name;
    LocationManager manager;
    ProgressDialog pDialog;
    SalesPreference preference;
    /**
     * Identifies this screen's own permission request in onRequestPermissionsResult; any other
     * code is passed to the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1503;

    /**
     * Schedules a daily wake-up that starts NotificationService with title "schedule" at
     * Utils.notification_time_two o'clock, the later reminder hour. Calling it again is harmless,
     * because the earlier alarm for the same PendingIntent is cancelled first.
     */
    public static void scheduleAlarmFirst(Context mContext) {

        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(mContext, NotificationService.class);
        intent.putExtra("title", "schedule");
        PendingIntent pendingIntent = PendingIntent.getService(mContext,
                requestCode_first_notification, intent, 0);
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, Utils.notification_time_two);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // If today's slot has already passed, start tomorrow so the alarm does not fire at once.
        // For example, with hour 18 and the clock at 19:30, the first trigger is 18:00 the next
        // day, while at 09:00 it is 18:00 today.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Inexact repeating lets the system batch the wake-up, so delivery can drift from the
        // exact hour; the interval is one day.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    /**
     * Same as scheduleAlarmFirst, but at Utils.notification_time_one, the earlier hour, and with
     * its own request code.
     */
    public static void scheduleAlarmSecond(Context mContext) {

        AlarmManager alarmManager = (AlarmManager) mContext
                .getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(mContext, NotificationService.class);
        intent.putExtra("title", "schedule");
        PendingIntent pendingIntent = PendingIntent.getService(mContext,
                requestCode_second_notification, intent, 0);
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, Utils.notification_time_one);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Same past-slot rule as in scheduleAlarmFirst, applied to the other hour.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_launcher);
            getSupportActionBar().setTitle("Sales Management");
        }

        preference = new SalesPreference(this);
        // An empty stored user id means nobody is logged in. The return skips all view setup,
        // network work and alarm scheduling for this instance.
        if (preference.getUserId().length() == 0) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
            return;
        }
        // Assigned only past the redirect. It is used by the catch below and by the alarm
        // scheduling.
        context = this;

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        ll_add_new = (LinearLayout) findViewById(R.id.home_ll_add_new);
        ll_dsr = (LinearLayout) findViewById(R.id.home_ll_dsr);
        ll_com_list = (LinearLayout) findViewById(R.id.home_ll_com_list);
        ll_dash = (LinearLayout) findViewById(R.id.home_ll_dash);
        ll_addnew_order = (LinearLayout) findViewById(R.id.home_ll_add_new_order);
        tv_user_name = (TextView) findViewById(R.id.dash_tv_user_name);

        ll_add_new.setOnClickListener(this);
        ll_dsr.setOnClickListener(this);
        ll_com_list.setOnClickListener(this);
        ll_dash.setOnClickListener(this);
        ll_addnew_order.setOnClickListener(this);
        tv_user_name.setText("Welcome, " + preference.getUserName() + " !");

        // Only exceptions thrown while building and enqueuing the request reach this catch; errors
        // inside the asynchronous callback do not.
        try {
            getQuote();
        } catch (Exception e) {
            Utils.center_toast(context, e.toString());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMultiplePermissions();
        }

        // Runs on every creation of this screen. Each call cancels and re-sets its own alarm, so
        // the order of the two calls does not matter.
        scheduleAlarmSecond(context);
        scheduleAlarmFirst(context);
        // The order tile stays visible only when the stored view-order value, saved at login,
        // equals Utils.VIEWORDERKEY.
        if (preference.getViewOrder() != Utils.VIEWORDERKEY) {
            ll_addnew_order.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its screen on top of this one, leaving HomeActivity in the back stack.
        switch (v.getId()) {
            case R.id.home_ll_add_new:
                Intent intent = new Intent(this, AddNewReportActivity.class);
                startActivity(intent);
                break;
            case R.id.home_ll_dsr:
                Intent intentDSR = new Intent(this, DSRActivity.class);
                startActivity(intentDSR);
                break;
            case R.id.home_ll_com_list:
                Intent intentList = new Intent(this, CompanyListActivity.class);
                startActivity(intentList);
                break;
            case R.id.home_ll_dash:
                Intent intentDash = new Intent(this, DashBoardActivity.class);
                startActivity(intentDash);
                break;
            case R.id.home_ll_add_new_order:
                Intent intentorder = new Intent(this, OrderlistActivity.class);
                startActivity(intentorder);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Logout is confirmed in a dialog first; returning true marks the item as handled
            // here.
            case R.id.action_logout:
                dialogLogout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        String location = Manifest.permission.ACCESS_COARSE_LOCATION;
        String phoneState = Manifest.permission.READ_PHONE_STATE;

        // Only permissions not yet granted are collected. When both are already granted, no
        // request is made and onRequestPermissionsResult is not called.
        int hasLocation = checkSelfPermission(location);
        int hasPhoneState = checkSelfPermission(phoneState);

        List<String> permissions = new ArrayList<String>();
        if (hasLocation != PackageManager.PERMISSION_GRANTED) {
            permissions.add(location);
        }
        if (hasPhoneState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(phoneState);
        }

        if (!permissions.isEmpty()) {
            String[] params = permissions.toArray(new String[permissions.size()]);
            requestPermissions(params, REQUEST_PERMISSIONS);
        }// else, we already have all the permissions we need
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // permissions and grantResults are parallel arrays. A single denial closes the
                // screen; for example, granted location plus denied phone state ends the activity.
                // An interrupted request can deliver empty arrays, and then the loop does nothing
                // and the screen stays open.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        finish();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void dialogLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means the dialog closes only through Yes or No, not through back or
        // outside taps.
        builder.setMessage("Do you want to logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // preference.logout runs before LoginActivity starts, because that
                        // activity's onCreate redirects back here whenever a user id is still
                        // stored.
                        preference.logout();
                        dialog.dismiss();
                        Intent i = new Intent(HomeActivity.this,
                                LoginActivity.class);
                        startActivity(i);
                        Log.e("service ", "stop");
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void getQuote() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        pDialog = ProgressDialog.show(this, "", "Please wait ...", true);
        String encrypted_key = Utils.encode(this);
        Call<QuoteModel> call = apiService.getQuote(preference.getUserId(), encrypted_key, preference.getLoginKey());

        call.enqueue(new Callback<QuoteModel>() {
            @Override
            public void onResponse(Call<QuoteModel> call, Response<QuoteModel> response) {

                QuoteModel quoteModel = response.body();
                // Utils.noBody gets this activity and the dialog for a missing body. When it
                // returns true, the rest of this callback is skipped.
                if (Utils.noBody(HomeActivity.this, quoteModel, pDialog))
                    return;
                // A login status other than "yes" means the session is rejected: the user is sent
                // to login and this screen closes.
                if (quoteModel.getLoginStatus().equalsIgnoreCase("yes")) {
                    // An empty list leaves the greeting without a quote.
                    if (quoteModel.getResultCode().equalsIgnoreCase("1") && !quoteModel.getQuote().isEmpty()) {
                        // Only the first quote in the list is shown, below the welcome line. For
                        // example, user NAME with quote Q gets "Welcome, NAME !", a blank line,
                        // then Q.
                        tv_user_name.setText("Welcome, " + preference.getUserName() + " !\n\n"
                                + quoteModel.getQuote().get(0).getQuote());

                    } else {
                        Utils.center_toast(HomeActivity.this, quoteModel.getMessage());
                    }
                } else {
                    Utils.launchLoginActivity(HomeActivity.this,preference);
                    Utils.center_toast(HomeActivity.this, quoteModel.getMessage());
                    finish();
                }
                // Reached after all three branches above, including the one that calls finish.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<QuoteModel> call, Throwable t) {
                Log.e("", t.toString());
                // On failure the greeting keeps only the welcome line and no message is shown.
                pDialog.dismiss();
            }
        });
    }
}
