/*
 * Generic envelope that pairs a message and a status flag with one payload of the type parameter,
 * all read through getters only.
 */
package com.lorretra.model;

public class BaseRetroResponse<model> {

    private String message;

    private model result;

    private boolean status;

    public String getMessage() {
        return message;
    }

    public model getResult() {
        return result;
    }

    public boolean getStatus() {
        return status;
    }
}
