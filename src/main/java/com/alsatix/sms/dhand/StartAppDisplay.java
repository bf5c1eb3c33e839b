/*
 * Inflating the layout is all it does; the layout creates both fragments, so this activity passes
 * them no arguments and keeps no state.
 */
package com.alsatix.sms.dhand;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen: DashboardFragment above AppCallHistoryFragment, both declared in its layout.
 */
public class StartAppDisplay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app_display);
    }
}
