/*
 * Read-only response holder with a registration id, a response code and a message as strings, plus
 * an array of skill ids. getSkill_id returns the array itself, so changes the caller makes to it
 * show up in this object.
 */
package com.lorretra.model;

public class MClass {

    String reg_id;
    String responsecode, responsemessage;
    String skill_id[];

    public String getReg_id() {
        return reg_id;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public String getResponsemessage() {
        return responsemessage;
    }

    public String[] getSkill_id() {
        return skill_id;
    }
}
