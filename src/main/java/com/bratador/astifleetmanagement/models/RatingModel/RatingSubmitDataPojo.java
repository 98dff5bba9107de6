/*
 * Plain data holder for one rating submission: a comment, a rating id and value, an employee id, a
 * trip id and a list of rating template ids, all exposed through getters and setters that store
 * and return values unchanged.
 */
package com.bratador.astifleetmanagement.models.RatingModel;

import java.util.List;

public class RatingSubmitDataPojo
{
    private String Comment;

    private String RatingId;

    /**
     * A String like every other value here, so a numeric score must be turned into text before it
     * is set.
     */
    private String RatingValue;

    private String EmployeeId;

    /**
     * The setter keeps the caller's list reference rather than a copy; the field is null until
     * set.
     */
    private List<String> RatingTemplateIds;

    private String TripId;

    public String getComment ()
    {
        return Comment;
    }

    public String getRatingId ()
    {
        return RatingId;
    }

    public String getRatingValue ()
    {
        return RatingValue;
    }

    public String getEmployeeId ()
    {
        return EmployeeId;
    }

    public List<String> getRatingTemplateIds ()
    {
        return RatingTemplateIds;
    }

    public String getTripId ()
    {
        return TripId;
    }

    public void setComment (String Comment)
    {
        this.Comment = Comment;
    }

    public void setRatingId (String RatingId)
    {
        this.RatingId = RatingId;
    }

    public void setRatingValue (String RatingValue)
    {
        this.RatingValue = RatingValue;
    }

    public void setEmployeeId (String EmployeeId)
    {
        this.EmployeeId = EmployeeId;
    }

    public void setRatingTemplateIds (List<String> RatingTemplateIds)
    {
        this.RatingTemplateIds = RatingTemplateIds;
    }

    public void setTripId (String TripId)
    {
        this.TripId = TripId;
    }

    /**
     * Prints the template ids through the list's own toString after the shared ClassPojo label.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [Comment = "+Comment+", RatingId = "+RatingId+", RatingValue = "+RatingValue+", EmployeeId = "+EmployeeId+", RatingTemplateIds = "+RatingTemplateIds+", TripId = "+TripId+"]";
    }
}
