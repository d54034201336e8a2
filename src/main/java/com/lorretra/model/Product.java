/*
 * Holds one product row: catalogue values such as category, subcategory, id, name, MRP, packing,
 * rate, discount and GST percent, plus working values that callers fill in for quantity, discounts
 * and amounts. Every amount is a String and the class does no arithmetic, so callers convert and
 * format. Several getters turn null into an empty string so views can show them directly, and the
 * extra-discount getter also hides a zero. Defaults give an untouched row a productQty and
 * GrandTotal of "0" and blank amount fields.
 */
package com.lorretra.model;

public class Product {

    String fld_category_name;
    String fld_category_id;
    String fld_subcategory_id;
    String fld_product_id;
    String fld_product_name;
    String fld_product_mrp;
    String fld_packing;
    String fld_packing_size;
    String fld_altername_measurement = "";
    String fld_rate;
    String fld_discount;
    String fld_gst_per;
    /**
     * Qty and productQty are separate fields: Qty starts null while productQty starts at "0", and
     * setting one leaves the other unchanged.
     */
    String Qty;
    String productQty="0";
    String productExtraDiscount = "";
    String productAmount ="";
    String productOriginalAmount="";
    String Discount1 ="";
    String Discount2 ="";
    String GrandTotal="0";
    String productfinalAmount ="";
    /**
     * Bundle value starts at 0 and changes only through setFld_product_bundle.
     */
    int fld_product_bundle=0;

    public String getProductExtraDiscount() {
        // Null, or "0" once spaces are trimmed, comes back as an empty string, so " 0 " yields "";
        // only the exact text "0" counts, so "0.0" is returned unchanged.
        if (productExtraDiscount == null || productExtraDiscount.trim().equals("0"))
            return "";
        else
            return productExtraDiscount;
    }


    public String getDiscount1() {
        return Discount1;
    }

    public String getDiscount2() {
        return Discount2;
    }

    public String getFld_altername_measurement() {
        // Same null-to-empty pattern as the other guarded getters, so a view can display the value
        // without a null check.
        if(fld_altername_measurement==null)
        {
            return "";
        }
        else
        {
            return fld_altername_measurement;
        }
    }

    public String getFld_category_id() {
        if(fld_category_id==null)
        {
            return "";
        }
        else
        {
            return fld_category_id;
        }
    }

    /**
     * Not null-guarded like the getters around it: this, along with the GST percent, packing size,
     * product id and Qty getters, can return null if the value was never set.
     */
    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_discount() {
        if(fld_discount==null)
        {
            return "";
        }
        else
        {
            return fld_discount;
        }
    }

    public String getFld_gst_per() {
        return fld_gst_per;
    }

    public String getFld_packing() {
        if(fld_packing==null)
        {
            return "";
        }
        else
        {
            return fld_packing;
        }
    }

    public String getFld_packing_size() {
        return fld_packing_size;
    }

    public int getFld_product_bundle() {
        return fld_product_bundle;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_mrp() {
        if(fld_product_mrp==null)
        {
            return "";
        }
        else
        {
            return fld_product_mrp;
        }
    }

    public String getFld_product_name() {
        if(fld_product_name==null)
        {
            return "";
        }
        else
        {
            return fld_product_name;
        }
    }

    public String getFld_rate() {
        if(fld_rate==null)
        {
            return "";
        }
        else
        {
            return fld_rate;
        }
    }

    public String getFld_subcategory_id() {
        if(fld_subcategory_id==null)
        {
            return "";
        }
        else
        {
            return fld_subcategory_id;
        }
    }

    /**
     * Starts at "0" and changes only through setGrandTotal; nothing here recomputes it from the
     * amounts.
     */
    public String getGrandTotal() {
        return GrandTotal;
    }

    public String getProductAmount() {
        if(productAmount==null)
        {
            return "";
        }
        else
        {
            return productAmount;
        }
    }

    /**
     * Starts as "" but has no null guard, so passing null to its setter makes this return null.
     */
    public String getProductOriginalAmount() {
        return productOriginalAmount;
    }

    public String getProductQty() {
        return productQty;
    }

    public String getProductfinalAmount() {
        return productfinalAmount;
    }

    public String getQty() {
        return Qty;
    }

    public void setDiscount1(String discount1) {
        Discount1 = discount1;
    }

    public void setDiscount2(String discount2) {
        Discount2 = discount2;
    }

    public void setFld_altername_measurement(String fld_altername_measurement) {
        this.fld_altername_measurement = fld_altername_measurement;
    }

    public void setFld_category_id(String fld_category_id) {
        this.fld_category_id = fld_category_id;
    }

    public void setFld_category_name(String fld_category_name) {
        this.fld_category_name = fld_category_name;
    }

    public void setFld_discount(String fld_discount) {
        this.fld_discount = fld_discount;
    }

    public void setFld_gst_per(String fld_gst_per) {
        this.fld_gst_per = fld_gst_per;
    }

    public void setFld_packing(String fld_packing) {
        this.fld_packing = fld_packing;
    }

    public void setFld_packing_size(String fld_packing_size) {
        this.fld_packing_size = fld_packing_size;
    }

    public void setFld_product_bundle(int fld_product_bundle) {
        this.fld_product_bundle = fld_product_bundle;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_mrp(String fld_product_mrp) {
        this.fld_product_mrp = fld_product_mrp;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public void setFld_rate(String fld_rate) {
        this.fld_rate = fld_rate;
    }

    public void setFld_subcategory_id(String fld_subcategory_id) {
        this.fld_subcategory_id = fld_subcategory_id;
    }

    public void setGrandTotal(String grandTotal) {
        GrandTotal = grandTotal;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    /**
     * Stored as given; a stored "0" still reads back as "" through getProductExtraDiscount.
     */
    public void setProductExtraDiscount(String productExtraDiscount) {
        this.productExtraDiscount = productExtraDiscount;
    }

    public void setProductOriginalAmount(String productOriginalAmount) {
        this.productOriginalAmount = productOriginalAmount;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public void setProductfinalAmount(String productfinalAmount) {
        this.productfinalAmount = productfinalAmount;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
