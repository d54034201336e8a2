/*
 * Pairs a product id with its name for display in a list.
 */
package com.lorretra.model;

public class ServiceCallProduct {

    String fld_product_id;
    String fld_product_name;

    public ServiceCallProduct(String fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    @Override
    public  String toString()
    {
        // A null name becomes an empty string, so a view that renders items through toString gets
        // text rather than null.
        if(fld_product_name==null)
        {
            return "";
        }
        else
        {
            return fld_product_name;
        }
    }
}
