/*
 * Wraps one SQLite table of logged calls. The nested DatabaseHelper creates the table on first
 * use, open must run before any query, and close releases the helper. insert_call stores empty
 * duration and SMS status, so the status queries treat '' as a call not yet handled, and
 * UPDATE_STATUS sets a status on all such rows at once. Each query method returns a Cursor that
 * the caller closes.
 */
package com.alsatix.sms.dhand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbadopter
{

    static final String CALL_ID="_id";
    static final String CALL_NUMBER="call_number";
    static final String CALL_DATE="call_date";
    static final String CALL_TIME="call_time";
    static final String CALL_TYPE="call_type";
    static final String CALL_DURATION="call_duration";
    static final String CALL_SMS_STATUS="call_sms_status";
    static final String CALL_caller_name="caller_name";

    static final String TABLE_NAME = "call_history_log";
    static final int DATABASE_VERSION = 1;
    static final String DATABASE_NAME = "CALL_HISTORY_NEW";
    /**
     * Every column is not null, so insert_call supplies empty strings instead of nulls for the
     * fields it has no value for.
     */
    static final String TABLE_CREATE="create table "+TABLE_NAME+" (" +
            "_id integer primary key autoincrement, "
            + "call_number text not null, "
            + "call_date text not null," +
            "call_time text not null,"+
            "call_type text not null,"+
            "call_duration text not null,"+
            "call_sms_status text not null,"+
            "caller_name text not null"+
            ");";

    final Context context;
    DatabaseHelper DBHelper;
    /**
     * Assigned only in open, so it stays null until open runs and any query before that throws
     * NullPointerException.
     */
    SQLiteDatabase db;

    public Dbadopter(Context ctx)
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try {
                // A failed create is only printed, which leaves a database file with no table, so
                // later queries fail.
                db.execSQL( TABLE_CREATE );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion)
        {
            // Raising DATABASE_VERSION drops the table, with every logged call in it, and
            // recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            onCreate(db);
        }
    }

    //---opens the database---
    public Dbadopter open() throws SQLException
    {
        // getWritableDatabase creates the file and calls onCreate on first use, and throws if the
        // database cannot be opened.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close()
    {
        DBHelper.close();
    }



    public long insert_call(String call_number,String call_date,String call_time,String call_type,String caller_name)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(CALL_NUMBER, call_number);
        initialValues.put(CALL_DATE, call_date);
        initialValues.put(CALL_TIME, call_time);
        initialValues.put(CALL_TYPE, call_type);
        // These empty strings are the "not yet handled" marker that get_last_record_for_empty and
        // UPDATE_STATUS look for.
        initialValues.put(CALL_DURATION, "");
        initialValues.put(CALL_SMS_STATUS, "");
        initialValues.put(CALL_caller_name, caller_name);
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_NAME, null, initialValues);
    }

    public Cursor getAllCalls()
    {
        return db.query(TABLE_NAME, new String[] {
                        CALL_ID, CALL_NUMBER,CALL_DATE,CALL_TIME,CALL_TYPE,CALL_DURATION,CALL_SMS_STATUS,CALL_caller_name}, null,
                null, null, null, null);
    }

    public Cursor get_today_record_last20()
    {
        // Has no date filter; with an autoincrement id, descending id gives the 20 rows inserted
        // last, newest first.
        return db.rawQuery("SELECT * FROM call_history_log order by _id DESC limit 20", null);
    }
    public Cursor get_last_record_for_match()
    {
        return db.rawQuery("SELECT * FROM call_history_log order by _id DESC", null);
    }

    public Cursor get_last_record_for_empty()
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_sms_status =''  order by _id DESC limit 1", null);
    }

    /**
     * Sets the given status on every row whose status is still empty, not only the latest one, and
     * returns the Cursor from rawQuery.
     */
    public Cursor UPDATE_STATUS(String call_sms_status)
    {
        return db.rawQuery("UPDATE call_history_log  SET call_sms_status=? WHERE call_sms_status =''",
                new String[]{String.valueOf(call_sms_status)});
    }

    public Cursor get_number_CALL_SMS_STATUS()
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_sms_status =''", null);
    }

    /**
     * Here and below, arguments pass through String.valueOf, so a null becomes the text "null" and
     * matches only rows stored with that text.
     */
    public Cursor get_Single_number_count(String call_number)
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_number =?",
                new String[]{String.valueOf(call_number)});
    } 
    public Cursor get_call_type(String call_type)
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_type =? order by _id DESC",
                new String[]{String.valueOf(call_type)});
    }
    public Cursor Single_Number_All_Record(String number)
    {
        // The type is the literal 'Missed' in the SQL; only the number is a parameter.
        return db.rawQuery("SELECT * FROM call_history_log where call_number =? and call_type = 'Missed' order by _id DESC",
                new String[]{String.valueOf(number)});
    }

    public Cursor get_call_count_number(String number,String call_type)
    {
        // Same filter as get_call_number_count but unordered; the number of matches is the
        // cursor's getCount.
        return db.rawQuery("SELECT * FROM call_history_log where call_number =? AND call_type = ?",
                new String[]{String.valueOf(number), String.valueOf(call_type)});
    }

    public Cursor get_call_count_Current_date(String call_type,String call_date)
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_type =? and call_date =? order by _id DESC",
                new String[]{String.valueOf(call_type), String.valueOf(call_date)});

    }

    public Cursor get_last_call_record_Current_date(String call_date)
    {
        // limit 1 on descending id yields the latest call stored with exactly this date string, or
        // an empty cursor.
        return db.rawQuery("SELECT * FROM call_history_log where  call_date =? order by _id DESC limit 1",
                new String[]{String.valueOf(call_date)});

    }
    public Cursor get_call_number_count(String call_type,String number )
    {
        return db.rawQuery("SELECT * FROM call_history_log where call_type =? and call_number =? order by _id DESC",
                new String[]{String.valueOf(call_type), String.valueOf(number)});

    }
}
