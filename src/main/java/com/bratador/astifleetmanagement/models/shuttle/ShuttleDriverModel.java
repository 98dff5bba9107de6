/*
 * Read-only Gson model of a shuttle driver: id, name, phone, image URL and vaccination fields,
 * filled from capitalized JSON keys. There are no setters, so values change only by parsing again.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShuttleDriverModel implements Serializable {

    @SerializedName("DriverId")
    @Expose
    private Integer driverId;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("DriverPhone")
    @Expose
    private String driverPhone;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;
    /**
     * This is declared as Object, so Gson builds whatever the JSON holds: a map for an object, a
     * list for an array, a string, number or boolean for a primitive, or null. Check the runtime
     * type before casting.
     */
    @SerializedName("VaccineDocument")
    @Expose
    private Object vaccineDocument;
    @SerializedName("VaccineStatus")
    @Expose
    private Integer vaccineStatus;

    /**
     * Getter
     */

    public Integer getDriverId() {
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
}
