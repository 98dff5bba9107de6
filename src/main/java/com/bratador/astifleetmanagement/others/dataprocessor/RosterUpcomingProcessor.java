/*
 * Builds an UpcomingTrip for a roster trip from a parsed TripResultModel. It sets trip type and
 * co-passengers itself, uses ScheduleUpcomingProcessor to fill OTP, escort, vehicle and driver,
 * and takes route, times and the current employee's pickup, drop, ETA and direction from the trip
 * object. Without a trip object, only type, co-passengers and possibly OTP and trip id are set.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripShiftTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RosterUpcomingProcessor {
    private static RosterUpcomingProcessor instance;

    /**
     * Creates the shared instance lazily on the first call and returns it afterwards.
     */
    public static RosterUpcomingProcessor getInstance() {
        if (instance == null) {
            instance = new RosterUpcomingProcessor();
        }
        return instance;
    }

    /**
     * Synchronized on the singleton, so concurrent calls build one trip at a time. Returns null
     * for a null model.
     */
    public synchronized UpcomingTrip buildUpcomingTrip(TripResultModel tripResultModel) {
        if (tripResultModel == null) return null;

        UpcomingTrip upcomingTrip = new UpcomingTrip();
        upcomingTrip.setTripType(tripResultModel.getTripType());
        upcomingTrip.setCopassengerList(tripResultModel.getCopassengerList());

        ScheduleUpcomingProcessor scheduleUpcomingProcessor = ScheduleUpcomingProcessor.getInstance();
        // Sets OTP and trip id only when the OTP is positive.
        scheduleUpcomingProcessor.setOtpAndTripId(tripResultModel, upcomingTrip);

        // General Params (Route and Times)
        TripObj tripObj = tripResultModel.getTripObj();
        if (tripObj != null) {
            upcomingTrip.setTripData(tripResultModel);
            upcomingTrip.setPolyLine(tripObj.getPolyline());
            upcomingTrip.setRouteTag(tripObj.getRouteTag());
            setTripTimes(tripObj, upcomingTrip);
            scheduleUpcomingProcessor.setEscortInfo(tripObj, upcomingTrip);
            scheduleUpcomingProcessor.setVehicleAndDriverInfo(tripObj, upcomingTrip);
            setTripRequestDetails(tripObj, upcomingTrip);
        }

        return upcomingTrip;
    }


    /**
     * Converts the assigned time from "yyyy-MM-dd'T'HH:mm:ss" to "dd-MM-yyyy HH:mm:ss" for the
     * start time and keeps the raw text as the assigned date-time. On a ParseException neither
     * field is set and nothing is logged, but the shift range below is still filled.
     */
    private void setTripTimes(TripObj tripObj, UpcomingTrip upcomingTrip) {
        if (tripObj == null || upcomingTrip == null) return;

        String assignedTime = tripObj.getAssignedTime();
        try {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date date = sourceFormat.parse(assignedTime);
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat formattedTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String dateTimeStr = formattedDate.format(date) + " " + formattedTime.format(date);

            upcomingTrip.setTripAssignedDateTime(tripObj.getAssignedTime());
            upcomingTrip.setTripStartTime(dateTimeStr);
        } catch (ParseException ex) {
        }

        // Set upcoming tour shiftTimeModel ( Roster )
        TripShiftTimeModel shiftTimeModel = tripObj.getShiftTimeModel();
        if (shiftTimeModel != null) {
            // The shift range reads start + " To " + end.
            upcomingTrip.setShiftTime(shiftTimeModel.getShiftStartTime() + " To " + shiftTimeModel.getShiftEndTime());
        }
    }

    /**
     * Expects a non-null request list. Takes the first request whose employee id, as text, equals
     * the stored employee id ignoring case; with no match, the location, ETA and direction fields
     * stay unset.
     */
    private void setTripRequestDetails(TripObj tripObj, UpcomingTrip upcomingTrip) {
        List<TripShiftRequests> requests = tripObj.getTripShiftRequestsList();
        for (TripShiftRequests request : requests) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            if (preferenceHelper.getEmployeeId().equalsIgnoreCase(request.getEmployeeId() + "")) {
                upcomingTrip.setEta(request.getEta());
                upcomingTrip.setSource(request.getPickupAddress());
                upcomingTrip.setDestination(request.getDropAddress());
                upcomingTrip.setSourceLatitude(request.getPickupLat());
                upcomingTrip.setSourceLongitude(request.getPickupLong());
                upcomingTrip.setDestinationLatitude(request.getDropLat());
                upcomingTrip.setDestinationLongitude(request.getDropLong());
                upcomingTrip.setDirection(request.getDirection());
                break;
            }
        }
    }
}
