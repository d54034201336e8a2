/*
 * Holds one outlet's record as parsed by Gson from JSON and lets it pass between Android
 * components as a Parcelable. Every value, including coordinates, radius, distance and dates, is
 * kept as the String received, with no parsing or checking. writeToParcel and the Parcel
 * constructor move the same twenty fields in one fixed order, and CREATOR links them so the
 * framework can rebuild an instance on the receiving side. Most fields have only getters; the
 * admin name and anniversary date are the only two with setters.
 */
package com.lorretra.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutletDetails implements Parcelable {

    /**
     * Each SerializedName value is the exact JSON key Gson matches, so a Java field can be renamed
     * freely but changing the key string stops that value from being read; Expose keeps the field
     * when Gson is built to skip unannotated fields.
     */
    @SerializedName("fld_outlet_id")
    @Expose
    private String fldOutletId;

    @SerializedName("fld_outlet_name")
    @Expose
    private String fldOutletName;

    @SerializedName("fld_outlet_address")
    @Expose
    private String fldOutletAddress;

    @SerializedName("fld_outlet_person")
    @Expose
    private String fldOutletPerson;

    @SerializedName("fld_outletper_mobile")
    @Expose
    private String fldOutletperMobile;

    @SerializedName("fld_outlet_mobile")
    @Expose
    private String fldOutletMobile;

    @SerializedName("fld_gst_no")
    @Expose
    private String fldGstNo;

    @SerializedName("fld_outletper_email")
    @Expose
    private String fldOutletperEmail;

    /**
     * Latitude and longitude are stored as text, so any distance or map work must parse them first
     * and deal with null or malformed values.
     */
    @SerializedName("fld_latitude")
    @Expose
    private String fldLatitude;

    @SerializedName("fld_longitude")
    @Expose
    private String fldLongitude;

    @SerializedName("fld_geo_address")
    @Expose
    private String fldGeoAddress;

    @SerializedName("fld_outlet_state")
    @Expose
    private String fldOutletState;

    @SerializedName("fld_outlet_district")
    @Expose
    private String fldOutletDistrict;

    @SerializedName("fld_outlet_taluka")
    @Expose
    private String fldOutletTaluka;

    /**
     * These two keys have no fld_ prefix, unlike the rest, and must be typed exactly as the JSON
     * spells them.
     */
    @SerializedName("definedRadius")
    @Expose
    private String definedRadius;

    @SerializedName("outletDistance")
    @Expose
    private String outletDistance;

    @SerializedName("fld_dob")
    @Expose
    private String fldDob;

    @SerializedName("fld_anniversary_date")
    @Expose
    private String fld_anniversary_date;

    @SerializedName("fld_remark")
    @Expose
    private String fld_remark;



    @SerializedName("fld_adm_name")
    @Expose
    private String fldAdmName;
    /**
     * Parcelable looks for a public static final field named CREATOR; createFromParcel hands off
     * to the Parcel constructor, and newArray returns a typed array whose slots are all null.
     */
    public final static Creator<OutletDetails> CREATOR = new Creator<OutletDetails>() {


        @Override
        public OutletDetails createFromParcel(Parcel in) {
            return new OutletDetails(in);
        }

        @Override
        public OutletDetails[] newArray(int size) {
            return (new OutletDetails[size]);
        }

    };

    /**
     * Parcel values carry no keys, so fields must be read in exactly the order writeToParcel wrote
     * them; swapping two lines would silently put, for example, the name into the id. A field
     * written as null reads back as null.
     */
    protected OutletDetails(Parcel in) {
        this.fldOutletId = in.readString();
        this.fldOutletName = in.readString();
        this.fldOutletAddress = in.readString();
        this.fldOutletPerson = in.readString();
        this.fldOutletperMobile = in.readString();
        this.fldOutletMobile = in.readString();
        this.fldGstNo = in.readString();
        this.fldOutletperEmail = in.readString();
        this.fldLatitude = in.readString();
        this.fldLongitude = in.readString();
        this.fldGeoAddress = in.readString();
        this.fldOutletState = in.readString();
        this.fldOutletDistrict = in.readString();
        this.fldOutletTaluka = in.readString();
        this.definedRadius = in.readString();
        this.outletDistance = in.readString();
        this.fldDob = in.readString();
        this.fld_anniversary_date = in.readString();
        this.fld_remark = in.readString();
        this.fldAdmName = in.readString();
    }


    public String getDefinedRadius() {
        return definedRadius;
    }

    public String getFldAdmName() {
        return fldAdmName;
    }

    public String getFldDob() {
        return fldDob;
    }

    public String getFldGstNo() {
        return fldGstNo;
    }

    public String getFldLatitude() {
        return fldLatitude;
    }

    public String getFldLongitude() {
        return fldLongitude;
    }

    public String getFldOutletAddress() {
        return fldOutletAddress;
    }

    public String getFldOutletDistrict() {
        return fldOutletDistrict;
    }

    public String getFldOutletId() {
        return fldOutletId;
    }

    public String getFldOutletMobile() {
        return fldOutletMobile;
    }

    public String getFldOutletName() {
        return fldOutletName;
    }

    public String getFldOutletPerson() {
        return fldOutletPerson;
    }

    public String getFldOutletState() {
        return fldOutletState;
    }

    public String getFldOutletTaluka() {
        return fldOutletTaluka;
    }

    public String getFldOutletperEmail() {
        return fldOutletperEmail;
    }

    public String getFldOutletperMobile() {
        return fldOutletperMobile;
    }

    public String getFld_anniversary_date() {
        return fld_anniversary_date;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getOutletDistance() {
        return outletDistance;
    }

    public void setFldAdmName(String fldAdmName) {
        this.fldAdmName = fldAdmName;
    }

    public void setFld_anniversary_date(String fld_anniversary_date) {
        this.fld_anniversary_date = fld_anniversary_date;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fldOutletId);
        dest.writeString(fldOutletName);
        dest.writeString(fldOutletAddress);
        dest.writeString(fldOutletPerson);
        dest.writeString(fldOutletperMobile);
        dest.writeString(fldOutletMobile);
        dest.writeString(fldGstNo);
        dest.writeString(fldOutletperEmail);
        dest.writeString(fldLatitude);
        dest.writeString(fldLongitude);
        dest.writeString(fldGeoAddress);
        dest.writeString(fldOutletState);
        dest.writeString(fldOutletDistrict);
        dest.writeString(fldOutletTaluka);
        dest.writeString(definedRadius);
        dest.writeString(outletDistance);
        dest.writeString(fldDob);
        dest.writeString(fld_anniversary_date);
        dest.writeString(fld_remark);
        dest.writeString(fldAdmName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
