/*
 * Gson model that serializes the stop id under the JSON key "Id"; stopId is the only field with a
 * setter.
 */
package com.bratador.astifleetmanagement.others.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormattedJsonRequest {

    @SerializedName("Id")
    @Expose
    private Integer stopId;
    @SerializedName("")
    @Expose
    private String empEmail;

    public void setStopId(Integer stopId) {
        this.stopId = stopId;
    }
}
