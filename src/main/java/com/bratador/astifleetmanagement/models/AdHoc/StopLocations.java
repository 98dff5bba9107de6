package com.bratador.astifleetmanagement.models.AdHoc;

/**
 * One stoppage of a disposal ad hoc request, as the employee sets it: address, coordinates as
 * text and landmark. The request sends the list as Gson JSON under "stopLocations".
 */
public class StopLocations {

    private String address;
    private String latitude;
    private String longitude;
    private String landMark;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }
}
