/*
 * District in a state, district and taluka picker chain: an id and name plus its list of talukas,
 * all set in the constructor. toString returns the name, so pickers display it.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Model_Spinner_District {

    private String district_id, district_name;
    /**
     * Holds the caller's list reference, so talukas added to that list later also appear here.
     */
    private ArrayList<Model_Spinner_Taluka> talukaList;

    public Model_Spinner_District(String district_id, String district_name, ArrayList<Model_Spinner_Taluka> talukaList) {
        this.district_id = district_id;
        this.district_name = district_name;
        this.talukaList = talukaList;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public ArrayList<Model_Spinner_Taluka> getTalukaList() {
        return talukaList;
    }

    @Override
    public String toString() {
        return district_name;
    }
}
