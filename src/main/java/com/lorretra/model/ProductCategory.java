/*
 * Groups a category's id, name and path with the list of ProductDetails in it, all set by the
 * constructor. getProduct returns the same list object the constructor received, so changes made
 * through either reference show up in both.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class ProductCategory {
    String fld_category_name;
    String fld_category_path;
    String fld_category_id;
    private ArrayList<ProductDetails> product;

    /**
     * Arguments come id, name, path, list, which is not the field order; swapping id and name at a
     * call site compiles but mislabels the category.
     */
    public ProductCategory(String fld_category_id,String fld_category_name,String fld_category_path,ArrayList<ProductDetails> product)
    {
        this.fld_category_name = fld_category_name;
        this.fld_category_path = fld_category_path;
        this.fld_category_id = fld_category_id;
        this.product = product;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_category_path() {
        return fld_category_path;
    }

    public ArrayList<ProductDetails> getProduct() {
        return product;
    }
}
