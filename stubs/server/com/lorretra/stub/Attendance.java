package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The CRM stand-in's calls for the session and the day: log in, punch in and out, pin a location,
 * the screen refresh setting, and the device details the app sends for its user.
 * Tables: users, attendance, route_points, mobile_info; the settings object.
 */
class Attendance {

    private final CrmServer server;

    Attendance(CrmServer server) {
        this.server = server;
        server.on("user_login", this::login);
        server.on("add_in_out_details_new", this::punch);
        server.on("getRefreshmentData", this::refreshmentData);
        server.on("update_mobile_info", this::mobileInfo);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }


    private JsonElement login(Map<String, String> fields) {
        JsonObject user = CrmServer.find(server.table("users"), "username", fields.getOrDefault("username", ""));
        if (user == null || !user.get("password").getAsString().equals(fields.get("password"))) {
            return CrmServer.status("invalid_user");
        }
        if (!user.get("active").getAsBoolean()) {
            return CrmServer.status("deactive_user");
        }
        String userId = user.get("user_id").getAsString();
        user.addProperty("mobileInfo", fields.getOrDefault("mobileInfo", ""));
        JsonObject settings = server.settings();
        JsonObject answer = CrmServer.status("success");
        answer.addProperty("user_id", userId);
        answer.addProperty("user_name", user.get("user_name").getAsString());
        answer.addProperty("user_type", user.get("user_type").getAsString());
        answer.add("minLocationRadius", settings.get("minLocationRadius"));
        answer.add("minLocationCheckCount", settings.get("minLocationCheckCount"));
        answer.add("locationTryTimeout", settings.get("locationTryTimeout"));
        double lastLatitude = 0;
        double lastLongitude = 0;
        String lastPunch = "";
        for (JsonElement element : server.table("attendance")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId)) {
                lastLatitude = row.get("latitude").getAsDouble();
                lastLongitude = row.get("longitude").getAsDouble();
                String status = row.get("in_out_status").getAsString();
                if (row.get("date").getAsString().equals(today()) && !status.equals("3")) {
                    lastPunch = status;
                }
            }
        }
        answer.addProperty("lastLatitude", lastLatitude);
        answer.addProperty("lastLongitude", lastLongitude);
        if (lastPunch.equals("1")) {
            answer.addProperty("inPunch", "true");
        }
        return answer;
    }

    /** Status 1 punches in, 2 out and 3 pins; the route points sent with it are kept. */
    private JsonElement punch(Map<String, String> fields) {
        String userId = fields.getOrDefault("user_id", "");
        String inOutStatus = fields.getOrDefault("in_out_status", "");
        if (CrmServer.find(server.table("users"), "user_id", userId) == null || !inOutStatus.matches("[123]")) {
            JsonObject answer = CrmServer.status("error");
            answer.addProperty("message", "Unknown user or status");
            return answer;
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"user_id", "in_out_status", "latitude", "longitude", "networkLatitude",
                "networkLongitude", "gpsLatitude", "gpsLongitude", "differenceByAndroid", "geoAddress", "pinRemark"}) {
            row.addProperty(key, fields.getOrDefault(key, ""));
        }
        row.addProperty("date", today());
        row.addProperty("time", now());
        server.table("attendance").add(row);
        server.keepRoute(userId, fields.getOrDefault("locationHistoryString", ""));
        JsonObject answer = CrmServer.status("success");
        answer.addProperty("message", inOutStatus);
        return answer;
    }

    private JsonElement refreshmentData(Map<String, String> fields) {
        JsonObject row = new JsonObject();
        row.add("fld_screen_refresh_mobile", server.settings().get("screenRefreshMinutes"));
        JsonArray result = new JsonArray();
        result.add(row);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("message", "Record Found");
        answer.add("result", result);
        return answer;
    }

    private JsonElement mobileInfo(Map<String, String> fields) {
        if (CrmServer.find(server.table("users"), "user_id", fields.getOrDefault("user_id", "")) == null) {
            return CrmServer.status("error");
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            row.addProperty(field.getKey(), field.getValue());
        }
        row.addProperty("date", today());
        server.table("mobile_info").add(row);
        return CrmServer.status("success");
    }
}
