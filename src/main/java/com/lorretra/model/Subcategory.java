/*
 * Holds a subcategory id, name and Product list; with no constructor or setters, these fields can
 * only be set by code in the same package or by reflection, and otherwise stay null. toString
 * returns the name.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Subcategory {
    String fld_subcategory_id;
    String fld_subcategory_name;
    ArrayList<Product> products;

    public String getFld_subcategory_id() {
        return fld_subcategory_id;
    }

    public String getFld_subcategory_name() {
        return fld_subcategory_name;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return fld_subcategory_name;
    }
}
