/*
 * One order line: product id, name and path, quantity, bundle count and its measurement, amount,
 * rate, discounts and packing, all as strings read through getters.
 */
package com.lorretra.model;

public class OrderDetail {
    String fld_details_id;
    String fld_product_name;
    String fld_product_path;
    String fld_product_id;
    String fld_product_qty;
    String fld_product_bundle;
    String fld_altername_measurement;
    String fld_product_amt;
    String fld_rate;
    String fld_discount;
    String fld_packing;
    String fld_discount_statewise;

    public OrderDetail() {
    }

    public String getFld_qty() {
        // Adds the bundle count and measurement to the quantity unless the bundle is "0". For
        // example, qty "10", bundle "2" and measurement "box" give "10 (2 box)", while bundle "0"
        // gives "10". A null bundle throws NullPointerException here.
        return !fld_product_bundle.equals("0") ? fld_product_qty + " (" + fld_product_bundle + " " + fld_altername_measurement + ")" : fld_product_qty;
    }

    public String getFld_discount() {
        return fld_discount;
    }

    public String getFld_discount_statewise() {
        return fld_discount_statewise;
    }

    /**
     * Named for an order details id, but returns the fld_details_id field.
     */
    public String getFld_order_details_id() {
        return fld_details_id;
    }

    public String getFld_packing() {
        return fld_packing;
    }

    public String getFld_product_amt() {
        return fld_product_amt;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_rate() {
        return fld_rate;
    }
}
