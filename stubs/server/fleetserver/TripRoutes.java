/*
 * add registers every handler and starts a daemon thread. That thread waits up to a minute (300 ×
 * 200 ms) for the broker port, then subscribes to every topic and keeps each known channel's last
 * position. Planning is lazy: tripsOn creates any missing trip whenever a handler asks about a
 * date inside the window, so reads such as upcoming, running and scan also write trips. riders
 * rebuilds a trip's riding requests on each call, sorted by RequestId and cut at the vehicle's
 * capacity, so a request past capacity sees no trip. A boarding row tracks the state: no row means
 * not started, an empty DeboardedAt means running, and a filled one means ended and open to rating
 * until the employee's tripRatings row exists. sos stores the alert and publishes it through a
 * short-lived MQTT client, and the geometry helpers encode routes as polylines and estimate
 * distance and ETA at 25 km/h.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Roster trips: the trips the server plans from the approved cab requests, the upcoming and
 * running trip with its vehicle, driver and co-passengers, boarding by QR code, the cab's last
 * position, SOS, late boarding reasons, safety checks, calls to the driver, trip guidelines and
 * ratings.
 * <p>
 * Planning: the dates of approved requests from today to "roster.planDaysAhead" days ahead are
 * planned, one trip ("trips") for each date, shift and direction of a branch, in the branch's
 * vehicle ("vehicles", with its driver of "drivers"); the requests of that date, shift and
 * direction ride it as co-passengers, up to the vehicle's capacity. An employee boards by
 * scanning the vehicle's QR code ("boardings"): the trip is then running for that employee, and
 * ends for the employee at the second scan, after which it waits in the rating list.
 * The vehicle's device publishes "channel|lat,lng|accuracy|vehicleId" on its channel; the server
 * keeps the last position of each channel ("vehiclePositions"), as the app's MqttCallBack reads
 * such messages. Shapes as TraceCabPresenter, RosterRunningProcessor, RosterUpcomingProcessor,
 * TripRatingActivity, TraceCabMqttLocPresenter and SOSDialogFragment read them.
 */
final class TripRoutes {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** A time of day as the app reads it (TimeUtils.isDateRange, DateTimeFormats.formatTime12h). */
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The MQTT clients' threads (each client keeps about four busy), as daemons that keep no JVM
     * running.
     */
    private static final ScheduledExecutorService MQTT_THREADS = Executors.newScheduledThreadPool(16, r -> {
        Thread t = new Thread(r, "fleetserver-mqtt");
        t.setDaemon(true);
        return t;
    });
    private final FleetServer server;
    private final Store store;

