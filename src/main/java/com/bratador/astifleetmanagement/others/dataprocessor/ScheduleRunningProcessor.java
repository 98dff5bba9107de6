/*
 * Prepares a scheduled running trip for display and saves its state in PreferenceHelper.
 * fetchScheduleTrip saves OTP, plan and trip ids first, builds the UpcomingTrip through
 * ScheduleUpcomingProcessor, then stores vehicle, driver and share-link details and reports route
 * source, destination and the subscribed stop to the listener. Unlike the roster path, it sends an
 * empty route point list. filterValidPathCoordinates is a separate public helper that turns path
 * coordinates into LatLng points.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.android.gms.maps.model.LatLng;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.RouteStoppageModel;
import com.bratador.astifleetmanagement.models.trip.TripDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripPathCoordinateModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.models.trip.TripVehicleModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

public class ScheduleRunningProcessor {
    /**
     * Log tag used when converting path coordinates fails.
     */
    public static String TAG  = "schedule trip details";
    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
    private static ScheduleRunningProcessor instance;

    private ScheduleRunningProcessor() {
    }

    public static ScheduleRunningProcessor getInstance() {
        if (instance == null) {
            instance = new ScheduleRunningProcessor();
        }
        return instance;
    }

    /**
     * Needs a trip object with route, source, destination, driver, vehicle and stoppages present,
     * because all are dereferenced without checks. A null model or listener gives an all-null
     * callback to a non-null listener.
     */
    public void fetchScheduleTrip(TripResultModel tripResultModel, TraceBusDataListener listener) {
        if (tripResultModel == null || listener == null) {
            if (listener != null) {
                listener.onRunningTripDataFetched(null, null, null, null, null, null, null, null, null);
            }
            return;
        }

        // Runs first, so the stored trip state is checked and updated before the upcoming trip and
        // the other preferences are built.
        saveTripState(tripResultModel);
        UpcomingTrip upcomingTrip = ScheduleUpcomingProcessor.getInstance().buildUpcomingTrip(tripResultModel);
        TripObj tripObj = tripResultModel.getTripObj();

        // The type is stored as text taken from the model, so 3 becomes "3".
        preferenceHelper.setRunningTripType("" + tripResultModel.getTripType());
        // Here the cancel id is the plan id of the whole result, not a request id as in the roster
        // path.
        PreferenceHelper.getInstance().setRequestPlanIdForCancel(tripResultModel.getPlanId());
        preferenceHelper.setVEHICLE_CHANNEL(tripObj.getVehicleChannel());

        RouteStoppageModel source = tripObj.getRoute().getSource();
        RouteStoppageModel destination = tripObj.getRoute().getDestination();
        LatLng subscribedLatLng = getSubscribedStopLocation(tripObj.getStoppages());
        setTripShareUrl(tripObj.getPlanId());

        TripDriverModel driverModel = tripObj.getDriver();
        TripVehicleModel vehicleModel = tripObj.getVehicle();

        preferenceHelper.setDriverName(driverModel.getDriverName());
        preferenceHelper.setVaccineStatus(driverModel.getVaccineStatus());
        preferenceHelper.setRunningScheduleId(tripObj.getId());
        preferenceHelper.setDriveImgUrl(Commonutils.toAbsoluteUrl(driverModel.getImageUrl()));
        preferenceHelper.setVehicalId(vehicleModel.getId());
        preferenceHelper.setVehicalRegNo(vehicleModel.getRegNo());
        preferenceHelper.setRouteTag(tripObj.getRouteTag());
        preferenceHelper.setVehicalName(vehicleModel.getName());

        List polyPoints = new ArrayList();

        // Coordinates go through parseDoubleSafe. The shift requests slot is null here, while the
        // subscribed stop and an empty map fill the slots the roster path leaves null.
        listener.onRunningTripDataFetched(
                new LatLng(Commonutils.parseDoubleSafe(source.getLatitude()), Commonutils.parseDoubleSafe(source.getLongitude())),
                source.getAddress(),
                new LatLng(Commonutils.parseDoubleSafe(destination.getLatitude()), Commonutils.parseDoubleSafe(destination.getLongitude())),
                destination.getAddress(), polyPoints, null, subscribedLatLng, new HashMap<>(), upcomingTrip);
    }

    private LatLng getSubscribedStopLocation(List<TripStoppages> stoppages) {
        // An AtomicReference gives the lambda a holder it can write to. Each subscribed stop
        // overwrites the previous one, so the last subscribed stop wins and the result is null
        // when no stop is subscribed.
        final AtomicReference<LatLng> subscribedLatLng = new AtomicReference<>();
        stoppages.forEach(s-> captureSubscribedStop(subscribedLatLng, s));
        return subscribedLatLng.get();
    }

    private static void captureSubscribedStop(AtomicReference<LatLng> subscribedLatLng, TripStoppages s) {
        if(s.isIsSubscribedStop()) {
            subscribedLatLng.set(new LatLng(Commonutils.parseDoubleSafe(s.getStopLatitude()), Commonutils.parseDoubleSafe(s.getStopLongitude())));
        }
    }

    private void saveTripState(TripResultModel tripResultModel) {
        Integer tripId = tripResultModel.getTripId();
        // Unboxing makes a null trip id throw NullPointerException here, before anything is
        // stored.
        int tripIdValue = tripId;

        preferenceHelper.setOTPCode(tripResultModel.getOTPCode());
        // Called after the OTP is saved but before the new plan and trip ids are written.
        preferenceHelper.clearIfInvalidTrip(tripId);

        preferenceHelper.setRunningPlanId(tripResultModel.getPlanId());
        preferenceHelper.setRunningTripId(tripIdValue);
    }

    private void setTripShareUrl(String planId) {
        // Without a stored phone the method returns early and the earlier link stays. Example:
        // plan id "42" and phone "P" give base + "/Share/TraceSchedule?scheduleid=42&phno=P".
        if (preferenceHelper.getEmployeePhone() == null) {
            return;
        }

        String tripUrl = preferenceHelper.getBaseServiceUrl() + "/Share/TraceSchedule";
        String final_url = tripUrl + "?scheduleid=" + planId + "&phno=" + preferenceHelper.getEmployeePhone();
        preferenceHelper.setTrip_Url(final_url);
    }

    /**
     * Null input gives an empty list. Points failing isValidCoordinates are dropped and the rest
     * map to LatLng in order; if the stream throws, the error is logged and the empty list is
     * returned.
     */
    public List filterValidPathCoordinates(List<TripPathCoordinateModel> arrayList) {
        List routePoints = new ArrayList();
        if (arrayList != null) {
            try {
                routePoints = arrayList.stream()
                        .filter(ScheduleRunningProcessor::isValidCoordinate)
                        .map(ScheduleRunningProcessor::toLatLng)
                        .collect(Collectors.toCollection(ArrayList::new));
            } catch (Exception e) {
                LoggerManager.getInstance().logError(TAG, ""+e);
            }
        }
        return routePoints;
    }

    private static boolean isValidCoordinate(TripPathCoordinateModel point) {
        return Commonutils.isValidCoordinates(point.getLatitude(), point.getLongitude());
    }

    private static LatLng toLatLng(TripPathCoordinateModel point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

}
