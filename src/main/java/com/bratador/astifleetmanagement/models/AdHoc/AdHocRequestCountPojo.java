/*
 * Holds, per ad hoc type, its id, display text, the maximum number of requests and how many were
 * raised, all as strings; unlike the other ad hoc models it does not implement Serializable.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

public class AdHocRequestCountPojo {
    /**
     * The counts are strings, so comparing the maximum against the number raised needs parsing
     * first.
     */
    private String MaxRequest;
    private String AdHocTypeText;
    private String RequestRaised;
    private String AdHocTypeId;

    public String getAdHocTypeId() {
        return this.AdHocTypeId;
    }

    public String getAdHocTypeText() {
        return this.AdHocTypeText;
    }

    public String getMaxRequest() {
        return this.MaxRequest;
    }

    public String getRequestRaised() {
        return this.RequestRaised;
    }

    public void setAdHocTypeId(String AdHocTypeId) {
        this.AdHocTypeId = AdHocTypeId;
    }

    public void setAdHocTypeText(String AdHocTypeText) {
        this.AdHocTypeText = AdHocTypeText;
    }

    public void setMaxRequest(String MaxRequest) {
        this.MaxRequest = MaxRequest;
    }

    public void setRequestRaised(String RequestRaised) {
        this.RequestRaised = RequestRaised;
    }

    @Override
    public String toString() {
        // Lists all four fields by name, printing null for any that was never set.
        return "ClassPojo [MaxRequest = " + MaxRequest + ", AdHocTypeText = " + AdHocTypeText + ", RequestRaised = " + RequestRaised + ", AdHocTypeId = " + AdHocTypeId + "]";
    }
}
