package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of "CabRequestByIdV3": the selected date and the ids of the cab requests to fetch.
 */
public class MultipleCabRequestsPojo {

    @SerializedName("RequestDate")
    private String requestDate;
    @SerializedName("RequestIds")
    private List<?> requestIds;

    public MultipleCabRequestsPojo(String requestDate, List<?> requestIds) {
        this.requestDate = requestDate;
        this.requestIds = requestIds;
    }
}
