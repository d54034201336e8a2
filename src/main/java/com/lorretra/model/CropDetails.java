/*
 * Pairs a crop id and name, fixed in the constructor, with an acreage string that is set later
 * through setAcer. toString returns the crop name for display.
 */
package com.lorretra.model;

public class CropDetails {

    String fld_crop_id, fld_crop_name;

    /**
     * The constructor never sets this field, so it stays null until setAcer is called.
     */
    String acer;

    public CropDetails(String fld_crop_id, String fld_crop_name) {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }

    public String getAcer() {
        return acer;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    @Override
    public String toString() {
        return fld_crop_name;
    }
}
