/*
 * Mutable row for one crop entry. It holds a crop id, acreage, an id, the product used and product
 * id, the positions selected in the crop, irrigation and product pickers, and a newCrop value. The
 * constructor sets nine of these; fld_product_name, cropIds and productIds start null and are
 * filled only through their setters. Every field has a getter and a setter, so callers can update
 * a row in place when a picker changes.
 */
package com.lorretra.model;

import java.util.ArrayList;

public class Model_Crop_Details {
    String fld_crop_id, fld_acre, fld_id, fld_product_used, fld_product_id, fld_product_name, newCrop;
    ArrayList<String> cropIds, productIds;

    /**
     * The positions are plain ints with no range check, and nothing here keeps them in step with
     * the id strings. For example, after setSelectedCropPosition(2), fld_crop_id keeps its old
     * value until setFld_crop_id is also called.
     */
    int selectedCropPosition, selectedIrrigationPosition, selectedProductPosition;

    /**
     * The parameters alternate strings and ints: crop id, acre, id, crop position, irrigation
     * position, product used, product id, product position, newCrop. Swapping the two adjacent int
     * positions still compiles.
     */
    public Model_Crop_Details(String fld_crop_id, String fld_acre, String fld_id, int selectedCropPosition, int selectedIrrigationPosition, String fld_product_used, String fld_product_id, int selectedProductPosition,String newCrop) {
        this.fld_crop_id = fld_crop_id;
        this.fld_acre = fld_acre;
        this.fld_id = fld_id;
        this.selectedCropPosition = selectedCropPosition;
        this.selectedIrrigationPosition = selectedIrrigationPosition;
        this.selectedProductPosition = selectedProductPosition;
        this.fld_product_used = fld_product_used;
        this.fld_product_id = fld_product_id;
        this.newCrop=newCrop;
    }

    public ArrayList<String> getCropIds() {
        return cropIds;
    }

    public String getFld_acre() {
        return fld_acre;
    }

    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_used() {
        return fld_product_used;
    }

    public String getNewCrop() {
        return newCrop;
    }

    public ArrayList<String> getProductIds() {
        return productIds;
    }

    public int getSelectedCropPosition() {
        return selectedCropPosition;
    }

    public int getSelectedIrrigationPosition() {
        return selectedIrrigationPosition;
    }

    public int getSelectedProductPosition() {
        return selectedProductPosition;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getCropIds.
     * setProductIds behaves the same way.
     */
    public void setCropIds(ArrayList<String> cropIds) {
        this.cropIds = cropIds;
    }

    public void setFld_acre(String fld_acre) {
        this.fld_acre = fld_acre;
    }

    public void setFld_crop_id(String fld_crop_id) {
        this.fld_crop_id = fld_crop_id;
    }

    public void setFld_id(String fld_id) {
        this.fld_id = fld_id;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public void setFld_product_used(String fld_product_used) {
        this.fld_product_used = fld_product_used;
    }

    public void setNewCrop(String newCrop) {
        this.newCrop = newCrop;
    }

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    public void setSelectedCropPosition(int selectedCropPosition) {
        this.selectedCropPosition = selectedCropPosition;
    }

    public void setSelectedIrrigationPosition(int selectedIrrigationPosition) {
        this.selectedIrrigationPosition = selectedIrrigationPosition;
    }

    public void setSelectedProductPosition(int selectedProductPosition) {
        this.selectedProductPosition = selectedProductPosition;
    }
}
