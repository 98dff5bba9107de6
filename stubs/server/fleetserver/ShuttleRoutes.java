/*
 * Serves stops, schedules, subscriptions and shuttle requests from the Store tables, which every
 * handler here reads and changes. A schedule matches two stops only when the from stop comes
 * before the to stop in its Stoppages. Seats left are the vehicle's Capacity minus ridersOn, which
 * counts every subscriber and that date's shuttle requests. For example, with Capacity 10, 6
 * subscribers and 2 requests today, Count is 2. A shuttle request checks every date for a
 * duplicate in the same direction and for a full vehicle before it writes any row, so a failing
 * date leaves nothing stored. Leave changes and deletions are refused for today and for past
 * dates.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Stops, buses and shuttles: the branch's stops and the employee's pickup and drop stop, the
 * schedules (fixed routes of "schedules", each a vehicle calling at its "Stoppages" in order)
 * found between two stops, a schedule with its route, subscriptions to bus schedules and their
 * leaves, shuttle requests (one row of "shuttleRequests" for each date asked, so that a date can
 * be taken off or deleted alone), and the positions of the shuttles the employee rides today.
 * <p>
 * Kept in "subscriptions", "scheduleLeaves", "shuttleRequests", "waitingLogs" and
 * "shuttleSearches". Shapes as Parse.parseStops, ToFromOfficePresenter, BusesSchedule,
 * ScheduleViewFragment, SubscribedSchedulesProcessor, ShuttleReqDetailsModel, CabCalenderPresenter
 * and TraceShuttleVehicleMqttPresenter read them.
 */
final class ShuttleRoutes {

    private final Store store;

