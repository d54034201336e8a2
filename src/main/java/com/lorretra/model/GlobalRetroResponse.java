/*
 * Generic envelope that reads the result key into a list of the type parameter, next to a message
 * and a response flag.
 */
package com.lorretra.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GlobalRetroResponse<model> {
    /**
     * Public, and getModelArrayList returns this same list, so callers can change its contents in
     * place.
     */
    @SerializedName("result")
    public ArrayList<model> modelArrayList;

    String message;
    boolean response;

    public String getMessage() {
        return message;
    }

    public ArrayList<model> getModelArrayList() {
        return modelArrayList;
    }

    public boolean isResponse() {
        return response;
    }
}
