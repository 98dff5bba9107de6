/*
 * Plain holder for one child's transport record: names, ids, a driver number, and school, home and
 * destination coordinates kept as strings. No value is converted or checked. A separate free-form
 * map is reached through getValue and setValue.
 */
package com.bratador.astifleetmanagement.models;

import java.util.HashMap;
import java.util.Map;

public class AllInfoGetterSetter {
    private String Child_Name;
    private String Child_Id;
    private String Driver_Number;
    private String Route_Id;
    private String School_lat;
    private String School_lng;
    private String Home_lat;
    private String Home_lng;
    private String Dest_lat;
    private String Dest_lng;
    private String all_latLng;


    public String getChildName() {
        return Child_Name;
    }
    public void setChildName(String childName) {
        Child_Name = childName;
    }
    public String getChildId() {
        return Child_Id;
    }
    public void setChildId(String childId) {
        Child_Id = childId;
    }
    public String getDriverNumber() {
        return Driver_Number;
    }
    public void setDriverNumber(String driverNumber) {
        Driver_Number = driverNumber;
    }
    public String getRouteId() {
        return Route_Id;
    }
    public void setRouteId(String routeId) {
        Route_Id = routeId;
    }
    public String getSchoolLat() {
        return School_lat;
    }
    public void setSchoolLat(String schoolLat) {
        School_lat = schoolLat;
    }
    public String getSchoolLng() {
        return School_lng;
    }
    public void setSchoolLng(String schoolLng) {
        School_lng = schoolLng;
    }
    public String getHomeLat() {
        return Home_lat;
    }
    public void setHomeLat(String homeLat) {
        Home_lat = homeLat;
    }
    public String getHomeLng() {
        return Home_lng;
    }
    public void setHomeLng(String homeLng) {
        Home_lng = homeLng;
    }
    public String getDestLat() {
        return Dest_lat;
    }
    public void setDestLat(String destLat) {
        Dest_lat = destLat;
    }
    public String getDestLng() {
        return Dest_lng;
    }
    public void setDestLng(String destLng) {
        Dest_lng = destLng;
    }
    /**
     * Starts as an empty HashMap, so getValue returns a usable map until setValue replaces it;
     * setValue keeps the caller's map itself.
     */
    Map<String, Object> data = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so entries added by a caller change this object.
     */
    public Map<String,Object> getValue(){
        return data;
    }

    public void setValue(Map<String,Object> data){
        this.data = data;
    }

}
