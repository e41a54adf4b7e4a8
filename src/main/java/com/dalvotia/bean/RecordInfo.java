/*
 * Holds one name and password record with an id and a millisecond timestamp string, and orders
 * records by that timestamp so earlier ones sort first.
 */
package com.dalvotia.bean;

import android.content.ContentValues;

import java.util.Date;

public class RecordInfo implements Comparable<RecordInfo> {

    private String name, password, date;
    private int id;

    public static ContentValues createDateValues() {
        ContentValues values = new ContentValues();
        // Stores the current time as a decimal millisecond string, the same form compareTo parses
        // back with Long.valueOf.
        values.put("date", String.valueOf(new Date().getTime()));
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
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
