package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * The CRM stand-in's expense claims and monthly targets: post an expense, list a user's expenses
 * between two dates with their status ("0" pending, "1" approved, "2" cancelled), and a month's
 * target against the sale achieved. Tables: expenses, targets (per user, month and year); it reads
 * the orders table that the order calls keep.
 */
class Expenses {

    /** Posted field and the key it is kept under; the list answers the fld_ keys the app reads. */
    private static final String[][] POSTED = {
            {"expenses_date", "fld_expense_date"}, {"travaling_mode", "fld_travelling_mode"},
            {"travaling_amount", "fld_traveling_expenses"}, {"petrol_expenses", "fld_fuel_expense"},
            {"da_expense", "fld_daily_allowance"}, {"mobile_expense", "fld_courier_phone_fax"},
            {"miscellaneous_expenses", "fld_miscellaneous_expenses"}, {"lodge_expense", "fld_lodging_expenses"},
            {"total_amount", "fld_daily_tot"}, {"remark", "fld_remark"}, {"toll_naka", "fld_toll_naka"},
            {"starting_kilometer", "fld_starting_km"}, {"closing_kilometer", "fld_closing_km"},
            {"total_kilometer", "fld_total_km"}, {"journy_from", "fld_journey_from"}, {"journy_to", "fld_journey_to"}};
    private static final String[] LISTED = {"fld_expense_date", "fld_visited_place", "fld_travelling_mode",
            "fld_traveling_expenses", "fld_fuel_expense", "fld_daily_allowance", "fld_courier_phone_fax",
            "fld_miscellaneous_expenses", "fld_lodging_expenses", "fld_daily_tot", "fld_remark", "fld_status"};
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private final CrmServer server;

    Expenses(CrmServer server) {
        this.server = server;
        server.on("add_expense_details", this::addExpense);
        server.on("getExpenses", this::expenses);
        server.on("getEmployeeAchievement", this::achievement);
    }


    private static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text, format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Stored pending; the form sends no visited place, so the journey stands for it. */
    private JsonElement addExpense(Map<String, String> fields) {
        String userId = fields.getOrDefault("user_id", "");
        if (CrmServer.find(server.table("users"), "user_id", userId) == null
                || date(fields.getOrDefault("expenses_date", ""), DateTimeFormatter.ISO_LOCAL_DATE) == null) {
            return CrmServer.status("error");
        }
        JsonArray expenses = server.table("expenses");
        JsonObject row = new JsonObject();
        row.addProperty("fld_expense_id", CrmServer.nextId(expenses, "fld_expense_id"));
        row.addProperty("user_id", userId);
        for (String[] field : POSTED) {
            row.addProperty(field[1], fields.getOrDefault(field[0], ""));
        }
        String visited = fields.getOrDefault("visited_place", "");
        row.addProperty("fld_visited_place", visited.isEmpty()
                ? fields.getOrDefault("journy_from", "") + " - " + fields.getOrDefault("journy_to", "") : visited);
        row.addProperty("fld_status", "0");
        expenses.add(row);
        return CrmServer.status("success");
    }

    /** The user's expenses dated from fromDate to toDate, both included; dated as the dates sent. */
    private JsonElement expenses(Map<String, String> fields) {
        LocalDate from = date(fields.getOrDefault("fromDate", ""), DAY_FIRST);
        LocalDate to = date(fields.getOrDefault("toDate", ""), DAY_FIRST);
        JsonArray result = new JsonArray();
        for (JsonElement element : server.table("expenses")) {
            JsonObject expense = element.getAsJsonObject();
            LocalDate day = date(expense.get("fld_expense_date").getAsString(), DateTimeFormatter.ISO_LOCAL_DATE);
            if (from != null && to != null && expense.get("user_id").getAsString().equals(fields.get("userId"))
                    && !day.isBefore(from) && !day.isAfter(to)) {
                JsonObject row = new JsonObject();
                for (String key : LISTED) {
                    row.add(key, expense.get(key));
                }
                row.addProperty("fld_expense_date", day.format(DAY_FIRST));
                result.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response", result.size() > 0);
        answer.addProperty("message", result.size() > 0 ? "Record Found" : "No Record Found");
        answer.add("result", result);
        return answer;
    }

    /**
     * The month's target (0 when none is set) and its achieved sale: the grand totals of the
     * employee's orders dated in that month that the manager approved. A pending order may still be
     * declined and a declined one is no sale, so neither counts.
     */
    private JsonElement achievement(Map<String, String> fields) {
        String empId = fields.getOrDefault("empId", "");
        String month = fields.getOrDefault("monthNo", "");
        String year = fields.getOrDefault("targetForYear", "");
        JsonObject answer = new JsonObject();
        if (CrmServer.find(server.table("users"), "user_id", empId) == null) {
            answer.addProperty("status", false);
            answer.addProperty("message", "Unknown employee");
            return answer;
        }
        double target = 0;
        for (JsonElement element : server.table("targets")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(empId) && row.get("month_no").getAsString().equals(month)
                    && row.get("year").getAsString().equals(year)) {
                target = row.get("target").getAsDouble();
            }
        }
        double sale = 0;
        for (JsonElement element : server.table("orders")) {
            JsonObject order = element.getAsJsonObject();
            LocalDate day = date(order.get("fld_order_date").getAsString(), DAY_FIRST);
            if (order.get("fld_emp_id").getAsString().equals(empId) && order.get("fld_manager_status").getAsString().equals("1")
                    && day != null && String.valueOf(day.getMonthValue()).equals(month)
                    && String.valueOf(day.getYear()).equals(year)) {
                sale += Double.parseDouble(order.get("fld_grand_total").getAsString());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("target", target);
        result.addProperty("achievedSale", Math.round(sale * 100) / 100.0);
        answer.addProperty("status", true);
        answer.addProperty("message", "Record Found");
        answer.add("result", result);
        return answer;
    }
}
