/*
 * Turns a running ad hoc trip result into stored preferences and map data for a
 * TraceBusDataListener. fetchRunningTripData first writes the trip identifiers, then derives an
 * UpcomingTrip through ScheduleUpcomingProcessor, then writes vehicle and driver details. It
 * finally hands the listener the source and destination coordinates, place names, the decoded
 * route and the UpcomingTrip. A null trip result still produces a callback, with every argument
 * null.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.TripObj;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.List;

public class AdhocRunningProcessor {
    private static AdhocRunningProcessor instance;
    public static AdhocRunningProcessor getInstance() {
        if (instance == null) {
            instance = new AdhocRunningProcessor();
        }
        return instance;
    }
    /**
     * Copies vehicle and driver details from the trip into preferences. A missing vehicle or
     * driver just skips that group. Any exception is logged, and preferences written before it
     * stay as they are.
     */
    private void updateVehicleAndDriverPrefs(TripObj tripObj) {
        if (tripObj != null) {
            try {
                PreferenceHelper.getInstance().setVEHICLE_CHANNEL(tripObj.getVehicleChannel());
                // When a vehicle is present, its id overwrites the ad hoc vehicle id that
                // saveRunningTripPrefs stored earlier.
                if (tripObj.getVehicle()!=null) {
                    PreferenceHelper.getInstance().setVehicalRegNo(tripObj.getVehicle().getRegNo());
                    PreferenceHelper.getInstance().setVehicalName(tripObj.getVehicle().getName());
                    PreferenceHelper.getInstance().setVehicalId(tripObj.getVehicle().getId());
                }
                if (tripObj.getDriver()!=null) {
                    PreferenceHelper.getInstance().setDriverName(tripObj.getDriver().getDriverName());
                    PreferenceHelper.getInstance().setVaccineStatus(tripObj.getDriver().getVaccineStatus());
                    String driverPic = tripObj.getDriver().getImageUrl();
                    // The stored driver image URL is the result of Commonutils.toAbsoluteUrl, not
                    // the raw value from the trip.
                    String absoluteUrl = Commonutils.toAbsoluteUrl(driverPic);
                    PreferenceHelper.getInstance().setDriveImgUrl(absoluteUrl);
                }

            } catch (Exception ex) {
                LoggerManager.getInstance().logException(ex);
            }

        }
    }


    /**
     * Stores the running trip identifiers and a trace URL. clearIfInvalidTrip runs while the
     * previously stored running trip id is still in place, before setRunningTripId replaces it, so
     * the two calls must stay in this order.
     */
    private void saveRunningTripPrefs(TripResultModel tripResultModel) {
        if (tripResultModel != null) {
            try {
                PreferenceHelper.getInstance().setRunningPlanId(tripResultModel.getPlanId());
                PreferenceHelper.getInstance().setRunningTripType(tripResultModel.getTripType() + "");
                TripObj tripObj = tripResultModel.getTripObj();
                // tripObj is not checked for null here. A null value throws, the exception is
                // caught below, and only the plan id and trip type end up written.
                PreferenceHelper.getInstance().setVehicalId(tripObj.getAdhocVehicleId());
                PreferenceHelper.getInstance().clearIfInvalidTrip(tripResultModel.getTripId());
                PreferenceHelper.getInstance().setRunningTripId(tripResultModel.getTripId());
                PreferenceHelper.getInstance().setOTPCode(tripResultModel.getOTPCode());
                PreferenceHelper.getInstance().setRunningScheduleId("" + tripResultModel.getPlanId());
                // For plan id 42 this builds traceScheduleUrl + "?scheduleid=42&phno=" followed by
                // the stored employee phone.
                String trip_url = Const.ServiceType.traceScheduleUrl + "?scheduleid=" + tripResultModel.getPlanId() + "&phno=" + PreferenceHelper.getInstance().getEmployeePhone();
                PreferenceHelper.getInstance().setTrip_Url(trip_url);
            } catch (Exception ex) {
                LoggerManager.getInstance().logException(ex);
            }

        }
    }

    public void fetchRunningTripData(TripResultModel tripResultModel, TraceBusDataListener traceBusDataListener) {
        if (tripResultModel != null) {
            saveRunningTripPrefs(tripResultModel);
            // saveRunningTripPrefs must run first, since the vehicle id it stores may be replaced
            // by updateVehicleAndDriverPrefs below.
            UpcomingTrip upcomingTrip = ScheduleUpcomingProcessor.getInstance().buildUpcomingTrip(tripResultModel);
            TripObj tripObj = tripResultModel.getTripObj();
            PreferenceHelper.getInstance().setRunningAdhocAdhocPlanType(upcomingTrip.getAdhocType());
            updateVehicleAndDriverPrefs(tripObj);
            LatLng source = null;
            final String sourceStr = upcomingTrip.getSource();
            double sourceLatitude = 0;
            double sourceLongitude = 0;

            // The coordinates arrive as strings and are parsed with parseDoubleSafe before the
            // LatLng points are built.
            sourceLatitude = Commonutils.parseDoubleSafe(upcomingTrip.getSourceLatitude());
            sourceLongitude = Commonutils.parseDoubleSafe(upcomingTrip.getSourceLongitude());
            source = new LatLng(sourceLatitude, sourceLongitude);


            LatLng destination = null;
            String destinationStr = upcomingTrip.getDestination();
            double destinationLatitude = 0;
            double destinationLongitude = 0;

            destinationLatitude = Commonutils.parseDoubleSafe(upcomingTrip.getDestinationLatitude());
            destinationLongitude = Commonutils.parseDoubleSafe(upcomingTrip.getDestinationLongitude());
            destination = new LatLng(destinationLatitude, destinationLongitude);

            String polyLine = tripResultModel.getTripObj().getPolyline();
            // PolyUtil.decode expands the encoded polyline string into the ordered list of route
            // points.
            List<LatLng> route = PolyUtil.decode(polyLine);
            LatLng employeePickUpLocation = null;

            final String employeePickupStr = null;

            // The pickup location and the sixth and eighth arguments are always null on this path.
            traceBusDataListener.onRunningTripDataFetched(source, sourceStr, destination, destinationStr, route, null, employeePickUpLocation, null, upcomingTrip);
        } else {
            if (traceBusDataListener != null) {
                traceBusDataListener.onRunningTripDataFetched(null, null, null, null, null, null, null, null, null);
            }
        }
    }
}
