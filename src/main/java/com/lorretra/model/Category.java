/*
 * Holds a category's id and name together with its product and subcategory lists. toString returns
 * the name, so any display of Category objects shows the category name.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Category {
    String fld_category_id;
    String fld_category_name;
    ArrayList<Product> products;
    ArrayList<Subcategory> subcategories;


    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Subcategory> getSubcategories() {
        return subcategories;
    }

    @Override
    public String toString() {
        return fld_category_name;
    }
}
