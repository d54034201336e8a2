package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The CRM stand-in's state, district and taluka lists, which the farmer and outlet forms cascade
 * through. Tables: states, districts (each with its state), talukas (each with its district).
 */
class Regions {

    private final CrmServer server;

    Regions(CrmServer server) {
        this.server = server;
        server.on("get_state", fields -> server.table("states"));
        server.on("get_district_taluka", this::districtsWithTalukas);
    }

    private JsonElement districtsWithTalukas(Map<String, String> fields) {
        String stateId = fields.getOrDefault("state_id", "");
        JsonArray districts = new JsonArray();
        for (JsonElement element : server.table("districts")) {
            JsonObject district = element.getAsJsonObject();
            if (!district.get("fld_state_id").getAsString().equals(stateId)) {
                continue;
            }
            JsonArray talukas = new JsonArray();
            for (JsonElement taluka : server.table("talukas")) {
                if (taluka.getAsJsonObject().get("fld_dist_id").equals(district.get("fld_dist_id"))) {
                    talukas.add(taluka);
                }
            }
            JsonObject row = new JsonObject();
            row.add("fld_dist_id", district.get("fld_dist_id"));
            row.add("fld_dist_name", district.get("fld_dist_name"));
            row.add("taluka", talukas);
            districts.add(row);
        }
        return districts;
    }
}
