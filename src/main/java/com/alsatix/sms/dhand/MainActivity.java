/*
 * Picks the first real screen at launch, starts it and finishes itself, so Back from that screen
 * never returns here. The permission check comes before the alert check, so tapping a missed-call
 * alert without both permissions still lands on PermisionGrant.
 */
package com.alsatix.sms.dhand;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Launcher. Without contacts or phone-state access it opens PermisionGrant, else StartAppDisplay;
 * opened from the missed-call alert, whose "sno" extra holds the call type, it lists that type.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            next = new Intent(this, PermisionGrant.class);
        } else if (getIntent().hasExtra("sno")) {
            next = new Intent(this, TypeDetailActivity.class);
            // TypeDetailActivity reads its call type under "type", so the "sno" value is copied
            // across to that key.
            next.putExtra("type", getIntent().getStringExtra("sno"));
        } else {
            next = new Intent(this, StartAppDisplay.class);
        }
        startActivity(next);
        finish();
    }
}
