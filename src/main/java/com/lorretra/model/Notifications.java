/*
 * Mutable notification record: id, title, message, attachment, and a date and a time kept
 * separately, each with a getter and setter. No constructor sets them, so all start null.
 */
package com.lorretra.model;

public class Notifications {
    /**
     * The date and time are stored as text in two fields. Nothing here parses or combines them, so
     * any formatting or sorting is left to callers.
     */
    private String fld_notification_id,fld_title,fld_message,fld_attach,notificationDate,notificationTime;

    public String getFld_attach() {
        return fld_attach;
    }

    public String getFld_message() {
        return fld_message;
    }

    public String getFld_notification_id() {
        return fld_notification_id;
    }

    public String getFld_title() {
        return fld_title;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setFld_attach(String fld_attach) {
        this.fld_attach = fld_attach;
    }

    public void setFld_message(String fld_message) {
        this.fld_message = fld_message;
    }

    public void setFld_notification_id(String fld_notification_id) {
        this.fld_notification_id = fld_notification_id;
    }

    public void setFld_title(String fld_title) {
        this.fld_title = fld_title;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
