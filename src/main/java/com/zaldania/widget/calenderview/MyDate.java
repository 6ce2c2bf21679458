/*
 * Holds one calendar cell's date and flags; it is Serializable so it can be sent as an intent
 * extra when a day is tapped.
 */
package com.zaldania.widget.calenderview;

import java.io.Serializable;

public class MyDate implements Serializable {

    /**
     * Weekday from 0 for Sunday to 6 for Saturday, as the grid adapter computes it.
     */
    public int week;
    public int date;
    public int month, year;
    public boolean isPassed = false;
    public boolean isCurrentMonth = false;

    /**
     * Leaves isCurrentMonth false, as used for padding days from the neighbouring months.
     */
    public MyDate(int week, int date, int month, int year, boolean isPassed) {
        this.week = week;
        this.date = date;
        this.isPassed = isPassed;
        this.month = month;
        this.year = year;
    }

    public MyDate(int week, int date, int month, int year, boolean isPassed, boolean isCurrentMonth) {
        this.week = week;
        this.date = date;
        this.month = month;
        this.year = year;
        this.isPassed = isPassed;
        this.isCurrentMonth = isCurrentMonth;
    }

    @Override
    public String toString() {
        return date + "日" + "，星期" + week + (isPassed ? " 过去时" : " 将来时");

    }

}
