/*
 * Holds an order: header fields such as number, date, payment and transport modes, outlet name and
 * address, and per-group totals with their matching gst values. It also keeps manager status,
 * employee fields and a list of OrderDetail lines. Every value is a String, so totals must be
 * parsed before arithmetic. Apart from the empty constructor the class has only getters, so the
 * fields are set by something other than its methods.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Order {

    String fld_adm_name;
    String fld_order_id;
    String fld_order_no;
    String fld_order_date;
    String fld_payment_mode;
    String fld_transport_mode;
    String fld_total_qty;
    String fld_grand_total;
    String fld_outlet_name;
    String fld_address;
    String fld_fright;
    /**
     * The totals come in pairs of a total and its gst field, for the 18gst and 12gst other groups,
     * PVC drip, PVC others, sprinklers and drip. Nothing here checks that they add up to
     * fld_grand_total.
     */
    String fld_other_total_18gst;
    String fld_other_18gst;
    String fld_other_total_12gst;
    String fld_other_12gst;
    String fld_pvc_drip_total;
    String fld_pvc_drip_gst;
    String fld_pvc_other_total;
    String fld_pvc_others_gst;
    /**
     * The field is spelled fld_spinklers_gst while its partner total is fld_sprinklers_total. The
     * getters for both add a trailing 1 that the fields do not have.
     */
    String fld_spinklers_gst;
    String fld_sprinklers_total;
    String fld_drip_total;
    String fld_drip_gst;
    String fld_remark;
    String fld_manager_status;
    String fld_order_by_emp;
    String fld_order_receive_by_emp;
    String fld_emp_id;

    /**
     * Holds the order's line items. getOrderDetails returns this list directly, not a copy.
     */
    ArrayList<OrderDetail> orderDetails;

    /**
     * Leaves every field null.
     */
    public Order() {
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_adm_name() {
        return fld_adm_name;
    }

    public String getFld_drip_gst() {
        return fld_drip_gst;
    }

    public String getFld_drip_total() {
        return fld_drip_total;
    }

    public String getFld_emp_id() {
        return fld_emp_id;
    }

    public String getFld_fright() {
        return fld_fright;
    }

    public String getFld_grand_total() {
        return fld_grand_total;
    }

    public String getFld_manager_status() {
        return fld_manager_status;
    }

    public String getFld_order_by_emp() {
        return fld_order_by_emp;
    }

    public String getFld_order_date() {
        return fld_order_date;
    }

    public String getFld_order_id() {
        return fld_order_id;
    }

    public String getFld_order_no() {
        return fld_order_no;
    }

    public String getFld_order_receive_by_emp() {
        return fld_order_receive_by_emp;
    }

    public String getFld_other_12gst() {
        return fld_other_12gst;
    }

    public String getFld_other_18gst() {
        return fld_other_18gst;
    }

    public String getFld_other_total_12gst() {
        return fld_other_total_12gst;
    }

    public String getFld_other_total_18gst() {
        return fld_other_total_18gst;
    }

    public String getFld_outlet_name() {
        return fld_outlet_name;
    }

    public String getFld_payment_mode() {
        return fld_payment_mode;
    }

    public String getFld_pvc_drip_gst() {
        return fld_pvc_drip_gst;
    }

    public String getFld_pvc_drip_total() {
        return fld_pvc_drip_total;
    }

    public String getFld_pvc_other_total() {
        return fld_pvc_other_total;
    }

    public String getFld_pvc_others_gst() {
        return fld_pvc_others_gst;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getFld_spinklers_gst1() {
        return fld_spinklers_gst;
    }

    public String getFld_sprinklers_total1() {
        return fld_sprinklers_total;
    }

    public String getFld_total_qty() {
        return fld_total_qty;
    }

    public String getFld_transport_mode() {
        return fld_transport_mode;
    }

    public ArrayList<OrderDetail> getOrderDetails() {
        return orderDetails;
    }
}
