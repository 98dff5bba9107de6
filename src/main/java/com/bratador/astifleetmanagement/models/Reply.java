/*
 * Plain mutable record of one thread message, built through its setters; it does no parsing or
 * checking of its own.
 */
package com.bratador.astifleetmanagement.models;

/**
 * One message of a query's reply thread: the request itself, the replies read from the server,
 * or a reply the employee has just posted.
 */
public class Reply {

    private int replyId;
    private int raisedBy;
    private String message;
    /**
     * The type is an int code whose value the caller supplies; nothing here maps it to a meaning.
     */
    private int type;
    private String raisedOn;
    private String name;
    private String postedOn;
    /**
     * Defaults to false, so a message built without setAdminReplied counts as not from an admin.
     */
    private boolean adminReplied;

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setRaisedBy(int raisedBy) {
        this.raisedBy = raisedBy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRaisedOn(String raisedOn) {
        this.raisedOn = raisedOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostedOn() {
        return postedOn;
    }

    public void setPostedOn(String postedOn) {
        this.postedOn = postedOn;
    }

    public boolean isAdminReplied() {
        return adminReplied;
    }

    public void setAdminReplied(boolean adminReplied) {
        this.adminReplied = adminReplied;
    }
}
