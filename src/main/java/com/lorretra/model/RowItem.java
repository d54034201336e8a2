/*
 * Plain holder for a list row: an int image id plus product name and description strings, each
 * with a getter and setter. With no constructor, a new instance has image id 0 and null strings
 * until the setters run.
 */
package com.lorretra.model;

public class RowItem {
    int ImageId;
    String Product_Name;
    String Product_Description;

    public int getImageId() {
        return ImageId;
    }
    public String getProduct_Description() {
        return Product_Description;
    }
    public String getProduct_Name() {
        return Product_Name;
    }
    public void setImageId(int imageId) {
        ImageId = imageId;
    }
    public void setProduct_Description(String product_Description) {
        Product_Description = product_Description;
    }
    public void setProduct_Name(String product_Name) {
        Product_Name = product_Name;
    }
}
