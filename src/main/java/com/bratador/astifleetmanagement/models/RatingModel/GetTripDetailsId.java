/*
 * Holds one trip's rating data: a trip identifier, a nested RatingTripDetalis with the trip's
 * details, and a flag read through isRatingManadatory.
 */
package com.bratador.astifleetmanagement.models.RatingModel;

public class GetTripDetailsId
{
    private RatingTripDetalis TripDetails;

    private String TripId;

    /**
     * Primitive, so it reads false until setRatingManadatory is called.
     */
    private boolean isRatingManadatory;


    public RatingTripDetalis getTripDetails ()
    {
        return TripDetails;
    }

    public String getTripId ()
    {
        return TripId;
    }

    public boolean isRatingManadatory() {
        return isRatingManadatory;
    }

    public void setRatingManadatory(boolean ratingManadatory) {
        isRatingManadatory = ratingManadatory;
    }

    public void setTripDetails (RatingTripDetalis TripDetails)
    {
        this.TripDetails = TripDetails;
    }

    public void setTripId (String TripId)
    {
        this.TripId = TripId;
    }

    /**
     * Prints TripDetails through its own toString, then TripId; the boolean flag is not part of
     * the string.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [TripDetails = "+TripDetails+", TripId = "+TripId+"]";
    }
}
