/*
 * Turns one ad hoc upcoming-trip JSON response into an UpcomingTrip. processUpcomingTrip first
 * lets the schedule processor fill the fields it shares with scheduled trips. It then adds the
 * co-passenger list and, when a nested tripObj object exists, the polyline, shift time, pickup and
 * drop, vehicle, escort and driver taken from it. Every helper writes into the same UpcomingTrip,
 * so a later step overwrites any field an earlier one set. The parse problems that are handled get
 * logged, ignored or passed to the listener's failure callback.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.google.gson.Gson;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocLocateCabPojo;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocRequestDetails;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdhocUpcomingProcessor {

    private static AdhocUpcomingProcessor adhocUpcomingProcessor = null;

    public static AdhocUpcomingProcessor getAdhocUpcomingProcessor() {
        if (adhocUpcomingProcessor == null) {
            adhocUpcomingProcessor = new AdhocUpcomingProcessor();
        }
        return adhocUpcomingProcessor;
    }

    /**
     * Always returns a new trip. When tripObj is absent or not an object, only the shared fields
     * and co-passengers are filled. The listener is used only by the ad hoc details step, which
     * does nothing when the listener is null.
     */
    public UpcomingTrip processUpcomingTrip(JSONObject jsonObject, TraceBusDataListener listener) {
        UpcomingTrip trip = new UpcomingTrip();
        JSONObject tripObj;

        // Runs first so that the tripObj values below replace anything it set on the same fields.
        ScheduleUpcomingProcessor.getScheduleUpcomingProcessor().processForCurrentTrip(jsonObject, trip);

        try {
            if (Commonutils.isValidJsonObjectKey(jsonObject, "CopassengerList")) {
                // getJSONArray throws when the value is not an array; the catch below logs it and
                // the rest of the trip is still built.
                JSONArray copassengerList = jsonObject.getJSONArray("CopassengerList");
                if (!Commonutils.isNull(copassengerList)) {
                    trip.setCopassengerList(copassengerList);

                }
            }
        } catch (JSONException je) {
            LoggerManager.getLoggerManager().error(je);
        }
        tripObj = jsonObject.optJSONObject("tripObj");
        if (tripObj != null) {
            trip.setPolyLine(tripObj.optString("Polyline"));
            processAssignedTime(tripObj.optString("AssignedTime"), trip);
            // Gson maps the whole tripObj onto the cab model, which carries the request list and
            // the allotted vehicle that processAdhocDetails reads.
            processAdhocDetails(new Gson().fromJson(tripObj.toString(), AdHocLocateCabPojo.class),
                    listener, trip);
            processEscortDetails(tripObj, trip);
            processDriverDetails(tripObj, trip);
        }
        return trip;
    }

    /**
     * Without a DriverDetails object the trip's driver fields are left untouched; optString gives
     * an empty string for an absent name or phone.
     */
    private void processDriverDetails(JSONObject tripObject, UpcomingTrip trip) {
        String driverImage;
        JSONObject driverObject = tripObject.optJSONObject("DriverDetails");
        if (driverObject != null) {
            trip.setDriverName(driverObject.optString("DriverName"));
            trip.setDriverPhone(driverObject.optString("DriverPhone"));
            if (driverObject.has("VaccineStatus")) {
                // Set only when the key exists, so an absent key leaves the earlier value; -1 is
                // the fallback passed to optString.
                trip.setVaccineStatus(driverObject.optString("VaccineStatus", "-1"));
            }
            driverImage = driverObject.optString("ImageUrl");
            if (driverImage != null && !driverImage.isEmpty()) {
                // Relative paths get the host prefix, e.g. "/images/d1.jpg" becomes Const.HOST +
                // "/images/d1.jpg". The test is contains rather than startsWith, so a value
                // holding a scheme anywhere is kept as it is.
                if (!driverImage.contains("http://") && !driverImage.contains("https://")) {
                    driverImage = Const.HOST + driverImage;
                }

                trip.setDriverImageURL(driverImage);
            }
        }
    }


    /**
     * Prefers the Escort object and falls back to EscortAlloted. When neither key exists, the id
     * is reset to 0 and the name to null, while the phone keeps its earlier value. When Escort
     * holds JSON null or a non-object, opt is non-null but optJSONObject is null, so nothing
     * changes and EscortAlloted is not tried.
     */
    public void processEscortDetails(JSONObject jsonObject, UpcomingTrip trip) {
        JSONObject escortObject;
        if (jsonObject != null && trip != null) {
            if (jsonObject.has("Escort") && jsonObject.opt("Escort") != null) {
                escortObject = jsonObject.optJSONObject("Escort");
                if (escortObject != null) {
                    trip.setEscortNmae(escortObject.optString("EscortName"));
                    trip.setEscortPhone(escortObject.optString("EscortPhone"));
                    trip.setEscortId(escortObject.optInt("EscortId"));
                }
            } else{
                if(jsonObject.has("EscortAlloted") && jsonObject.opt("EscortAlloted") != null){
                    escortObject = jsonObject.optJSONObject("EscortAlloted");
                    if (escortObject != null) {
                        trip.setEscortNmae(escortObject.optString("EscortName"));
                        trip.setEscortPhone(escortObject.optString("EscortPhone"));
                        trip.setEscortId(escortObject.optInt("EscortId"));
                    }
                }else{
                    trip.setEscortId(0);
                    trip.setEscortNmae(null);
                }
            }
        }
    }

    private void processAdhocDetails(AdHocLocateCabPojo adhocDetails, TraceBusDataListener listener, UpcomingTrip upcomingTrip) {
        if (adhocDetails != null && listener != null && upcomingTrip != null) {
            if (!Commonutils.isNull(adhocDetails.getAllRequestDetails())) {
                AdHocRequestDetails requestDetails[] = adhocDetails.getAllRequestDetails();
                if (requestDetails != null) {
                    // Every request with all four coordinates non-blank overwrites the same
                    // fields, so the last complete one wins. With three requests where only the
                    // first and third are complete, the trip ends with the third's pickup and
                    // drop. A failure on one request calls the listener, and the loop goes on.
                    for (AdHocRequestDetails requestDetail : requestDetails) {
                        if (!Commonutils.isNullString(requestDetail.getPickLat()) && !Commonutils.isNullString(requestDetail.getPickLong()) &&
                                !Commonutils.isNullString(requestDetail.getDropLat()) && !Commonutils.isNullString(requestDetail.getDropLong())) {
                            try {
                                upcomingTrip.setSourceLatitude(requestDetail.getPickLat());
                                upcomingTrip.setSourceLongitude(requestDetail.getPickLong());
                                upcomingTrip.setDestinationLatitude(requestDetail.getDropLat());
                                upcomingTrip.setDestinationLongitude(requestDetail.getDropLong());
                                upcomingTrip.setSource(requestDetail.getPickAddress());
                                upcomingTrip.setDestination(requestDetail.getDropAddress());
                                upcomingTrip.setIsMedical(requestDetail.getIsMedical());
                                upcomingTrip.setIsSpotRental(requestDetail.getIsSpotRental());
                                upcomingTrip.setIsSpecial(requestDetail.getIsSpecial());

                            } catch (Exception pe) {
                                listener.onDataFetchFailed();
                            }
                        }
                    }
                }

                if (!Commonutils.isNull(adhocDetails.getVehicleAlloted())) {
                    upcomingTrip.setVehicleName(adhocDetails.getVehicleAlloted().getName());
                    upcomingTrip.setVehicleRegNo(adhocDetails.getVehicleAlloted().getRegNo());
                    upcomingTrip.setVehicleId(adhocDetails.getVehicleId());
                }
            }
        }
    }

    private void processAssignedTime(final String assignedTime, UpcomingTrip trip) {
        if (assignedTime != null && trip != null) {

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // parse(String) reads from the start and ignores trailing text, so fractional
                // seconds or a zone suffix do not fail. A differently shaped or empty value
                // throws, and the shift time stays as it was. Both formats use the default time
                // zone, so the clock time is not shifted.
                Date date = formatter.parse(assignedTime);

                SimpleDateFormat daySimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                trip.setShiftTime(daySimpleDateFormat.format(date) + " " + timeSimpleDateFormat.format(date));

            } catch (ParseException pe) {
                //ignored
            }

        }
    }
}
