/*
 * Read-only view of an escort attached to a trip: it has getters but no setters, so its values
 * come only from Gson writing the fields by reflection from an Escort or EscortAlloted object.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripEscort implements Serializable {

    @SerializedName("Address")
    @Expose
    private String Address;
    @SerializedName("EscortId")
    @Expose
    private Integer EscortId;
    /**
     * String, unlike the Long BranchId of RouteStoppageModel; Gson's String reading turns a
     * numeric JSON value into its text.
     */
    @SerializedName("BranchId")
    @Expose
    private String BranchId;
    @SerializedName("EscortCode")
    @Expose
    private String EscortCode;
    @SerializedName("EscortName")
    @Expose
    private String EscortName;
    @SerializedName("EscortPhone")
    @Expose
    private String EscortPhone;

    public String getAddress() {
        return Address;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getEscortCode() {
        return EscortCode;
    }

    public Integer getEscortId() {
        return EscortId;
    }

    public String getEscortName() {
        return EscortName;
    }

    public String getEscortPhone() {
        return EscortPhone;
    }
}
