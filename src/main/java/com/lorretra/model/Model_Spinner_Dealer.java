/*
 * Dealer entry for a picker: outlet id, contact person, outlet name and city. The fields are
 * private with no setters, so they cannot change after construction, and toString builds the
 * label.
 */
package com.lorretra.model;

public class Model_Spinner_Dealer {
    private String fld_outlet_id,fld_outlet_person,fld_outlet_name,fld_outlet_city;

    public Model_Spinner_Dealer(String fld_outlet_id, String fld_outlet_person, String fld_outlet_name, String fld_outlet_city) {
        this.fld_outlet_id = fld_outlet_id;
        this.fld_outlet_person = fld_outlet_person;
        this.fld_outlet_name = fld_outlet_name;
        this.fld_outlet_city = fld_outlet_city;
    }

    @Override
    public String toString() {
        // Shows only the person when the outlet name is empty; e.g. person "Owner" with name
        // "Shop" gives "Owner (Shop)", and with name "" gives "Owner". A null outlet name throws
        // NullPointerException at equals.
        return fld_outlet_name.equals("") ? fld_outlet_person : fld_outlet_person + " (" + fld_outlet_name + ")";
    }

    public String getFld_outlet_city() {
        return fld_outlet_city;
    }

    public String getFld_outlet_id() {
        return fld_outlet_id;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_outlet_person() {
        return fld_outlet_person;
    }
}
