/*
 * Watches the device's notifications and turns call-related ones into call-log entries and
 * missed-call alerts. Each posted notification refreshes a shared snapshot of active
 * notifications, has its extras rebroadcast inside this app, and then has its text classified as
 * incoming, dialing or missed. A matching notification goes to log_call, which finds a name or
 * number, stamps the date and time, and stores the row through Dbadopter. Missed calls also raise
 * an alert of this app's own. A control broadcast can cancel the newest snapshotted notification
 * or all of them.
 */
package com.alsatix.sms.dhand;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class YourServiceClassName extends NotificationListenerService {
    private static final String TAG = "SevenNLS";
    private static final String TAG_PRE = "[" + YourServiceClassName.class.getSimpleName() + "] ";

    private static final int EVENT_UPDATE_CURRENT_NOS = 0;

    public static final String ACTION_NLS_CONTROL = "com.seven.notificationlistenerdemo.NLSCONTROL";

    /**
     * Handles the control broadcasts registered in onCreate. Those broadcasts carry a "command"
     * extra that selects "cancel_last" or "cancel_all".
     */
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver();

    /**
     * Static, so the latest posted and removed notifications stay readable without a reference to
     * the running service instance.
     */
    public static StatusBarNotification mPostedNotification;
    public static StatusBarNotification mRemovedNotification;
    Uri soundUri;
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);
        // Senders must hold the permission named after this package plus ".NLS_CONTROL", or their
        // broadcast is not delivered to this receiver.
        registerReceiver(mReceiver, filter, getPackageName() + ".NLS_CONTROL", null);
        // Queues an initial snapshot refresh through the handler, so the snapshot is filled before
        // any notification event arrives.
        mMonitorHandler.sendMessage(mMonitorHandler
                .obtainMessage(EVENT_UPDATE_CURRENT_NOS));


        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("get_msg");
        mServiceReceiver = new PhonecallReceiver();
        registerReceiver(mServiceReceiver, filter1);
    }

    public class PhonecallReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ggoggogg", "hjghjghjj");

        }
    }
    /**
     * Registered in onCreate and unregistered in onDestroy. Both receivers must be unregistered
     * together, because an unregister without a matching register throws.
     */
    PhonecallReceiver mServiceReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mServiceReceiver);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onNotificationPosted(
            StatusBarNotification sbn) {
        updateCurrentNotifications();

        mPostedNotification = sbn;
        // Reads every active notification, not just sbn, and logs the title, text and package of
        // each one on every post.
        StatusBarNotification[] notifys = YourServiceClassName.this.getActiveNotifications();
        for(int i=0;i<notifys.length;i++) {
            String extras_title = notifys[i].getNotification().extras.getString(Notification.EXTRA_TITLE);
            String extras_text = notifys[i].getNotification().extras.getString(Notification.EXTRA_TEXT);
            String NotificationPackageName = notifys[i].getPackageName();

            Log.v("Notification title is:", extras_title + extras_text);
            Log.v("Notification Package Name is:", NotificationPackageName);
        }

        String tickerText = "";



        // tickerText stays empty unless the notification sets one. The guard only matters on
        // platforms older than JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mPostedNotification.getNotification().tickerText != null) {
                tickerText = mPostedNotification.getNotification().tickerText
                        .toString();
            }
        }
        try {
            // Notifications posted by the system package "android" are ignored; every other
            // package goes through classification.
            if (!sbn.getPackageName().equalsIgnoreCase("android")) {

                logNLS(tickerText);
                Bundle extras = mPostedNotification.getNotification().extras;
                // Rebroadcasts the full extras Bundle as action "it.gmariotti.notification",
                // limited by setPackage to receivers in this app.
                Intent iinfo = new Intent("it.gmariotti.notification");
                iinfo.setPackage(getPackageName());
                iinfo.putExtras(extras);
                this.sendBroadcast(iinfo);

                for (String key : extras.keySet()) {
                    Log.d("extras123", key);
                }
                String title = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);

                String text_msg="";
                // If the text is null, text_msg keeps "". The later text.toString() calls still
                // throw, which ends handling in the outer catch.
                try {
                     text_msg = text.toString();
                    Log.d("smsmmsms", text_msg);}
                catch (Exception e)
                {

                }

                // count keeps the same call notification from being handled twice in a row
                if (text.toString().equalsIgnoreCase("Incoming call")) {
                    if (count == 0) {
                        // For incoming calls, call_type is the notification's own text, for
                        // example "Incoming call" in whatever casing it arrived. This branch never
                        // sets count to 1.
                        log_call(title,"* Incoming call",String.valueOf(text));
                    } else {

                        count = 0;
                    }
                }
                else if (text.toString().equalsIgnoreCase("Dialing")) {


                    if (count == 0) {
                        count = 1;
                        log_call(title,"* Outgoing","Outgoing");
                    } else {

                        count = 0;}

                }
                else if (text.toString().equalsIgnoreCase("Missed call") || title.equalsIgnoreCase("Missed call")) {
                    if (count == 0) {
                        count = 1;
                        // Here the notification text, usually the caller's name or number, is
                        // passed as the title. "Missed call" is passed as call_type, and that is
                        // what lets log_call raise an alert.
                        log_call(text_msg,"* Missed call","Missed call");
                    } else {

                        count = 0;
                    }
                }
               else {
                    // Any notification that is not call-related resets count, so the next call
                    // notification is always handled.
                    count = 0;

                }



            }
        }catch (Exception e)
        {

        }
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Refreshes the snapshot so that mCurrentNotificationsCounts drops once a notification is
        // gone.
        updateCurrentNotifications();
        mRemovedNotification = sbn;
    }

    /**
     * A 0/1 flag shared by the classification branches in onNotificationPosted.
     */
    int count=0;
   int counts_are=0;
    /**
     * Set by log_call on each logged call and read right after it for the database row and the
     * alert.
     */
    String caller_name = "";
    String caller_number = "";

    private static void logNLS(Object object) {
    }

    /**
     * A list that holds at most one slot: index 0 is the newest getActiveNotifications array. It
     * is static and shared with getCurrentNotifications.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<StatusBarNotification[]>();
    /**
     * Matches the length of the array in slot 0 after each successful refresh. The cancel_last
     * command uses it as an index bound.
     */
    public static int mCurrentNotificationsCounts = 0;

    /**
     * A Handler created without a Looper binds to the thread that builds the service, so
     * EVENT_UPDATE_CURRENT_NOS runs updateCurrentNotifications on that thread.
     */
    private Handler mMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_CURRENT_NOS:
                    updateCurrentNotifications();
                    break;
            }
        }

    };

    /**
     * Adds the single slot the first time, then overwrites it. If getActiveNotifications fails,
     * the exception is printed and the previous snapshot and count are kept.
     */
    private void updateCurrentNotifications() {
        try {
            StatusBarNotification[] activeNos = YourServiceClassName.this.getActiveNotifications();
            if(mCurrentNotifications.size() == 0){
                mCurrentNotifications.add(null);
            }
            mCurrentNotifications.set(0, activeNos);
            mCurrentNotificationsCounts = activeNos.length;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the first refresh has added slot 0.
     */
    public static StatusBarNotification[] getCurrentNotifications(){
        if(mCurrentNotifications.size() == 0){
            return null;
        }
        return mCurrentNotifications.get(0);
    }

    class CancelNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops null intents and any action other than ACTION_NLS_CONTROL. A null action is
            // turned into "" so the equals check cannot throw.
            if (null == intent)
                return;

            final String action = null == intent.getAction() ? "" : intent
                    .getAction();

            if (!ACTION_NLS_CONTROL.equals(action))
                return;

            String command = intent.getStringExtra("command");

            if (TextUtils.equals(command, "cancel_last")) {
                if (null != mCurrentNotifications && mCurrentNotificationsCounts >= 1) {
                    // Takes the last entry of the stored snapshot. With 3 active notifications it
                    // cancels index 2 by its key.
                    StatusBarNotification last = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
                    cancelNotification(last.getKey());
                }
            } else if (TextUtils.equals(command, "cancel_all")) {
                cancelAllNotifications();
            }
        }

    }

    /**
     * A numeric title becomes the number with name "UNKNOWN". Any other title is looked up in
     * contacts to get a number, and it becomes the name unless it is literally "Missed call". In
     * that case the text, "* Missed call", is used as the name.
     */
    private void log_call(String title, String text, String call_type) {
        if(onlyContainsNumbers(title))
        {
            caller_name ="UNKNOWN";
                caller_number =title;
        }else {
            caller_number=get_Number(title,getApplicationContext());

            if(title.equalsIgnoreCase("Missed call")) {
                caller_name=text;
            }else
            {
                caller_name=title;

            }

        }




        // The date uses day-month-year with dashes, and the time uses 24-hour hours, minutes and
        // seconds. Both are taken from the same Date, so they describe one moment.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date now = new Date();
        String strDate = sdfDate.format(now);

        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String time_is = sdfTime.format(now);



        // Opens the database, inserts one row and closes it on every logged call. If insert_call
        // throws, the close step is skipped.
        Dbadopter dbe = new Dbadopter(getApplicationContext());
        dbe.open();
        dbe.insert_call(caller_number, strDate, time_is,call_type,caller_name);
        dbe.close();

        // Only the missed-call branch passes a call_type containing "Missed", so only missed calls
        // raise an alert.
        if(call_type.contains("Missed"))
        {
make_notify(caller_name,text,call_type);
        }

    }
    /**
     * Long.parseLong accepts an optional leading sign, so "+4412" and "-5" count as numbers. A
     * null string, an empty string or anything beyond the long range throws NumberFormatException
     * and gives false.
     */
    private boolean onlyContainsNumbers(String text) {

        try {
            Long.parseLong(text);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    /**
     * Scans every phone row in contacts and keeps the first display name that equals name,
     * ignoring case. Dashes are removed from the number, so "12-34" becomes "1234". It returns ""
     * when the cursor is null or nothing matches.
     */
    public String get_Number(String name,Context context)
    {
        String phNumber="";
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},null,null, null);
        if (phones == null) {
            return phNumber;
        }
        int nameCol = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);        int numberCol = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        if (phones.moveToFirst()) {
            // Compare names, if a match, get the number
            do
            {
                String name_query = phones.getString(nameCol);
                String phone_query = phones.getString(numberCol);
                if (name.equalsIgnoreCase(name_query)) {
                    phNumber=phone_query.replace("-","");
                    break;
                }

            }
            while (phones.moveToNext());
        }
        phones.close();

        return phNumber;

    }

    /**
     * Instance fields rather than locals, so overlapping calls to the method below would share
     * them.
     */
    Cursor contactLookup = null;
    String name_new="Unknown";

    /**
     * Uses the PhoneLookup filter URI on the encoded number and reads the first row. It returns
     * "Unknown" when there is no row or when anything throws.
     */
    public String getContactDisplayNameByNumber(String number) {

        name_new = "Unknown";
        try {


        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        contactLookup = getContentResolver().query(uri, new String[] {BaseColumns._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
        if (contactLookup != null && contactLookup.getCount() > 0) {
            // The cursor starts before the first row, so one moveToNext lands on the first match.
            contactLookup.moveToNext();
            name_new = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
            if (contactLookup != null) {
                contactLookup.close();
            }
            contactLookup = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return name_new;
    }


    private void make_notify(String title, String message , String call_type_noti)
    {
        // On O and later the alert is built by showNotification. Earlier versions build it here
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(this.getApplicationContext(), title, message,call_type_noti);
        } else {

            Context context = getApplicationContext();
            // Uses the same fixed id as showNotification, so each new missed-call alert replaces
            // the previous one rather than stacking.
            int notification_id = 123;
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_stat_name);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_stat_name)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setLargeIcon(icon)
                            .setAutoCancel(true);
            mBuilder.setAutoCancel(true);
            mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;


            Intent PIntent = new Intent(context, MainActivity.class);
            PIntent.putExtra("sno", call_type_noti);

            // With FLAG_UPDATE_CURRENT, an existing PendingIntent with request code 123 gets this
            // intent's "sno" extra, which is the call type, instead of the old one.
            PendingIntent pending = PendingIntent.getActivity(this, notification_id, PIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pending);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notification_id, mBuilder.build());

        }
    }

    public void showNotification(Context context, String title, String body, String call_type_noti) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int notificationID = 123;

            String notificationChannelID = "channel-03";
            CharSequence channelName = "Missed call alert";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel is created on every alert. Creating a channel again with the same id is
            // allowed by the platform, so repeated calls do not fail.
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, channelName, importance);
            notificationChannel.setDescription("Missed call alert Notifications system is here. Please allow all the permission before use this");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelID)
                    .setSmallIcon(R.drawable.ic_stat_name)

                    .setContentTitle(title)

                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setColorized(true)
                    .setNumber(counts_are)
                    .setAutoCancel(true)
                    .setCategory("Missed call alert")
                    .setChannelId(notificationChannelID)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentText(body);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("sno", call_type_noti);

            // The activity intent is wrapped in a task stack before it becomes the alert's tap
            // action.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);

            // Request code 0 with FLAG_UPDATE_CURRENT refreshes the "sno" extra of an existing
            // PendingIntent.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);

            notificationManager.notify(notificationID, builder.build());
        }

    }

}
