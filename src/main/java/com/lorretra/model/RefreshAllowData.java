/*
 * Carries one integer setting read by Gson from the JSON key fld_screen_refresh_mobile; a missing
 * key leaves it at 0, the int default.
 */
package com.lorretra.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshAllowData {

    @SerializedName("fld_screen_refresh_mobile")
    @Expose
    private int fld_screen_refresh_mobile;

    public int getFld_screen_refresh_mobile() {
        return fld_screen_refresh_mobile;
    }

    public void setFld_screen_refresh_mobile(int fld_screen_refresh_mobile) {
        this.fld_screen_refresh_mobile = fld_screen_refresh_mobile;
    }
}