    private TripRoutes(FleetServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void add(FleetServer server, Routes routes) {
        TripRoutes r = new TripRoutes(server);
        routes.get("RunningTrips/{employeeId}", r::running);
        routes.post("DatewiseCabrequestByEmpId", r::upcoming);
        routes.post("RequestDetailedInfo", r::requestDetails);
        routes.post("CabRequestByIdV3", r::requestsOnDate);
        routes.get("CoPassengerByTripId/{tripId}", r::coPassengers);
        routes.get("GetLastEndedTrips/{employeeId}", r::lastEnded);
        routes.post("GetEmployeeQRCode", r::employeeQrCode);
        routes.post("GenerateDynamicQRCode", r::dynamicQrCode);
        routes.post("VerifyTripQrCode", call -> r.scan(call, call.param("QrCode")));
        routes.post("QRCodeEmployeeAttendence", call -> r.scan(call, call.param("VehicleQRCode")));
        routes.post("GetCurrentLocationV2", r::currentLocation);
        routes.post("GetCurrentLocation", r::currentLocation);
        routes.post("EmployeeLocationUpdate", r::employeeLocation);
        routes.post("CallToDriver", r::callDriver);
        routes.post("GetAllSOSReasonType", r::sosReasons);
        routes.post("SOSV3", r::sos);
        routes.post("SOS", r::sos);
        routes.get("GetSOSNumber/{employeeId}", r::sosNumber);
        routes.post("GetListOfLateArrivalTemplate", r::lateArrivalTemplates);
        routes.post("AddEmployeeLateArrivalReason", r::lateArrival);
        routes.post("TriggerSafetyCheckAction", r::safetyCheck);
        routes.get("DNDDetailsById/{employeeId}", r::dndDetails);
        routes.post("GetEmployeeNcNsStatus", r::noShowStatus);
        routes.post("RaiseToUnBlock", r::raiseUnblock);
        routes.post("EmployeeTwoWayTransportRestrictionConfig", r::twoWayConfig);
        routes.post("GetTripGuidelinesByEmployee", r::guidelines);
        routes.post("TripQuestionnaireAcceptanceV3", r::acceptGuidelines);
        routes.get("TripRatingMasterTemplate/{employeeId}", r::ratingTemplates);
        routes.get("TripRating/{employeeId}", r::tripsToRate);
        routes.post("TripRating", r::rate);
        Thread watcher = new Thread(r::watchVehicles, "fleetserver-vehicles");
        watcher.setDaemon(true);
        watcher.start();
    }

    // ---- planning ----

    /** The trips of a date, planned now if the date is in the planning window. */
    private static List<JsonObject> tripsOn(Store store, LocalDate date) {
        LocalDate today = Days.today();
        int ahead = store.setting("roster").get("planDaysAhead").getAsInt();
        if (!date.isBefore(today) && !date.isAfter(today.plusDays(ahead))) {
            for (JsonObject r : store.table("cabRequests")) {
                if (CabRoutes.APPROVED.equals(Store.text(r, "Status")) && CabRoutes.datesOf(store, r).contains(date)) {
                    tripFor(store, r, date, true);
                }
            }
        }
        return store.where("trips", "Date", Days.format(date));
    }

    /** The trip of a request on a date; with plan, made when missing. */
    private static JsonObject tripFor(Store store, JsonObject request, LocalDate date, boolean plan) {
        JsonObject employee = store.find("employees", "EmployeeId", Store.text(request, "EmployeeId"));
        String branch = Store.text(employee, "BranchId");
        for (JsonObject t : store.where("trips", "Date", Days.format(date))) {
            if (Store.text(t, "ShiftId").equals(Store.text(request, "ShiftId"))
                    && Store.text(t, "Direction").equals(Store.text(request, "Direction"))
                    && Store.text(t, "BranchId").equals(branch)) {
                return t;
            }
        }
        JsonObject vehicle = store.find("vehicles", "BranchId", branch);
        if (!plan || vehicle == null) {
            return null;
        }
        JsonObject trip = new JsonObject();
        trip.addProperty("Date", Days.format(date));
        trip.add("ShiftId", request.get("ShiftId"));
        trip.addProperty("Direction", Store.text(request, "Direction"));
        trip.addProperty("BranchId", branch);
        trip.add("VehicleId", vehicle.get("VehicleId"));
        trip.add("DriverId", vehicle.get("DriverId"));
        trip.addProperty("PlannedOn", LocalDateTime.now().format(ISO));
        return store.insert("trips", "TripId", trip);
    }

    /** The requests that ride a trip: those of its date, shift and direction, up to capacity. */
    private static List<JsonObject> riders(Store store, JsonObject trip) {
        LocalDate date = Days.parse(Store.text(trip, "Date"));
        List<JsonObject> riders = new ArrayList<>();
        for (JsonObject r : store.where("cabRequests", "ShiftId", Store.text(trip, "ShiftId"))) {
            JsonObject e = store.find("employees", "EmployeeId", Store.text(r, "EmployeeId"));
            if (CabRoutes.APPROVED.equals(Store.text(r, "Status")) && Store.text(r, "Direction").equals(Store.text(trip, "Direction"))
                    && Store.text(e, "BranchId").equals(Store.text(trip, "BranchId")) && CabRoutes.datesOf(store, r).contains(date)) {
                riders.add(r);
            }
        }
        riders.sort(Comparator.comparingLong(r -> r.get("RequestId").getAsLong()));
        int capacity = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId")).get("Capacity").getAsInt();
        return riders.size() > capacity ? riders.subList(0, capacity) : riders;
    }

    private static JsonObject riderRequest(Store store, JsonObject trip, String employeeId) {
        for (JsonObject r : riders(store, trip)) {
            if (Store.text(r, "EmployeeId").equals(employeeId)) {
                return r;
            }
        }
        return null;
    }

    /** The employee's trip on a date (any direction first found), planned if due. */
    private JsonObject tripOf(String employeeId, LocalDate date) {
        for (JsonObject t : tripsOn(store, date)) {
            if (riderRequest(store, t, employeeId) != null) {
                return t;
            }
        }
        return null;
    }

    /** CabRequestStatusV2's Plan: the next trip planned for the request, or null. */
    static JsonObject planOf(Store store, JsonObject request) {
        if (!CabRoutes.APPROVED.equals(Store.text(request, "Status"))) {
            return null;
        }
        for (LocalDate d : CabRoutes.datesOf(store, request)) {
            if (d.isBefore(Days.today())) {
                continue;
            }
            tripsOn(store, d);
            JsonObject trip = tripFor(store, request, d, false);
            if (trip == null || riderRequest(store, trip, Store.text(request, "EmployeeId")) == null) {
                return null;
            }
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId"));
            JsonObject plan = new JsonObject();
            plan.addProperty("PlanId", Store.text(trip, "TripId"));
            plan.addProperty("IsEscortNeeded", false);
            JsonObject v = new JsonObject();
            v.addProperty("Id", Store.text(vehicle, "VehicleId"));
            v.addProperty("Name", Store.text(vehicle, "Name"));
            v.addProperty("RegNo", Store.text(vehicle, "RegNo"));
            v.addProperty("Capacity", Store.text(vehicle, "Capacity"));
            v.addProperty("IsDelete", false);
            plan.add("VechileAlloted", v);
            plan.addProperty("Polyline", polyline(riders(store, trip)));
            JsonArray requests = new JsonArray();
            int order = 1;
            for (JsonObject r : riders(store, trip)) {
                JsonObject row = requestOnTrip(store, trip, r);
                row.addProperty("RequestOrder", String.valueOf(order++));
                requests.add(row);
            }
            plan.add("Requests", requests);
            return plan;
        }
        return null;
    }

    /** An ad hoc request is planned once approved and its day is in the planning window. */
    static boolean adhocPlanned(Store store, JsonObject adhoc) {
        LocalDate day = LocalDateTime.parse(Store.text(adhoc, "StartDateTime"), Days.SLASHED).toLocalDate();
        int ahead = store.setting("roster").get("planDaysAhead").getAsInt();
        JsonObject employee = store.find("employees", "EmployeeId", Store.text(adhoc, "EmpID"));
        return adhoc.get("flag").getAsInt() >= 1 && adhoc.get("Isdeleted").getAsInt() == 0
                && !day.isBefore(Days.today()) && !day.isAfter(Days.today().plusDays(ahead))
                && store.find("vehicles", "BranchId", Store.text(employee, "BranchId")) != null;
    }

    /** AdHocPlanDetails: the branch's vehicle and driver for a planned ad hoc request. */
    static JsonObject adhocPlan(Store store, JsonObject adhoc) {
        if (!adhocPlanned(store, adhoc)) {
            return null;
        }
        JsonObject employee = store.find("employees", "EmployeeId", Store.text(adhoc, "EmpID"));
        JsonObject vehicle = store.find("vehicles", "BranchId", Store.text(employee, "BranchId"));
        JsonObject driver = store.find("drivers", "DriverId", Store.text(vehicle, "DriverId"));
        JsonObject type = store.find("adhocTypes", "AdHocTypeId", Store.text(adhoc, "RequestType"));
        JsonObject plan = new JsonObject();
        plan.addProperty("VehicleName", Store.text(vehicle, "Name"));
        plan.addProperty("VehicleRegdNo", Store.text(vehicle, "RegNo"));
        plan.add("VehicleCapacity", vehicle.get("Capacity"));
        plan.addProperty("DriverName", Store.text(driver, "DriverName"));
        plan.addProperty("DriverPhone", Store.text(driver, "DriverPhone"));
        plan.addProperty("DriverImage", Store.text(driver, "ImageUrl"));
        plan.addProperty("EscortId", 0);
        for (String f : new String[]{"PickLat", "PickLong", "DropLat", "DropLong"}) {
            plan.addProperty(f, Store.text(adhoc, f));
        }
        plan.addProperty("Polyline", encode(new double[][]{
                {parse(Store.text(adhoc, "PickLat")), parse(Store.text(adhoc, "PickLong"))},
                {parse(Store.text(adhoc, "DropLat")), parse(Store.text(adhoc, "DropLong"))}}));
        plan.addProperty("RequestDate", Store.text(adhoc, "StartDateTime"));
        plan.addProperty("RequestType", Store.text(type, "AdHocTypeText"));
        return plan;
    }

    // ---- the trip as the app reads it ----

    /** A trip as TripResultModel, seen by one of its riders. */
    private JsonObject tripJson(JsonObject trip, String employeeId) {
        JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId"));
        JsonObject driver = store.find("drivers", "DriverId", Store.text(trip, "DriverId"));
        JsonObject shift = store.find("shifts", "ShiftId", Store.text(trip, "ShiftId"));
        String tripId = Store.text(trip, "TripId");
        boolean pickup = "2".equals(Store.text(trip, "Direction"));
        List<JsonObject> riders = riders(store, trip);

        JsonObject obj = new JsonObject();
        obj.addProperty("PlanId", tripId);
        obj.addProperty("PlanName", Store.text(shift, "ShiftName") + (pickup ? " Pickup" : " Drop"));
        obj.addProperty("TripType", "2");
        obj.addProperty("StartTime", Store.text(shift, "StartTime"));
        obj.addProperty("EndTime", Store.text(shift, "EndTime"));
        obj.addProperty("TripDate", Store.text(trip, "Date"));
        obj.addProperty("AssignedTime", LocalDateTime.of(Days.parse(Store.text(trip, "Date")), cabTime(shift, pickup)).format(ISO));
        obj.addProperty("Direction", Store.text(trip, "Direction"));
        obj.addProperty("PlannedOn", Store.text(trip, "PlannedOn"));
        obj.addProperty("IsEscortNeeded", false);
        obj.addProperty("RouteTag", "R" + tripId);
        JsonObject shiftTimes = new JsonObject();
        shiftTimes.addProperty("ShiftStartTime", Store.text(shift, "StartTime"));
        shiftTimes.addProperty("ShiftEndTime", Store.text(shift, "EndTime"));
        obj.add("Shift", shiftTimes);
        JsonObject v = new JsonObject();
        v.addProperty("Id", Store.text(vehicle, "VehicleId"));
        v.add("VehicleId", vehicle.get("VehicleId"));
        v.addProperty("Name", Store.text(vehicle, "Name"));
        v.addProperty("RegNo", Store.text(vehicle, "RegNo"));
        v.add("Capacity", vehicle.get("Capacity"));
        obj.add("Vehicle", v);
        JsonObject d = new JsonObject();
        d.add("DriverId", driver.get("DriverId"));
        d.addProperty("DriverName", Store.text(driver, "DriverName"));
        d.addProperty("DriverPhone", Store.text(driver, "DriverPhone"));
        d.addProperty("ImageUrl", Store.text(driver, "ImageUrl"));
        obj.add("Driver", d);
        JsonArray requests = new JsonArray();
        for (JsonObject r : riders) {
            requests.add(requestOnTrip(store, trip, r));
        }
        obj.add("Requests", requests);
        obj.add("Stoppages", new JsonArray());
        obj.addProperty("Polyline", polyline(riders));
        obj.addProperty("VehicleChannel", Store.text(vehicle, "Channel"));

        JsonObject res = new JsonObject();
        res.add("tripObj", obj);
        res.add("tripId", trip.get("TripId"));
        res.add("PlanId", trip.get("TripId"));
        res.add("TripPlanId", trip.get("TripId"));
        res.addProperty("tripType", 2);
        res.addProperty("Direction", Store.text(trip, "Direction"));
        res.addProperty("requestedDate", Store.text(trip, "Date"));
        res.addProperty("IsTripGuideLinesAccepted", guidelinesAccepted(employeeId, tripId));
        // in-app calls to the driver, as the trip's shift is configured (else the app dials him)
        res.addProperty("IsP2PCallEnabled", "true".equals(Store.text(shift.getAsJsonObject("Configuration"), "IsP2PCallEnabled")));
        // how the branch's riders mark boarding: 9 scanning the vehicle's QR code, 6 showing their
        // own trip QR code to the driver, 3 or 4 an OTP
        JsonObject branch = store.find("branches", "BranchId", Store.text(trip, "BranchId"));
        res.addProperty("AttendenceType", branch != null && branch.has("TripAttendanceType") ? branch.get("TripAttendanceType").getAsInt() : 1);
        res.addProperty("BoardingType", boarding(tripId, employeeId) == null ? 1 : 2);
        res.add("CopassengerList", coPassengerList(trip));
        JsonObject position = store.find("vehiclePositions", "Channel", Store.text(vehicle, "Channel"));
        if (position != null) {
            JsonObject at = new JsonObject();
            at.addProperty("Latitude", Store.text(position, "Latitude"));
            at.addProperty("Longitude", Store.text(position, "Longitude"));
            res.add("CurrentLocation", at);
        }
        return res;
    }

    /** A rider's request as TripShiftRequests (and the Plan's Requests). */
    private static JsonObject requestOnTrip(Store store, JsonObject trip, JsonObject r) {
        JsonObject e = store.find("employees", "EmployeeId", Store.text(r, "EmployeeId"));
        JsonObject shift = store.find("shifts", "ShiftId", Store.text(trip, "ShiftId"));
        JsonObject row = new JsonObject();
        row.addProperty("RequestId", Store.text(r, "RequestId"));
        row.add("EmployeeId", e.get("EmployeeId"));
        row.addProperty("EmployeeName", Store.text(e, "Name"));
        row.addProperty("EmpCode", Store.text(e, "EmployeeCode"));
        row.addProperty("Direction", Integer.parseInt(Store.text(r, "Direction")));
        row.addProperty("PickupAddress", Store.text(r, "PickupAddress"));
        row.addProperty("PickupLat", Store.text(r, "PickupLatitude"));
        row.addProperty("PickupLong", Store.text(r, "PickupLongitude"));
        row.addProperty("DropAddress", Store.text(r, "DropAddress"));
        row.addProperty("DropLat", Store.text(r, "DropLatitude"));
        row.addProperty("DropLong", Store.text(r, "DropLongitude"));
        row.addProperty("ETA", cabTime(shift, "2".equals(Store.text(trip, "Direction"))).format(HMS));
        row.addProperty("IsFemale", "F".equals(Store.text(e, "Gender")));
        row.addProperty("IsEscortRequired", false);
        return row;
    }

    private JsonArray coPassengerList(JsonObject trip) {
        JsonArray list = new JsonArray();
        for (JsonObject r : riders(store, trip)) {
            JsonObject e = store.find("employees", "EmployeeId", Store.text(r, "EmployeeId"));
            JsonObject b = boarding(Store.text(trip, "TripId"), Store.text(e, "EmployeeId"));
            JsonObject c = new JsonObject();
            c.add("EmployeeId", e.get("EmployeeId"));
            c.addProperty("EmployeeName", Store.text(e, "Name"));
            c.addProperty("EmployeeCode", Store.text(e, "EmployeeCode"));
            c.addProperty("PhoneNumber", Store.text(e, "PhoneNumber"));
            c.addProperty("ETA", cabTime(store.find("shifts", "ShiftId", Store.text(trip, "ShiftId")),
                    "2".equals(Store.text(trip, "Direction"))).format(HMS));
            c.addProperty("IsBoarded", b != null);
            c.addProperty("IsOnLeave", false);
            c.add("CorrespondingId", r.get("RequestId"));
            list.add(c);
        }
        return list;
    }

    /** When the cab comes: the shift's roster time for a pickup, its drop roster time for a drop. */
    private static LocalTime cabTime(JsonObject shift, boolean pickup) {
        return LocalTime.parse(Store.text(shift, pickup ? "RoasterTime" : "DropRoasterTime"));
    }

    // ---- trip routes ----

    /**
     * The trip the employee is on: boarded and not yet off; or today's trip whose vehicle is on
     * its way (its device has published a position today, as it does once the driver starts the
     * trip) and that the employee has not yet boarded.
     */
    private JsonElement running(Call call) {
        String employeeId = call.var("employeeId");
        JsonArray running = new JsonArray();
        for (JsonObject b : store.where("boardings", "EmployeeId", employeeId)) {
            if (Store.text(b, "DeboardedAt").isEmpty()) {
                running.add(tripJson(store.find("trips", "TripId", Store.text(b, "TripId")), employeeId));
            }
        }
        for (JsonObject t : tripsOn(store, Days.today())) {
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(t, "VehicleId"));
            JsonObject position = store.find("vehiclePositions", "Channel", Store.text(vehicle, "Channel"));
            if (position != null && Days.today().equals(Days.parse(Store.text(position, "At")))
                    && riderRequest(store, t, employeeId) != null && boarding(Store.text(t, "TripId"), employeeId) == null) {
                running.add(tripJson(t, employeeId));
            }
        }
        JsonObject res = new JsonObject();
        res.add("running", running);
        res.add("ShuttleSchedules", new JsonArray());
        return Call.ok(res, running.size() == 0 ? "No running trip." : "");
    }

