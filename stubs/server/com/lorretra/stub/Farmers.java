package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The CRM stand-in's farmers: each user's farmer list, the choices of the farmer form, the
 * mobile number check, registering and updating a farmer, and the remarks on a farmer (the form's
 * remark joins them). Lists of ids are stored as posted and answered joined the way the app
 * splits them. Tables: person_categories, crops, irrigation_types, farmer_products, farmers (each
 * with its user), farmer_remarks (each with its farmer and user); route_points.
 */
class Farmers {

    /** The farmer row's fields, then the form fields they come from on add and on update. */
    private static final String[] ROW = {"fld_farmer_name", "fld_address", "fld_category_id", "fld_state_id",
            "fld_dist_id", "fld_taluka_id", "fld_mobile_no", "fld_mobile_no2", "fld_email_id", "fld_city",
            "fld_crop_id", "fld_acre", "fld_product_id", "fld_irrigation_id", "fld_current_product_used",
            "fld_latitude", "fld_longitude"};
    private static final String[] ADD = {"fld_farmer_name", "fld_address", "fld_category_id", "state",
            "district", "taluka", "fld_mobile_no", "fld_mobile_no2", "fld_email_id", "fld_village",
            "selectedCropId", "selectedAcers", "selectedProductId", "selectedIrrigationId", "currentProductUsed",
            "latitude", "longitude"};
    private static final String[] UPDATE = {"farmer_name", "address", "category_id", "state",
            "district", "taluka", "mobile_no", "mobile_no2", "email_id", "village",
            "selectedCropId", "selectedAcers", "selectedProductId", "selectedIrrigationId", "currentProductUsed",
            "latitude", "longitude"};

    private final CrmServer server;

    Farmers(CrmServer server) {
        this.server = server;
        server.on("getFramerList", this::farmerList);
        server.on("get_person_category", fields -> server.table("person_categories"));
        server.on("getCropAndIrigationDetails", this::cropsIrrigationAndProducts);
        server.on("check_farmer_exists", this::checkMobile);
        server.on("add_farmer_details", this::addFarmer);
        server.on("update_farmer_details", this::updateFarmer);
        server.on("farmer_remark_list", this::remarkList);
        server.on("add_remark_farmer", this::addRemark);
    }


    /** The ids of a list posted as "1,3" or "1, 3", joined with separator. */
    private static String joined(JsonObject row, String key, String separator) {
        return String.join(separator, row.get(key).getAsString().trim().split("\\s*,\\s*"));
    }

    /** The name under nameKey of the table's row that the given row names by key. */
    private String name(String table, String key, JsonObject from, String nameKey) {
        JsonObject row = CrmServer.find(server.table(table), key, from.get(key).getAsString());
        return row == null ? "" : row.get(nameKey).getAsString();
    }

    private JsonObject user(Map<String, String> fields) {
        return CrmServer.find(server.table("users"), "user_id", fields.getOrDefault("user_id", ""));
    }

