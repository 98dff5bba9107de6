/*
 * Filled field by field through setters from the schedule data; only the name and registration
 * number can be read back.
 */
package com.bratador.astifleetmanagement.models;

/**
 * The vehicle of a shuttle schedule, as read from the schedule's "Vehicle" object.
 */
public class Vehicle {

    private String id;
    private String name;
    private String regNo;
    /**
     * False until setDeleted is called.
     */
    private boolean deleted;
    /**
     * An int, so a capacity that was never set reads 0.
     */
    private int capacity;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
