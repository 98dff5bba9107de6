/*
 * Turns a roster trip result into the data a running-trip screen needs, and saves trip, vehicle,
 * driver and share-link details in the PreferenceHelper singleton. fetchRunningTrip first asks
 * RosterUpcomingProcessor for an UpcomingTrip, then writes preferences, then works out pickup and
 * drop points and the decoded route polyline, and passes everything to the listener in one
 * callback. The pickup and drop lookups choose the shift request whose employee id, as text,
 * equals the stored employee id, ignoring case. The processor is a singleton and its state lives
 * in preferences, so each call overwrites most values left by the previous trip.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.List;

import kotlin.Pair;

public class RosterRunningProcessor {
    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
    private static RosterRunningProcessor instance;

    RosterRunningProcessor() {
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return the same object.
     */
    public static RosterRunningProcessor getInstance() {
        if (instance == null) {
            instance = new RosterRunningProcessor();
        }
        return instance;
    }

    /**
     * Precondition beyond the null checks: the trip object and its vehicle and driver must be
     * present, because they are dereferenced without checks. On a null model or listener, a
     * non-null listener still gets a callback with all nine arguments null.
     */
    public void fetchRunningTrip(TripResultModel tripResultModel, TraceBusDataListener listener) {
        if (tripResultModel == null || listener == null) {
            if (listener != null) {
                listener.onRunningTripDataFetched(null, null, null, null, null, null, null, null, null);
            }
            return;
        }

        // Built before any preference is written in this method, so the upcoming trip reflects the
        // model rather than the values stored below.
        UpcomingTrip upcomingTrip = RosterUpcomingProcessor.getInstance().buildUpcomingTrip(tripResultModel);
        int tripId = tripResultModel.getTripId();
        Integer planId = tripResultModel.getPlanId();
        preferenceHelper.setOTPCode(tripResultModel.getOTPCode());

        preferenceHelper.setRunningPlanId(planId);
        // This schedule id is replaced later in the method by the trip object's id, so the trip
        // object's id is what stays stored.
        preferenceHelper.setRunningScheduleId(planId + "");
        // Roster trips are always stored as type "2" here, whatever type the model carries.
        preferenceHelper.setRunningTripType("2");
        preferenceHelper.setRunningTripId(tripId);

        TripObj tripObj = tripResultModel.getTripObj();
        preferenceHelper.setVehicalId(tripObj.getVehicle().getId());
        preferenceHelper.setVEHICLE_CHANNEL(tripObj.getVehicleChannel());
        preferenceHelper.setVehicalRegNo(tripObj.getVehicle().getRegNo());
        preferenceHelper.setRouteTag(tripObj.getRouteTag());
        preferenceHelper.setVehicalName(tripObj.getVehicle().getName());
        preferenceHelper.setRunningScheduleId(tripObj.getId());
        setTripUrl(tripObj);
        setDriverDetails(tripObj);

        // Decodes the encoded polyline text into LatLng points for the route line.
        List polyPoints = PolyUtil.decode(tripObj.getPolyline());
        // Both lookups depend on the stored employee id. If no request matches, the empty-string
        // coordinates fail to parse, the exception is logged, and the pair holds a null LatLng
        // with an empty address.
        Pair<LatLng, String> pickupInfo = getPickupInfo(tripObj);
        Pair<LatLng, String> dropInfo = getDropInfo(tripObj);
        List<TripShiftRequests> subscribedRequests = tripObj.getTripShiftRequestsList();

        // Argument order: pickup point and address, drop point and address, route points, the
        // shift requests, two nulls, then the upcoming trip.
        listener.onRunningTripDataFetched(
                pickupInfo.getFirst(),
                pickupInfo.getSecond(),
                dropInfo.getFirst(),
                dropInfo.getSecond(),
                polyPoints,
                subscribedRequests,
                null,
                null,
                upcomingTrip
        );
    }

    private void setDriverDetails(TripObj tripObj) {
        // Stays null unless an image path or absolute image URL is found, so an image URL from an
        // earlier trip is cleared on every call.
        String driverImgUrl = null;
        if (tripObj != null) {
            preferenceHelper.setDriverName(tripObj.getDriver().getDriverName());
            preferenceHelper.setVaccineStatus(tripObj.getDriver().getVaccineStatus());
            String imageUrl = tripObj.getDriver().getImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // Absolute links are kept as given. Anything else is treated as a path and joined
                // to the app base URL with one slash, so "img/d.png" becomes base + "/img/d.png".
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    driverImgUrl = imageUrl;
                } else {
                    driverImgUrl = ApplicationController.getInstance().getBaseUrl() + "/" + imageUrl;
                }
            }
        }
        preferenceHelper.setDriveImgUrl(driverImgUrl);
    }

    private void setTripUrl(TripObj tripObj) {
        // Writes the share link only when the trip, the stored phone and the plan id are all
        // present; otherwise the link from an earlier trip stays stored.
        if (tripObj != null && preferenceHelper.getEmployeePhone() != null && tripObj.getPlanId() != null) {
            String tripUrl = Const.ServiceType.traceScheduleUrl;
            String part1 = "?scheduleid=";
            String planId = tripObj.getPlanId();
            String phone = "&phno=";
            String employeePhone = preferenceHelper.getEmployeePhone();
            // Example: plan id "42" and phone "P" give traceScheduleUrl + "?scheduleid=42&phno=P".
            String urlToShare = tripUrl + part1 + planId + phone + employeePhone;
            preferenceHelper.setTrip_Url(urlToShare);
        }
    }

    private Pair<LatLng, String> getPickupInfo(TripObj tripObj) {
        LatLng latLng = null;
        String address = "";
        String pickupLat = "";
        String pickupLng = "";

        if (tripObj != null) {
            List<TripShiftRequests> requests = tripObj.getTripShiftRequestsList();
            if (requests != null) {
                for (TripShiftRequests request : requests) {
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                    // Runs for every request visited up to and including the match. The stored
                    // cancel id therefore ends as the matching request's id, or as the last
                    // request's id when none matches.
                    preferenceHelper.setRequestPlanIdForCancel(Commonutils.parseIntSafe(request.getRequestId()));
                    // Text comparison that ignores case; the break makes the first matching
                    // request win.
                    if (this.preferenceHelper.getEmployeeId().equalsIgnoreCase(request.getEmployeeId() + "")) {
                        pickupLat = request.getPickupLat();
                        pickupLng = request.getPickupLong();
                        address = request.getPickupAddress();
                        break;
                    }
                }
            }
            // The coordinates start as empty strings, so a missing match still reaches parsing.
            // Double.parseDouble("") throws, and the catch logs it and leaves latLng null.
            if (pickupLat != null && pickupLng != null) {
                try {
                    latLng = new LatLng(Double.parseDouble(pickupLat), Double.parseDouble(pickupLng));
                } catch (Exception ex) {
                    LoggerManager.getInstance().logException(ex);
                }
            }
            return new Pair<>(latLng, address);
        }
        // Null only when the trip object is null.
        return null;
    }

    private Pair<LatLng, String> getDropInfo(TripObj tripObj) {
        LatLng latLng = null;
        String address = "";
        String dropLat = "";
        String dropLng = "";

        if (tripObj != null) {
            List<TripShiftRequests> requests = tripObj.getTripShiftRequestsList();
            if (requests != null) {
                for (TripShiftRequests request : requests) {
                    // Uses the same employee match as the pickup lookup, and the first match wins.
                    if (preferenceHelper.getEmployeeId().equalsIgnoreCase(request.getEmployeeId() + "")) {
                        dropLat = request.getDropLat();
                        dropLng = request.getDropLong();
                        address = request.getDropAddress();

                        int direction = request.getDirection();
                        // Only direction 1 sets the drop flag. Any other value clears the
                        // previously stored flag.
                        preferenceHelper.setDirectiondDrop(direction == 1);
                        break;
                    }
                }
            }
            // Same parse rule as pickup: a failure is logged and gives a null point alongside
            // whatever address was found.
            if (dropLat != null && dropLng != null) {
                try {
                    latLng = new LatLng(Double.parseDouble(dropLat), Double.parseDouble(dropLng));
                } catch (Exception ex) {
                    LoggerManager.getInstance().logException(ex);
                }
            }
            return new Pair<>(latLng, address);
        }
        return null;
    }
}
