/*
 * Carries the driver assigned to a trip as Gson maps it from the Driver or DriverDetails object of
 * TripObj; fields are set by reflection or through the plain setters.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripDriverModel implements Serializable {

    /**
     * Primitive long, so an absent DriverId reads as 0, not null.
     */
    @SerializedName("DriverId")
    @Expose
    private long driverId;
    @SerializedName("DriverName")
    @Expose
    private String driverName;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    /**
     * Typed Object, so Gson stores a map, list, String, Double or Boolean according to the JSON
     * shape; callers must inspect it before use.
     */
    @SerializedName("VaccineDocument")
    @Expose
    private Object vaccineDocument;
    @SerializedName("DriverPhone")
    @Expose
    private String driverPhone;

    /**
     * Boxed Integer holding the server's number as sent; null when VaccineStatus is missing.
     */
    @SerializedName("VaccineStatus")
    @Expose
    private Integer vaccineStatus;

    public long getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Object getVaccineDocument() {
        return vaccineDocument;
    }

    public Integer getVaccineStatus() {
        return vaccineStatus;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVaccineDocument(Object vaccineDocument) {
        this.vaccineDocument = vaccineDocument;
    }

    public void setVaccineStatus(Integer vaccineStatus) {
        this.vaccineStatus = vaccineStatus;
    }
}
