/*
 * Carries one shift's settings for a company branch: string ids, start, end and roster times as
 * plain strings, a Configuration of routing options, a ShiftStatus with pickup and drop roster
 * states, and an optional ShiftEventPojo. Nothing here parses, validates or derives values; each
 * accessor reads or writes one field as it stands. ShiftStatus and Configuration are inner,
 * non-static classes, so each instance is created through an existing ShiftsPojo, as in shift.new
 * Configuration(...), while ShiftEventPojo is static and can be built on its own.
 */
package com.bratador.astifleetmanagement.models;

public class ShiftsPojo {
    private String CompanyId;
    private String BranchId;
    /**
     * Neither the constructor nor any setter in this class assigns ShiftEvent, so getShiftEvent
     * returns null on an instance built only through the constructor.
     */
    private ShiftEventPojo ShiftEvent;

    public String getShiftName() {
        return ShiftName;
    }

    public void setShiftName(String shiftName) {
        ShiftName = shiftName;
    }

    private String ShiftName;

    /**
     * Returns the Boolean wrapper, which is null until setNextDay runs; a caller that writes if
     * (shift.getNextDay()) unboxes it and throws NullPointerException in that case.
     */
    public Boolean getNextDay() {
        return IsNextDay;
    }

    public void setNextDay(Boolean nextDay) {
        IsNextDay = nextDay;
    }

    private Boolean IsNextDay;
    private String ShiftId;
    /**
     * StartTime, EndTime and both roster times are kept as raw strings with no format check, so
     * any comparison or arithmetic on them happens in the caller after parsing.
     */
    private String StartTime;
    private String EndTime;
    private String RoasterTime;
    private String DropRoasterTime;
    /**
     * The field shares its name with the nested type: in an expression the simple name
     * Configuration means this field, in a type position it means the class, which is why
     * Configuration = configuration in the constructor writes the field.
     */
    private Configuration Configuration;
    private ShiftStatus shiftStatus;
    /**
     * Primitive, so it defaults to false; with no setter here, isEventShift reports false for an
     * instance built through the constructor.
     */
    private boolean IsEventShift;

