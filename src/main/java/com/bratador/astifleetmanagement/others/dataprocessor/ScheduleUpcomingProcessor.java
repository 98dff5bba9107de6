/*
 * Builds UpcomingTrip objects for scheduled trips and supplies shared steps that
 * RosterUpcomingProcessor also calls: OTP, escort, vehicle and driver filling. Source and
 * destination come from the trip route when one exists; otherwise, for trip type 3, they come from
 * the ad hoc request matched to the stored employee id. Shift, assigned and scheduled times are
 * added next, then vehicle and driver details. parseTripResult turns a JSON response into the
 * TripResultModel these builders use.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocRequestDetails;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.TripDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripEscort;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripRouteModel;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.models.trip.TripVehicleModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ScheduleUpcomingProcessor {
    private static ScheduleUpcomingProcessor instance;
    /**
     * Joins the start and end of a time range, so "09:00" and "18:00" become "09:00 To 18:00".
     */
    public static String TIME_RANGE_SEPARATOR = " To ";

    public static ScheduleUpcomingProcessor getInstance() {
        if (instance == null) {
            instance = new ScheduleUpcomingProcessor();
        }
        return instance;
    }

    /**
     * Needs a non-null trip object; returns null only for a null model.
     */
    public UpcomingTrip buildUpcomingTrip(TripResultModel tripResultModel) {
        if (tripResultModel == null) return null;

        UpcomingTrip upcomingTrip = new UpcomingTrip();
        TripObj tripObj = tripResultModel.getTripObj();
        TripRouteModel routeModel = tripObj.getRoute();
        Collection<AdHocRequestDetails> details = tripObj.getAdHocAllRequestDetails();
        setEscortInfo(tripResultModel.getTripObj(), upcomingTrip);

        // A route takes precedence. Ad hoc requests are used only when there is no route and the
        // trip type is 3, and escort info is filled in either case.
        if (routeModel != null) {
            if (routeModel.getSource() != null) {
                upcomingTrip.setSource(routeModel.getSource().getAddress());
                upcomingTrip.setSourceLatitude(routeModel.getSource().getLatitude());
                upcomingTrip.setSourceLongitude(routeModel.getSource().getLongitude());
            }
            if (routeModel.getDestination() != null) {
                upcomingTrip.setDestination(routeModel.getDestination().getAddress());
                upcomingTrip.setDestinationLatitude(routeModel.getDestination().getLatitude());
                upcomingTrip.setDestinationLongitude(routeModel.getDestination().getLongitude());
            }
        } else if (Commonutils.isNotEmpty(details) && tripResultModel.getTripType() == 3) {
            // Picks the first request whose employee id, as text, equals the stored employee id
            // ignoring case; with no match, location fields stay unset.
            AdHocRequestDetails request = details.stream()
                    .filter(ScheduleUpcomingProcessor::isCurrentEmployeeRequest)
                    .findFirst()
                    .orElse(null);
            if (request != null) {
                String pickupAddress = request.getPickAddress();
                String dropAddress = request.getDropAddress();
                upcomingTrip.setSource(pickupAddress);
                upcomingTrip.setDestination(dropAddress);

                upcomingTrip.setSourceLatitude(request.getPickLat());
                upcomingTrip.setSourceLongitude(request.getPickLong());

                upcomingTrip.setDestinationLatitude(request.getDropLat());
                upcomingTrip.setDestinationLongitude(request.getDropLong());

                // Parses the request type text with parseIntSafe into the ad hoc type.
                upcomingTrip.setAdhocType(Commonutils.parseIntSafe(request.getRequestType()));
            }
        }

        upcomingTrip.setPlanId(tripResultModel.getPlanId()+"");
        upcomingTrip.setCopassengerList(tripResultModel.getCopassengerList());
        upcomingTrip.setTripData(tripResultModel);
        upcomingTrip.setTripType(tripResultModel.getTripType());
        // Direction text exactly "Drop" maps to 1; any other value maps to 2.
        upcomingTrip.setDirection(Commonutils.defaultIfEmpty(tripResultModel.getDirection(), "").equals("Drop") ? 1 : 2);
        upcomingTrip.setP2PCallEnabled(tripResultModel.getP2PCallEnabled());
        upcomingTrip.setPolyLine(tripResultModel.getTripObj().getPolyline());

        setShiftAndStartTimes(tripResultModel.getTripObj(), upcomingTrip);
        setVehicleAndDriverInfo(tripResultModel.getTripObj(), upcomingTrip);

        return upcomingTrip;
    }

    private static boolean isCurrentEmployeeRequest(AdHocRequestDetails request) {
        return PreferenceHelper.getInstance().getEmployeeId().equalsIgnoreCase(request.getEmpID() + "");
    }

    /**
     * When both apply, shift time is written twice: a parsable assigned time replaces the
     * start-end range with "dd-MM-yyyy HH:mm:ss". A parse failure is logged and keeps the range.
     */
    private void setShiftAndStartTimes(TripObj tripObj, UpcomingTrip upcomingTrip) {
        if (tripObj == null || upcomingTrip == null) return;

        if (Commonutils.isMeaningful(tripObj.getStartTime()) && Commonutils.isMeaningful(tripObj.getEndTime())) {
            upcomingTrip.setShiftTime(tripObj.getStartTime() + TIME_RANGE_SEPARATOR + tripObj.getEndTime());
        }
        if (Commonutils.isMeaningful(tripObj.getAssignedTime())) {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            Date date;
            try {
                date = sourceFormat.parse(tripObj.getAssignedTime());
                SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                SimpleDateFormat formattedTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String dateTimeStr = formattedDate.format(date) + " " + formattedTime.format(date);
                upcomingTrip.setShiftTime(dateTimeStr);
                upcomingTrip.setTripAssignedDateTime(tripObj.getAssignedTime());
            } catch (ParseException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
        // The start time is copied as given, whatever happened with the parsing above.
        upcomingTrip.setTripStartTime(tripObj.getTripStartTime());

        final List<TripStoppages> stoppages = tripObj.getStoppages();

        // Expects a non-null stoppage list. The first subscribed stop supplies the scheduled time;
        // if none is subscribed, the scheduled time stays unset.
        for (TripStoppages stoppage : stoppages) {
            if (stoppage.isIsSubscribedStop()) {
                upcomingTrip.setScheduleTime(stoppage.getScheduledTime());
                break;
            }
        }
    }

    /**
     * Sets nothing unless the OTP is positive, so a null or zero OTP also leaves the trip id
     * unset. Expects a non-null model.
     */
    public void setOtpAndTripId(TripResultModel tripResultModel, UpcomingTrip upcomingTrip) {
        if (tripResultModel.getOTPCode() != null && tripResultModel.getOTPCode() > 0) {
            upcomingTrip.setOTPCode(tripResultModel.getOTPCode());
            upcomingTrip.setTripId(tripResultModel.getTripId());
        }
    }

    /**
     * With no escort, the id is reset to 0 and the name to null, while the phone keeps any earlier
     * value.
     */
    public void setEscortInfo(TripObj tripObj, UpcomingTrip upcomingTrip) {
        if (tripObj == null || upcomingTrip == null)
            return;
        final TripEscort escort = tripObj.getEscort();
        if (escort != null) {
            upcomingTrip.setEscortName(escort.getEscortName());
            upcomingTrip.setEscortPhone(escort.getEscortPhone());
            upcomingTrip.setEscortId(escort.getEscortId());
        } else {
            upcomingTrip.setEscortId(0);
            upcomingTrip.setEscortName(null);
        }
    }

    /**
     * Returns null when "tripObj" fails the hasNonEmptyString check, or when parsing throws. The
     * exception is logged.
     */
    public static TripResultModel parseTripResult(JSONObject response) {
        TripResultModel tripResultModel = null;

        try {
            boolean shouldObtainTripRes = Commonutils.hasNonEmptyString(response, "tripObj");
            if (shouldObtainTripRes) {
                // The anonymous TypeToken subclass gives the type Gson maps into. The whole
                // response, not only tripObj, is mapped onto TripResultModel.
                Type type = new TypeToken<TripResultModel>() {
                }.getType();
                tripResultModel = new Gson().fromJson(response.toString(), type);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return tripResultModel;
    }

    /**
     * Vehicle and driver fields are set only for the parts that are present; a missing part leaves
     * earlier values on the trip untouched.
     */
    public void setVehicleAndDriverInfo(TripObj tripObj, UpcomingTrip upcomingTrip) {
        if (tripObj == null || upcomingTrip == null)
            return;

        TripVehicleModel vehicleModel = tripObj.getVehicle();
        if (vehicleModel != null) {
            upcomingTrip.setVehicleName(vehicleModel.getName());
            upcomingTrip.setVehicleId(vehicleModel.getId());
            upcomingTrip.setVehicleRegNo(vehicleModel.getRegNo());
        }
        TripDriverModel driverModel = tripObj.getDriver();
        if (driverModel != null) {
            // set driver details
            upcomingTrip.setDriverName(driverModel.getDriverName());
            upcomingTrip.setDriverPhone(driverModel.getDriverPhone());
            // The vaccine status is turned into text and passed to defaultIfEmpty with "-1" as the
            // fallback.
            upcomingTrip.setVaccineStatus(Commonutils.defaultIfEmpty("" + driverModel.getVaccineStatus(), "-1"));
            upcomingTrip.setDriverImageURL(Commonutils.toAbsoluteUrl(driverModel.getImageUrl()));
        }
    }
}
