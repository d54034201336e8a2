/*
 * Farmer record as Gson deserializes it. SerializedName maps JSON keys to fields, several under
 * different Java names, e.g. the fld_city key fills village and the stateName key fills
 * state_name. The record holds identity and contact data, location ids and names from state down
 * to taluka, and crop, product and irrigation ids with acreage. toString returns the farmer's name
 * for display.
 */
package com.lorretra.model;

import com.google.gson.annotations.SerializedName;

public class FarmerDetails {

    /**
     * The JSON key fld_farmer_id lands in farmerId, which is read through getFarmerId.
     */
    @SerializedName("fld_farmer_id")
    String farmerId;

    @SerializedName("fld_farmer_name")
    String fld_farmer_name;

    /**
     * This field has no annotation, so Gson matches it by its own name, as it does for
     * fld_address.
     */
    String fld_category_name;

    @SerializedName("fld_category_id")
    String fld_category_id;

    @SerializedName("fld_mobile_no")
    String fld_mobile_no;

    @SerializedName("fld_mobile_no2")
    String fld_mobile_no2;

    String fld_address;

    /**
     * The city key is exposed under the name village through getVillage.
     */
    @SerializedName("fld_city")
    String village;

    /**
     * Unlike most keys here, the state and taluka names come from keys without the fld_ prefix:
     * stateName and talukaName.
     */
    @SerializedName("stateName")
    String state_name;

    @SerializedName("fld_dist_id")
    String dist_id;

    @SerializedName("fld_dist_name")
    String dist_name;

    @SerializedName("fld_taluka_id")
    String taluka_id;

    @SerializedName("talukaName")
    String taluka_name;

    @SerializedName("fld_state_id")
    String state_id;

    @SerializedName("fld_product_id")
    String product_id;

    @SerializedName("fld_irrigation_id")
    String irrigation_id;

    @SerializedName("fld_current_product_used")
    String current_product_used;

    @SerializedName("fld_crop_id")
    String crop_id;

    @SerializedName("fld_acre")
    String acre;

    @SerializedName("fld_email_id")
    String fld_email_id;

    public String getAcre() {
        return acre;
    }

    public String getCrop_id() {
        return crop_id;
    }

    public String getCurrent_product_used() {
        return current_product_used;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getFarmerId() {
        return farmerId;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    /**
     * Returns the same field as getFld_email_id, so the two getters always agree.
     */
    public String getFld_email() {
        return fld_email_id;
    }

    public String getFld_email_id() {
        return fld_email_id;
    }

    public String getFld_farmer_name() {
        return fld_farmer_name;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }

    public String getFld_mobile_no2() {
        return fld_mobile_no2;
    }

    public String getIrrigation_id() {
        return irrigation_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getTaluka_id() {
        return taluka_id;
    }

    public String getTaluka_name() {
        return taluka_name;
    }

    public String getVillage() {
        return village;
    }

    @Override
    public String toString() {
        return fld_farmer_name;
    }

}