    /**
     * Stores nine arguments as given, nulls included, and leaves ShiftName, IsNextDay and
     * ShiftEvent null and IsEventShift false. The Configuration and ShiftStatus arguments are
     * inner-class instances and may belong to another ShiftsPojo; their enclosing instance is not
     * checked.
     */
    public ShiftsPojo(String companyId, String branchId, String shiftId, String startTime, String endTime, String roasterTime, String dropRoasterTime, Configuration configuration,ShiftStatus shiftStatus) {
        CompanyId = companyId;
        BranchId = branchId;
        ShiftId = shiftId;
        StartTime = startTime;
        EndTime = endTime;
        RoasterTime = roasterTime;
        DropRoasterTime = dropRoasterTime;
        Configuration = configuration;
        // The parameter shadows the lower-case field, so this. is required; without it the line
        // would assign the parameter to itself and leave the field null.
        this.shiftStatus = shiftStatus;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public Configuration getConfiguration() {
        return Configuration;
    }

    public String getDropRoasterTime() {
        return DropRoasterTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getRoasterTime() {
        return RoasterTime;
    }

    public String getShiftId() {
        return ShiftId;
    }

    public ShiftStatus getShiftStatus() {
        return shiftStatus;
    }

    /**
     * Stores the reference itself, so later calls to the ShiftStatus setters on that object are
     * seen through getShiftStatus.
     */
    public void setShiftStatus(ShiftStatus shiftStatus) {
        this.shiftStatus = shiftStatus;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public void setConfiguration(Configuration configuration) {
        Configuration = configuration;
    }

    public void setDropRoasterTime(String dropRoasterTime) {
        DropRoasterTime = dropRoasterTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setRoasterTime(String roasterTime) {
        RoasterTime = roasterTime;
    }

    public void setShiftId(String shiftId) {
        ShiftId = shiftId;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    /**
     * Inner class: each instance keeps a hidden reference to the ShiftsPojo it was created
     * through. Its two status strings are independent and unchecked.
     */
    public class ShiftStatus{
        private String RoasterStatus;

        public ShiftStatus(String roasterStatus, String dropRoasterStatus) {
            RoasterStatus = roasterStatus;
            DropRoasterStatus = dropRoasterStatus;
        }

        private String DropRoasterStatus;
        public String getDropRoasterStatus() {
            return DropRoasterStatus;
        }

        public String getRoasterStatus() {
            return RoasterStatus;
        }

        public void setDropRoasterStatus(String dropRoasterStatus) {
            DropRoasterStatus = dropRoasterStatus;
        }

        public void setRoasterStatus(String roasterStatus) {
            RoasterStatus = roasterStatus;
        }
    }

    /**
     * Seven options are held as strings and only the two nodal-point flags as primitive booleans,
     * so a numeric value such as MaxDistBetweenStops must be parsed by the caller, for example
     * Double.parseDouble("2.5") giving 2.5, and may be null.
     */
    public class Configuration {
        private String IsEscortRequied;
        private String MaxDistBetweenStops;
        private String HasNeglections;

        /**
         * Arguments are positional and the first seven share the String type, so swapping
         * escortForFirstLady and escortForLastLady compiles without warning and stores each in the
         * other's field.
         */
        public Configuration(String isEscortRequied, String maxDistBetweenStops, String hasNeglections, String neglectionRadius, String avoidFirstLastLady, String escortForFirstLady, String escortForLastLady, boolean considerNodalPoint, boolean dropConsiderNodalPoint) {
            IsEscortRequied = isEscortRequied;
            MaxDistBetweenStops = maxDistBetweenStops;
            HasNeglections = hasNeglections;
            NeglectionRadius = neglectionRadius;
            AvoidFirstLastLady = avoidFirstLastLady;
            EscortForFirstLady = escortForFirstLady;
            EscortForLastLady = escortForLastLady;
            ConsiderNodalPoint = considerNodalPoint;
            DropConsiderNodalPoint = dropConsiderNodalPoint;
        }

        private String NeglectionRadius;
        private String AvoidFirstLastLady;
        private String EscortForFirstLady;
        private String EscortForLastLady;
        private boolean ConsiderNodalPoint;
        private boolean DropConsiderNodalPoint;

        public String getAvoidFirstLastLady() {
            return AvoidFirstLastLady;
        }

        public String getEscortForFirstLady() {
            return EscortForFirstLady;
        }

        public String getEscortForLastLady() {
            return EscortForLastLady;
        }

        public String getHasNeglections() {
            return HasNeglections;
        }

        public String getIsEscortRequied() {
            return IsEscortRequied;
        }

        public String getMaxDistBetweenStops() {
            return MaxDistBetweenStops;
        }

        public String getNeglectionRadius() {
            return NeglectionRadius;
        }

        public boolean isConsiderNodalPoint() {
            return ConsiderNodalPoint;
        }

        public boolean isDropConsiderNodalPoint() {
            return DropConsiderNodalPoint;
        }

        public void setAvoidFirstLastLady(String avoidFirstLastLady) {
            AvoidFirstLastLady = avoidFirstLastLady;
        }

        public void setConsiderNodalPoint(boolean considerNodalPoint) {
            ConsiderNodalPoint = considerNodalPoint;
        }

        public void setDropConsiderNodalPoint(boolean dropConsiderNodalPoint) {
            DropConsiderNodalPoint = dropConsiderNodalPoint;
        }

        public void setEscortForFirstLady(String escortForFirstLady) {
            EscortForFirstLady = escortForFirstLady;
        }

        public void setEscortForLastLady(String escortForLastLady) {
            EscortForLastLady = escortForLastLady;
        }

        public void setHasNeglections(String hasNeglections) {
            HasNeglections = hasNeglections;
        }

        public void setIsEscortRequied(String isEscortRequied) {
            IsEscortRequied = isEscortRequied;
        }

        public void setMaxDistBetweenStops(String maxDistBetweenStops) {
            MaxDistBetweenStops = maxDistBetweenStops;
        }

        public void setNeglectionRadius(String neglectionRadius) {
            NeglectionRadius = neglectionRadius;
        }
    }

    public boolean isEventShift() {
        return IsEventShift;
    }

    public ShiftEventPojo getShiftEvent() {
        return ShiftEvent;
    }

    /**
     * Static, so it needs no enclosing ShiftsPojo. Its fields are package-private with getters
     * only, so after construction they change only through direct writes from classes in this
     * package.
     */
    public static class ShiftEventPojo {
        Integer ShiftEventId;
        /**
         * Integer here while the outer ShiftId is a String, so matching the two needs a
         * conversion, for example 42 turned into "42" with String.valueOf before comparing it with
         * getShiftId().
         */
        Integer ShiftId;
        String ShiftName;
        String ShiftTimmings;
        String Address;
        /**
         * Latitude and Longitude are Double wrappers and may be null; unboxing them into double
         * throws NullPointerException.
         */
        Double Latitude;
        Double Longitude;
        String RequestDate;
        Boolean IsActive;
        Integer PickUpType;


        public ShiftEventPojo(Integer shiftEventId, Integer shiftId, String shiftName, String shiftTimmings, String address, Double latitude, Double longitude, String requestDate, Boolean isActive, Integer pickUpType) {
            ShiftEventId = shiftEventId;
            ShiftId = shiftId;
            ShiftName = shiftName;
            ShiftTimmings = shiftTimmings;
            Address = address;
            Latitude = latitude;
            Longitude = longitude;
            RequestDate = requestDate;
            IsActive = isActive;
            PickUpType = pickUpType;
        }

        public Boolean getActive() {
            return IsActive;
        }

        public String getAddress() {
            return Address;
        }

        public Double getLatitude() {
            return Latitude;
        }

        public Double getLongitude() {
            return Longitude;
        }

        public Integer getPickUpType() {
            return PickUpType;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public Integer getShiftEventId() {
            return ShiftEventId;
        }

        public Integer getShiftId() {
            return ShiftId;
        }

        public String getShiftName() {
            return ShiftName;
        }

        public String getShiftTimmings() {
            return ShiftTimmings;
        }
    }


}
