/*
 * Holds a driver's name, image URL, phone and vaccine status as a serializable value object with a
 * getter and setter per field; nothing here validates or converts values.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import java.io.Serializable;

public class AdHocDriverDetails implements Serializable {

    private String DriverName;

    private String ImageUrl;

    private String DriverPhone;
    private Integer VaccineStatus;

    /**
     * Only the name and image URL are set here; phone and vaccine status stay null until their
     * setters are called.
     */
    public AdHocDriverDetails(String driverName, String imageUrl) {
        DriverName = driverName;
        ImageUrl = imageUrl;
    }

    public String getDriverName() {
        return this.DriverName;
    }

    public String getDriverPhone() {
        return this.DriverPhone;
    }

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public Integer getVaccineStatus() {
        return this.VaccineStatus;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }

    public void setDriverPhone(String DriverPhone) {
        this.DriverPhone = DriverPhone;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public void setVaccineStatus(Integer VaccineStatus) {
        this.VaccineStatus = VaccineStatus;
    }

}
