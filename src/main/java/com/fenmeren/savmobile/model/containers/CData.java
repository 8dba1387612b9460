package com.fenmeren.savmobile.model.containers;

/**
 * A day selected in the calendar. The month is zero-based, as Calendar.set expects, so January
 * is 0. Two CData are equal when day, month and year are equal, so a date can be removed from a
 * selection list by building a new CData for it.
 */
public class CData {

    private final int day;
    private final int month;
    private final int year;

    public CData(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CData)) return false;
        CData data = (CData) o;
        return day == data.day && month == data.month && year == data.year;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
