/*
 * Shows a read-only view of one party. The party arrives in the launching intent as a serialized
 * record under the bundle "detail" and the key "list". init() copies its fields into labelled rows
 * and inflates one block for each contact person. The floating button hands the same record to
 * EditActivity under different keys and sets isclick. After that, both Back and Up reopen
 * CompanyListActivity instead of just closing, so the list is fetched again.
 */
package com.melnedor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.R;
import com.melnedor.model.ClientModel;

import java.util.List;

public class CompanyDetailActivity extends AppCompatActivity {
    TextView tv_name, tv_url, tv_contact, tv_email, tv_address, tv_comment, tv_country,
            tv_state, tv_city, tv_client_type, tv_lead_from;
    ClientModel.ClientList list;
    LinearLayout ll_concern;
    /**
     * Becomes true once the editor has been opened and stays true, deciding where Back leads.
     */
    boolean isclick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.company_detail_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isclick = true;
                Bundle args = new Bundle();
                // These keys ("detail1", "list1") differ from the ones this screen reads
                // ("detail", "list").
                args.putSerializable("list1", list);
                Intent i = new Intent(CompanyDetailActivity.this, EditActivity.class);
                i.putExtra("detail1", args);
                startActivity(i);

            }
        });
        init();
    }

    private void init() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
            getSupportActionBar().setTitle("Party Detail");
        }
        ll_concern = (LinearLayout) findViewById(R.id.com_detail_ll_concern);
        // Each row is a layout that contains a child with id textview, and the tv_ fields are
        // those children.
        View view_Name = findViewById(R.id.com_detail_name);
        View view_url = findViewById(R.id.com_detail_url);
        View view_contactNo = findViewById(R.id.com_detail_contact_no);
        View view_email = findViewById(R.id.com_detail_email);
        View view_contry = findViewById(R.id.com_detail_country);
        View view_address = findViewById(R.id.com_detail_address);
        View view_state = findViewById(R.id.com_detail_state);
        View view_city = findViewById(R.id.com_detail_city);
        View view_clientType = findViewById(R.id.com_detail_client_type);
        View view_source = findViewById(R.id.com_detail_lead_from);
        View view_comment = findViewById(R.id.com_detail_comment);
        tv_name = (TextView) view_Name.findViewById(R.id.textview);
        tv_url = (TextView) view_url.findViewById(R.id.textview);
        tv_contact = (TextView) view_contactNo.findViewById(R.id.textview);
        tv_email = (TextView) view_email.findViewById(R.id.textview);
        tv_address = (TextView) view_address.findViewById(R.id.textview);
        tv_comment = (TextView) view_comment.findViewById(R.id.textview);
        tv_country = (TextView) view_contry.findViewById(R.id.textview);
        tv_state = (TextView) view_state.findViewById(R.id.textview);
        tv_city = (TextView) view_city.findViewById(R.id.textview);
        tv_client_type = (TextView) view_clientType.findViewById(R.id.textview);
        tv_lead_from = (TextView) view_source.findViewById(R.id.textview);
        Bundle bundle = getIntent().getBundleExtra("detail");
        list = (ClientModel.ClientList) bundle.getSerializable("list");
        // Fields and contact blocks are filled only when the bundle held a record.
        if (list != null) {
            tv_name.setText(list.getCompanyName());
            tv_url.setText(list.getWebsiteUrl());
            tv_contact.setText(list.getCompanyContact());
            tv_email.setText(list.getCompanyEmail());
            // Joins address, city, state and country with ", ", so the address row repeats the
            // three values that also have their own rows.
            tv_address.setText(list.getAddress() + ", " + list.getCityName() + ", " + list.getStateName() + ", " + list.getCountryName());
            tv_comment.setText(list.getCommentBox());
            tv_country.setText(list.getCountryName());
            tv_state.setText(list.getStateName());
            tv_city.setText(list.getCityName());
            tv_client_type.setText(list.getClientType());
            tv_lead_from.setText(list.getSourceLead());
            addDynamicConcernPerson(list.getCpList());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow leaves as Back does, so an edited party shows on a fresh list.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After an edit, this starts a new CompanyListActivity, which calls getClientList() from
     * init(), and then closes this screen. Without an edit, it simply closes and returns to the
     * existing list.
     */
    @Override
    public void onBackPressed() {
        if (isclick) {
            Intent i = new Intent(CompanyDetailActivity.this, CompanyListActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the contacts container with one inflated block per contact person, each field
     * prefixed by its label.
     */
    private void addDynamicConcernPerson(List<ClientModel.ClientList.CpList> cpList) {
        // Clearing first means a repeated call replaces the blocks instead of adding duplicates.
        ll_concern.removeAllViews();
        if (cpList.size() > 0) {
            for (int j = 0; j < cpList.size(); j++) {
                View convertViewTotal = View.inflate(this, R.layout.dynamic_add_concern, null);
                TextView tv_name = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_name);
                TextView tv_desi = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_desi);
                TextView tv_phone = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_phone);
                TextView tv_phone_other = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_phone_other);
                TextView tv_email = (TextView) convertViewTotal.findViewById(R.id.dynamic_tv_email);
                ImageView iv_delete = (ImageView) convertViewTotal.findViewById(R.id.dynamic_iv_delete);
                ImageView iv_edit = (ImageView) convertViewTotal.findViewById(R.id.dynamic_iv_edit);
                // Delete and edit icons are hidden because this screen does not change contacts.
                iv_delete.setVisibility(View.GONE);
                iv_edit.setVisibility(View.GONE);
                tv_name.setText("Name:" + cpList.get(j).getCpName());
                tv_desi.setText("Designation:" + cpList.get(j).getDesignation());
                tv_phone.setText("Phone Number:" + cpList.get(j).getContactNumber1());
                tv_phone_other.setText("Other Number:" + cpList.get(j).getContactNumber2());
                tv_email.setText("Email:" + cpList.get(j).getCpEmail());
                ll_concern.addView(convertViewTotal);
            }
        }
    }
}