    /** The user's farmers with the names of their category and places; crops and acres joined with ", ". */
    private JsonElement farmerList(Map<String, String> fields) {
        JsonArray result = new JsonArray();
        for (JsonElement element : server.table("farmers")) {
            JsonObject farmer = element.getAsJsonObject();
            if (!farmer.get("user_id").getAsString().equals(fields.getOrDefault("user_id", ""))) {
                continue;
            }
            JsonObject row = farmer.deepCopy();
            row.addProperty("fld_category_name", name("person_categories", "fld_category_id", farmer, "fld_category_name"));
            row.addProperty("stateName", name("states", "fld_state_id", farmer, "fld_name"));
            row.addProperty("fld_dist_name", name("districts", "fld_dist_id", farmer, "fld_dist_name"));
            row.addProperty("talukaName", name("talukas", "fld_taluka_id", farmer, "fld_name"));
            row.addProperty("fld_crop_id", joined(farmer, "fld_crop_id", ", "));
            row.addProperty("fld_acre", joined(farmer, "fld_acre", ", "));
            row.addProperty("fld_product_id", joined(farmer, "fld_product_id", ","));
            row.addProperty("fld_irrigation_id", joined(farmer, "fld_irrigation_id", ","));
            result.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("response", result.size() > 0);
        answer.addProperty("message", result.size() > 0 ? "Record Found" : "Record Not Found");
        answer.add("result", result);
        return answer;
    }

    private JsonElement cropsIrrigationAndProducts(Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        answer.add("cropDetailsData", server.table("crops"));
        answer.add("irrigationDetailsData", server.table("irrigation_types"));
        answer.add("productDetailsData", server.table("farmer_products"));
        return answer;
    }

    private JsonElement checkMobile(Map<String, String> fields) {
        boolean held = CrmServer.find(server.table("farmers"), "fld_mobile_no", fields.getOrDefault("mobileNo", "")) != null;
        return CrmServer.status(held ? "already_exists_farmer" : "not_exists");
    }

    /** A mobile number already stored is refused: the same farmer again, or another farmer's number. */
    private JsonElement addFarmer(Map<String, String> fields) {
        if (user(fields) == null) {
            return CrmServer.status("error");
        }
        JsonObject holder = CrmServer.find(server.table("farmers"), "fld_mobile_no", fields.getOrDefault("fld_mobile_no", ""));
        if (holder != null) {
            boolean same = holder.get("fld_farmer_name").getAsString().equalsIgnoreCase(fields.getOrDefault("fld_farmer_name", ""));
            return CrmServer.status(same ? "already_exists_farmer" : "already_exists_mobile_no");
        }
        JsonObject farmer = new JsonObject();
        farmer.addProperty("fld_farmer_id", CrmServer.nextId(server.table("farmers"), "fld_farmer_id"));
        farmer.addProperty("user_id", fields.get("user_id"));
        fill(farmer, fields, ADD);
        farmer.addProperty("fld_geo_address", fields.getOrDefault("geoAddress", ""));
        server.table("farmers").add(farmer);
        remark(farmer, fields);
        return CrmServer.status("success");
    }

    /** Only the user's own farmer is updated. */
    private JsonElement updateFarmer(Map<String, String> fields) {
        JsonObject farmer = CrmServer.find(server.table("farmers"), "fld_farmer_id", fields.getOrDefault("farmerID", ""));
        if (user(fields) == null || farmer == null || !farmer.get("user_id").getAsString().equals(fields.get("user_id"))) {
            return CrmServer.status("error");
        }
        fill(farmer, fields, UPDATE);
        remark(farmer, fields);
        return CrmServer.status("success");
    }

    private static void fill(JsonObject farmer, Map<String, String> fields, String[] names) {
        for (int i = 0; i < ROW.length; i++) {
            farmer.addProperty(ROW[i], fields.getOrDefault(names[i], ""));
        }
    }

    /** The farmer's remarks, newest first, with who made them. */
    private JsonElement remarkList(Map<String, String> fields) {
        JsonObject farmer = CrmServer.find(server.table("farmers"), "fld_farmer_id", fields.getOrDefault("farmer_id", ""));
        JsonArray data = new JsonArray();
        JsonArray remarks = server.table("farmer_remarks");
        for (int i = remarks.size() - 1; i >= 0 && farmer != null; i--) {
            JsonObject remark = remarks.get(i).getAsJsonObject();
            if (remark.get("fld_farmer_id").equals(farmer.get("fld_farmer_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("fld_adm_name", name("users", "user_id", remark, "user_name"));
                row.add("fld_farmer_name", farmer.get("fld_farmer_name"));
                row.add("fld_date", remark.get("fld_date"));
                row.add("fld_time", remark.get("fld_time"));
                row.add("fld_remark", remark.get("fld_remark"));
                data.add(row);
            }
        }
        JsonObject answer = CrmServer.status(data.size() > 0 ? "success" : "no_records");
        answer.add("data", data);
        return answer;
    }

    private JsonElement addRemark(Map<String, String> fields) {
        JsonObject farmer = CrmServer.find(server.table("farmers"), "fld_farmer_id", fields.getOrDefault("farmer_id", ""));
        if (user(fields) == null || farmer == null) {
            return CrmServer.status("error");
        }
        remark(farmer, fields);
        return CrmServer.status("success");
    }

    /**
     * Keeps the remark sent with a farmer or on its own, where and when it was made, and the route
     * points sent with it.
     */
    private void remark(JsonObject farmer, Map<String, String> fields) {
        server.keepRoute(fields.get("user_id"), fields.getOrDefault("locationHistoryString", ""));
        if (fields.getOrDefault("remark", "").isEmpty()) {
            return;
        }
        JsonArray remarks = server.table("farmer_remarks");
        JsonObject row = new JsonObject();
        row.addProperty("fld_remark_id", CrmServer.nextId(remarks, "fld_remark_id"));
        row.add("fld_farmer_id", farmer.get("fld_farmer_id"));
        row.addProperty("user_id", fields.get("user_id"));
        row.addProperty("fld_remark", fields.getOrDefault("remark", ""));
        row.addProperty("fld_latitude", fields.getOrDefault("latitude", ""));
        row.addProperty("fld_longitude", fields.getOrDefault("longitude", ""));
        row.addProperty("fld_geo_address", fields.getOrDefault("geoAddress", ""));
        row.addProperty("fld_date", Attendance.today());
        row.addProperty("fld_time", Attendance.now());
        remarks.add(row);
    }
}
