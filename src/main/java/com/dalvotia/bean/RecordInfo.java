package com.dalvotia.bean;

import android.content.ContentValues;

import java.util.Date;

/**
 * Sorts records by date, which holds epoch milliseconds as a decimal string.
 */
public class RecordInfo implements Comparable<RecordInfo> {

    private String name, title, date;
    private int type;

    /**
     * Stamps "date" with the current time as epoch-millisecond text, the format compareTo parses.
     */
    public static ContentValues createDateValues() {
        ContentValues values = new ContentValues();
        values.put("date", String.valueOf(new Date().getTime()));
        return values;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int compareTo(RecordInfo another) {
        // A null or non-numeric date on either side throws NumberFormatException. Earlier records
        // sort first.
        return new Date(Long.valueOf(date)).compareTo(new Date(Long.valueOf(another.date)));
    }
}
