/*
 * Drives YourServiceClassName the way the system would. Each helper builds a notification,
 * registers it as active on the service's shadow and hands it to onNotificationPosted. The tests
 * then read back what Dbadopter stored, which alert the notification manager holds and which
 * notifications remain active. Dialer notifications become call rows, and those from other
 * packages are ignored. Names resolve to numbers only when a test registers the Contacts provider
 * under the contacts authority.
 */
package com.alsatix.sms.dhand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The notification listener logs calls, alerts on missed ones and cancels notifications. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final YourServiceClassName service = Robolectric.buildService(YourServiceClassName.class).create().get();
    private int id;

    /** The host's contacts provider, with two people in it. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query the same way whatever the selection, with Bob first, so the right
         * number only comes back if the name is matched rather than the first row taken. Each row
         * fills the requested projection in order, so it fits a query for two columns, name then
         * number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor phones = new MatrixCursor(projection);
            phones.addRow(new Object[]{"Bob", "555-0199"});
            phones.addRow(new Object[]{"Alice", "555-0100"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Each post gets a fresh id from the counter, so earlier notifications stay active instead of
     * being replaced. The last active entry is taken as the one just added.
     */
    private void post(String packageName, String title, CharSequence text) {
        Notification notification = new Notification.Builder(app, "calls")
                .setContentTitle(title).setContentText(text).build();
        shadowOf(service).addActiveNotification(packageName, ++id, notification);
        StatusBarNotification[] active = service.getActiveNotifications();
        service.onNotificationPosted(active[active.length - 1]);
    }

    private void call(String title, CharSequence text) {
        post("com.android.dialer", title, text);
    }

    /** Each logged call as "number|type|name". */
    private List<String> logged() {
        Dbadopter db = new Dbadopter(app).open();
        Cursor cursor = db.getAllCalls();
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns 1, 4 and 7 are number, call type and name.
            rows.add(cursor.getString(1) + "|" + cursor.getString(4) + "|" + cursor.getString(7));
        }
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void callNotificationsAreLoggedWithNumberDateTimeAndType() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // Title and text swap roles by type. An incoming call has the number as title and a missed
        // call has it as text. A dialing call gives the name, which the provider turns into
        // 5550100 with the dashes gone, logged as Outgoing.
        call("5551234", "Incoming call");
        call("Missed call", "5551234");
        post("com.example.mail", "Ann", "New message");
        call("Alice", "Dialing");
        post("com.example.mail", "Ann", "New message");
        // The dialer may give the text as styled text rather than a plain string.
        call("Missed call", new SpannableString("5556789"));

        // The mail posts add nothing, and a number with no contact keeps the name UNKNOWN.
        assertEquals(Arrays.asList("5551234|Incoming call|UNKNOWN", "5551234|Missed call|UNKNOWN",
                "5550100|Outgoing|Alice", "5556789|Missed call|UNKNOWN"), logged());
        Dbadopter db = new Dbadopter(app).open();
        Cursor cursor = db.getAllCalls();
        cursor.moveToLast();
        // Date and time come from the clock at posting: dd-MM-yyyy for the date and two-digit
        // hours, minutes and seconds for the time.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), cursor.getString(2));
        assertTrue(cursor.getString(3).matches("\\d\\d:\\d\\d:\\d\\d"));
        cursor.close();
        db.close();
    }

    @Test
    public void repeatsOtherNotificationsAndUnknownNamesFollowTheRules() {
        // Two identical dialer notifications in a row log once, while the same call after other
        // rows logs anew. A non-dialer package is ignored even with call text, and "Call ended"
        // logs nothing. With no provider, the number for a name is stored empty.
        call("Zed", "Dialing");
        call("Zed", "Dialing");
        call("Missed call", "Zed");
        call("Missed call", "Zed");
        post("android", "5551234", "Incoming call");
        call("5551234", "Call ended");
        call("Zed", "Dialing");
        // Without a contacts provider no number is found for a name.
        assertEquals(Arrays.asList("|Outgoing|Zed", "|Missed call|Zed", "|Outgoing|Zed"), logged());
    }

    @Test
    public void missedCallRaisesAnAlertThatOpensMainActivity() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An incoming call raises no alert; only the missed call below does, as the second logged
        // row.
        call("Alice", "Incoming call");
        assertEquals(0, shadowOf(manager).size());

        call("Missed call", "Alice");
        assertEquals("5550100|Missed call|Alice", logged().get(1));
        assertEquals("Missed call alert", manager.getNotificationChannel("channel-03").getName());
        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel-03", alert.getChannelId());
        assertEquals("Alice", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The last saved intent is the one that ends on top when the alert is tapped.
        Intent[] opens = shadowOf(alert.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Missed call", open.getStringExtra("sno"));
    }

    @Test
    public void controlBroadcastCancelsTheLastOrAllNotifications() {
        for (String title : new String[]{"one", "two", "three"}) {
            post("com.example.mail", title, "New message");
        }
        // cancel_first leaves all three in place. cancel_last removes only the newest, leaving
        // "one" and "two", and cancel_all clears the rest.
        control("cancel_first");
        assertEquals(3, service.getActiveNotifications().length);
        control("cancel_last");
        StatusBarNotification[] active = service.getActiveNotifications();
        assertEquals(2, active.length);
        assertEquals("two", active[1].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        control("cancel_all");
        assertEquals(0, service.getActiveNotifications().length);
    }

    /**
     * Broadcasts are delivered on the main looper, so idling it runs the receiver before the
     * caller asserts.
     */
    private void control(String command) {
        app.sendBroadcast(new Intent(YourServiceClassName.ACTION_NLS_CONTROL).putExtra("command", command));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
