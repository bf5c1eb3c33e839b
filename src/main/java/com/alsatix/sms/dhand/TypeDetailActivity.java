/*
 * Hosts one list fragment in the window's content area and titles the screen with the requested
 * call type.
 */
package com.alsatix.sms.dhand;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Lists the logged calls of the type in the "type" extra, titled with it. AppCallHistoryFragment
 * does the listing and reads the type from its arguments.
 */
public class TypeDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("type"));
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would stack a second list.
        if (savedInstanceState == null) {
            Fragment calls = new AppCallHistoryFragment();
            calls.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, calls).commit();
        }
    }
}
