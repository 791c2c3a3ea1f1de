/*
 * Styles the action bar and, on first creation only, adds a DSRFragment to dsr_container.
 */
package com.melnedor.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melnedor.R;
import com.melnedor.fragment.DSRFragment;

/**
 * Hosts DSRFragment, which lists the daily sales reports, sets the title and handles the back
 * arrow.
 */
public class DSRActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsr);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        }
        // After a recreation the fragment manager restores the fragment it already holds; adding
        // again would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dsr_container, new DSRFragment())
                    .commit();
        }
    }
}
