/*
 * Collects what describes one ad hoc plan and its allotted cab: request ids and details, plan id,
 * name and type, trip id and type, employees, a route polyline, and escort, driver and vehicle
 * data. With no constructor, every field starts as null or zero and is filled through setters.
 * Only the request details getter does more than return its field.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdHocLocateCabPojo implements Serializable {

    /**
     * Request ids are kept as an array and request details as a list; nothing here keeps their
     * lengths or contents in step.
     */
    private String[] RequestIds;

    private List<AdHocRequestDetails> AllRequestDetails;

    private AdHocVehiclePojo VehicleAlloted;

    private String AdhocPlanId;

    /**
     * The int fields default to zero when never set, which a getter cannot tell apart from a real
     * zero.
     */
    private int tripType;

    private String AdhocPlanName;

    private AdHocEmployeePojo[] EmployeeList;

    private int tripId;

    /**
     * A single employee and an employee array are both kept; they are set separately and nothing
     * ties one to the other.
     */
    private AdHocEmployeePojo Employee;

    private String Polyline;

    private String EscortId;

    /**
     * The escort id string and the allotted escort object are independent fields; setting one does
     * not update the other.
     */
    private AdHocEscortPojo EscortAlloted;

    private String VehicleChannel;

    private AdHocDriverDetails DriverDetails;

    private String VehicleId;

    private int AdhocPlanType;

    public String getAdhocPlanId() {
        return this.AdhocPlanId;
    }

    public String getAdhocPlanName() {
        return this.AdhocPlanName;
    }

    public int getAdhocPlanType() {
        return this.AdhocPlanType;
    }

    public List<AdHocRequestDetails> getAllRequestDetails() {
        // A null list yields a new empty ArrayList that is not stored, so anything added to it is
        // lost; a list that was set is returned itself, so changes to it show in this object.
        if (AllRequestDetails == null) return new ArrayList<>();

        return this.AllRequestDetails;
    }

    public AdHocDriverDetails getDriverDetails() {
        return this.DriverDetails;
    }

    public AdHocEmployeePojo getEmployee() {
        return this.Employee;
    }

    public AdHocEmployeePojo[] getEmployeeList() {
        return this.EmployeeList;
    }

    public AdHocEscortPojo getEscortAlloted() {
        return this.EscortAlloted;
    }

    public String getEscortId() {
        return this.EscortId;
    }

    public String getPolyline() {
        return this.Polyline;
    }

    public String[] getRequestIds() {
        return this.RequestIds;
    }

    public int getTripId() {
        return this.tripId;
    }

    public int getTripType() {
        return this.tripType;
    }

    public AdHocVehiclePojo getVehicleAlloted() {
        return this.VehicleAlloted;
    }

    public String getVehicleChannel() {
        return this.VehicleChannel;
    }

    public String getVehicleId() {
        return this.VehicleId;
    }

    public void setAdhocPlanId(String AdhocPlanId) {
        this.AdhocPlanId = AdhocPlanId;
    }

    public void setAdhocPlanName(String AdhocPlanName) {
        this.AdhocPlanName = AdhocPlanName;
    }

    public void setAdhocPlanType(int AdhocPlanType) {
        this.AdhocPlanType = AdhocPlanType;
    }

    public void setAllRequestDetails(List<AdHocRequestDetails> AllRequestDetails) {
        this.AllRequestDetails = AllRequestDetails;
    }

    public void setDriverDetails(AdHocDriverDetails DriverDetails) {
        this.DriverDetails = DriverDetails;
    }

    public void setEmployee(AdHocEmployeePojo Employee) {
        this.Employee = Employee;
    }

    public void setEmployeeList(AdHocEmployeePojo[] EmployeeList) {
        this.EmployeeList = EmployeeList;
    }

    public void setEscortAlloted(AdHocEscortPojo EscortAlloted) {
        this.EscortAlloted = EscortAlloted;
    }

    public void setEscortId(String EscortId) {
        this.EscortId = EscortId;
    }

    public void setPolyline(String Polyline) {
        this.Polyline = Polyline;
    }

    public void setRequestIds(String[] RequestIds) {
        this.RequestIds = RequestIds;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public void setVehicleAlloted(AdHocVehiclePojo VehicleAlloted) {
        this.VehicleAlloted = VehicleAlloted;
    }

    public void setVehicleChannel(String VehicleChannel) {
        this.VehicleChannel = VehicleChannel;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

}
