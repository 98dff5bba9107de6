/*
 * Bundles four arrays of pending request records, one per request kind, handed in together through
 * the constructor and then read or replaced one at a time through the getters and setters.
 */
package com.bratador.astifleetmanagement.models;

public class ManagerPendingRequests {

    /**
     * Each field shares its name with its element type; in expressions such as the setters'
     * assignments, the simple name resolves to the field, not the class.
     */
    AdHocRequest[] AdHocRequest;
    OfficeLocation[] OfficeLocation;
    AddressChange[] AddressChange;
    CabRequest[] CabRequest;

    public ManagerPendingRequests(AdHocRequest[] adHocRequests, OfficeLocation[] officeLocations, AddressChange[] addressChanges,
                                  CabRequest[] cabRequests) {
        // The arrays are stored as given, not copied, so later changes made by the caller or
        // through a getter's result show up here too; null is accepted.
        this.AdHocRequest = adHocRequests;
        this.OfficeLocation = officeLocations;
        this.AddressChange = addressChanges;
        this.CabRequest = cabRequests;
    }

    public AdHocRequest[] getAdHocRequest() {
        return AdHocRequest;
    }

    public AddressChange[] getAddressChange() {
        return AddressChange;
    }

    public CabRequest[] getCabRequest() {
        return CabRequest;
    }

    public OfficeLocation[] getOfficeLocation() {
        return OfficeLocation;
    }

    public void setAdHocRequest(AdHocRequest[] adHocRequest) {
        AdHocRequest = adHocRequest;
    }

    public void setAddressChange(AddressChange[] addressChange) {
        AddressChange = addressChange;
    }

    public void setCabRequest(CabRequest[] cabRequest) {
        CabRequest = cabRequest;
    }

    public void setOfficeLocation(OfficeLocation[] officeLocation) {
        OfficeLocation = officeLocation;
    }
}
