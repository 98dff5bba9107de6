package com.bratador.astifleetmanagement.models;

import java.util.ArrayList;

/**
 * One query (request, feedback or complaint) of the query history, as Parse.parseQueries builds
 * it: raised-on date, type label, message text, request id and attachment URLs.
 */
public class QueryData {

    private String date;
    private String type;
    private String text;
    private int requestId;
    private boolean attachment;
    private ArrayList<String> attachmentURLs;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String gettext() {
        return text;
    }

    public void settext(String text) {
        this.text = text;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public ArrayList<String> getAttachmentURLs() {
        return attachmentURLs;
    }

    public void setAttachmentURLs(ArrayList<String> attachmentURLs) {
        this.attachmentURLs = attachmentURLs;
    }
}
