/*
 * Serves the cab request endpoints from rows of the shared Store: add binds one instance to the
 * server's store and registers each handler on Routes, and each handler reads the Call's form
 * params or JSON body, checks the row belongs to the calling employee, then edits the stored
 * JsonObject rows in place or inserts new ones, answering through Call.ok, Call.fail or a bare
 * array. Roster requests count as standing only while live sees Pending or Approved, so cancelling
 * or rejecting just rewrites Status, while ad hoc rows carry the same lifecycle in their flag and
 * Isdeleted fields. The dates a request covers come from datesOf, which expands its range and
 * weekdays and drops its cabLeaves rows, and the static helpers at the end are also called from
 * the trip routes.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Cab requests: shifts and office stops for the request forms, roster and extended-shift requests
 * to and from office, their status, cancellation (whole or for some dates) and history, the cab
 * calendar (holidays, leaves on request dates), ad hoc requests, and the manager's approvals.
 * <p>
 * Kept in the tables "cabRequests" (a request with its Status: Pending while its employee's
 * manager has not decided, then Approved, Rejected or Cancelled), "cabLeaves" (one row per date
 * taken off a request) and "adhocRequests" (flag as the app reads it: 0 pending, 1 approved, 2
 * vehicle assigned, -1 rejected, -2 cancelled). A request of an employee who reports to a manager
 * waits for the manager; others are approved at once. The manager's list also holds the rows
 * with Status Pending of "addressRequests" and "officeLocationRequests" (written by the profile
 * routes); approving one copies its "Changes" object onto the employee.
 * Shapes as CabRequestPresenter, CabRequestStatusActivity, PendingCabRequestHistoryPresenter,
 * CancelCabRequestHistoryPresenter, CabCalenderPresenter, LeavesPresenter, AdHocHistoryPresenter,
 * AdHocCabRequestFragment and ManagerPendingRequestsPresenter read them.
 */
final class CabRoutes {

    static final String PENDING = "Pending";
    static final String APPROVED = "Approved";
    static final String REJECTED = "Rejected";
    static final String CANCELLED = "Cancelled";

    private final Store store;

    CabRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        CabRoutes r = new CabRoutes(server.store);
        routes.post("GetShiftsV2", r::shifts);
        routes.get("getOfficeLocationByEmployeeId/{employeeId}", r::officeLocations);
        routes.get("PrepaidCabService/CheckEmployeeMappingV2", r::prepaidMapping);
        routes.post("CabRequestV2", call -> r.request(call, false));
        routes.post("CabRequestV3", call -> r.request(call, false));
        routes.post("CabRequestExtended", call -> r.request(call, true));
        routes.get("CabRequest/{employeeId}", r::requests);
        routes.get("CabRequestStatusV2/{requestId}", r::status);
        routes.get("CancelCabRequest/{requestId}", r::cancel);
        routes.post("CancelCabRequestForSpecificDates", r::cancelDates);
        routes.post("PrepaidCabService/Refund/CalculateBulkRefundSummary", r::refundSummary);
        routes.post("PrepaidCabService/Refund/CancelCabRequests", r::cancelMany);
        routes.get("PendingCabRequest/{employeeId}", r::pending);
        routes.post("PendingCabRequest/{requestId}", r::cancelPending);
        routes.post("EmployeeGetCancelledcabrequests", r::cancelled);
        routes.get("EmployeeCalendar/{employeeId}", r::holidays);
        routes.get("LeavesByEmployeeIdV2/{employeeId}", r::leaves);
        routes.get("CabRequestLeaves/{requestId}", r::requestLeaves);
        routes.post("CabRequestLeaves", r::applyLeaves);
        routes.post("CancelRequestLeaves", r::cancelLeaves);
        routes.post("HocCabRequestV3", r::adhoc);
        routes.get("HocCabRequestV3/{employeeId}", r::adhocRequests);
        routes.post("CancelAdHocRequest/{requestId}", r::cancelAdhoc);
        routes.post("AdHocSpecialRequest/{requestId}", r::cancelAdhoc);
        routes.get("GetAdHocSlots/{employeeId}", r::adhocSlots);
        routes.get("AdHocRequestCount/{employeeId}", r::adhocCounts);
        routes.get("AdHocPlanDetails/{requestId}", r::adhocPlan);
        routes.get("AdHocTripDetails/{requestId}", r::adhocTrip);
        routes.post("GetMaterAdhocDutyTypes", r::dutyTypes);
        routes.post("AddClientAdhocRequestV2", r::spotRental);
        routes.get("PendingRequestsForManager/{managerId}", r::managerPending);
        routes.post("ApproveOrRejectPendingRequest", r::approveOrReject);
    }

    // ---- the request forms ----

    /** The shifts of the branch, as a bare array of ShiftsPojo. */
    private JsonElement shifts(Call call) {
        String branch = call.param("BranchId").isEmpty() ? Store.text(call.employee, "BranchId") : call.param("BranchId");
        JsonArray shifts = new JsonArray();
        for (JsonObject s : store.where("shifts", "BranchId", branch)) {
            JsonObject shift = s.deepCopy();
            JsonObject status = new JsonObject();
            status.addProperty("RoasterStatus", "1");
            status.addProperty("DropRoasterStatus", "1");
            shift.add("shiftStatus", status);
            shifts.add(shift);
        }
        return shifts;
    }

    /** The office stops of the employee's branch, as CompanyStopsData. */
    private JsonElement officeLocations(Call call) {
        JsonObject employee = store.find("employees", "EmployeeId", call.var("employeeId"));
        if (employee == null) {
            return Call.fail("Employee not found.");
        }
        JsonArray stops = new JsonArray();
        for (JsonObject office : store.where("offices", "BranchId", Store.text(employee, "BranchId"))) {
            JsonObject stop = store.find("stops", "StopId", Store.text(office, "StopId"));
            JsonObject row = new JsonObject();
            row.add("Id", office.get("StopId"));
            row.addProperty("Name", Store.text(office, "OfficeName"));
            row.addProperty("Address", Store.text(office, "OfficeAddress"));
            row.addProperty("Latitude", stop == null ? Store.text(office, "Latitude") : Store.text(stop, "stopLattitude"));
            row.addProperty("Longitude", stop == null ? Store.text(office, "Longitude") : Store.text(stop, "stopLongitude"));
            row.addProperty("IsOfficeLocation", true);
            row.add("CompanyId", employee.get("CompanyId"));
            row.add("BranchId", office.get("BranchId"));
            row.addProperty("Branch", Store.text(office, "Branch"));
            stops.add(row);
        }
        return Call.ok(stops, "");
    }

    /** Prepaid cabs: the employee's row of "prepaidMappings", if any (none: not mapped). */
    private JsonElement prepaidMapping(Call call) {
        JsonObject mapping = store.find("prepaidMappings", "EmployeeId", call.param("employeeId"));
        JsonObject res = new JsonObject();
        res.addProperty("IsMapped", mapping != null);
        res.addProperty("BasePrice", mapping == null ? 0 : mapping.get("BasePrice").getAsDouble());
        return Call.ok(res, "");
    }

    // ---- roster requests ----

    /**
     * A new request. The form (V2) or JSON body (V3, extended) carries the shift, the dates, the
     * direction (2 to office, 1 from office), both addresses and RequestDays (the weekdays; none
     * for every day).
     */
    JsonElement request(Call call, boolean extended) {
        JsonObject employee = call.employee;
        JsonObject shift = store.find("shifts", "ShiftId", call.param("ShiftId"));
        if (shift == null || !Store.text(shift, "BranchId").equals(Store.text(employee, "BranchId"))) {
            return Call.fail("Please select a valid shift.");
        }
        LocalDate start = Days.parse(call.param("StartDate"));
        LocalDate end = Days.parse(call.param("EndDate"));
        if (start == null || end == null) {
            return Call.fail("Please select the start and end dates.");
        }
        if (start.isBefore(Days.today())) {
            return Call.fail("Start date cannot be a past date.");
        }
        if (end.isBefore(start)) {
            return Call.fail("End date cannot be before the start date.");
        }
        JsonArray days = call.json.isJsonObject() && call.json.getAsJsonObject().get("RequestDays") instanceof JsonArray
                ? call.json.getAsJsonObject().getAsJsonArray("RequestDays") : new JsonArray();
        List<LocalDate> dates = Days.between(start, end, days);
        if (dates.isEmpty()) {
            return Call.fail("The selected week days are not in the selected date range.");
        }
        String direction = call.param("direction");
        for (JsonObject other : store.where("cabRequests", "EmployeeId", call.employeeId())) {
            if (live(other) && Store.text(other, "Direction").equals(direction)) {
                for (LocalDate d : datesOf(other)) {
                    if (dates.contains(d)) {
                        return Call.fail("A cab request already exists for " + Days.format(d) + ".");
                    }
                }
            }
        }
        JsonObject row = new JsonObject();
        row.add("EmployeeId", employee.get("EmployeeId"));
        row.addProperty("EmployeeName", Store.text(employee, "Name"));
        row.add("ShiftId", shift.get("ShiftId"));
        row.addProperty("ShiftName", Store.text(shift, "ShiftName"));
        row.addProperty("ShiftTime", Store.text(shift, "StartTime") + "-" + Store.text(shift, "EndTime"));
        row.addProperty("RequestType", call.param("RequestType").isEmpty() ? "1" : call.param("RequestType"));
        row.addProperty("Direction", direction);
        row.addProperty("StartDate", Days.format(start));
        row.addProperty("EndDate", Days.format(end));
        row.add("RequestDays", days);
        for (String f : new String[]{"PickupLatitude", "PickupLongitude", "DropLatitude", "DropLongitude", "PickupAddress", "DropAddress"}) {
            row.addProperty(f, call.param(f));
        }
        row.addProperty("DropAlso", Boolean.parseBoolean(call.param("DropAlso")));
        row.addProperty("IsExtended", extended);
        row.addProperty("isPrepaid", false);
        row.addProperty("RequestedOn", Days.now());
        boolean needsApproval = !Store.text(employee, "ReportTo").isEmpty();
        row.addProperty("Status", needsApproval ? PENDING : APPROVED);
        store.insert("cabRequests", "RequestId", row);
        if (needsApproval) {
            AccountRoutes.notify(store, Store.text(employee, "ReportTo"), "CAB-REQUEST",
                    Store.text(employee, "Name") + " requested a cab from " + Days.format(start) + " to " + Days.format(end) + ".",
                    Store.text(row, "RequestId"));
            return Call.ok(null, "Cab request sent to your manager for approval.");
        }
        return Call.ok(null, "Cab request submitted successfully.");
    }

    /** The employee's approved requests, as a bare array of CabRequestPojo. */
    private JsonElement requests(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("cabRequests", "EmployeeId", call.var("employeeId"))) {
            if (APPROVED.equals(Store.text(r, "Status"))) {
                list.add(r.deepCopy());
            }
        }
        return list;
    }

    /** One request with its roster status; the plan of its next planned trip, if any. */
    private JsonElement status(Call call) {
        JsonObject r = store.find("cabRequests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("Request not found.");
        }
        JsonObject res = r.deepCopy();
        JsonObject plan = TripRoutes.planOf(store, r);
        res.addProperty("ShiftTiming", shiftTiming(store, r));
        res.addProperty("RoasterStatus", plan != null ? "1" : "4");
        res.addProperty("Processed", plan != null);
        res.addProperty("NotProcessed", plan == null);
        res.addProperty("IsNeglected", false);
        res.addProperty("IsPrepaid", prepaid(r));
        res.add("Plan", plan == null ? JsonNull.INSTANCE : plan);
        String status = Store.text(r, "Status");
        if (!APPROVED.equals(status)) {
            JsonObject reply = Call.fail("This request is " + status.toLowerCase() + ".");
            reply.add("res_Obj", res);
            return reply;
        }
        return Call.ok(res, "");
    }

    /** Cancels the whole request. */
    private JsonElement cancel(Call call) {
        JsonObject r = store.find("cabRequests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId()) || !live(r)) {
            return Call.fail("No such cab request to cancel.");
        }
        cancelRow(r, Store.text(call.employee, "Name"));
        return Call.ok(null, "Cab request cancelled successfully.");
    }

    /**
     * Cancels the dates FromDate to ToDate of a request: the request keeps the dates outside
     * them (split in two when they fall in its middle) and the dates cancelled become a request
     * of their own with Status Cancelled.
     */
    private JsonElement cancelDates(Call call) {
        JsonObject r = store.find("cabRequests", "RequestId", call.param("RequestId"));
        LocalDate from = Days.parse(call.param("FromDate"));
        LocalDate to = Days.parse(call.param("ToDate"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId()) || !live(r)) {
            return Call.fail("No such cab request to cancel.");
        }
        if (from == null || to == null || to.isBefore(from)) {
            return Call.fail("Please select the dates to cancel.");
        }
        if (from.isBefore(Days.today())) {
            return Call.fail("Past dates cannot be cancelled.");
        }
        LocalDate start = Days.parse(Store.text(r, "StartDate"));
        LocalDate end = Days.parse(Store.text(r, "EndDate"));
        if (to.isBefore(start) || from.isAfter(end)) {
            return Call.fail("The selected dates are not in this request.");
        }
        String name = Store.text(call.employee, "Name");
        if (!from.isAfter(start) && !to.isBefore(end)) {
            cancelRow(r, name);
            return Call.ok(null, "Cab request cancelled successfully.");
        }
        JsonObject cancelled = r.deepCopy();
        cancelled.remove("RequestId");
        cancelled.addProperty("StartDate", Days.format(from.isAfter(start) ? from : start));
        cancelled.addProperty("EndDate", Days.format(to.isBefore(end) ? to : end));
        cancelled.addProperty("Status", CANCELLED);
        cancelled.addProperty("CancelledBy", name);
        cancelled.addProperty("DeletedOn", Days.now());
        store.insert("cabRequests", "RequestId", cancelled);
        if (from.isAfter(start) && to.isBefore(end)) {
            JsonObject rest = r.deepCopy();
            rest.remove("RequestId");
            rest.addProperty("StartDate", Days.format(to.plusDays(1)));
            store.insert("cabRequests", "RequestId", rest);
            r.addProperty("EndDate", Days.format(from.minusDays(1)));
        } else if (from.isAfter(start)) {
            r.addProperty("EndDate", Days.format(from.minusDays(1)));
        } else {
            r.addProperty("StartDate", Days.format(to.plusDays(1)));
        }
        return Call.ok(null, "Cab request cancelled for the selected dates.");
    }

    /**
     * {EmployeeId, RequestIds}: what cancelling those requests gives up, from today on. A prepaid
     * request's days give back what was paid for them and not yet refunded (its "payments" rows).
     */
    private JsonElement refundSummary(Call call) {
        List<JsonObject> requests = ownLiveRequests(call);
        if (requests.isEmpty()) {
            return Call.fail("No cab request to cancel.");
        }
        JsonArray ids = new JsonArray();
        JsonArray nonPrepaidIds = new JsonArray();
        JsonArray prepaid = new JsonArray();
        List<String> orders = new ArrayList<>();
        int[] days = new int[2];
        int[] trips = new int[2];
        double refundable = 0;
        for (JsonObject r : requests) {
            ids.add(r.get("RequestId"));
            int k = prepaid(r) ? 1 : 0;
            double amount = 0;
            for (LocalDate d : datesOf(r)) {
                if (!d.isBefore(Days.today())) {
                    days[k]++;
                    trips[k] += Boolean.parseBoolean(Store.text(r, "DropAlso")) ? 2 : 1;
                    JsonObject paid = payment(r, d);
                    amount += paid == null ? 0 : paid.get("AmountPaid").getAsDouble() - paid.get("RefundAmount").getAsDouble();
                }
            }
            if (k == 0) {
                nonPrepaidIds.add(r.get("RequestId"));
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("RequestId", r.get("RequestId"));
            item.add("OrderId", r.get("OrderId"));
            item.addProperty("RefundableAmount", amount);
            prepaid.add(item);
            refundable += amount;
            if (!orders.contains(Store.text(r, "OrderId"))) {
                orders.add(Store.text(r, "OrderId"));
            }
        }
        JsonObject res = new JsonObject();
        res.add("RequestedIds", ids);
        res.add("NonPrepaidRequestIds", nonPrepaidIds);
        res.add("Prepaid", prepaid);
        res.addProperty("TotalDaysRequestedToCancel", days[0] + days[1]);
        res.addProperty("TotalTripsRequestedToCancel", trips[0] + trips[1]);
        res.addProperty("TotalNonPrepaidDaysToCancel", days[0]);
        res.addProperty("TotalNonPrepaidTripsToCancel", trips[0]);
        res.addProperty("TotalPrepaidDaysToCancel", days[1]);
        res.addProperty("TotalPrepaidTripsToCancel", trips[1]);
        res.addProperty("TotalPrepaidOrders", orders.size());
        res.addProperty("TotalRefundableAmount", refundable);
        int all = trips[0] + trips[1];
        return Call.ok(res, all + (all == 1 ? " trip" : " trips") + " will be cancelled.");
    }

    /** {EmployeeId, RequestIds}: cancels those requests. */
    private JsonElement cancelMany(Call call) {
        List<JsonObject> requests = ownLiveRequests(call);
        if (requests.isEmpty()) {
            return Call.fail("No cab request to cancel.");
        }
        for (JsonObject r : requests) {
            cancelRow(r, Store.text(call.employee, "Name"));
            // what was paid for the days given up is refunded
            for (LocalDate d : datesOf(r)) {
                JsonObject paid = d.isBefore(Days.today()) ? null : payment(r, d);
                if (paid != null) {
                    paid.add("RefundAmount", paid.get("AmountPaid"));
                    paid.addProperty("RefundStatus", "Refunded");
                }
            }
        }
        return Call.ok(null, requests.size() == 1 ? "Cab request cancelled successfully." : requests.size() + " cab requests cancelled successfully.");
    }

    private List<JsonObject> ownLiveRequests(Call call) {
        List<JsonObject> requests = new ArrayList<>();
        JsonElement ids = call.json.isJsonObject() ? call.json.getAsJsonObject().get("RequestIds") : null;
        if (ids instanceof JsonArray) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject r = store.find("cabRequests", "RequestId", id.getAsString());
                if (r != null && Store.text(r, "EmployeeId").equals(call.employeeId()) && live(r) && !requests.contains(r)) {
                    requests.add(r);
                }
            }
        }
        return requests;
    }

    /** The employee's requests waiting for the manager. */
    private JsonElement pending(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("cabRequests", "EmployeeId", call.var("employeeId"))) {
            if (PENDING.equals(Store.text(r, "Status"))) {
                list.add(r.deepCopy());
            }
        }
        return Call.ok(list, "");
    }

    /** Withdraws a request that waits for the manager. */
    private JsonElement cancelPending(Call call) {
        JsonObject r = store.find("cabRequests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId()) || !PENDING.equals(Store.text(r, "Status"))) {
            return Call.fail("No such pending request.");
        }
        cancelRow(r, Store.text(call.employee, "Name"));
        return Call.ok(null, "Pending cab request cancelled.");
    }

    /** Cancelled and rejected requests whose dates meet FromDate to ToDate. */
    private JsonElement cancelled(Call call) {
        LocalDate from = Days.parse(call.param("FromDate"));
        LocalDate to = Days.parse(call.param("ToDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return Call.fail("Please select a valid date range.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("cabRequests", "EmployeeId", call.employeeId())) {
            String status = Store.text(r, "Status");
            LocalDate start = Days.parse(Store.text(r, "StartDate"));
            LocalDate end = Days.parse(Store.text(r, "EndDate"));
            if ((CANCELLED.equals(status) || REJECTED.equals(status)) && !start.isAfter(to) && !end.isBefore(from)) {
                JsonObject row = r.deepCopy();
                row.addProperty("EmployeeCode", Store.text(call.employee, "EmployeeCode"));
                row.addProperty("ReportingTo", manager(call.employee));
                list.add(row);
            }
        }
        return Call.ok(list, list.size() == 0 ? "No cancelled requests in this period." : "");
    }

    private void cancelRow(JsonObject r, String by) {
        r.addProperty("Status", CANCELLED);
        r.addProperty("CancelledBy", by);
        r.addProperty("DeletedOn", Days.now());
    }

    // ---- calendar ----

    /** The holidays and weekly offs of the employee's calendar, as HolidaysPojo. */
    private JsonElement holidays(Call call) {
        JsonObject employee = store.find("employees", "EmployeeId", call.var("employeeId"));
        JsonArray list = new JsonArray();
        for (JsonObject h : store.where("holidays", "CalendarId", Store.text(employee, "CalendarId"))) {
            list.add(h.deepCopy());
        }
        return Call.ok(list, "");
    }

    /** The dates taken off each of the employee's requests. */
    private JsonElement leaves(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("cabRequests", "EmployeeId", call.var("employeeId"))) {
            if (!live(r)) {
                continue;
            }
            JsonArray dates = new JsonArray();
            for (JsonObject leave : store.where("cabLeaves", "RequestId", Store.text(r, "RequestId"))) {
                JsonObject d = new JsonObject();
                d.addProperty("Date", Store.text(leave, "Date") + " 00:00:00");
                d.add("Noshow", leave.get("Noshow"));
                dates.add(d);
            }
            if (dates.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("RequestId", Store.text(r, "RequestId"));
                row.add("leaveDate", dates);
                list.add(row);
            }
        }
        return Call.ok(list, "");
    }

    /** The dates taken off one request, as a bare array of "dd-MM-yyyy". */
    private JsonElement requestLeaves(Call call) {
        JsonArray dates = new JsonArray();
        for (JsonObject leave : store.where("cabLeaves", "RequestId", call.var("requestId"))) {
            dates.add(Store.text(leave, "Date"));
        }
        return dates;
    }

    /** Takes {Leaves, RequestId} off the request: those dates get no cab. */
    private JsonElement applyLeaves(Call call) {
        JsonObject r = ownLiveRequest(call);
        JsonArray leaves = leavesOf(call);
        if (r == null || leaves == null) {
            return Call.fail(r == null ? "No such cab request." : "Please select the dates.");
        }
        List<LocalDate> dates = datesOf(r);
        List<String> taken = new ArrayList<>();
        for (JsonElement e : leaves) {
            LocalDate d = Days.parse(e.getAsString());
            if (d == null || !dates.contains(d)) {
                return Call.fail(e.getAsString() + " is not a date of this request.");
            }
            if (d.isBefore(Days.today())) {
                return Call.fail("Leave cannot be applied for a past date.");
            }
            taken.add(Days.format(d));
        }
        for (String d : taken) {
            JsonObject leave = new JsonObject();
            leave.add("RequestId", r.get("RequestId"));
            leave.add("EmployeeId", r.get("EmployeeId"));
            leave.addProperty("Date", d);
            leave.addProperty("Noshow", 0);
            store.insert("cabLeaves", "LeaveId", leave);
        }
        return Call.ok(null, "Leave applied successfully.");
    }

    /** Gives {Leaves, RequestId} back to the request. */
    private JsonElement cancelLeaves(Call call) {
        JsonObject r = ownLiveRequest(call);
        JsonArray leaves = leavesOf(call);
        if (r == null || leaves == null) {
            return Call.fail(r == null ? "No such cab request." : "Please select the dates.");
        }
        int removed = 0;
        for (JsonElement e : leaves) {
            LocalDate d = Days.parse(e.getAsString());
            for (JsonObject leave : store.where("cabLeaves", "RequestId", Store.text(r, "RequestId"))) {
                if (d != null && Days.format(d).equals(Store.text(leave, "Date"))) {
                    removed += store.remove("cabLeaves", "LeaveId", Store.text(leave, "LeaveId"));
                }
            }
        }
        return removed == 0 ? Call.fail("No leave on the selected dates.") : Call.ok(null, "Leave cancelled successfully.");
    }

    private JsonObject ownLiveRequest(Call call) {
        JsonObject r = store.find("cabRequests", "RequestId", call.param("RequestId"));
        return r != null && Store.text(r, "EmployeeId").equals(call.employeeId()) && live(r) ? r : null;
    }

    private static JsonArray leavesOf(Call call) {
        JsonElement leaves = call.json.isJsonObject() ? call.json.getAsJsonObject().get("Leaves") : null;
        return leaves instanceof JsonArray && leaves.getAsJsonArray().size() > 0 ? leaves.getAsJsonArray() : null;
    }

    // ---- ad hoc ----

    /** A new ad hoc request (normal by slot, late stay, medical or special). */
    private JsonElement adhoc(Call call) {
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(call.param("StartDateTime"), Days.SLASHED);
        } catch (RuntimeException e) {
            return Call.fail("Please select the date and time of the cab.");
        }
        // a request by slot comes with its date only: the cab comes at the slot's start
        JsonObject slot = store.find("adhocSlots", "SlotID", call.param("SlotID"));
        if (slot != null && Store.text(slot, "BranchId").equals(Store.text(call.employee, "BranchId"))) {
            when = LocalDateTime.of(when.toLocalDate().plusDays("1".equals(Store.text(slot, "IsNextDay")) ? 1 : 0),
                    LocalTime.parse(Store.text(slot, "SlotStartTIme")));
        }
        if (when.isBefore(LocalDateTime.now())) {
            return Call.fail("Ad hoc request cannot be raised for a past time.");
        }
        if (call.param("PickAddress").isBlank() || call.param("DropAddress").isBlank()) {
            return Call.fail("Please select the pickup and drop locations.");
        }
        String type = call.param("RequestType");
        JsonObject adhocType = store.find("adhocTypes", "AdHocTypeId", type);
        if (adhocType == null) {
            return Call.fail("Unknown ad hoc request type.");
        }
        if (raisedThisMonth(call.employeeId(), type) >= adhocType.get("MaxRequest").getAsInt()) {
            return Call.fail("You have reached the limit of " + Store.text(adhocType, "AdHocTypeText") + " requests for this month.");
        }
        JsonObject employee = call.employee;
        JsonObject row = new JsonObject();
        row.add("EmpID", employee.get("EmployeeId"));
        for (String f : new String[]{"PickLat", "PickLong", "PickAddress", "DropLat", "DropLong", "DropAddress",
                "RequestType", "SlotID", "RequestDirection"}) {
            row.addProperty(f, call.param(f));
        }
        row.addProperty("StartDateTime", when.format(Days.SLASHED));
        for (String f : new String[]{"IsSpecial", "IsMedical", "IsLateStay"}) {
            row.addProperty(f, "1".equals(call.param(f)) ? 1 : 0);
        }
        boolean needsApproval = !Store.text(employee, "ReportTo").isEmpty();
        row.addProperty("flag", needsApproval ? 0 : 1);
        row.addProperty("Isdeleted", 0);
        row.addProperty("Noshow", 0);
        row.addProperty("RequestedOn", Days.now());
        store.insert("adhocRequests", "RequestId", row);
        if (needsApproval) {
            AccountRoutes.notify(store, Store.text(employee, "ReportTo"), "ADHOC-CAB-REQUEST",
                    Store.text(employee, "Name") + " requested an ad hoc cab for " + Store.text(row, "StartDateTime") + ".",
                    Store.text(row, "RequestId"));
            return Call.ok(null, "Ad hoc request sent to your manager for approval.");
        }
        return Call.ok(null, "Ad hoc request submitted successfully.");
    }

    private int raisedThisMonth(String employeeId, String type) {
        LocalDate today = Days.today();
        int count = 0;
        for (JsonObject r : store.where("adhocRequests", "EmpID", employeeId)) {
            LocalDateTime when = LocalDateTime.parse(Store.text(r, "StartDateTime"), Days.SLASHED);
            if (Store.text(r, "RequestType").equals(type) && r.get("Isdeleted").getAsInt() == 0
                    && r.get("flag").getAsInt() >= 0 && when.getYear() == today.getYear() && when.getMonth() == today.getMonth()) {
                count++;
            }
        }
        return count;
    }

    /** All the employee's ad hoc requests, as a bare array of AdHocPojo; cancelled ones too. */
    private JsonElement adhocRequests(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.where("adhocRequests", "EmpID", call.var("employeeId"))) {
            JsonObject row = r.deepCopy();
            // kept as the app sends it (dd/MM/yyyy); the history reads dd-MM-yyyy HH:mm:ss
            row.addProperty("StartDateTime", LocalDateTime.parse(Store.text(r, "StartDateTime"), Days.SLASHED).format(Days.DMY_TIME));
            if (row.get("flag").getAsInt() == 1 && TripRoutes.adhocPlanned(store, r)) {
                row.addProperty("flag", 2);
            }
            list.add(row);
        }
        return list;
    }

    private JsonElement cancelAdhoc(Call call) {
        JsonObject r = store.find("adhocRequests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmpID").equals(call.employeeId())
                || r.get("Isdeleted").getAsInt() == 1 || r.get("flag").getAsInt() < 0) {
            return Call.fail("No such ad hoc request to cancel.");
        }
        r.addProperty("Isdeleted", 1);
        r.addProperty("flag", -2);
        return Call.ok(null, "Ad hoc request cancelled successfully.");
    }

    /** The branch's ad hoc slots. */
    private JsonElement adhocSlots(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject s : store.where("adhocSlots", "BranchId", Store.text(call.employee, "BranchId"))) {
            list.add(s.deepCopy());
        }
        return Call.ok(list, "");
    }

    /** For each ad hoc type, the monthly limit and the requests raised this month. */
    private JsonElement adhocCounts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject t : store.table("adhocTypes")) {
            JsonObject row = t.deepCopy();
            row.addProperty("RequestRaised", String.valueOf(raisedThisMonth(call.var("employeeId"), Store.text(t, "AdHocTypeId"))));
            list.add(row);
        }
        return Call.ok(list, "");
    }

    /** The vehicle planned for an ad hoc request, once it is planned. */
    private JsonElement adhocPlan(Call call) {
        JsonObject r = store.find("adhocRequests", "RequestId", call.var("requestId"));
        JsonObject plan = r == null ? null : TripRoutes.adhocPlan(store, r);
        return plan == null ? Call.fail("Vehicle is not yet assigned for this request.") : Call.ok(plan, "");
    }

    /** An ad hoc trip's details exist once it has run; no ad hoc trip runs before its vehicle comes. */
    private JsonElement adhocTrip(Call call) {
        JsonObject r = store.find("adhocRequests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmpID").equals(call.employeeId())) {
            return Call.fail("Request not found.");
        }
        return Call.fail(TripRoutes.adhocPlanned(store, r) ? "Trip has not started yet." : "Vehicle is not yet assigned for this request.");
    }

    /** The duty types of a hired cab (spot rental). */
    private JsonElement dutyTypes(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject d : store.table("dutyTypes")) {
            list.add(d.deepCopy());
        }
        return Call.ok(list, "");
    }

    /**
     * A cab hired on the spot: multipart "requestString" (the JSON of the form) and an optional
     * "Attachments" file (kept in "files"). Kept with the form's fields in "adhocRequests" as an
     * ad hoc request of RequestType 4, which the spot rental history lists.
     */
    private JsonElement spotRental(Call call) {
        List<FileRoutes.Part> parts = FileRoutes.parts(call);
        JsonObject form;
        try {
            form = com.google.gson.JsonParser.parseString(FileRoutes.field(parts, "requestString")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Call.fail("Request details are missing.");
        }
        if (store.find("dutyTypes", "DutyTypeId", Store.text(form, "dutyTypeId")) == null) {
            return Call.fail("Please select the duty type.");
        }
        if (Store.text(form, "pickAddress").isBlank() || Store.text(form, "dropAddress").isBlank()) {
            return Call.fail("Please select the pickup and drop locations.");
        }
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(Store.text(form, "startDateTime"), Days.DMY_TIME);
        } catch (RuntimeException e) {
            return Call.fail("Please select the date and time of the cab.");
        }
        if (when.isBefore(LocalDateTime.now())) {
            return Call.fail("Cab cannot be requested for a past time.");
        }
        JsonObject row = form.deepCopy();
        row.add("EmpID", call.employee.get("EmployeeId"));
        row.addProperty("PickLat", Store.text(form, "pickLat"));
        row.addProperty("PickLong", Store.text(form, "pickLong"));
        row.addProperty("PickAddress", Store.text(form, "pickAddress"));
        row.addProperty("DropLat", Store.text(form, "dropLat"));
        row.addProperty("DropLong", Store.text(form, "dropLong"));
        row.addProperty("DropAddress", Store.text(form, "dropAddress"));
        row.addProperty("StartDateTime", when.format(Days.SLASHED));
        row.addProperty("RequestType", "4");
        row.addProperty("flag", Store.text(call.employee, "ReportTo").isEmpty() ? 1 : 0);
        row.addProperty("Isdeleted", 0);
        row.addProperty("Noshow", 0);
        row.addProperty("RequestedOn", Days.now());
        for (FileRoutes.Part part : parts) {
            if (part.fileName != null) {
                row.add("AttachmentFileId", FileRoutes.keep(store, call.employeeId(), part).get("FileId"));
            }
        }
        store.insert("adhocRequests", "RequestId", row);
        return Call.ok(row.get("RequestId"), "Request Submitted Successfully !");
    }

    // ---- manager ----

    /** What waits for this manager, in the four arrays of ManagerPendingRequests. */
    private JsonElement managerPending(Call call) {
        String managerId = call.var("managerId");
        JsonArray cabs = new JsonArray();
        JsonArray adhocs = new JsonArray();
        for (JsonObject e : store.where("employees", "ReportTo", managerId)) {
            String id = Store.text(e, "EmployeeId");
            for (JsonObject r : store.where("cabRequests", "EmployeeId", id)) {
                if (PENDING.equals(Store.text(r, "Status"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("CorrespondingId", Store.text(r, "RequestId"));
                    row.addProperty("EmployeeId", id);
                    row.addProperty("EmployeeName", Store.text(e, "Name"));
                    row.addProperty("EmpCode", Store.text(e, "EmployeeCode"));
                    row.addProperty("Type", "1".equals(Store.text(r, "Direction")) ? "Drop" : "Pickup");
                    for (String f : new String[]{"StartDate", "EndDate", "PickupAddress", "DropAddress", "ShiftTime"}) {
                        row.addProperty(f, Store.text(r, f));
                    }
                    cabs.add(row);
                }
            }
            for (JsonObject r : store.where("adhocRequests", "EmpID", id)) {
                if (r.get("flag").getAsInt() == 0 && r.get("Isdeleted").getAsInt() == 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("CorrespondingId", Store.text(r, "RequestId"));
                    row.addProperty("EmpID", id);
                    row.addProperty("EmpName", Store.text(e, "Name"));
                    row.addProperty("EmpCode", Store.text(e, "EmployeeCode"));
                    JsonObject type = store.find("adhocTypes", "AdHocTypeId", Store.text(r, "RequestType"));
                    row.addProperty("RequestType", Store.text(type, "AdHocTypeText"));
                    row.addProperty("Type", "AdHoc");
                    for (String f : new String[]{"PickLat", "PickLong", "DropLat", "DropLong", "DropAddress", "StartDateTime"}) {
                        row.addProperty(f, Store.text(r, f));
                    }
                    row.addProperty("PickAddress", Store.text(r, "PickAddress"));
                    adhocs.add(row);
                }
            }
        }
        JsonObject res = new JsonObject();
        res.add("CabRequest", cabs);
        res.add("AdHocRequest", adhocs);
        res.add("AddressChange", pendingOf("addressRequests", managerId));
        res.add("OfficeLocation", pendingOf("officeLocationRequests", managerId));
        return Call.ok(res, "");
    }

    private JsonArray pendingOf(String table, String managerId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : store.table(table)) {
            JsonObject e = store.find("employees", "EmployeeId", Store.text(r, "EmployeeId"));
            if (PENDING.equals(Store.text(r, "Status")) && managerId.equals(Store.text(e, "ReportTo"))) {
                JsonObject row = r.deepCopy();
                row.remove("Changes");
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The manager's decision on RequestId: RequestType 1 a cab request, 2 ad hoc, 4 a home address
     * change, 5 an office location change; ActionType 1 approves, -1 rejects (with Reason). The
     * employee is told through a notification.
     */
    private JsonElement approveOrReject(Call call) {
        boolean approve = "1".equals(call.param("ActionType"));
        String reason = call.param("Reason");
        // the app asks a reason for rejecting a cab or ad hoc request, not an address change
        boolean reasoned = "1".equals(call.param("RequestType")) || "2".equals(call.param("RequestType"));
        if (!approve && reasoned && reason.isBlank()) {
            return Call.fail("Please enter the reason for rejecting.");
        }
        String managerName = Store.text(call.employee, "Name");
        String id = call.param("RequestId");
        switch (call.param("RequestType")) {
            case "1": {
                JsonObject r = store.find("cabRequests", "RequestId", id);
                if (r == null || !PENDING.equals(Store.text(r, "Status")) || !managedBy(call, Store.text(r, "EmployeeId"))) {
                    return Call.fail("No such pending request.");
                }
                r.addProperty("Status", approve ? APPROVED : REJECTED);
                r.addProperty("ApprovedOn", Days.now());
                if (!approve) {
                    r.addProperty("CancelledBy", managerName);
                    r.addProperty("Reason", reason);
                    r.addProperty("DeletedOn", Days.now());
                }
                AccountRoutes.notify(store, Store.text(r, "EmployeeId"), approve ? "CABREQAPPROVE" : "CABREQDECLINE",
                        "Your cab request from " + Store.text(r, "StartDate") + " to " + Store.text(r, "EndDate")
                                + (approve ? " was approved by " + managerName + "." : " was rejected by " + managerName + ": " + reason),
                        id);
                break;
            }
            case "2": {
                JsonObject r = store.find("adhocRequests", "RequestId", id);
                if (r == null || r.get("flag").getAsInt() != 0 || r.get("Isdeleted").getAsInt() == 1
                        || !managedBy(call, Store.text(r, "EmpID"))) {
                    return Call.fail("No such pending request.");
                }
                r.addProperty("flag", approve ? 1 : -1);
                if (!approve) {
                    r.addProperty("Reason", reason);
                }
                AccountRoutes.notify(store, Store.text(r, "EmpID"), approve ? "ADHOCAPPROVE" : "ADHOCDECLINE",
                        "Your ad hoc request for " + Store.text(r, "StartDateTime")
                                + (approve ? " was approved by " + managerName + "." : " was rejected by " + managerName + ": " + reason),
                        id);
                break;
            }
            case "4":
            case "5": {
                boolean home = "4".equals(call.param("RequestType"));
                JsonObject r = store.find(home ? "addressRequests" : "officeLocationRequests", "CorrespondingId", id);
                if (r == null || !PENDING.equals(Store.text(r, "Status")) || !managedBy(call, Store.text(r, "EmployeeId"))) {
                    return Call.fail("No such pending request.");
                }
                r.addProperty("Status", approve ? APPROVED : REJECTED);
                if (approve && r.get("Changes") instanceof JsonObject) {
                    JsonObject employee = store.find("employees", "EmployeeId", Store.text(r, "EmployeeId"));
                    for (String f : r.getAsJsonObject("Changes").keySet()) {
                        employee.add(f, r.getAsJsonObject("Changes").get(f));
                    }
                }
                AccountRoutes.notify(store, Store.text(r, "EmployeeId"),
                        home ? (approve ? "ADDRESSAPPROVE" : "ADDRESSREJECT") : (approve ? "OFFICELOCAPPROVE" : "OFFICELOCDECLINE"),
                        "Your " + (home ? "address" : "office location") + " change was "
                                + (approve ? "approved by " + managerName + "." : "rejected by " + managerName + ": " + reason),
                        id);
                break;
            }
            default:
                return Call.fail("Unknown request type.");
        }
        return Call.ok(null, approve ? "Request approved successfully." : "Request rejected successfully.");
    }

    private boolean managedBy(Call call, String employeeId) {
        JsonObject e = store.find("employees", "EmployeeId", employeeId);
        return e != null && call.employeeId().equals(Store.text(e, "ReportTo"));
    }

    // ---- shared with the trip routes ----

    /** The request's shift as ShiftTiming: "HH:mm:ss - HH:mm:ss", as the cab calendar's list splits it. */
    static String shiftTiming(Store store, JsonObject r) {
        JsonObject shift = store.find("shifts", "ShiftId", Store.text(r, "ShiftId"));
        return shift == null ? Store.text(r, "ShiftTime") : Store.text(shift, "StartTime") + " - " + Store.text(shift, "EndTime");
    }

    /** Pending or approved: a request that still stands. */
    static boolean live(JsonObject r) {
        String status = Store.text(r, "Status");
        return PENDING.equals(status) || APPROVED.equals(status);
    }

    /** The dates a request asks a cab for: its range and weekdays, less its leaves. */
    List<LocalDate> datesOf(JsonObject r) {
        return datesOf(store, r);
    }

    static List<LocalDate> datesOf(Store store, JsonObject r) {
        JsonElement days = r.get("RequestDays");
        List<LocalDate> dates = Days.between(Days.parse(Store.text(r, "StartDate")), Days.parse(Store.text(r, "EndDate")),
                days instanceof JsonArray ? days.getAsJsonArray() : null);
        for (JsonObject leave : store.where("cabLeaves", "RequestId", Store.text(r, "RequestId"))) {
            dates.remove(Days.parse(Store.text(leave, "Date")));
        }
        return dates;
    }

    /** Whether the request was paid for (made from a paid prepaid order). */
    static boolean prepaid(JsonObject r) {
        return r.has("isPrepaid") && r.get("isPrepaid").getAsBoolean();
    }

    /** The "payments" row of a prepaid request's date, if any. */
    private JsonObject payment(JsonObject r, LocalDate date) {
        for (JsonObject p : store.where("payments", "RequestId", Store.text(r, "RequestId"))) {
            if (date.equals(Days.parse(Store.text(p, "TripDate")))) {
                return p;
            }
        }
        return null;
    }

    /** Whether date is taken off the request as a leave. */
    static boolean onLeave(Store store, JsonObject r, LocalDate date) {
        for (JsonObject leave : store.where("cabLeaves", "RequestId", Store.text(r, "RequestId"))) {
            if (date.equals(Days.parse(Store.text(leave, "Date")))) {
                return true;
            }
        }
        return false;
    }

    private String manager(JsonObject employee) {
        JsonObject m = store.find("employees", "EmployeeId", Store.text(employee, "ReportTo"));
        return m == null ? "" : Store.text(m, "Name");
    }
}
