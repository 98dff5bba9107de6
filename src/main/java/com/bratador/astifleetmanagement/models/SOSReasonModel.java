/*
 * Holds one SOS reason record that Gson maps from JSON through @SerializedName keys. Its public
 * fields can be read directly or through the getters.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SOSReasonModel implements Serializable {

    /**
     * Fixed Java serialization version; Gson skips it because it is static.
     */
    private static final long serialVersionUID = 23333333333L;
    @SerializedName("Id")
    @Expose
    public int id;
    @SerializedName("SOSReasonName")
    @Expose
    public String sosReasonName;
    @SerializedName("SOSReasonAddedFor")
    @Expose
    public String sosReasonAddedFor;
    @SerializedName("BranchName")
    @Expose
    public String branchName;
    /**
     * Primitive int, so a missing BranchId reads as 0 rather than null, and it cannot be told
     * apart from a real 0.
     */
    @SerializedName("BranchId")
    @Expose
    public int branchId;
    @SerializedName("ClientName")
    @Expose
    public String clientName;
    @SerializedName("ClientId")
    @Expose
    public int clientId;


    /**
     * Sets only id and name, leaving the other fields null or 0. Gson does not call this
     * constructor, because the class has no no-argument one, so parsed instances hold only what
     * the JSON supplies.
     */
    public SOSReasonModel(int id, String sosReasonName) {
        this.id = id;
        this.sosReasonName = sosReasonName;
    }

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @param sosReasonName The SOSReasonName
     */
    public void setSosReasonName(String sosReasonName) {
        this.sosReasonName = sosReasonName;
    }

    /**
     * @return The sosReasonName
     */
    public String getSosReasonName() {
        return sosReasonName;
    }


    /**
     * @return The sosReasonAddedFor
     */
    public String getSosReasonAddedFor() {
        return sosReasonAddedFor;
    }


    /**
     * @return The branchName
     */
    public String getBranchName() {
        return branchName;
    }


    /**
     * @return The branchId
     */
    public int getBranchId() {
        return branchId;
    }


    /**
     * @return The clientName
     */
    public String getClientName() {
        return clientName;
    }


    /**
     * @return The clientId
     */
    public int getClientId() {
        return clientId;
    }

}
