/*
 * Plain data holder for the details of one trip: driver, vehicle and plan, each as an id and name
 * pair, plus start and end dates. Every field is a String with a plain getter and setter, and
 * GetTripDetailsId carries an instance of it.
 */
package com.bratador.astifleetmanagement.models.RatingModel;

public class RatingTripDetalis
{
    /**
     * Ids are stored as Strings; nothing here checks that DriverId and DriverName belong together.
     */
    private String DriverId;

    /**
     * Dates are kept as text with no parsing here, so any format check or comparison with
     * TripEndDate is left to the caller.
     */
    private String TripStartDate;

    private String PlanId;

    private String DriverName;

    private String VehicleName;

    private String VehicleId;

    private String PlanName;

    private String TripEndDate;

    public String getDriverId ()
    {
        return DriverId;
    }

    public String getTripStartDate ()
    {
        return TripStartDate;
    }

    public String getPlanId ()
    {
        return PlanId;
    }

    public String getDriverName ()
    {
        return DriverName;
    }

    public String getVehicleName ()
    {
        return VehicleName;
    }

    public String getVehicleId ()
    {
        return VehicleId;
    }

    public String getPlanName ()
    {
        return PlanName;
    }

    public String getTripEndDate ()
    {
        return TripEndDate;
    }

    public void setDriverId (String DriverId)
    {
        this.DriverId = DriverId;
    }

    public void setTripStartDate (String TripStartDate)
    {
        this.TripStartDate = TripStartDate;
    }

    public void setPlanId (String PlanId)
    {
        this.PlanId = PlanId;
    }

    public void setDriverName (String DriverName)
    {
        this.DriverName = DriverName;
    }

    public void setVehicleName (String VehicleName)
    {
        this.VehicleName = VehicleName;
    }

    public void setVehicleId (String VehicleId)
    {
        this.VehicleId = VehicleId;
    }

    public void setPlanName (String PlanName)
    {
        this.PlanName = PlanName;
    }

    public void setTripEndDate (String TripEndDate)
    {
        this.TripEndDate = TripEndDate;
    }

    /**
     * Prints all eight fields in declaration order after the shared ClassPojo label; a null field
     * prints as the text null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [DriverId = "+DriverId+", TripStartDate = "+TripStartDate+", PlanId = "+PlanId+", DriverName = "+DriverName+", VehicleName = "+VehicleName+", VehicleId = "+VehicleId+", PlanName = "+PlanName+", TripEndDate = "+TripEndDate+"]";
    }
}
