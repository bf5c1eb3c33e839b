/*
 * Runs a screensaver that shows a clock. The layout is set when the window attaches,
 * onDreamingStarted starts a handler loop that rewrites txtTime once a second, and
 * onDreamingStopped removes that loop. The stop relies on the start having run first, because
 * handler and runnable are assigned only in TimeChange12.
 */
package com.alsatix.sms.dhand;

import android.os.Build;
import android.os.Handler;
import android.service.dreams.DreamService;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDreamService  extends DreamService {

Handler handler;
    Runnable runnable;
    SimpleDateFormat simpleDateFormat;
    Calendar calander;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setInteractive(true);
        setFullscreen(true);
        setContentView(R.layout.daydream);
    }


    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        TimeChange12();
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();
        handler.removeCallbacks(runnable);
    }

public void TimeChange12(){
    handler = new Handler();
    // Refreshes the clock text every second
    runnable = new Runnable() {

        @Override
        public void run() {
            // Reposting before the update keeps the loop running even when formatting or the view
            // lookup throws.
            handler.postDelayed(this, 1000);
            try {
                calander = Calendar.getInstance();
                // hh is the 12-hour field with no AM/PM marker, so 14:05:09 shows as "02 : 05 :
                // 09".
                simpleDateFormat = new SimpleDateFormat("hh : mm : ss");
                String time = simpleDateFormat.format(calander.getTime());
                TextView txtTime = findViewById(R.id.txtTime);
                txtTime.setText(time);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // A delay of 0 draws the first reading at once instead of after a blank second.
    handler.postDelayed(runnable, 0);
}
}
