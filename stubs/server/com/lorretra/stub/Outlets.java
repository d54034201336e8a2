package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The CRM stand-in's calls for the dealer enquiry: a user's outlets near a position, adding and
 * updating an outlet, and the remarks made at an outlet.
 * Tables: outlets (OutletDetails fields plus the owner's user_id), outlet_remarks, outlet_settings
 * (one row: definedRadius, the metres within which an outlet counts as visited); the route points
 * sent with a new outlet or remark go into route_points.
 */
class Outlets {

    /** Rows per page of getNearByOutlets; the app asks for the next page at startLimit + 25. */
    private static final int PAGE = 25;

    private final CrmServer server;

    Outlets(CrmServer server) {
        this.server = server;
        server.on("getNearByOutlets", this::nearBy);
        server.on("pin_location", this::add);
        server.on("update_pin_location", this::update);
        server.on("remark_list", this::remarks);
        server.on("add_remark", this::addRemark);
    }


    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Metres between two points on the earth. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The user's outlets whose name holds searchText, nearest first, one page from startLimit. */
    private JsonElement nearBy(Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        String userId = fields.getOrDefault("user_id", "");
        if (CrmServer.find(server.table("users"), "user_id", userId) == null) {
            answer.addProperty("status", false);
            answer.addProperty("message", "Unknown user");
            return answer;
        }
        double latitude = number(fields.get("latitude"));
        double longitude = number(fields.get("longitude"));
        String search = fields.getOrDefault("searchText", "").trim().toLowerCase();
        JsonElement radius = server.table("outlet_settings").get(0).getAsJsonObject().get("definedRadius");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table("outlets")) {
            JsonObject outlet = element.getAsJsonObject();
            if (outlet.get("user_id").getAsString().equals(userId)
                    && outlet.get("fld_outlet_name").getAsString().toLowerCase().contains(search)) {
                JsonObject row = outlet.deepCopy();
                row.addProperty("outletDistance", Math.round(metres(latitude, longitude,
                        number(outlet.get("fld_latitude").getAsString()), number(outlet.get("fld_longitude").getAsString()))));
                row.add("definedRadius", radius);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> row.get("outletDistance").getAsLong()));
        int start = (int) Math.min(rows.size(), Math.max(0, (long) number(fields.get("startLimit"))));
        JsonArray result = new JsonArray();
        for (JsonObject row : rows.subList(start, Math.min(rows.size(), start + PAGE))) {
            result.add(row);
        }
        answer.addProperty("status", true);
        answer.addProperty("message", result.size() > 0 ? "Record Found" : "No Record Found");
        answer.add("result", result);
        return answer;
    }

    /** Copies the form's fields into the outlet row; the coordinates only when a fix was sent. */
    private static void fill(JsonObject outlet, Map<String, String> fields) {
        String[][] names = {{"outlet_name", "fld_outlet_name"}, {"contact_person", "fld_outlet_person"},
                {"gst_no", "fld_gst_no"}, {"mobile_no", "fld_outletper_mobile"}, {"mobile_no2", "fld_outlet_mobile"},
                {"email_id", "fld_outletper_email"}, {"address", "fld_outlet_address"}, {"state", "fld_outlet_state"},
                {"district", "fld_outlet_district"}, {"taluka", "fld_outlet_taluka"}, {"remark", "fld_remark"}};
        for (String[] name : names) {
            outlet.addProperty(name[1], fields.getOrDefault(name[0], ""));
        }
        if (number(fields.get("latitude")) != 0 && number(fields.get("longitude")) != 0) {
            outlet.addProperty("fld_latitude", fields.get("latitude"));
            outlet.addProperty("fld_longitude", fields.get("longitude"));
        }
    }

    /** A new outlet of the user; refused when an outlet with that mobile number exists. */
    private JsonElement add(Map<String, String> fields) {
        String userId = fields.getOrDefault("user_id", "");
        if (CrmServer.find(server.table("users"), "user_id", userId) == null) {
            return CrmServer.status("error");
        }
        JsonArray outlets = server.table("outlets");
        if (CrmServer.find(outlets, "fld_outletper_mobile", fields.getOrDefault("mobile_no", "")) != null) {
            return CrmServer.status("already_exists_delar");
        }
        JsonObject outlet = new JsonObject();
        outlet.addProperty("fld_outlet_id", CrmServer.nextId(outlets, "fld_outlet_id"));
        outlet.addProperty("user_id", userId);
        fill(outlet, fields);
        outlet.addProperty("fld_geo_address", fields.getOrDefault("geoAddress", ""));
        outlet.addProperty("fld_dob", "");
        outlet.addProperty("fld_anniversary_date", "");
        outlets.add(outlet);
        server.keepRoute(userId, fields.getOrDefault("locationHistoryString", ""));
        return CrmServer.status("success");
    }

    private JsonElement update(Map<String, String> fields) {
        JsonObject outlet = CrmServer.find(server.table("outlets"), "fld_outlet_id", fields.getOrDefault("outlet_id", ""));
        if (outlet == null || !outlet.get("user_id").getAsString().equals(fields.get("user_id"))) {
            return CrmServer.status("error");
        }
        fill(outlet, fields);
        server.keepRoute(fields.get("user_id"), fields.getOrDefault("locationHistoryString", ""));
        return CrmServer.status("success");
    }

    /** The outlet's remarks, newest first, each with the name of the user who made it. */
    private JsonElement remarks(Map<String, String> fields) {
        String outletId = fields.getOrDefault("outlet_id", "");
        JsonObject outlet = CrmServer.find(server.table("outlets"), "fld_outlet_id", outletId);
        JsonArray remarks = server.table("outlet_remarks");
        JsonArray data = new JsonArray();
        for (int i = remarks.size() - 1; i >= 0; i--) {
            JsonObject remark = remarks.get(i).getAsJsonObject();
            if (outlet != null && remark.get("outlet_id").getAsString().equals(outletId)) {
                JsonObject user = CrmServer.find(server.table("users"), "user_id", remark.get("user_id").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("fld_adm_name", user == null ? "" : user.get("user_name").getAsString());
                row.add("fld_outlet_name", outlet.get("fld_outlet_name"));
                row.add("fld_date", remark.get("date"));
                row.add("fld_time", remark.get("time"));
                row.add("fld_remark", remark.get("remark"));
                data.add(row);
            }
        }
        JsonObject answer = CrmServer.status(data.size() > 0 ? "success" : "no_records");
        answer.add("data", data);
        return answer;
    }

    private JsonElement addRemark(Map<String, String> fields) {
        String userId = fields.getOrDefault("user_id", "");
        if (CrmServer.find(server.table("users"), "user_id", userId) == null
                || CrmServer.find(server.table("outlets"), "fld_outlet_id", fields.getOrDefault("outlet_id", "")) == null) {
            return CrmServer.status("error");
        }
        JsonObject remark = new JsonObject();
        for (String key : new String[]{"outlet_id", "user_id", "remark", "latitude", "longitude", "networkLatitude",
                "networkLongitude", "gpsLatitude", "gpsLongitude", "differenceByAndroid", "geoAddress"}) {
            remark.addProperty(key, fields.getOrDefault(key, ""));
        }
        remark.addProperty("date", Attendance.today());
        remark.addProperty("time", Attendance.now());
        server.table("outlet_remarks").add(remark);
        server.keepRoute(userId, fields.getOrDefault("locationHistoryString", ""));
        return CrmServer.status("success");
    }
}
