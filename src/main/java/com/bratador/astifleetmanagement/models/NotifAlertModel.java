/*
 * Describes one in-app alert by title, message, timestamps, an alert view type from
 * DotIndicatorPager2Adapter and a mandatory flag. Several constructors set different subsets of
 * these, and the setters can fill the rest.
 */
package com.bratador.astifleetmanagement.models;

import com.bratador.astifleetmanagement.view.adapters.DotIndicatorPager2Adapter;

public class NotifAlertModel {

    String title;
    String message;
    /**
     * Timestamps are kept as raw strings; nothing here parses them or checks their format.
     */
    String created_at;

    public String getCreated_at() {
        return created_at;
    }

    String updated_at;

    DotIndicatorPager2Adapter.AlertViewType notification_type;

    /**
     * This is a primitive, so it is false for every constructor that does not take it.
     */
    boolean isMandatory;

    public String getMessage() {
        return message;
    }

    public DotIndicatorPager2Adapter.AlertViewType getNotification_type() {
        return notification_type;
    }

    public String getTitle() {
        return title;
    }


    public String getUpdated_at() {
        return updated_at;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotification_type(DotIndicatorPager2Adapter.AlertViewType notification_type) {
        this.notification_type = notification_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Sets title, message and type; isMandatory stays false.
     */
    public NotifAlertModel(String title, String message, DotIndicatorPager2Adapter.AlertViewType notification_type) {
        this.title = title;
        this.message = message;
        this.notification_type = notification_type;
    }

    public NotifAlertModel(DotIndicatorPager2Adapter.AlertViewType notification_type) {
        this.title = title;
        this.message = message;
        this.notification_type = notification_type;
    }

    /**
     * isMandatory has no setter, so it can be true only when the object is built through this
     * constructor or the one below.
     */
    public NotifAlertModel(DotIndicatorPager2Adapter.AlertViewType notification_type, boolean isMandatory) {
        this.title = title;
        this.message = message;
        this.notification_type = notification_type;
        this.isMandatory = isMandatory;
    }

    /**
     * Same as the two-argument form, but it also stores the message text.
     */
    public NotifAlertModel(DotIndicatorPager2Adapter.AlertViewType notification_type, boolean isMandatory, String message) {
        this.title = title;
        this.message = message;
        this.notification_type = notification_type;
        this.isMandatory = isMandatory;
    }
}
