/*
 * Immutable value object: the constructor stores the five strings exactly as given and each getter
 * returns one of them unchanged, so any formatting of name, date or time happens before
 * construction or at display.
 */
package com.alsatix.sms.dhand;

/**
 * One logged call as AppCallHistoryFragment shows it.
 */
public class HistoryModal {
    private final String name;
    private final String number;
    private final String call_type;
    private final String date;
    private final String time;

    public HistoryModal(String name, String number, String call_type, String date, String time) {
        this.name = name;
        this.number = number;
        this.call_type = call_type;
        this.date = date;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCall_type() {
        return call_type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