    private ShuttleRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        ShuttleRoutes r = new ShuttleRoutes(server.store);
        routes.get("GetAllStopsV2/{employeeId}", r::stops);
        // the registration form's stop is asked for before anyone is signed in: no employee id, no token
        routes.openGet("GetAllStopsV2", r::stops);
        routes.post("ModifyEmployeeStop", r::modifyStop);
        routes.post("GetSchedulesV2", call -> r.schedules(call, false));
        routes.post("GetMetroSchedulesV2", call -> r.schedules(call, false));
        routes.post("GetShuttleSchedule", call -> r.schedules(call, true));
        routes.post("Schedule", r::schedule);
        routes.post("SubscribeSchedule", r::subscribe);
        routes.post("UnSubscribeSchedule", r::unsubscribe);
        routes.get("GetAllSubscribedSchedules/{employeeId}", r::subscribed);
        routes.get("SubscribeScheduleV3/{employeeId}", r::subscribed);
        routes.get("ScheduleLeave/{employeeId}", r::scheduleLeaves);
        routes.post("ScheduleLeave", r::applyScheduleLeaves);
        routes.post("DeleteScheduleLeaves", r::deleteScheduleLeaves);
        routes.post("EmployeeScheduleRequest", r::requestShuttle);
        routes.post("EmployeeScheduleShuttleRequests", call -> r.shuttleRequests(call, null, null));
        routes.post("EmployeeScheduleShuttleByDateRequests", call -> r.shuttleRequests(call,
                Days.parse(call.param("FromDate")), Days.parse(call.param("ToDate"))));
        routes.post("ScheduleShuttleRequestsDetails", r::shuttleRequest);
        routes.post("EmployeeLeaveScheduleRequest", call -> r.markLeave(call, true));
        routes.post("EmployeeLeaveScheduleRequestDelete", call -> r.markLeave(call, false));
        routes.post("EmployeeScheduleRequestDelete", r::deleteShuttleRequest);
        routes.get("ScheduleShuttleLeave/{employeeId}", r::shuttleLeaves);
        routes.post("TrackShuttleSchedules", r::track);
        routes.post("LogWaitingTime", call -> r.keep(call, "waitingLogs", "Waiting time logged."));
        routes.post("TriggerSearchShuttle", call -> r.keep(call, "shuttleSearches", "Searching for a shuttle near you."));
    }

    // ---- stops ----

    /** The stops of the employee's branch; the employee's own pickup stop is the default. Asked with no employee, all stops. */
    private JsonElement stops(Call call) {
        JsonObject employee = store.find("employees", "EmployeeId", call.var("employeeId"));
        if (employee == null && !call.var("employeeId").isEmpty()) {
            return Call.fail("Employee not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : employee == null ? store.table("stops") : store.where("stops", "BranchId", Store.text(employee, "BranchId"))) {
            JsonObject stop = stopJson(s);
            stop.addProperty("IsShuttleStop", s.get("IsShuttleStop").getAsBoolean());
            stop.addProperty("IsDefaultStop", Store.text(s, "StopId").equals(Store.text(employee, "StopId")));
            stop.addProperty("CanDelete", false);
            list.add(stop);
        }
        return Call.ok(list, "");
    }

    /** The employee's pickup (stopid) and drop (dropstopid) stops. */
    private JsonElement modifyStop(Call call) {
        JsonObject pickup = store.find("stops", "StopId", call.param("stopid"));
        JsonObject drop = store.find("stops", "StopId", call.param("dropstopid"));
        String branch = Store.text(call.employee, "BranchId");
        if (pickup == null || drop == null || !Store.text(pickup, "BranchId").equals(branch) || !Store.text(drop, "BranchId").equals(branch)) {
            return Call.fail("Please select your stops from the list.");
        }
        call.employee.add("StopId", pickup.get("StopId"));
        call.employee.add("DropStopId", drop.get("StopId"));
        return Call.ok(null, "Stops updated successfully.");
    }

    private static JsonObject stopJson(JsonObject s) {
        JsonObject stop = new JsonObject();
        stop.add("Id", s.get("StopId"));
        stop.addProperty("Name", Store.text(s, "stopNumber"));
        stop.addProperty("Address", Store.text(s, "stopAddress"));
        stop.addProperty("Latitude", Store.text(s, "stopLattitude"));
        stop.addProperty("Longitude", Store.text(s, "stopLongitude"));
        return stop;
    }

    // ---- schedules ----

    /**
     * The schedules of the direction that call at the from stop and later at the to stop (the
     * app's keys: fromstopid/tostopid, or fromStopId/toStopId); shuttles only when asked.
     */
    private JsonElement schedules(Call call, boolean shuttlesOnly) {
        String from = call.param("fromstopid").isEmpty() ? call.param("fromStopId") : call.param("fromstopid");
        String to = call.param("tostopid").isEmpty() ? call.param("toStopId") : call.param("tostopid");
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("schedules", "Direction", call.param("direction"))) {
            int i = stopIndex(s, from);
            int j = stopIndex(s, to);
            if (i < 0 || j <= i || (shuttlesOnly && !s.get("IsShuttle").getAsBoolean())
                    || !Store.text(s, "BranchId").equals(Store.text(call.employee, "BranchId"))) {
                continue;
            }
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(s, "VehicleId"));
            JsonObject row = new JsonObject();
            row.add("ScheduleId", s.get("ScheduleId"));
            row.addProperty("RouteName", Store.text(s, "RouteName"));
            row.add("Direction", s.get("Direction"));
            row.addProperty("StartTime", Store.text(stoppage(s, i), "ScheduledTime"));
            row.addProperty("EndTime", Store.text(stoppage(s, j), "ScheduledTime"));
            row.addProperty("VehicleName", Store.text(vehicle, "Name"));
            row.addProperty("RegNo", Store.text(vehicle, "RegNo"));
            row.addProperty("VehicleChannel", Store.text(vehicle, "Channel"));
            // 1: the schedule runs now (between its start and end today, the office's time), as the app reads the field.
            LocalTime now = Dates.now(store).toLocalTime();
            boolean running = !now.isBefore(LocalTime.parse(Store.text(s, "StartTime")))
                    && !now.isAfter(LocalTime.parse(Store.text(s, "EndTime")));
            row.addProperty("TripStatus", running ? 1 : 7);
            row.addProperty("IsShuttle", s.get("IsShuttle").getAsBoolean());
            row.addProperty("IsRunningtrips", false);
            row.addProperty("Count", vehicle.get("Capacity").getAsInt() - ridersOn(s, Days.today()));
            list.add(row);
        }
        return list.size() == 0 ? Call.fail("No schedules between the selected stops.") : Call.ok(list, "");
    }

    /** One schedule (scheduleId) with its route, stops and times, vehicle and driver. */
    private JsonElement schedule(Call call) {
        JsonObject s = store.find("schedules", "ScheduleId", call.param("scheduleId"));
        return s == null ? Call.fail("Schedule not found.") : Call.ok(scheduleJson(s), "");
    }

    private JsonObject scheduleJson(JsonObject s) {
        JsonArray calls = s.getAsJsonArray("Stoppages");
        JsonObject route = new JsonObject();
        route.addProperty("Name", Store.text(s, "RouteName"));
        JsonArray stops = new JsonArray();
        JsonArray path = new JsonArray();
        for (JsonElement c : calls) {
            JsonObject stop = store.find("stops", "StopId", Store.text(c.getAsJsonObject(), "StopId"));
            stops.add(stopJson(stop));
            JsonObject point = new JsonObject();
            point.addProperty("Latitude", Store.text(stop, "stopLattitude"));
            point.addProperty("Longitude", Store.text(stop, "stopLongitude"));
            path.add(point);
        }
        route.add("Source", stops.get(0).deepCopy());
        route.add("Destination", stops.get(stops.size() - 1).deepCopy());
        route.add("Stoppages", stops);
        route.add("PathCoordinates", path);
        JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(s, "VehicleId"));
        JsonObject v = new JsonObject();
        v.addProperty("Id", Store.text(vehicle, "VehicleId"));
        v.addProperty("Name", Store.text(vehicle, "Name"));
        v.addProperty("RegNo", Store.text(vehicle, "RegNo"));
        v.addProperty("IsDelete", false);
        v.add("Capacity", vehicle.get("Capacity"));
        JsonObject driver = store.find("drivers", "DriverId", Store.text(vehicle, "DriverId"));
        JsonObject d = new JsonObject();
        d.addProperty("DriverName", Store.text(driver, "DriverName"));
        d.addProperty("DriverPhone", Store.text(driver, "DriverPhone"));
        d.addProperty("ImageUrl", Store.text(driver, "ImageUrl"));
        JsonObject res = new JsonObject();
        res.addProperty("Id", Store.text(s, "ScheduleId"));
        res.addProperty("StartTime", Store.text(s, "StartTime"));
        res.addProperty("EndTime", Store.text(s, "EndTime"));
        res.add("Route", route);
        res.add("Stoppages", calls.deepCopy());
        res.add("Vehicle", v);
        res.add("Driver", d);
        res.addProperty("VehicleChannel", Store.text(vehicle, "Channel"));
        return res;
    }

    private static int stopIndex(JsonObject schedule, String stopId) {
        JsonArray calls = schedule.getAsJsonArray("Stoppages");
        for (int i = 0; i < calls.size(); i++) {
            if (Store.text(calls.get(i).getAsJsonObject(), "StopId").equals(stopId)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject stoppage(JsonObject schedule, int i) {
        return schedule.getAsJsonArray("Stoppages").get(i).getAsJsonObject();
    }

    /** Who rides a schedule on a date: its subscribers and the shuttle requests of that date. */
    private int ridersOn(JsonObject schedule, LocalDate date) {
        String id = Store.text(schedule, "ScheduleId");
        int riders = store.where("subscriptions", "ScheduleId", id).size();
        for (JsonObject r : store.where("shuttleRequests", "ScheduleId", id)) {
            riders += Store.text(r, "Date").equals(Days.format(date)) ? 1 : 0;
        }
        return riders;
    }

    // ---- subscriptions and their leaves ----

    /** The employee (employeeId) rides the schedule every day from stopId. */
    private JsonElement subscribe(Call call) {
        JsonObject s = store.find("schedules", "ScheduleId", call.param("scheduleId"));
        if (s == null || stopIndex(s, call.param("stopId")) < 0) {
            return Call.fail("Please select a stop of this schedule.");
        }
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.employeeId())) {
            if (Store.text(sub, "ScheduleId").equals(Store.text(s, "ScheduleId"))) {
                return Call.fail("You have already subscribed to this schedule.");
            }
        }
        JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(s, "VehicleId"));
        if (ridersOn(s, Days.today()) >= vehicle.get("Capacity").getAsInt()) {
            return Call.fail("This schedule is full.");
        }
        JsonObject sub = new JsonObject();
        sub.add("EmployeeId", call.employee.get("EmployeeId"));
        sub.add("ScheduleId", s.get("ScheduleId"));
        sub.addProperty("StopId", call.param("stopId"));
        sub.addProperty("SubscribedOn", Days.now());
        store.insert("subscriptions", "SubscriptionId", sub);
        return Call.ok(null, "Subscribed to " + Store.text(s, "RouteName") + ".");
    }

    private JsonElement unsubscribe(Call call) {
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.employeeId())) {
            if (Store.text(sub, "ScheduleId").equals(call.param("scheduleId"))) {
                store.remove("subscriptions", "SubscriptionId", Store.text(sub, "SubscriptionId"));
                return Call.ok(null, "Unsubscribed successfully.");
            }
        }
        return Call.fail("You have not subscribed to this schedule.");
    }

    private JsonElement subscribed(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.var("employeeId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("ScheduleId", Store.text(sub, "ScheduleId"));
            row.addProperty("StopId", Store.text(sub, "StopId"));
            row.add("ScheduleObject", scheduleJson(store.find("schedules", "ScheduleId", Store.text(sub, "ScheduleId"))));
            list.add(row);
        }
        return Call.ok(list, list.size() == 0 ? "No subscribed schedules." : "");
    }

    /** The dates the employee stays off each subscribed schedule. */
    private JsonElement scheduleLeaves(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.var("employeeId"))) {
            JsonArray dates = new JsonArray();
            for (JsonObject leave : store.where("scheduleLeaves", "EmployeeId", call.var("employeeId"))) {
                if (Store.text(leave, "ScheduleId").equals(Store.text(sub, "ScheduleId"))) {
                    dates.add(Store.text(leave, "Date"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("EmployeeId", call.var("employeeId"));
            row.addProperty("ScheduleId", Store.text(sub, "ScheduleId"));
            row.add("Leaves", dates);
            list.add(row);
        }
        return Call.ok(list, "");
    }

    /** {EmployeeId, ScheduleId, Leaves}: the caller stays off the schedule on those dates. */
    private JsonElement applyScheduleLeaves(Call call) {
        JsonObject sub = subscription(call);
        JsonArray leaves = leaves(call);
        if (sub == null || leaves == null) {
            return Call.fail(sub == null ? "You have not subscribed to this schedule." : "Please select the dates.");
        }
        List<String> dates = new ArrayList<>();
        for (JsonElement e : leaves) {
            LocalDate d = Days.parse(e.getAsString());
            if (d == null || d.isBefore(Days.today())) {
                return Call.fail("Leave cannot be applied for a past date.");
            }
            dates.add(Days.format(d));
        }
        for (String d : dates) {
            if (leaveOn(call.employeeId(), Store.text(sub, "ScheduleId"), d) == null) {
                JsonObject leave = new JsonObject();
                leave.add("EmployeeId", call.employee.get("EmployeeId"));
                leave.add("ScheduleId", sub.get("ScheduleId"));
                leave.addProperty("Date", d);
                store.insert("scheduleLeaves", "LeaveId", leave);
            }
        }
        return Call.ok(null, "Leave applied successfully.");
    }

    private JsonElement deleteScheduleLeaves(Call call) {
        JsonObject sub = subscription(call);
        JsonArray leaves = leaves(call);
        if (sub == null || leaves == null) {
            return Call.fail(sub == null ? "You have not subscribed to this schedule." : "Please select the dates.");
        }
        int removed = 0;
        for (JsonElement e : leaves) {
            LocalDate d = Days.parse(e.getAsString());
            JsonObject leave = d == null ? null : leaveOn(call.employeeId(), Store.text(sub, "ScheduleId"), Days.format(d));
            if (leave != null) {
                removed += store.remove("scheduleLeaves", "LeaveId", Store.text(leave, "LeaveId"));
            }
        }
        return removed == 0 ? Call.fail("No leave on the selected dates.") : Call.ok(null, "Leave cancelled successfully.");
    }

    private JsonObject subscription(Call call) {
        JsonObject body = call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.employeeId())) {
            if (Store.text(sub, "ScheduleId").equals(Store.text(body, "ScheduleId"))) {
                return sub;
            }
        }
        return null;
    }

    private JsonObject leaveOn(String employeeId, String scheduleId, String date) {
        for (JsonObject leave : store.where("scheduleLeaves", "EmployeeId", employeeId)) {
            if (Store.text(leave, "ScheduleId").equals(scheduleId) && Store.text(leave, "Date").equals(date)) {
                return leave;
            }
        }
        return null;
    }

    private static JsonArray leaves(Call call) {
        JsonElement leaves = call.json.isJsonObject() ? call.json.getAsJsonObject().get("Leaves") : null;
        return leaves instanceof JsonArray && leaves.getAsJsonArray().size() > 0 ? leaves.getAsJsonArray() : null;
    }

    // ---- shuttle requests ----

    /**
     * {ScheduleId, StopId, ToStopId, Direction, FromDate, ToDate, RequestDays}: a seat on the
     * shuttle for each of those dates.
     */
    private JsonElement requestShuttle(Call call) {
        JsonObject body = call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        JsonObject s = store.find("schedules", "ScheduleId", Store.text(body, "ScheduleId"));
        if (s == null) {
            return Call.fail("Please select a shuttle.");
        }
        int from = stopIndex(s, Store.text(body, "StopId"));
        int to = stopIndex(s, Store.text(body, "ToStopId"));
        if (from < 0 || to <= from) {
            return Call.fail("This shuttle does not go between the selected stops.");
        }
        LocalDate start = Days.parse(Store.text(body, "FromDate"));
        LocalDate end = Days.parse(Store.text(body, "ToDate"));
        if (start == null || end == null || end.isBefore(start)) {
            return Call.fail("Please select the dates.");
        }
        if (start.isBefore(Days.today())) {
            return Call.fail("Start date cannot be a past date.");
        }
        JsonElement days = body.get("RequestDays");
        List<LocalDate> dates = Days.between(start, end, days instanceof JsonArray ? days.getAsJsonArray() : null);
        if (dates.isEmpty()) {
            return Call.fail("The selected week days are not in the selected date range.");
        }
        JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(s, "VehicleId"));
        for (LocalDate d : dates) {
            for (JsonObject r : store.where("shuttleRequests", "EmployeeId", call.employeeId())) {
                if (Store.text(r, "Date").equals(Days.format(d)) && Store.text(r, "Direction").equals(Store.text(s, "Direction"))) {
                    return Call.fail("A shuttle request already exists for " + Days.format(d) + ".");
                }
            }
            if (ridersOn(s, d) >= vehicle.get("Capacity").getAsInt()) {
                return Call.fail("The shuttle is full on " + Days.format(d) + ".");
            }
        }
        for (LocalDate d : dates) {
            JsonObject row = new JsonObject();
            row.add("EmployeeId", call.employee.get("EmployeeId"));
            row.add("ScheduleId", s.get("ScheduleId"));
            row.addProperty("StopId", Store.text(body, "StopId"));
            row.addProperty("ToStopId", Store.text(body, "ToStopId"));
            row.addProperty("Direction", Store.text(s, "Direction"));
            row.addProperty("Date", Days.format(d));
            row.addProperty("RequestedBy", Store.text(body, "RequestedBy"));
            row.addProperty("ApprovedOn", Days.now());
            row.addProperty("Leave", false);
            store.insert("shuttleRequests", "ScheduleRequestId", row);
        }
        return Call.ok(null, "Shuttle request submitted for " + dates.size() + (dates.size() == 1 ? " day." : " days."));
    }

    /** The caller's shuttle requests, from today on, or those from FromDate to ToDate. */
    private JsonElement shuttleRequests(Call call, LocalDate from, LocalDate to) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("shuttleRequests", "EmployeeId", call.employeeId())) {
            LocalDate d = Days.parse(Store.text(r, "Date"));
            if (from == null ? !d.isBefore(Days.today()) : !d.isBefore(from) && !d.isAfter(to == null ? from : to)) {
                list.add(requestJson(r, call.employee));
            }
        }
        JsonObject reply = Call.ok(list, list.size() == 0 ? "No shuttle requests." : "");
        return reply;
    }

    private JsonElement shuttleRequest(Call call) {
        JsonObject r = store.find("shuttleRequests", "ScheduleRequestId", call.param("ShuttleRequestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("Shuttle request not found.");
        }
        JsonObject row = requestJson(r, call.employee);
        row.add("ScheduleShuttle", scheduleJson(store.find("schedules", "ScheduleId", Store.text(r, "ScheduleId"))));
        return Call.ok(row, "");
    }

    /** One date of a shuttle request, as ShuttleTripResObj. */
    private JsonObject requestJson(JsonObject r, JsonObject employee) {
        JsonObject s = store.find("schedules", "ScheduleId", Store.text(r, "ScheduleId"));
        JsonObject from = store.find("stops", "StopId", Store.text(r, "StopId"));
        JsonObject to = store.find("stops", "StopId", Store.text(r, "ToStopId"));
        boolean future = Days.parse(Store.text(r, "Date")).isAfter(Days.today());
        boolean leave = r.get("Leave").getAsBoolean();
        JsonObject row = new JsonObject();
        row.add("ScheduleRequestId", r.get("ScheduleRequestId"));
        row.add("ScheduleId", r.get("ScheduleId"));
        row.add("EmployeeId", employee.get("EmployeeId"));
        row.addProperty("EmployeeName", Store.text(employee, "Name"));
        row.addProperty("EmployeeCode", Store.text(employee, "EmployeeCode"));
        row.addProperty("EmployeePhone", Store.text(employee, "PhoneNumber"));
        row.addProperty("RouteName", Store.text(s, "RouteName"));
        row.addProperty("Direction", Integer.parseInt(Store.text(r, "Direction")));
        row.addProperty("StopId", Integer.parseInt(Store.text(r, "StopId")));
        row.addProperty("StopName", Store.text(from, "stopAddress"));
        row.addProperty("ToStopId", Integer.parseInt(Store.text(r, "ToStopId")));
        row.addProperty("PickupAddress", Store.text(from, "stopAddress"));
        row.addProperty("PickupLatitude", Store.text(from, "stopLattitude"));
        row.addProperty("PickupLongitude", Store.text(from, "stopLongitude"));
        row.addProperty("DropAddress", Store.text(to, "stopAddress"));
        row.addProperty("DropLatitude", Store.text(to, "stopLattitude"));
        row.addProperty("DropLongitude", Store.text(to, "stopLongitude"));
        row.addProperty("RequestedDate", Store.text(r, "Date") + " 00:00:00");
        row.addProperty("StartTime", Store.text(stoppage(s, stopIndex(s, Store.text(r, "StopId"))), "ScheduledTime"));
        row.addProperty("EndTime", Store.text(stoppage(s, stopIndex(s, Store.text(r, "ToStopId"))), "ScheduledTime"));
        row.addProperty("ScheduleTime", Store.text(stoppage(s, stopIndex(s, Store.text(r, "StopId"))), "ScheduledTime"));
        row.addProperty("RequestedBy", Store.text(r, "RequestedBy"));
        row.addProperty("ApprovedOn", Store.text(r, "ApprovedOn"));
        row.add("VehicleId", s.get("VehicleId"));
        row.addProperty("NoShow", 0);
        row.addProperty("isleaveMarked", leave);
        row.addProperty("isAllowedDelete", future);
        row.addProperty("isAllowedMarkedLeave", future && !leave);
        row.addProperty("isAllowedShowCancleLeave", future && leave);
        row.addProperty("RequestLeaveId", leave ? Store.text(r, "ScheduleRequestId") : "");
        return row;
    }

    /** Takes a date (ScheduleRequestId) of a shuttle request off, or gives it back. */
    private JsonElement markLeave(Call call, boolean leave) {
        JsonObject r = store.find("shuttleRequests", "ScheduleRequestId", call.param("ScheduleRequestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("Shuttle request not found.");
        }
        if (!Days.parse(Store.text(r, "Date")).isAfter(Days.today())) {
            return Call.fail("Leave can be changed only for a future date.");
        }
        if (r.get("Leave").getAsBoolean() == leave) {
            return Call.fail(leave ? "Leave is already marked for this date." : "No leave on this date.");
        }
        r.addProperty("Leave", leave);
        return Call.ok(null, leave ? "Leave marked successfully." : "Leave cancelled successfully.");
    }

    private JsonElement deleteShuttleRequest(Call call) {
        JsonObject r = store.find("shuttleRequests", "ScheduleRequestId", call.param("ScheduleRequestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("Shuttle request not found.");
        }
        if (!Days.parse(Store.text(r, "Date")).isAfter(Days.today())) {
            return Call.fail("Only a future shuttle request can be deleted.");
        }
        store.remove("shuttleRequests", "ScheduleRequestId", Store.text(r, "ScheduleRequestId"));
        return Call.ok(null, "Shuttle request deleted successfully.");
    }

    /** The dates taken off the employee's shuttle requests, for each schedule. */
    private JsonElement shuttleLeaves(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.table("schedules")) {
            JsonArray dates = new JsonArray();
            for (JsonObject r : store.where("shuttleRequests", "EmployeeId", call.var("employeeId"))) {
                if (Store.text(r, "ScheduleId").equals(Store.text(s, "ScheduleId")) && r.get("Leave").getAsBoolean()) {
                    dates.add(Store.text(r, "Date"));
                }
            }
            if (dates.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("EmployeeId", Integer.parseInt(call.var("employeeId")));
                row.add("ScheduleShuttleId", s.get("ScheduleId"));
                row.add("Leaves", dates);
                list.add(row);
            }
        }
        return Call.ok(list, "");
    }

    // ---- live shuttles ----

    /** The vehicles of the schedules the employee rides today, with their last positions. */
    private JsonElement track(Call call) {
        List<String> scheduleIds = new ArrayList<>();
        for (JsonObject sub : store.where("subscriptions", "EmployeeId", call.employeeId())) {
            scheduleIds.add(Store.text(sub, "ScheduleId"));
        }
        for (JsonObject r : store.where("shuttleRequests", "EmployeeId", call.employeeId())) {
            if (Store.text(r, "Date").equals(Days.format(Days.today())) && !r.get("Leave").getAsBoolean()) {
                scheduleIds.add(Store.text(r, "ScheduleId"));
            }
        }
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String id : scheduleIds) {
            JsonObject s = store.find("schedules", "ScheduleId", id);
            JsonObject vehicle = store.find("vehicles", "VehicleId", Store.text(s, "VehicleId"));
            if (seen.contains(Store.text(vehicle, "VehicleId"))) {
                continue;
            }
            seen.add(Store.text(vehicle, "VehicleId"));
            JsonObject driver = store.find("drivers", "DriverId", Store.text(vehicle, "DriverId"));
            JsonObject position = store.find("vehiclePositions", "Channel", Store.text(vehicle, "Channel"));
            JsonObject row = new JsonObject();
            row.addProperty("VehicleChannel", Store.text(vehicle, "Channel"));
            row.addProperty("VehicleRegNo", Store.text(vehicle, "RegNo"));
            row.addProperty("DriverName", Store.text(driver, "DriverName"));
            row.addProperty("PhoneNumber", Store.text(driver, "DriverPhone"));
            row.addProperty("Latitude", Store.text(position, "Latitude"));
            row.addProperty("Longitude", Store.text(position, "Longitude"));
            row.addProperty("LogDate", Store.text(position, "At"));
            row.addProperty("Speed", "");
            list.add(row);
        }
        return Call.ok(list, list.size() == 0 ? "No shuttle for you today." : "");
    }

    /**
     * What the app reports as a JSON array (its waiting at a stop, its searches for a shuttle):
     * each entry is kept as a row, as sent.
     */
    private JsonElement keep(Call call, String table, String message) {
        if (!call.json.isJsonArray() || call.json.getAsJsonArray().isEmpty()) {
            return Call.fail("Nothing to log.");
        }
        for (JsonElement entry : call.json.getAsJsonArray()) {
            store.insert(table, null, entry.getAsJsonObject().deepCopy());
        }
        return Call.ok(null, message);
    }
}
