/*
 * Starts MyDreamService by hand, gives it a window the test builds, and starts dreaming. It then
 * steps the main looper to see the clock text written, rewritten one second later, and left alone
 * after dreaming stops.
 */
package com.alsatix.sms.dhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.policy.PhoneWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The daydream clock. */
@RunWith(RobolectricTestRunner.class)
public class DreamTest {

    @Test
    public void dreamShowsTheTimeAndRefreshesItEverySecond() {
        MyDreamService dream = Robolectric.buildService(MyDreamService.class).create().get();
        // The system's dream manager gives a dream its window; here the test does.
        WindowManager windowManager = (WindowManager) dream.getSystemService(Context.WINDOW_SERVICE);
        // The decor view is added to the window manager and the window is then set into the
        // dream's mWindow field by reflection, so the attach call and findViewById work on it.
        PhoneWindow window = new PhoneWindow(dream);
        window.setWindowManager(windowManager, null, null);
        windowManager.addView(window.getDecorView(), window.getAttributes());
        ReflectionHelpers.setField(dream, "mWindow", window);
        dream.onAttachedToWindow();
        dream.onDreamingStarted();

        TextView time = dream.findViewById(R.id.txtTime);
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTimeSince(before, time);

        // Clearing the text first means the check can only pass if the next tick writes it again.
        time.setText("");
        before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShowsTimeSince(before, time);

        // After stopping, two more seconds pass with the text still empty, so no tick is left
        // pending.
        dream.onDreamingStopped();
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    private static void assertShowsTimeSince(long before, TextView time) {
        // Twelve-hour clock with spaced colons. Either the time before the tick or now is
        // accepted, in case a second boundary falls in between.
        SimpleDateFormat clock = new SimpleDateFormat("hh : mm : ss");
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(clock.format(new Date(before))) || shown.equals(clock.format(new Date())));
    }
}
