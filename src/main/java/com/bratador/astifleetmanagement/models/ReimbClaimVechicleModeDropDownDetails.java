/*
 * Serializable entry for a transport mode drop-down that Gson fills from JSON. It holds a numeric
 * id and a display name read from the keys TransportModeId and TransportModeName.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReimbClaimVechicleModeDropDownDetails implements Serializable {

    /**
     * A fixed value lets objects serialized earlier still deserialize; changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = 2153823505802170249L;
    @SerializedName("TransportModeId")
    @Expose
    private Integer transportModeId;
    @SerializedName("TransportModeName")
    @Expose
    private String transportModeName;

    public Integer getTransportModeId() {
        return transportModeId;
    }

    public void setTransportModeId(Integer transportModeId) {
        this.transportModeId = transportModeId;
    }

    public String getTransportModeName() {
        return transportModeName;
    }

    public void setTransportModeName(String transportModeName) {
        this.transportModeName = transportModeName;
    }


}
