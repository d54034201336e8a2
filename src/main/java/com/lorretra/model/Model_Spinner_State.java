/*
 * Top of the state, district and taluka chain: a state id and name with its list of districts.
 * toString returns the name for picker display.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Model_Spinner_State {

    private String state_id,state_name;
    private ArrayList<Model_Spinner_District> districtsList;

    public Model_Spinner_State(String state_id, String state_name, ArrayList<Model_Spinner_District> districtsList) {
        this.state_id = state_id;
        this.state_name = state_name;
        this.districtsList = districtsList;
    }

    /**
     * This constructor leaves districtsList null, so callers of getDistrictsList must handle null
     * for states built this way.
     */
    public Model_Spinner_State(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public ArrayList<Model_Spinner_District> getDistrictsList()
    {
        return districtsList;
    }

    public String getState_id()
    {
        return state_id;
    }

    public String getState_name()
    {
        return state_name;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
