/*
 * Plain data holder for one rating definition: five String fields plus a list of RatingTypeValue
 * entries, each read and written through a matching getter and setter with no checks or
 * conversion.
 */
package com.bratador.astifleetmanagement.models.RatingModel;

import java.util.List;

public class RatingPojoModel
{
    /**
     * Kept as a String, not a boolean, so any true or false reading of it is left to the caller.
     */
    private String IsDefault;

    private String RatingType;

    /**
     * Null until setRatingTypeValue is called; the setter stores the given list itself, not a
     * copy, so later changes to that list show through the getter.
     */
    private List<RatingTypeValue> RatingTypeValue;

    private String RatingName;

    private String RatingTypeName;

    private String MasterRatingId;

    public String getIsDefault ()
    {
        return IsDefault;
    }

    public String getRatingType ()
    {
        return RatingType;
    }

    public List<RatingTypeValue> getRatingTypeValue ()
    {
        return RatingTypeValue;
    }

    public String getRatingName ()
    {
        return RatingName;
    }

    public String getRatingTypeName ()
    {
        return RatingTypeName;
    }

    public String getMasterRatingId ()
    {
        return MasterRatingId;
    }

    public void setIsDefault (String IsDefault)
    {
        this.IsDefault = IsDefault;
    }

    public void setRatingType (String RatingType)
    {
        this.RatingType = RatingType;
    }

    public void setRatingTypeValue (List<RatingTypeValue> RatingTypeValue)
    {
        this.RatingTypeValue = RatingTypeValue;
    }

    public void setRatingName (String RatingName)
    {
        this.RatingName = RatingName;
    }

    public void setRatingTypeName (String RatingTypeName)
    {
        this.RatingTypeName = RatingTypeName;
    }

    public void setMasterRatingId (String MasterRatingId)
    {
        this.MasterRatingId = MasterRatingId;
    }

    /**
     * Starts with the fixed label ClassPojo, not the class name, and prints the list through its
     * own toString, which for the usual list types calls RatingTypeValue.toString on each element.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [IsDefault = "+IsDefault+", RatingType = "+RatingType+", RatingTypeValue = "+RatingTypeValue+", RatingName = "+RatingName+", RatingTypeName = "+RatingTypeName+", MasterRatingId = "+MasterRatingId+"]";
    }
}
