/*
 * Carries a driver's name, photo URL, phone and vaccine status as mutable fields, first filled by
 * the three-argument constructor.
 */
package com.bratador.astifleetmanagement.models.ResponseEntities;

public class Driver
{
    private String DriverPhone;

    /**
     * Integer rather than int, so it stays null until setVaccineStatus runs; unboxing it into an
     * int before then throws NullPointerException.
     */
    private Integer VaccineStatus;

    private String DriverName;

    private String ImageUrl;

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    /**
     * Declaring this constructor removes Java's default one, so every Driver needs all three
     * values up front; VaccineStatus is left unset.
     */
    public Driver(String name, String imageUrl,String driverPhone) {
        DriverName = name;
        ImageUrl = imageUrl;
        this.DriverPhone=driverPhone;
    }

    public String getDriverName ()
    {
        return DriverName;
    }

    public void setDriverName (String DriverName)
    {
        this.DriverName = DriverName;
    }

    public String getImageUrl ()
    {
        return ImageUrl;
    }

    public void setImageUrl (String ImageUrl)
    {
        this.ImageUrl = ImageUrl;
    }

    public Integer getVaccineStatus ()
    {
        return VaccineStatus;
    }

    public void setVaccineStatus (Integer VaccineStatus)
    {
        this.VaccineStatus = VaccineStatus;
    }

}
