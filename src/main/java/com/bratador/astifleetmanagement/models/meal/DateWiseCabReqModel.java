/*
 * Groups cab requests and shuttle trips under one request date kept as a string. The two-argument
 * constructor sets the date and the shuttle list. requestList stays null until getRequestList
 * first creates and stores an empty list, so callers can always add to what it returns.
 * getSdfReqDate turns the date string into a Calendar through TimeUtils and uses the current time
 * when that yields null.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.UpComingReqModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWiseCabReqModel {

    @SerializedName("RequestDate")
    @Expose
    private String requestDate;

    @SerializedName("requestList")
    @Expose
    private List<UpComingReqModel> requestList;

    @SerializedName("shuttleModelList")
    @Expose
    private List<TripResultModel> shuttleModelList;

    public DateWiseCabReqModel(String requestDate, List<TripResultModel> shuttleModelList) {
        this.requestDate = requestDate;
        this.shuttleModelList = shuttleModelList;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public List<UpComingReqModel> getRequestList() {
        // The new list is stored in the field, so later calls and any items added to it share the
        // same instance.
        if (requestList == null){
           requestList = new ArrayList<>();
        }
        return requestList;
    }

    public Calendar getSdfReqDate() {
        Calendar calendar = TimeUtils.parseDateToCalendar(requestDate);
        // When the parse gives null, this returns Calendar.getInstance(), which is now. A date
        // that cannot be read therefore shows up as the current moment instead of raising an
        // error.
        return calendar != null ? calendar : Calendar.getInstance();
    }

    /**
     * Unlike getRequestList, this has no fallback and returns null after the no-argument
     * constructor. There is no setter, so only the two-argument constructor or Gson fills it.
     */
    public List<TripResultModel> getShuttleModelList() {
        return shuttleModelList;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestList(List<UpComingReqModel> requestList) {
        this.requestList = requestList;
    }

    /**
     * Leaves every field null; requestList still gets its empty list on the first getRequestList
     * call.
     */
    public DateWiseCabReqModel() {
    }
}
