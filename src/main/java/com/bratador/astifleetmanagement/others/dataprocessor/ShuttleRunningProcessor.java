/*
 * Turns a running shuttle trip response into saved preference state plus map data for a
 * TraceBusDataListener. fetchRunningTrip first saves the OTP and the trip and plan ids through
 * updateRunningTripState. Then, only when the response carries a trip object, it writes trip
 * flags, vehicle, share link and driver details into the PreferenceHelper singleton. It then
 * builds source and destination points, the route path and the subscribed stop, and passes them to
 * the listener in one callback. updateTripUrl reads the trip id saved in the first step, so that
 * step has to run before it.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.android.gms.maps.model.LatLng;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.shuttle.RunningShuttleModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleDriverModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleTripRouteModel;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleVehicle;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleVehicleDriverModel;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ShuttleRunningProcessor
 *
 * Extracts the running shuttle trip data from a RunningShuttleModel,
 * stores the trip state in PreferenceHelper and hands the map data
 * (source, destination, route path, subscribed stop) to a TraceBusDataListener.
 *
 * Separation of responsibilities:
 *   - PreferenceHelper          -> all preference state management (update phase)
 *   - ShuttleRunningProcessor   -> model-to-data extraction (fetch phase)
 *
 * MVC compliance:
 *   - No UI references (no View, no Activity, no Fragment)
 *   - No Retrofit/Volley dependencies (no service calls)
 */
public class ShuttleRunningProcessor {

    // ========================================================================
    // Singleton
    // ========================================================================

    static ShuttleRunningProcessor instance;

    /**
     * PreferenceHelper singleton taken once when the processor is built; it is the shared store
     * that the writes below go to.
     */
    private final PreferenceHelper preferenceHelper;


    /**
     * Package-private, so code outside this package gets the processor through getInstance.
     */
    ShuttleRunningProcessor() {
        this.preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * PreferenceHelper it holds is the one current at that first call.
     */
    public static ShuttleRunningProcessor getInstance() {
        if (instance == null) {
            instance = new ShuttleRunningProcessor();
        }
        return instance;
    }

    // Fetch + extract: build ALL post-processed data from model

    public void fetchRunningTrip(RunningShuttleModel model, TraceBusDataListener listener) {

        // Runs before the trip object check, so the OTP and trip ids are stored even for a
        // response with no trip object; updateTripUrl later reads the trip id saved here.
        updateRunningTripState(model);

        LatLng sourceLatLng = null;
        LatLng destLatLng   = null;
        String source       = "";
        String destination  = "";
        LatLng myStop       = null;
        HashMap copassengerList = new HashMap();

        // Only process TripObj-dependent data when model is valid
        ShuttleVehicleDriverModel tripObjModel = model.getTripObj();
        // Without a trip object nothing below runs: no trip flags are written and the listener is
        // never called.
        if (tripObjModel != null) {

            // Extract subscribed stop from stoppages
            myStop = getSubscribedStopLatLng(tripObjModel);

            // Update preference states from model (all value extraction here)
            preferenceHelper.setTripRunning(true);
            preferenceHelper.setVEHICLE_CHANNEL(tripObjModel.getVehicleChannel());
            // The trip type is stored as text through string concatenation.
            preferenceHelper.setRunningTripType(model.getTripType() + "");
            PreferenceHelper.getInstance().setRequestPlanIdForCancel(model.getPlanId());
            // Boarding and attendance values are turned into text and back through parseIntSafe;
            // for example a value of 2 becomes "2" and then 2.
            preferenceHelper.setTripBoardingType(Commonutils.parseIntSafe(model.getBoardingType() + ""));
            preferenceHelper.setAttendanceType(Commonutils.parseIntSafe(model.getAttendenceType() + ""));
            preferenceHelper.setIsP2PCallEnabledForTrip(model.getP2PCallEnabled());
            preferenceHelper.setRunningScheduleId(tripObjModel.getId() + "");

            // Vehicle data
            ShuttleTripRouteModel routeModel = tripObjModel.getRoute();
            ShuttleVehicle vehicleModel = tripObjModel.getVehicle();
            if (vehicleModel != null) {
                preferenceHelper.setVehicalId(vehicleModel.getId() + "");
                preferenceHelper.setVehicalName(vehicleModel.getName());
                preferenceHelper.setVehicalRegNo(vehicleModel.getRegNo());
            }

            // Runs after updateRunningTripState, so the share link carries the running trip id
            // stored at the start of this call.
            updateTripUrl(tripObjModel);
            // Writes the driver image even when the trip has no driver, setting it to null in that
            // case.
            updateDriverInfo(tripObjModel);

            // Both points are built only when the route has a source and a destination. Coordinates
            // go through parseDoubleSafe.
            if (routeModel != null && routeModel.getSource() != null && routeModel.getDestination() != null) {
                sourceLatLng = new LatLng(
                        Commonutils.parseDoubleSafe(routeModel.getSource().getLatitude()),
                        Commonutils.parseDoubleSafe(routeModel.getSource().getLongitude()));
                destLatLng = new LatLng(
                        Commonutils.parseDoubleSafe(routeModel.getDestination().getLatitude()),
                        Commonutils.parseDoubleSafe(routeModel.getDestination().getLongitude()));
            }

            // With a null listener the preference writes above still stand; only the callback is
            // skipped.
            if (listener != null) {
                // The path list is empty when the route is null, and both points stay null when
                // the route lacks either end, so receivers have to handle null coordinates.
                listener.onRunningTripDataFetched(
                        sourceLatLng, source,
                        destLatLng, destination,
                        routeModel != null ? convertPathCoordinates(routeModel.getPathCoordinates()) : new ArrayList<LatLng>(),
                        null, /* pickup points are not provided by this API */
                        myStop, copassengerList,
                        null /* stop points are not provided by this API */
                );
            }
        }
    }

    /**
     * Returns the first stop whose subscribed flag is true, converting its coordinates with
     * parseDoubleSafe, or null when no stop is flagged. Boolean.TRUE.equals treats a null flag as
     * not subscribed.
     */
    private LatLng getSubscribedStopLatLng(ShuttleVehicleDriverModel tripObj) {
        for (TripStoppages tripStoppages : tripObj.getStoppages()) {
            if (Boolean.TRUE.equals(tripStoppages.isIsSubscribedStop())) {
                return new LatLng(
                        Commonutils.parseDoubleSafe(tripStoppages.getStopLatitude()),
                        Commonutils.parseDoubleSafe(tripStoppages.getStopLongitude())
                );
            }
        }
        return null;
    }

    // State update methods (all preference writes here)

    private void updateDriverInfo(ShuttleVehicleDriverModel tripObj) {
        // Starts as null, so a trip without a driver clears any driver image stored earlier.
        String driverImageUrl = null;
        ShuttleDriverModel shuttleDriverModel;
        if (tripObj != null && (shuttleDriverModel = tripObj.getDriver()) != null) {
            preferenceHelper.setDriverName(shuttleDriverModel.getDriverName());
            preferenceHelper.setVaccineStatus(shuttleDriverModel.getVaccineStatus());
            String imgUrl = shuttleDriverModel.getImageUrl();
            if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.contains("http://") && !imgUrl.contains("https://")) {
                imgUrl = ApplicationController.getInstance().getBaseUrl() + "/" + imgUrl;
            }
            driverImageUrl = imgUrl;
        }
        preferenceHelper.setDriveImgUrl(driverImageUrl);
    }

