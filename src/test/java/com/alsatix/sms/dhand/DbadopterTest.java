/*
 * Inserts three calls into a fresh store, then checks each query by the ids it returns and by
 * their order.
 */
package com.alsatix.sms.dhand;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call store's insert and queries. */
@RunWith(RobolectricTestRunner.class)
public class DbadopterTest {

    /**
     * Reads column 0 of every row and closes the cursor, so no query's cursor is left open.
     */
    private static List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void queriesReturnTheRowsTheirSqlSelects() {
        Dbadopter db = new Dbadopter(RuntimeEnvironment.getApplication()).open();
        // Row ids count up from 1 in a fresh store. A null number makes insert_call return -1 and
        // adds no row, as the later id lists show.
        assertEquals(1, db.insert_call("5551", "15-12-2026", "09:00:00", "Missed call", "Ann"));
        assertEquals(2, db.insert_call("5552", "16-12-2026", "10:00:00", "Outgoing", "Bob"));
        assertEquals(3, db.insert_call("5551", "16-12-2026", "11:00:00", "Missed call", "Ann"));
        assertEquals(-1, db.insert_call(null, "16-12-2026", "12:00:00", "Outgoing", "UNKNOWN"));

        Cursor row = db.getAllCalls();
        row.moveToLast();
        // A stored row is id, number, date, time, type, two columns left empty, then name.
        assertEquals(Arrays.asList("3", "5551", "16-12-2026", "11:00:00", "Missed call", "", "", "Ann"),
                Arrays.asList(row.getString(0), row.getString(1), row.getString(2), row.getString(3),
                        row.getString(4), row.getString(5), row.getString(6), row.getString(7)));
        row.close();

        // This query and get_call_type list newest first; the number queries below list oldest
        // first.
        assertEquals(Arrays.asList(3L, 2L, 1L), ids(db.get_last_record_for_match()));
        assertEquals(Arrays.asList(3L, 1L), ids(db.get_call_type("Missed call")));
        // A null number matches nothing, and get_call_number_count takes type before number, the
        // reverse of get_call_count_number.
        assertEquals(Arrays.asList(1L, 3L), ids(db.get_Single_number_count("5551")));
        assertEquals(Arrays.asList(), ids(db.get_Single_number_count(null)));
        assertEquals(Arrays.asList(1L, 3L), ids(db.get_call_count_number("5551", "Missed call")));
        assertEquals(Arrays.asList(2L), ids(db.get_call_number_count("Outgoing", "5552")));
        // Both 16-12-2026 rows exist, yet each date query gives only id 3: first as that day's
        // missed call, then as that day's latest. A date with no calls gives an empty cursor.
        assertEquals(Arrays.asList(3L), ids(db.get_call_count_Current_date("Missed call", "16-12-2026")));
        assertEquals(Arrays.asList(3L), ids(db.get_last_call_record_Current_date("16-12-2026")));
        assertEquals(Arrays.asList(), ids(db.get_last_call_record_Current_date("01-01-2026")));
        assertEquals(Arrays.asList(1L, 2L, 3L), ids(db.get_number_CALL_SMS_STATUS()));
        assertEquals(Arrays.asList(3L), ids(db.get_last_record_for_empty()));
        db.close();
    }
}