    /** EmpId's requests for each date of FromDate to ToDate, with their trips where planned. */
    private JsonElement upcoming(Call call) {
        LocalDate from = Days.parse(call.param("FromDate"));
        LocalDate to = Days.parse(call.param("ToDate"));
        String employeeId = call.param("EmpId").isEmpty() ? call.employeeId() : call.param("EmpId");
        if (from == null || to == null || to.isBefore(from)) {
            return Call.fail("Please select a valid date range.");
        }
        JsonArray days = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            tripsOn(store, d);
            JsonArray requests = new JsonArray();
            for (JsonObject r : store.where("cabRequests", "EmployeeId", employeeId)) {
                if (!CabRoutes.live(r)) {
                    continue;
                }
                boolean onLeave = false;
                for (JsonObject leave : store.where("cabLeaves", "RequestId", Store.text(r, "RequestId"))) {
                    onLeave |= Days.format(d).equals(Store.text(leave, "Date"));
                }
                if (!onLeave && !CabRoutes.datesOf(store, r).contains(d)) {
                    continue;
                }
                requests.add(upcomingRequest(r, d, onLeave));
            }
            for (JsonObject a : store.where("adhocRequests", "EmpID", employeeId)) {
                LocalDateTime when = LocalDateTime.parse(Store.text(a, "StartDateTime"), Days.SLASHED);
                if (when.toLocalDate().equals(d) && a.get("Isdeleted").getAsInt() == 0 && a.get("flag").getAsInt() >= 0) {
                    requests.add(upcomingAdhoc(a, when));
                }
            }
            if (requests.size() > 0) {
                JsonObject day = new JsonObject();
                day.addProperty("RequestDate", Days.format(d));
                day.add("requestList", requests);
                day.add("shuttleModelList", new JsonArray());
                days.add(day);
            }
        }
        return Call.ok(days, days.size() == 0 ? "No upcoming trips." : "");
    }

    private JsonObject upcomingRequest(JsonObject r, LocalDate d, boolean onLeave) {
        JsonObject shift = store.find("shifts", "ShiftId", Store.text(r, "ShiftId"));
        boolean pickup = "2".equals(Store.text(r, "Direction"));
        JsonObject trip = onLeave ? null : tripFor(store, r, d, false);
        if (trip != null && riderRequest(store, trip, Store.text(r, "EmployeeId")) == null) {
            trip = null;
        }
        JsonObject b = trip == null ? null : boarding(Store.text(trip, "TripId"), Store.text(r, "EmployeeId"));
        int status = b == null ? 7 : Store.text(b, "DeboardedAt").isEmpty() ? 1 : 3;
        JsonObject row = new JsonObject();
        row.add("RequestId", r.get("RequestId"));
        row.addProperty("RequestType", 2);
        row.addProperty("RequestTypeDesc", "Roster");
        row.addProperty("Direction", Integer.parseInt(Store.text(r, "Direction")));
        row.addProperty("DirectionDesc", pickup ? "Pickup" : "Drop");
        row.addProperty("requestedDate", Days.format(d));
        row.addProperty("ShiftName", Store.text(shift, "ShiftName"));
        // the card's shift time: the shift's start for a pickup, its end for a drop
        row.addProperty("ScheduledTimeStr", Store.text(shift, pickup ? "StartTime" : "EndTime"));
        row.addProperty("RequestStatus", Store.text(r, "Status"));
        row.addProperty("IsLeaveMarked", onLeave);
        row.addProperty("isPrepaid", false);
        row.addProperty("TripStatusValue", status);
        row.addProperty("TripStatus", status == 7 ? "Not Started" : status == 1 ? "Running" : "Completed");
        row.addProperty("TripId", trip == null ? 0 : trip.get("TripId").getAsInt());
        row.addProperty("RequestPlanId", trip == null ? 0 : trip.get("TripId").getAsInt());
        if (trip != null) {
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId"));
            JsonObject driver = store.find("drivers", "DriverId", Store.text(trip, "DriverId"));
            row.addProperty("VehicleName", Store.text(vehicle, "Name"));
            row.addProperty("VehicleRegno", Store.text(vehicle, "RegNo"));
            row.addProperty("DriverName", Store.text(driver, "DriverName"));
            row.addProperty("DriverPhoneNumber", Store.text(driver, "DriverPhone"));
            row.addProperty("PhotoPath", Store.text(driver, "ImageUrl"));
            row.addProperty("AssignTimeStr", LocalDateTime.of(d, cabTime(shift, pickup)).format(Days.DMY_TIME));
        }
        return row;
    }

    private JsonObject upcomingAdhoc(JsonObject a, LocalDateTime when) {
        JsonObject type = store.find("adhocTypes", "AdHocTypeId", Store.text(a, "RequestType"));
        JsonObject plan = adhocPlan(store, a);
        JsonObject row = new JsonObject();
        row.add("RequestId", a.get("RequestId"));
        row.addProperty("RequestType", 3);
        row.addProperty("RequestTypeDesc", "Ad hoc");
        row.addProperty("AdochPlanRequestTypeDesc", Store.text(type, "AdHocTypeText"));
        row.addProperty("AdochPlanRequestTypeValue", Store.text(a, "RequestType"));
        row.addProperty("Direction", Integer.parseInt(Store.text(a, "RequestDirection").isEmpty() ? "1" : Store.text(a, "RequestDirection")));
        row.addProperty("DirectionDesc", "Ad hoc");
        row.addProperty("requestedDate", Days.format(when.toLocalDate()));
        row.addProperty("ScheduledTimeStr", when.toLocalTime().format(HMS));
        row.addProperty("RequestStatus", a.get("flag").getAsInt() == 0 ? "Pending" : "Approved");
        row.addProperty("IsLeaveMarked", false);
        row.addProperty("TripStatusValue", 7);
        row.addProperty("TripStatus", "Not Started");
        row.addProperty("TripId", 0);
        row.addProperty("RequestPlanId", 0);
        if (plan != null) {
            row.addProperty("VehicleName", Store.text(plan, "VehicleName"));
            row.addProperty("VehicleRegno", Store.text(plan, "VehicleRegdNo"));
            row.addProperty("DriverName", Store.text(plan, "DriverName"));
            row.addProperty("DriverPhoneNumber", Store.text(plan, "DriverPhone"));
        }
        return row;
    }

    /** The trip of a request (RequestPlanId: its trip id), as TripResultModel at the top level. */
    private JsonElement requestDetails(Call call) {
        JsonObject trip = store.find("trips", "TripId", call.param("RequestPlanId"));
        if (trip == null || riderRequest(store, trip, call.employeeId()) == null) {
            return Call.fail("Vehicle is not yet assigned for this request.");
        }
        JsonObject res = tripJson(trip, call.employeeId());
        res.addProperty("Success", true);
        res.addProperty("Message", "");
        return res;
    }

    /** {RequestDate, RequestIds}: each request's status and its plan on that date. */
    private JsonElement requestsOnDate(Call call) {
        JsonObject body = call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        LocalDate date = Days.parse(Store.text(body, "RequestDate"));
        JsonArray list = new JsonArray();
        if (date != null && body.get("RequestIds") instanceof JsonArray) {
            tripsOn(store, date);
            for (JsonElement id : body.getAsJsonArray("RequestIds")) {
                JsonObject r = store.find("cabRequests", "RequestId", id.getAsString());
                if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId()) || !(CabRoutes.datesOf(store, r).contains(date) || CabRoutes.onLeave(store, r, date))) {
                    continue;
                }
                JsonObject row = r.deepCopy();
                JsonObject trip = tripFor(store, r, date, false);
                row.addProperty("RoasterStatus", trip == null ? "4" : "1");
                row.addProperty("ShiftTiming", CabRoutes.shiftTiming(store, r));
                if (trip != null) {
                    JsonObject plan = new JsonObject();
                    plan.addProperty("PlanId", Store.text(trip, "TripId"));
                    JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId"));
                    JsonObject v = new JsonObject();
                    v.addProperty("Id", Store.text(vehicle, "VehicleId"));
                    v.addProperty("Name", Store.text(vehicle, "Name"));
                    v.addProperty("RegNo", Store.text(vehicle, "RegNo"));
                    v.addProperty("Capacity", Store.text(vehicle, "Capacity"));
                    plan.add("VechileAlloted", v);
                    plan.addProperty("Polyline", polyline(riders(store, trip)));
                    JsonArray requests = new JsonArray();
                    for (JsonObject rider : riders(store, trip)) {
                        requests.add(requestOnTrip(store, trip, rider));
                    }
                    plan.add("Requests", requests);
                    row.add("Plan", plan);
                }
                list.add(row);
            }
        }
        return Call.ok(list, "");
    }

    private JsonElement coPassengers(Call call) {
        JsonObject trip = store.find("trips", "TripId", call.var("tripId"));
        if (trip == null || riderRequest(store, trip, call.employeeId()) == null) {
            return Call.fail("No such trip.");
        }
        return Call.ok(coPassengerList(trip), "");
    }

    /** The employee's last trip that ended and is not yet rated. */
    private JsonElement lastEnded(Call call) {
        List<JsonObject> toRate = toRate(call.var("employeeId"));
        if (toRate.isEmpty()) {
            return Call.fail("No trip to rate.");
        }
        JsonObject last = toRate.get(toRate.size() - 1);
        return Call.ok(last, "");
    }

    private List<JsonObject> toRate(String employeeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : store.where("boardings", "EmployeeId", employeeId)) {
            if (Store.text(b, "DeboardedAt").isEmpty()) {
                continue;
            }
            boolean rated = false;
            for (JsonObject rating : store.where("tripRatings", "TripId", Store.text(b, "TripId"))) {
                rated |= Store.text(rating, "EmployeeId").equals(employeeId);
            }
            if (rated) {
                continue;
            }
            JsonObject trip = store.find("trips", "TripId", Store.text(b, "TripId"));
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip, "VehicleId"));
            JsonObject driver = store.find("drivers", "DriverId", Store.text(trip, "DriverId"));
            JsonObject shift = store.find("shifts", "ShiftId", Store.text(trip, "ShiftId"));
            JsonObject details = new JsonObject();
            details.addProperty("DriverId", Store.text(driver, "DriverId"));
            details.addProperty("DriverName", Store.text(driver, "DriverName"));
            details.addProperty("VehicleId", Store.text(vehicle, "VehicleId"));
            details.addProperty("VehicleName", Store.text(vehicle, "Name"));
            details.addProperty("PlanId", Store.text(trip, "TripId"));
            details.addProperty("PlanName", Store.text(shift, "ShiftName") + ("2".equals(Store.text(trip, "Direction")) ? " Pickup" : " Drop"));
            details.addProperty("TripStartDate", Store.text(b, "BoardedAt"));
            details.addProperty("TripEndDate", Store.text(b, "DeboardedAt"));
            JsonObject row = new JsonObject();
            row.addProperty("TripId", Store.text(trip, "TripId"));
            row.addProperty("IsRatingManadatory", false);
            row.add("TripDetails", details);
            list.add(row);
        }
        return list;
    }

    // ---- QR codes and boarding ----

    /** The employee's own QR code (query Id), as a bare JSON string; made once and kept. */
    private JsonElement employeeQrCode(Call call) {
        JsonObject e = store.find("employees", "EmployeeId", call.param("Id"));
        if (e == null) {
            call.status = 404;
            return Call.fail("Employee not found.");
        }
        if (Store.text(e, "QRCode").isEmpty()) {
            e.addProperty("QRCode", "EMP-" + Store.text(e, "EmployeeCode") + "-" + String.format("%06d", RANDOM.nextInt(1000000)));
        }
        return new JsonPrimitive(Store.text(e, "QRCode"));
    }

    /** A code for this trip that the driver's device scans (TripId, BoardType). */
    private JsonElement dynamicQrCode(Call call) {
        JsonObject trip = store.find("trips", "TripId", call.param("TripId"));
        if (trip == null || riderRequest(store, trip, call.employeeId()) == null) {
            return Call.fail("No such trip.");
        }
        JsonObject code = new JsonObject();
        code.add("TripId", trip.get("TripId"));
        code.add("EmployeeId", call.employee.get("EmployeeId"));
        code.addProperty("BoardType", call.param("BoardType"));
        code.addProperty("Code", "TRIP-" + Store.text(trip, "TripId") + "-" + call.employeeId() + "-" + String.format("%06d", RANDOM.nextInt(1000000)));
        store.remove("dynamicQrCodes", "EmployeeId", call.employeeId());
        store.insert("dynamicQrCodes", null, code);
        return Call.ok(new JsonPrimitive(Store.text(code, "Code")), "");
    }

    /**
     * A scan of the vehicle's QR code: the first boards the employee on today's trip in that
     * vehicle, the next ends the trip for the employee. res_Obj is the trip id.
     */
    private JsonElement scan(Call call, String qrCode) {
        JsonObject vehicle = store.find("vehicles", "QRCode", qrCode.trim());
        if (vehicle == null) {
            return Call.fail("Failed");
        }
        for (JsonObject trip : tripsOn(store, Days.today())) {
            if (!Store.text(trip, "VehicleId").equals(Store.text(vehicle, "VehicleId"))
                    || riderRequest(store, trip, call.employeeId()) == null) {
                continue;
            }
            JsonObject b = boarding(Store.text(trip, "TripId"), call.employeeId());
            if (b != null && !Store.text(b, "DeboardedAt").isEmpty()) {
                continue;
            }
            if (b == null) {
                b = new JsonObject();
                b.add("TripId", trip.get("TripId"));
                b.add("EmployeeId", call.employee.get("EmployeeId"));
                b.addProperty("BoardedAt", Days.now());
                b.addProperty("BoardLatitude", call.param("ScanLat"));
                b.addProperty("BoardLongitude", call.param("ScanLong"));
                b.addProperty("DeboardedAt", "");
                store.insert("boardings", null, b);
                trip.addProperty("Status", 1);
                JsonObject reply = Call.ok(trip.get("TripId"), "Boarded successfully.");
                return reply;
            }
            b.addProperty("DeboardedAt", Days.now());
            boolean allOff = true;
            for (JsonObject other : store.where("boardings", "TripId", Store.text(trip, "TripId"))) {
                allOff &= !Store.text(other, "DeboardedAt").isEmpty();
            }
            if (allOff) {
                trip.addProperty("Status", 3);
            }
            return Call.ok(trip.get("TripId"), "De-boarded successfully.");
        }
        return Call.fail("Failed");
    }

    private JsonObject boarding(String tripId, String employeeId) {
        for (JsonObject b : store.where("boardings", "TripId", tripId)) {
            if (Store.text(b, "EmployeeId").equals(employeeId)) {
                return b;
            }
        }
        return null;
    }

    // ---- the cab's position ----

    /**
     * The last position the vehicle of the trip (tripid) published: in the envelope for
     * GetCurrentLocationV2, at the top level for GetCurrentLocation, as the shuttle screens read it.
     */
    private JsonElement currentLocation(Call call) {
        JsonObject trip = store.find("trips", "TripId", call.param("tripid"));
        if (trip == null) {
            trip = store.find("trips", "TripId", call.param("scheduleId"));
        }
        JsonObject schedule = trip == null ? store.find("schedules", "ScheduleId", call.param("scheduleId")) : null;
        JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(trip != null ? trip : schedule, "VehicleId"));
        JsonObject position = vehicle == null ? null : store.find("vehiclePositions", "Channel", Store.text(vehicle, "Channel"));
        if (position == null) {
            return Call.fail("Location not available.");
        }
        JsonObject res = new JsonObject();
        res.addProperty("Latitude", Store.text(position, "Latitude"));
        res.addProperty("Longitude", Store.text(position, "Longitude"));
        JsonObject me = trip == null ? null : riderRequest(store, trip, call.employeeId());
        if (me != null) {
            boolean pickup = "2".equals(Store.text(trip, "Direction"));
            double km = km(parse(Store.text(position, "Latitude")), parse(Store.text(position, "Longitude")),
                    parse(Store.text(me, pickup ? "PickupLatitude" : "DropLatitude")),
                    parse(Store.text(me, pickup ? "PickupLongitude" : "DropLongitude")));
            // metres, and seconds at the 25 km/h of city traffic, as the app's parseDurationPair reads them
            res.addProperty("Distance", String.valueOf(Math.round(km * 1000)));
            res.addProperty("ETA", String.valueOf(Math.round(km / 25 * 3600)));
        }
        return call.path.equalsIgnoreCase("GetCurrentLocation") ? res : Call.ok(res, "");
    }

    private JsonElement employeeLocation(Call call) {
        JsonObject row = new JsonObject();
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        for (String f : new String[]{"Latitude", "Longitude", "LogDate"}) {
            row.addProperty(f, call.param(f));
        }
        store.remove("employeeLocations", "EmployeeId", call.employeeId());
        store.insert("employeeLocations", null, row);
        return Call.ok(null, "Location updated.");
    }

    /**
     * Keeps the last position each vehicle channel publishes on the broker: a subscriber on "#"
     * once the broker is up.
     */
    private void watchVehicles() {
        try {
            for (int i = 0; i < 300 && server.mqttPort() == 0; i++) {
                Thread.sleep(200);
            }
            if (server.mqttPort() == 0) {
                return;
            }
            MqttClient client = new MqttClient("tcp://127.0.0.1:" + server.mqttPort(), "fleetserver-vehicles", new MemoryPersistence(), MQTT_THREADS);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.connect(options);
            client.subscribe("#", (topic, message) -> keepPosition(topic, new String(message.getPayload())));
        } catch (Exception e) {
            System.out.println("fleetserver: no vehicle positions: " + e);
        }
    }

    private void keepPosition(String topic, String message) {
        String[] parts = message.split("\\|");
        if (parts.length < 2 || !parts[1].contains(",") || store.find("vehicles", "Channel", parts[0]) == null) {
            return;
        }
        String[] latLng = parts[1].split(",");
        JsonObject row = new JsonObject();
        row.addProperty("Channel", parts[0]);
        row.addProperty("Latitude", latLng[0].trim());
        row.addProperty("Longitude", latLng[1].trim());
        row.addProperty("At", Days.now());
        store.remove("vehiclePositions", "Channel", parts[0]);
        store.insert("vehiclePositions", null, row);
    }

    // ---- help on the trip ----

    /** The call centre rings the employee and the driver of the trip (PlanId). */
    private JsonElement callDriver(Call call) {
        JsonObject trip = store.find("trips", "TripId", call.param("PlanId"));
        if (trip == null || riderRequest(store, trip, call.employeeId()) == null) {
            return Call.fail("No driver is assigned to this trip yet.");
        }
        JsonObject driver = store.find("drivers", "DriverId", Store.text(trip, "DriverId"));
        JsonObject row = new JsonObject();
        row.add("TripId", trip.get("TripId"));
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        row.addProperty("EmployeePhone", Store.text(call.employee, "PhoneNumber"));
        row.addProperty("DriverPhone", Store.text(driver, "DriverPhone"));
        row.addProperty("At", Days.now());
        store.insert("driverCalls", null, row);
        return Call.ok(null, "You will shortly get a call connecting you to " + Store.text(driver, "DriverName") + ".");
    }

    private JsonElement sosReasons(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("sosReasons", "BranchId", Store.text(call.employee, "BranchId"))) {
            list.add(s.deepCopy());
        }
        return Call.ok(list, "");
    }

    /**
     * An SOS: kept, raised on the branch's SOS channel of the broker, and sent to the employee's
     * manager and emergency contact.
     */
    private JsonElement sos(Call call) {
        String reasonId = call.param("SosReasonId");
        String reason = call.param("OtherSosReason");
        JsonObject known = reasonId.isEmpty() ? null : store.find("sosReasons", "Id", reasonId);
        if (call.path.equalsIgnoreCase("SOSV3") && known == null && reason.isBlank()) {
            return Call.fail("Please select the reason for the SOS.");
        }
        JsonObject row = new JsonObject();
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        row.addProperty("TripId", call.param("TripId"));
        row.addProperty("Reason", known != null ? Store.text(known, "SOSReasonName") : reason);
        row.addProperty("Latitude", call.param("CurrentLatitude"));
        row.addProperty("Longitude", call.param("CurrentLongitude"));
        row.addProperty("RaisedAt", Days.now());
        store.insert("sosAlerts", "SosId", row);
        JsonObject branch = store.find("branches", "BranchId", Store.text(call.employee, "BranchId"));
        publish(Store.text(branch, "SOSChannel"), Store.text(branch, "SOSChannel") + "|" + call.employeeId() + "|"
                + call.param("CurrentLatitude") + "," + call.param("CurrentLongitude") + "|" + Store.text(row, "Reason"));
        String text = Store.text(call.employee, "Name") + " raised an SOS" + (Store.text(row, "Reason").isEmpty() ? "" : ": " + Store.text(row, "Reason"));
        if (!Store.text(call.employee, "ReportTo").isEmpty()) {
            AccountRoutes.notify(store, Store.text(call.employee, "ReportTo"), "ALERT", text, Store.text(row, "SosId"));
        }
        JsonElement contacts = call.employee.get("EmergencyContacts");
        if (contacts instanceof JsonArray && contacts.getAsJsonArray().size() > 0) {
            JsonObject sms = new JsonObject();
            sms.addProperty("To", contacts.getAsJsonArray().get(0).getAsString());
            sms.addProperty("Text", text + " at " + call.param("CurrentLatitude") + "," + call.param("CurrentLongitude"));
            store.insert("outbox", null, sms);
        }
        return Call.ok(row.get("SosId"), "SOS alert sent. Our team will contact you shortly.");
    }

    private void publish(String topic, String message) {
        if (topic.isEmpty() || server.mqttPort() == 0) {
            return;
        }
        try {
            MqttClient client = new MqttClient("tcp://127.0.0.1:" + server.mqttPort(), MqttClient.generateClientId(), new MemoryPersistence(), MQTT_THREADS);
            client.connect();
            client.publish(topic, message.getBytes(), 1, false);
            client.disconnect();
            client.close();
        } catch (Exception e) {
            System.out.println("fleetserver: SOS not published: " + e);
        }
    }

    /** The branch's SOS number, as a bare string in res_Obj. */
    private JsonElement sosNumber(Call call) {
        JsonObject branch = store.find("branches", "BranchId", Store.text(call.employee, "BranchId"));
        String number = Store.text(branch, "SOSNumber");
        return number.isEmpty() ? Call.fail("No SOS number for your branch.") : Call.ok(new JsonPrimitive(number), "");
    }

    private JsonElement lateArrivalTemplates(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject t : store.where("lateArrivalTemplates", "BranchId", Store.text(call.employee, "BranchId"))) {
            list.add(t.deepCopy());
        }
        return Call.ok(list, "");
    }

    /** Why the employee boards late: a template (ReasonId) or a text of their own. */
    private JsonElement lateArrival(Call call) {
        JsonObject template = store.find("lateArrivalTemplates", "TemplateId", call.param("ReasonId"));
        if (template == null && call.param("ReasonMessage").isBlank()) {
            return Call.fail("Please select a reason.");
        }
        JsonObject row = new JsonObject();
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        row.addProperty("TripId", call.param("TripId"));
        row.addProperty("ReasonId", call.param("ReasonId"));
        row.addProperty("ReasonMessage", call.param("ReasonMessage"));
        row.addProperty("At", Days.now());
        store.insert("lateArrivals", null, row);
        return Call.ok(null, "Your reason has been sent to the transport team.");
    }

    private JsonElement safetyCheck(Call call) {
        if (!"1".equals(call.param("ActionType")) && !"2".equals(call.param("ActionType"))) {
            return Call.fail("Unknown answer.");
        }
        JsonObject row = new JsonObject();
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        for (String f : new String[]{"TripId", "ActionType", "SafetyType"}) {
            row.addProperty(f, call.param(f));
        }
        row.addProperty("At", Days.now());
        store.insert("safetyChecks", null, row);
        return Call.ok(null, "Thank you for your response.");
    }

    /**
     * Whether the employee must first turn on what SOS calls need (a row of "sosActivations" says
     * so, with its ActionMessage).
     */
    private JsonElement dndDetails(Call call) {
        JsonObject row = store.find("sosActivations", "EmployeeId", call.var("employeeId"));
        JsonObject res = new JsonObject();
        res.addProperty("IsActionRequired", row != null);
        res.addProperty("ActionMessage", Store.text(row, "ActionMessage"));
        return Call.ok(res, "");
    }

    /**
     * No call, no show: the planned trips of the last "ncns.monthsPeriod" months that the
     * employee never boarded. At "ncns.noShowLimit" of them the employee is blocked (a row of
     * "ncnsBlocks") and may ask "ncns.unBlockLimit" times in the period to be unblocked.
     */
    private JsonElement noShowStatus(Call call) {
        JsonObject rules = store.setting("ncns");
        int months = rules.get("monthsPeriod").getAsInt();
        LocalDate since = Days.today().minusMonths(months);
        int noShows = 0;
        for (JsonObject trip : store.table("trips")) {
            LocalDate d = Days.parse(Store.text(trip, "Date"));
            if (d.isBefore(Days.today()) && !d.isBefore(since) && riderRequest(store, trip, call.employeeId()) != null
                    && boarding(Store.text(trip, "TripId"), call.employeeId()) == null) {
                noShows++;
            }
        }
        JsonObject block = openBlock(call.employeeId());
        if (block == null && noShows >= rules.get("noShowLimit").getAsInt()) {
            block = new JsonObject();
            block.add("EmployeeId", call.employee.get("EmployeeId"));
            block.addProperty("BlockDate", Days.now());
            block.addProperty("Open", true);
            store.insert("ncnsBlocks", "BlockId", block);
        }
        int unblocks = 0;
        for (JsonObject u : store.where("unblockRequests", "EmployeeId", call.employeeId())) {
            unblocks += Days.parse(Store.text(u, "At")).isBefore(since) ? 0 : 1;
        }
        JsonObject res = new JsonObject();
        res.addProperty("BlockId", block == null ? 0 : block.get("BlockId").getAsInt());
        res.addProperty("BlockStatus", block == null ? 0 : 1);
        res.addProperty("LastBlockDate", Store.text(block, "BlockDate"));
        res.addProperty("MonthsPeriod", months);
        res.addProperty("NoShowConsumed", noShows);
        res.add("NoShowLimit", rules.get("noShowLimit"));
        res.addProperty("UnBlockConsumed", unblocks);
        res.add("UnBlockLimit", rules.get("unBlockLimit"));
        return Call.ok(res, "");
    }

    private JsonObject openBlock(String employeeId) {
        for (JsonObject b : store.where("ncnsBlocks", "EmployeeId", employeeId)) {
            if (b.get("Open").getAsBoolean()) {
                return b;
            }
        }
        return null;
    }

    /** Asks the transport desk to lift a block (BlockRequestId), with Comments. */
    private JsonElement raiseUnblock(Call call) {
        JsonObject block = openBlock(call.employeeId());
        if (block == null || !Store.text(block, "BlockId").equals(call.param("BlockRequestId"))) {
            return Call.fail("You are not blocked.");
        }
        if (call.param("Comments").isBlank()) {
            return Call.fail("Please enter the reason.");
        }
        if (!store.where("unblockRequests", "BlockId", Store.text(block, "BlockId")).isEmpty()) {
            return Call.fail("Your request to unblock is already with the transport team.");
        }
        JsonObject row = new JsonObject();
        row.add("EmployeeId", call.employee.get("EmployeeId"));
        row.add("BlockId", block.get("BlockId"));
        row.addProperty("Comments", call.param("Comments"));
        row.addProperty("At", Days.now());
        store.insert("unblockRequests", null, row);
        return Call.ok(null, "Your request to unblock has been sent to the transport team.");
    }

    /** Whether the branch wants a drop with every pickup request (res_Obj.isEnable). */
    private JsonElement twoWayConfig(Call call) {
        JsonObject branch = store.find("branches", "BranchId", Store.text(call.employee, "BranchId"));
        JsonObject res = new JsonObject();
        res.addProperty("isEnable", branch != null && branch.has("TwoWayTransport") && branch.get("TwoWayTransport").getAsBoolean());
        return Call.ok(res, "");
    }

    // ---- guidelines and ratings ----

    /** The company's trip guidelines, each marked as accepted for this trip (PlanId) or not. */
    private JsonElement guidelines(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject g : store.where("tripGuidelines", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            JsonObject row = g.deepCopy();
            row.remove("CompanyId");
            boolean accepted = false;
            for (JsonObject a : store.where("guidelineAcceptances", "EmployeeId", call.employeeId())) {
                accepted |= Store.text(a, "PlanId").equals(call.param("PlanId")) && Store.text(a, "TripQuestionId").equals(Store.text(g, "QuestionId"));
            }
            row.addProperty("IsAccepted", accepted);
            list.add(row);
        }
        return Call.ok(list, "");
    }

    private boolean guidelinesAccepted(String employeeId, String planId) {
        for (JsonObject g : store.table("tripGuidelines")) {
            boolean accepted = false;
            for (JsonObject a : store.where("guidelineAcceptances", "EmployeeId", employeeId)) {
                accepted |= Store.text(a, "PlanId").equals(planId) && Store.text(a, "TripQuestionId").equals(Store.text(g, "QuestionId"));
            }
            if (!accepted) {
                return false;
            }
        }
        return true;
    }

    /** [{TripQuestionId, TripId, EmployeeId, IsAccepted, AcceptedBy, PlanId, TripType}]. */
    private JsonElement acceptGuidelines(Call call) {
        if (!call.json.isJsonArray() || call.json.getAsJsonArray().size() == 0) {
            return Call.fail("No guidelines to accept.");
        }
        for (JsonElement e : call.json.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (store.find("tripGuidelines", "QuestionId", Store.text(a, "TripQuestionId")) == null) {
                return Call.fail("Unknown guideline " + Store.text(a, "TripQuestionId") + ".");
            }
        }
        for (JsonElement e : call.json.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.add("EmployeeId", call.employee.get("EmployeeId"));
            a.addProperty("AcceptedOn", Days.now());
            store.insert("guidelineAcceptances", null, a);
        }
        return Call.ok(null, "Thank you for accepting the transport guidelines.");
    }

    private JsonElement ratingTemplates(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject t : store.table("ratingTemplates")) {
            list.add(t.deepCopy());
        }
        return Call.ok(list, "");
    }

    private JsonElement tripsToRate(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject t : toRate(call.var("employeeId"))) {
            list.add(t);
        }
        return list.size() == 0 ? Call.fail("No trips to rate.") : Call.ok(list, "");
    }

    /** {Ratings: [{TripId, RatingId, RatingValue, RatingTemplateIds, ...}], Comment}. */
    private JsonElement rate(Call call) {
        JsonObject body = call.json.isJsonObject() ? call.json.getAsJsonObject() : null;
        JsonElement ratings = body == null ? null : body.get("Ratings");
        if (!(ratings instanceof JsonArray) || ratings.getAsJsonArray().size() == 0) {
            return Call.fail("Please rate the trip.");
        }
        List<String> open = new ArrayList<>();
        for (JsonObject t : toRate(call.employeeId())) {
            open.add(Store.text(t, "TripId"));
        }
        for (JsonElement e : ratings.getAsJsonArray()) {
            JsonObject rating = e.getAsJsonObject();
            if (!open.contains(Store.text(rating, "TripId"))) {
                return Call.fail("This trip cannot be rated.");
            }
        }
        for (JsonElement e : ratings.getAsJsonArray()) {
            JsonObject rating = e.getAsJsonObject().deepCopy();
            rating.add("EmployeeId", call.employee.get("EmployeeId"));
            rating.addProperty("TripComment", Store.text(body, "Comment"));
            rating.addProperty("RatedOn", Days.now());
            store.insert("tripRatings", null, rating);
        }
        return Call.ok(null, "Thank you for rating your trip.");
    }

    // ---- geometry ----

    /** The route as an encoded polyline: the riders' pickups, then the drops. */
    private static String polyline(List<JsonObject> riders) {
        List<double[]> points = new ArrayList<>();
        for (String side : new String[]{"Pickup", "Drop"}) {
            for (JsonObject r : riders) {
                double lat = parse(Store.text(r, side + "Latitude"));
                double lng = parse(Store.text(r, side + "Longitude"));
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    points.add(new double[]{lat, lng});
                }
            }
        }
        return encode(points.toArray(new double[0][]));
    }

    /** Google's encoded polyline format, which the app's PolyUtil.decode reads. */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            if (Double.isNaN(p[0]) || Double.isNaN(p[1])) {
                continue;
            }
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
