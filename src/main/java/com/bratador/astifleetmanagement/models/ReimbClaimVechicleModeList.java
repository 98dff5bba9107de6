/*
 * Holds one transport mode option as a mode id, an option id and an option name, mapped by Gson
 * from capitalised JSON keys and exposed through getters and setters.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReimbClaimVechicleModeList implements Serializable {

    /**
     * Fixes the Java serialization version, so objects serialized earlier still read back after
     * compatible field changes; changing this value makes those objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5579306905824288139L;

    @SerializedName("TransportModeId")
    @Expose
    private Integer transportModeId;
    @SerializedName("TransportModeOptionId")
    @Expose
    private Integer transportModeOptionId;
    @SerializedName("TransportModeOptionName")
    @Expose
    private String transportModeOptionName;

    public Integer getTransportModeId() {
        return transportModeId;
    }

    public Integer getTransportModeOptionId() {
        return transportModeOptionId;
    }

    public String getTransportModeOptionName() {
        return transportModeOptionName;
    }

    public void setTransportModeId(Integer transportModeId) {
        this.transportModeId = transportModeId;
    }

    public void setTransportModeOptionId(Integer transportModeOptionId) {
        this.transportModeOptionId = transportModeOptionId;
    }

    public void setTransportModeOptionName(String transportModeOptionName) {
        this.transportModeOptionName = transportModeOptionName;
    }
}
