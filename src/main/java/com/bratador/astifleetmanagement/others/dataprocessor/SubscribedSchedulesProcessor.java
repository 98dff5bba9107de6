/*
 * Maps a JSON array of subscribed schedules to one BusDetailsData per element. parseSchedules
 * takes the ScheduleObject of each element and asks the helpers for the route name, vehicle and
 * driver image URL. buildBusDetails then combines these with the element's own ScheduleId and
 * StopId. The helpers return null for missing sections, and buildBusDetails returns null when the
 * element, vehicle or schedule is missing, so the list can hold null entries.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import com.bratador.astifleetmanagement.models.BusDetailsData;
import com.bratador.astifleetmanagement.models.Vehicle;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SubscribedSchedulesProcessor
 * <p>
 * Maps the raw JSON of employee subscribed bus schedules to BusDetailsData models.
 *
 * MVC compliance:
 * - No UI references (no View, no Activity, no Fragment)
 * - No Retrofit/Volley dependencies (no service calls)
 * - Pure data transformation
 *
 * Usage:
 *
 *   SubscribedSchedulesProcessor.getInstance()
 *       .parseSchedules(jsonArray);
 * </p>
 */

public class SubscribedSchedulesProcessor {

    // ========================================================================
    // Singleton
    // ========================================================================

    private static SubscribedSchedulesProcessor instance;

    /**
     * Creates the single stateless instance on the first call and reuses it after that.
     */
    public static SubscribedSchedulesProcessor getInstance() {
        if (instance == null) {
            instance = new SubscribedSchedulesProcessor();
        }
        return instance;
    }

    /**
     * A null array gives null rather than an empty list. Otherwise the list holds one entry per
     * element, in array order, with null where buildBusDetails rejected the element.
     */
    public List parseSchedules(JSONArray serviceResponse) {
        if (serviceResponse != null) {
            List busDetailsList = new ArrayList<>();
            for (int i = 0; i < serviceResponse.length(); i++) {
                JSONObject dataObj = serviceResponse.optJSONObject(i);
                JSONObject scheduleObj = dataObj.optJSONObject("ScheduleObject");
                String routeName = getRouteName(scheduleObj);
                Vehicle vehicleObj = parseVehicle(scheduleObj);
                String driverImageUrl = getDriverImageUrl(scheduleObj);
                BusDetailsData busDetailsData = buildBusDetails(dataObj, driverImageUrl, vehicleObj, routeName, scheduleObj);
                busDetailsList.add(busDetailsData);
            }
            return busDetailsList;
        }
        return null;
    }


    public BusDetailsData buildBusDetails(
            JSONObject dataObj,
            String driverImageUrl,
            Vehicle vehicleObj,
            String routeName,
            JSONObject scheduleObj
    ) {
        BusDetailsData busDetailsData = new BusDetailsData();
        // Only the element, vehicle and schedule are required; the route name and image URL may be
        // null and are copied as they are.
        if (dataObj == null || vehicleObj == null || scheduleObj == null) {
            return null;
        }
        busDetailsData.setDriverImageUrl(driverImageUrl);
        // optString yields an empty string for a missing key, so absent ids and times become ""
        // rather than null.
        busDetailsData.setScheduleId(dataObj.optString("ScheduleId"));
        busDetailsData.setRegNo(vehicleObj.getRegNo());
        busDetailsData.setVehicleName(vehicleObj.getName());
        busDetailsData.setRouteName(routeName);
        busDetailsData.setStartTime(scheduleObj.optString("StartTime"));
        busDetailsData.setEndTime(scheduleObj.optString("EndTime"));
        busDetailsData.setStopId(dataObj.optString("StopId"));
        return busDetailsData;
    }


    public Vehicle parseVehicle(JSONObject scheduleObj) {
        Vehicle vehicle = new Vehicle();
        // Returns null when the schedule or its Vehicle object is missing; a missing IsDelete
        // reads as false and a missing Capacity as 0.
        JSONObject vehicleObject = scheduleObj == null ? null : scheduleObj.optJSONObject("Vehicle");
        if (vehicleObject != null) {
            vehicle.setId(vehicleObject.optString("Id"));
            vehicle.setName(vehicleObject.optString("Name"));
            vehicle.setRegNo(vehicleObject.optString("RegNo"));
            vehicle.setDeleted(vehicleObject.optBoolean("IsDelete"));
            vehicle.setCapacity(vehicleObject.optInt("Capacity"));
            return vehicle;
        }
        return null;
    }


    public String getRouteName(JSONObject scheduleObj) {
        JSONObject routeObj = scheduleObj == null ? null : scheduleObj.optJSONObject("Route");
        if (routeObj != null) {
            // A Route without a Name gives "" rather than null.
            return routeObj.optString("Name");
        }
        return null;
    }


    public String getDriverImageUrl(JSONObject scheduleObj) {
        String imgUrl;
        if (scheduleObj != null) {
            JSONObject driverObj = scheduleObj.optJSONObject("Driver");
            // Schedules without an assigned driver have no image
            if (driverObj == null) {
                return null;
            }
            // A Driver without an ImageUrl gives "", which is returned unchanged. A relative path
            // such as "drivers/7.jpg" becomes the base URL + "/drivers/7.jpg".
            imgUrl = driverObj.optString("ImageUrl");
            if (imgUrl != null && !imgUrl.isEmpty() && !imgUrl.contains("http://") && !imgUrl.contains("https://")) {
                imgUrl = ApplicationController.getInstance().getBaseUrl() + "/" + imgUrl;
            }
            return imgUrl;
        }
        return null;
    }
}
