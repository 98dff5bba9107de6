/*
 * Data holder for one query template: its name and a flag for free text, which defaults to false.
 */
package com.bratador.astifleetmanagement.models;

public class QueryTempletPojo {
 String TempletName;
 boolean AllowFreeText;

    public boolean isAllowFreeText() {
        return AllowFreeText;
    }

    public void setAllowFreeText(boolean allowFreeText) {
        AllowFreeText = allowFreeText;
    }

    public String getTempletName() {
        return TempletName;
    }

    public void setTempletName(String templetName) {
        TempletName = templetName;
    }
}
