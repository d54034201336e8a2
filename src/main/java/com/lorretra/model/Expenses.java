/*
 * Holds one expense entry: the date, the place visited, the travel mode, per-category amounts,
 * daily and paid totals, the approved amount, a remark and a status. Each value is read through
 * its own getter, and only one field can be changed after the object is built.
 */
package com.lorretra.model;

public class Expenses {

    /**
     * All nineteen fields are Strings, so amounts come in as text and must be parsed before any
     * arithmetic. The declaration has two near-identical keys, fld_traveling_expenses and
     * fld_travelling_expenses, and each is a separate field with its own getter.
     */
    String fld_expense_date,fld_visited_place,fld_travelling_mode,fld_local_convenience,fld_daily_allowance,
            fld_traveling_expenses,fld_boarding_expenses,fld_lodging_expenses,fld_internet_expenses,
            fld_courier_phone_fax,fld_fuel_expense,fld_postage,fld_miscellaneous_expenses,fld_daily_tot,
            fld_daily_tot_paid, fld_approve_amount, fld_remark,fld_status,fld_travelling_expenses;

    public String getFld_approve_amount() {
        return fld_approve_amount;
    }

    public String getFld_boarding_expenses() {
        return fld_boarding_expenses;
    }

    public String getFld_courier_phone_fax() {
        return fld_courier_phone_fax;
    }

    public String getFld_daily_allowance() {
        return fld_daily_allowance;
    }

    public String getFld_daily_tot() {
        return fld_daily_tot;
    }

    public String getFld_daily_tot_paid() {
        return fld_daily_tot_paid;
    }

    public String getFld_expense_date() {
        return fld_expense_date;
    }

    public String getFld_fuel_expense() {
        return fld_fuel_expense;
    }

    public String getFld_internet_expenses() {
        return fld_internet_expenses;
    }

    public String getFld_local_convenience() {
        return fld_local_convenience;
    }

    public String getFld_lodging_expenses() {
        return fld_lodging_expenses;
    }

    public String getFld_miscellaneous_expenses() {
        return fld_miscellaneous_expenses;
    }

    public String getFld_postage() {
        return fld_postage;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getFld_status() {
        return fld_status;
    }

    /**
     * Reads the single-l field. getFld_travelling_expenses reads the double-l field, so the two
     * getters can return different values.
     */
    public String getFld_traveling_expenses() {
        return fld_traveling_expenses;
    }

    public String getFld_travelling_expenses() {
        return fld_travelling_expenses;
    }

    public String getFld_travelling_mode() {
        return fld_travelling_mode;
    }

    public String getFld_visited_place() {
        return fld_visited_place;
    }

    /**
     * Writes only the single-l field and leaves fld_travelling_expenses as it was.
     */
    public void setFld_traveling_expenses(String fld_traveling_expenses) {
        this.fld_traveling_expenses = fld_traveling_expenses;
    }
}
