/*
 * Only inflates the policy layout; it reads no extras and keeps no state, so the text shown comes
 * wholly from that layout.
 */
package com.alsatix.sms.dhand;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy text.
 */
public class Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
