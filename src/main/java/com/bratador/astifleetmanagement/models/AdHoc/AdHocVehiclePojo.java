/*
 * Carries one vehicle's details as six strings, all set together through the constructor and then
 * read or replaced one at a time.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Changing the class
 * makes previously serialized instances unreadable.
 */
public class AdHocVehiclePojo implements Serializable{
   private String Id,Name,RegNo,Capacity,CostPerKM,BranchID;

    public AdHocVehiclePojo(String id, String name, String regNo, String capacity, String costPerKM, String branchID) {
        Id = id;
        Name = name;
        RegNo = regNo;
        Capacity = capacity;
        CostPerKM = costPerKM;
        BranchID = branchID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCapacity() {
        return Capacity;
    }

    public String getCostPerKM() {
        return CostPerKM;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getRegNo() {
        return RegNo;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCapacity(String capacity) {
        Capacity = capacity;
    }

    public void setCostPerKM(String costPerKM) {
        CostPerKM = costPerKM;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRegNo(String regNo) {
        RegNo = regNo;
    }
}
