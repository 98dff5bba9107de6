/*
 * Copies a trip result into an UpcomingTrip value and keeps no state apart from the singleton.
 * buildUpcomingTrip fills the top-level fields from the result. When a trip object exists, it adds
 * escort, route and shift time, then the subscribed stop's schedule time and the vehicle and
 * driver details through two helpers. A null escort, route, vehicle or driver leaves the matching
 * fields unset.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.TripDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripRouteModel;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.models.trip.TripVehicleModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

public class ShuttleUpcomingProcessor {
    private static ShuttleUpcomingProcessor instance;

    /**
     * Creates the instance on the first call and reuses it after that; the class also keeps its
     * implicit public constructor.
     */
    public static ShuttleUpcomingProcessor getInstance() {
        if (instance == null) instance = new ShuttleUpcomingProcessor();
        return instance;
    }

    public UpcomingTrip buildUpcomingTrip(TripResultModel tripResultModel) {
        UpcomingTrip upcomingTrip = new UpcomingTrip();
        upcomingTrip.setTripData(tripResultModel);
        // The OTP is copied only when present, so a null OTP leaves the UpcomingTrip default in
        // place.
        if (tripResultModel.getOTPCode() != null) {
            upcomingTrip.setOTPCode(tripResultModel.getOTPCode());
        }
        upcomingTrip.setPlanId(tripResultModel.getPlanId() + "");
        upcomingTrip.setTripId(tripResultModel.getTripId());
        upcomingTrip.setTripType(tripResultModel.getTripType());
        // Direction is 1 when the text equals "Drop" ignoring case, and 2 for anything else,
        // including null or empty text through defaultIfEmpty; "drop" gives 1 and "Pickup" gives
        // 2.
        upcomingTrip.setDirection("Drop".equalsIgnoreCase(Commonutils.defaultIfEmpty(tripResultModel.getDirection(), "")) ? 1 : 2);
        upcomingTrip.setCopassengerList(tripResultModel.getCopassengerList());

        TripObj tripObj = tripResultModel.getTripObj();
        if (tripObj != null) {
            upcomingTrip.setVehicleChannel(tripObj.getVehicleChannel());

            if (tripObj.getEscort() != null) {
                upcomingTrip.setEscortName(tripObj.getEscort().getEscortName());
                upcomingTrip.setEscortPhone(tripObj.getEscort().getEscortPhone());
                upcomingTrip.setEscortId(tripObj.getEscort().getEscortId());
            }

            TripRouteModel route = tripObj.getRoute();
            if (route != null) {
                // Source and destination are set together only when both exist, while the polyline
                // is set whenever a route exists.
                if (route.getSource() != null && route.getDestination() != null) {
                    upcomingTrip.setSource(route.getSource().getAddress());
                    upcomingTrip.setSourceLatitude(route.getSource().getLatitude());
                    upcomingTrip.setSourceLongitude(route.getSource().getLongitude());

                    upcomingTrip.setDestination(route.getDestination().getAddress());
                    upcomingTrip.setDestinationLatitude(route.getDestination().getLatitude());
                    upcomingTrip.setDestinationLongitude(route.getDestination().getLongitude());
                }
                upcomingTrip.setPolyLine(tripObj.getPolyline());
            }

            // For example, start "09:00" and end "18:00" give "09:00 To 18:00".
            upcomingTrip.setShiftTime(tripObj.getStartTime() + " To " + tripObj.getEndTime());

            setScheduleTimeFromStoppage(tripObj, upcomingTrip);
            setVehicleAndDriverDetails(tripObj, upcomingTrip);
        }

        return upcomingTrip;
    }

    /**
     * Takes the scheduled time of the first subscribed stop and stops looking there; with no
     * subscribed stop the schedule time stays unset.
     */
    private void setScheduleTimeFromStoppage(TripObj tripObj, UpcomingTrip upcomingTrip) {
        for (TripStoppages tripStoppages : tripObj.getStoppages()) {
            if (Boolean.TRUE.equals(tripStoppages.isIsSubscribedStop())) {
                upcomingTrip.setScheduleTime(tripStoppages.getScheduledTime());
                break;
            }
        }
    }

    private void setVehicleAndDriverDetails(TripObj tripObj, UpcomingTrip upcomingTrip) {
        TripVehicleModel vehicle = tripObj.getVehicle();
        if (vehicle != null) {
            upcomingTrip.setVehicleName(vehicle.getName());
            // The vehicle id and, below, the vaccine status are stored as text through string
            // concatenation.
            upcomingTrip.setVehicleId(vehicle.getVehicleId() + "");
            upcomingTrip.setVehicleRegNo(vehicle.getRegNo());
        }

        TripDriverModel driver = tripObj.getDriver();
        if (driver != null) {
            upcomingTrip.setDriverName(driver.getDriverName());
            upcomingTrip.setDriverPhone(driver.getDriverPhone());
            upcomingTrip.setVaccineStatus(driver.getVaccineStatus() + "");
            String imageUrl = driver.getImageUrl();
            if (Commonutils.isMeaningful(imageUrl)) {
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                    imageUrl = ApplicationController.getInstance().getBaseUrl() + "/" + imageUrl;
                }
                upcomingTrip.setDriverImageURL(imageUrl);
            }
        }
    }
}
