package com.lorretra.model;

/**
 * One entry of the target screen's month list; the spinner shows its name and year.
 */
public class Months {

    private String monthName;
    private String year;
    private int monthNo;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getMonthNo() {
        return monthNo;
    }

    public void setMonthNo(int monthNo) {
        this.monthNo = monthNo;
    }

    @Override
    public String toString() {
        // trim() drops the joining space when the name or the year is blank. A null part prints as
        // the text null.
        return (monthName + " " + year).trim();
    }
}
