/*
 * Builds each activity through Robolectric, clicks or feeds it as a user or the system would, and
 * checks the next started intent, toasts and list contents. log() stores every call with one date
 * and time, so list order depends only on insertion order. next() consumes the started intent, so
 * each check sees only what the last action started.
 */
package com.alsatix.sms.dhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The screens, driven as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Order matters: the requested permissions are compared as a list against this array.
     */
    private static final String[] BOTH = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void grant(String... permissions) {
        // Grants on the application's shadow last for the rest of the test, so later builds see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void log(String number, String type, String name) {
        Dbadopter db = new Dbadopter(RuntimeEnvironment.getApplication()).open();
        db.insert_call(number, "16-12-2026", "10:00:00", type, name);
        db.close();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Builds a fresh view for the row at position from the list's adapter and reads the text of
     * the child with that id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void startOpensPermisionGrantUntilBothPermissionsAreGranted() {
        // Without permissions MainActivity opens PermisionGrant and finishes. One of the two
        // permissions is still not enough.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermisionGrant.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        grant(Manifest.permission.READ_CONTACTS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermisionGrant.class.getName(), next(main).getComponent().getClassName());

        grant(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(StartAppDisplay.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void missedCallAlertOpensTheListOfItsType() {
        grant(BOTH);
        // Matches the alert's intent: MainActivity with the call type under "sno".
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sno", "Missed call");
        Intent opened = next(Robolectric.buildActivity(MainActivity.class, alert).setup().get());
        assertEquals(TypeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Missed call", opened.getStringExtra("type"));
    }

    @Test
    public void grantAsksForBothAndOpensStartAppDisplayOnlyWhenBothAreAllowed() {
        PermisionGrant screen = Robolectric.buildActivity(PermisionGrant.class).setup().get();
        screen.findViewById(R.id.grant).performClick();
        assertEquals(Arrays.asList(BOTH), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // Consumes the intent for the system's permission dialog, so the later null check sees
        // only what the result handler starts.
        next(screen); // the system's permission dialog

        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Request code 123 toasts "Permission Denied" and starts nothing in two cases: when one
        // permission is denied, and when the arrays are empty, as when the dialog is dismissed.
        screen.onRequestPermissionsResult(123, BOTH, new int[]{granted, denied});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));

        screen.onRequestPermissionsResult(123, BOTH, new int[]{granted, granted});
        assertEquals(StartAppDisplay.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // With both already granted, the grant button skips asking and goes straight to
        // StartAppDisplay.
        grant(BOTH);
        PermisionGrant again = Robolectric.buildActivity(PermisionGrant.class).setup().get();
        again.findViewById(R.id.grant).performClick();
        assertEquals(StartAppDisplay.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void policyButtonOpensThePolicyText() {
        PermisionGrant screen = Robolectric.buildActivity(PermisionGrant.class).setup().get();
        screen.findViewById(R.id.policy).performClick();
        Intent opened = next(screen);
        assertEquals(Policy.class.getName(), opened.getComponent().getClassName());

        Policy policy = Robolectric.buildActivity(Policy.class, opened).setup().get();
        // The policy layout's root is a container whose first child is the text view holding
        // policy_text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void mainScreenShowsDashboardAndCallHistory() {
        FragmentActivity main = Robolectric.buildActivity(StartAppDisplay.class).setup().get();
        Fragment dashboard = main.getSupportFragmentManager().findFragmentById(R.id.dashboard);
        Fragment history = main.getSupportFragmentManager().findFragmentById(R.id.history);
        // DashboardFragment's own view is the GridView, and both fragments are shown, not just
        // present.
        assertTrue(dashboard instanceof DashboardFragment && dashboard.getView() instanceof GridView);
        assertTrue(dashboard.getView().isShown());
        assertTrue(history instanceof AppCallHistoryFragment && history.getView().isShown());
    }

    @Test
    public void recentCallsListTheNewestTwentyAndATapDialsItsNumber() {
        Activity empty = Robolectric.buildActivity(StartAppDisplay.class).setup().get();
        // With an empty store, the no_data view shows and the adapter holds no rows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, list(empty).getAdapter().getCount());

        // Twenty-one rows are logged, odd i as missed and even i as outgoing. Only the newest
        // twenty are listed, so row 0 is Caller21, row 19 is Caller2 and Caller1 drops out. The
        // name cell shows the name, two spaces, then the number.
        for (int i = 1; i <= 21; i++) {
            log("555" + i, i % 2 == 0 ? "Outgoing" : "Missed call", "Caller" + i);
        }
        Activity main = Robolectric.buildActivity(StartAppDisplay.class).setup().get();
        ListView list = list(main);
        assertEquals(View.GONE, main.findViewById(R.id.no_data).getVisibility());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Caller21  55521", row(list, 0, R.id.name));
        assertEquals("Missed call", row(list, 0, R.id.call_type));
        assertEquals("16-12-2026 10:00:00", row(list, 0, R.id.date_time));
        assertEquals("Caller2  5552", row(list, 19, R.id.name));

        // Row 1 is Caller20, so the tap opens the dialer on tel:55520 through ACTION_DIAL rather
        // than placing the call.
        list.getAdapter().getView(1, null, list).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:55520"), dial.getData());
    }

    @Test
    public void eachIconListsOnlyItsType() {
        log("5551", "Incoming call", "Ann");
        log("5552", "Missed call", "Bob");
        log("5553", "Outgoing", "Cy");
        log("5554", "Incoming call", "Di");
        Activity main = Robolectric.buildActivity(StartAppDisplay.class).setup().get();
        // The store holds two incoming calls, one missed and one outgoing. Each list is newest
        // first, so Di heads the incoming list ahead of Ann, and its last row still has the list's
        // type.
        int[] icons = {R.id.incomming, R.id.missed, R.id.out_going};
        String[] types = {"Incoming call", "Missed call", "Outgoing"};
        String[] firsts = {"Di  5554", "Bob  5552", "Cy  5553"};
        int[] counts = {2, 1, 1};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent opened = next(main);
            assertEquals(TypeDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getStringExtra("type"));

            Activity detail = Robolectric.buildActivity(TypeDetailActivity.class, opened).setup().get();
            assertEquals(types[i], detail.getTitle().toString());
            ListView list = list(detail);
            assertEquals(counts[i], list.getAdapter().getCount());
            assertEquals(firsts[i], row(list, 0, R.id.name));
            assertEquals(types[i], row(list, counts[i] - 1, R.id.call_type));

            // The view is made again while the fragment lives on, as when it comes back from the back stack.
            FragmentManager fragments = ((FragmentActivity) detail).getSupportFragmentManager();
            Fragment calls = fragments.findFragmentById(android.R.id.content);
            // The same count after reattaching shows the list is reloaded for the new view,
            // neither empty nor doubled.
            fragments.beginTransaction().detach(calls).commitNow();
            fragments.beginTransaction().attach(calls).commitNow();
            assertEquals(counts[i], list(detail).getAdapter().getCount());
        }
        // A type with no logged calls shows the no_data view instead of rows.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), TypeDetailActivity.class).putExtra("type", "Dialing");
        Activity detail = Robolectric.buildActivity(TypeDetailActivity.class, none).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data).getVisibility());
    }
}