    private void updateTripUrl(ShuttleVehicleDriverModel tripObj) {
        // When the phone or the trip id is null, the share link stored earlier stays unchanged.
        if (preferenceHelper.getEmployeePhone() != null && tripObj.getId() != null) {
            // The scheduleid parameter comes from the stored running trip id, while
            // tripObj.getId() is only checked for null; triptype is a fixed value.
            String tripUrl = PreferenceHelper.getInstance().getBaseServiceUrl() + "/Share/TraceSchedule?scheduleid="
                    + PreferenceHelper.getInstance().getRunningTripId() + "&phno="
                    + preferenceHelper.getEmployeePhone() + "&triptype=5";
            preferenceHelper.setTrip_Url(tripUrl);
        }
    }

    /**
     * Keeps, in their original order, only the points whose latitude and longitude strings pass
     * isValidCoordinateStrings, so Double.parseDouble sees only strings already checked. A path of
     * five points with one invalid point gives four.
     */
    public List convertPathCoordinates(List<ShuttleTripRouteModel.PathCoordinates> routePathCoord) {
        List<LatLng> route = new ArrayList<>();
        for (ShuttleTripRouteModel.PathCoordinates pathCoord : routePathCoord) {
            if (Commonutils.isValidCoordinateStrings(pathCoord.getLatitude(), pathCoord.getLongitude())) {
                LatLng latLng = new LatLng(Double.parseDouble(pathCoord.getLatitude()), Double.parseDouble(pathCoord.getLongitude()));
                route.add(latLng);
            }
        }
        return route;
    }

    /**
     * The OTP is written on every call, but the plan and trip ids are replaced only when the
     * incoming trip id differs from the stored one.
     */
    private void updateRunningTripState(RunningShuttleModel model) {
        preferenceHelper.setOTPCode(model.getOTPCode());
        if (preferenceHelper.getRunningTripId() != model.getTripId()) {
            preferenceHelper.setRunningPlanId(model.getPlanId());
            preferenceHelper.setRunningTripId(model.getTripId());
        }
    }
}
