/*
 * Describes an outlet as Gson deserializes it, with SerializedName tying JSON keys to fields.
 * toString joins the outlet name and address for display, e.g. name "Agro Store" and address "Main
 * Road" give "Agro Store (Main Road)".
 */
package com.lorretra.model;

import com.google.gson.annotations.SerializedName;

public class DealerName {

    /**
     * This is the only field whose Java name differs from its JSON key. The others match their
     * keys directly.
     */
    @SerializedName("fld_outlet_id")
    String outlet_id;

    String fld_outlet_name;

    @SerializedName("fld_outlet_person")
    String fld_outlet_person;

    @SerializedName("fld_outlet_state")
    String fld_outlet_state;

    String fld_outlet_address;

    public DealerName() {
    }

    @Override
    public String toString() {
        // Either part, if unset, prints as "null" through string concatenation.
        return fld_outlet_name + " (" + fld_outlet_address + ")";
    }

    public String getFld_outlet_person() {
        return fld_outlet_person;
    }

    public String getFld_outlet_state() {
        return fld_outlet_state;
    }

    public String getOutlet_id() {
        return outlet_id;
    }
}
