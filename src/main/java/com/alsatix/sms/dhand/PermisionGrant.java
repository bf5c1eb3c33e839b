/*
 * Gates entry to the app on two runtime permissions. The grant button checks READ_CONTACTS and
 * READ_PHONE_STATE, requests both if either is missing, and opens StartAppDisplay and finishes
 * once both are held. The policy button opens the Policy screen. onRequestPermissionsResult
 * receives the answer under REQUEST_CODE_ASK_PERMISSIONS and continues only when both are granted;
 * otherwise it shows a toast and the screen stays.
 */
package com.alsatix.sms.dhand;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermisionGrant extends AppCompatActivity {

    /**
     * Tags the request so the result handler can match it; results with any other code go to the
     * superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permision_grant);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Button grant=findViewById(R.id.grant);
        grant.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View view) {


                        ask_for_permissions();
                    }


                });



    Button policy_con=findViewById(R.id.policy);
        policy_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent policy=new Intent(PermisionGrant.this,Policy.class);
                startActivity(policy);
            }
        });

}

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void ask_for_permissions() {
        // Check if we have the needed permissions
        int contactsPermission = ContextCompat.checkSelfPermission(PermisionGrant.this, Manifest.permission.READ_CONTACTS);
        int phoneStatePermission = ContextCompat.checkSelfPermission(PermisionGrant.this, Manifest.permission.READ_PHONE_STATE);

        ArrayList<String> perArray = new ArrayList<String>();

        // Both are requested together even when one is already held, so the result array has
        // contacts at index 0 and phone state at index 1.
        if (contactsPermission != PackageManager.PERMISSION_GRANTED || phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            perArray.add(Manifest.permission.READ_CONTACTS);
            perArray.add(Manifest.permission.READ_PHONE_STATE);
        }


        // When both are already granted the list is empty, no request is made, and
        // StartAppDisplay opens at once.
        if (!perArray.isEmpty()) {
            String[] values = new String[perArray.size()];
            values = perArray.toArray(values);
            // The answer arrives asynchronously in onRequestPermissionsResult, not as a return
            // value here.
            requestPermissions(values,REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            startActivity(new Intent(PermisionGrant.this, StartAppDisplay.class));
            // finish drops this screen from the back stack, so Back from StartAppDisplay does not
            // return here.
            finish();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // The length check covers an interrupted request, which delivers an empty result
                // array; both entries must be granted to continue.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    Intent start=new Intent(PermisionGrant.this,StartAppDisplay.class);
                    startActivity(start);
                    finish();
                } else {
                    // Permission Denied
                    Toast.makeText(PermisionGrant.this, "Permission Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
