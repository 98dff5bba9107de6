package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The seat service (DeskPresenter, on the fixed seat host): the office's floors, room types and
 * amenities, the desks and rooms (table "desks", each with the QR code stuck on it) free for a
 * time, booking one for a day or for chosen weekdays of a range, and the bookings kept in
 * "deskBookings": upcoming, by date, history, extend, cancel and check-in by scanning the desk's
 * QR. A desk booked is not free for any overlapping time.
 */
final class DeskRoutes {

    /** Check-in opens this many minutes before a booking starts. */
    private static final int EARLY_CHECK_IN_MINUTES = 15;
    private final Store store;

    private DeskRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        DeskRoutes r = new DeskRoutes(server.store);
        routes.get("Floors/ListFloors/{officeId}", r::floors);
        routes.get("RoomType/ListRoomType/{branchId}", r::roomTypes);
        routes.get("BranchAmenities/{branchId}", r::amenities);
        routes.openGet("Content/Amenities/{name}", r::amenityIcon);
        routes.post("SeatBooking/BookingList", r::freeDesks);
        routes.get("Rooms/RoomDetailsByQr", r::byQr);
        routes.post("SeatBooking", r::book);
        routes.post("SeatBooking/Multiple", r::bookDays);
        routes.get("EmployeeBooking/UpcomingBookings/{employeeId}", r::upcoming);
        routes.post("EmployeeBooking/EmployeeBookingDetailsByDate", r::byDate);
        routes.post("EmployeeBooking/BookingHistory", r::history);
        routes.post("SeatBooking/Extend", r::extend);
        routes.delete("EmployeeBooking/cancel/{bookingId}", r::cancel);
        routes.post("checkIn/Add", r::checkIn);
    }

    private JsonElement floors(Call call) {
        JsonArray floors = new JsonArray();
        for (JsonObject f : store.where("floors", "officeId", call.var("officeId"))) {
            floors.add(f.deepCopy());
        }
        JsonObject reply = new JsonObject();
        if (floors.size() == 0) {
            reply.addProperty("message", "No floors are set up for this office.");
        } else {
            reply.add("floorRecords", floors);
        }
        return reply;
    }

    private JsonElement roomTypes(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("roomTypeRecords", Call.array(store.where("roomTypes", "branchId", call.var("branchId"))));
        return reply;
    }

    /** The icon that an amenity names (its path, under the seed's folder); images carry no token. */
    private JsonElement amenityIcon(Call call) throws IOException {
        JsonObject amenity = store.find("amenities", "icon", "/Content/Amenities/" + call.var("name"));
        return FileRoutes.serve(call, amenity == null ? null : Store.text(amenity, "icon").substring(1));
    }

    private JsonElement amenities(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("branchAmenities", Call.array(store.where("amenities", "branchId", call.var("branchId"))));
        return reply;
    }

    /**
     * The desks of the branch that are free for the whole of fromDate to toDate (availability
     * status 0), or all of them with who holds each (any other status), narrowed by floors, room
     * type and amenities.
     */
    private JsonElement freeDesks(Call call) {
        JsonObject body = body(call);
        LocalDateTime from = Dates.dateTime(Store.text(body, "fromDate"));
        LocalDateTime to = Dates.dateTime(Store.text(body, "toDate"));
        JsonObject reply = new JsonObject();
        JsonArray records = new JsonArray();
        reply.add("bookingRecords", records);
        if (from == null || to == null || !to.isAfter(from)) {
            reply.addProperty("message", "Select a valid time.");
            return reply;
        }
        List<String> floorIds = ids(body.get("floorIds"));
        List<String> amenityIds = ids(body.get("amenities"));
        if (body.get("amenities") != null && body.get("amenities").isJsonArray()) {
            // the list screen sends the amenity models it shows ({name, icon}) in place of ids
            for (JsonElement a : body.getAsJsonArray("amenities")) {
                JsonObject amenity = a.isJsonObject() ? store.find("amenities", "name", Store.text(a.getAsJsonObject(), "name")) : null;
                if (amenity != null && !amenityIds.contains(Store.text(amenity, "id"))) {
                    amenityIds.add(Store.text(amenity, "id"));
                }
            }
        }
        String roomType = Store.text(body, "roomType");
        boolean freeOnly = "0".equals(Store.text(body, "availabilityStatus")) || !body.has("availabilityStatus");
        for (JsonObject desk : store.table("desks")) {
            JsonObject floor = store.find("floors", "floorId", Store.text(desk, "floorId"));
            JsonObject office = store.find("offices", "Id", Store.text(floor, "officeId"));
            if (office == null || !Store.text(office, "BranchId").equals(Store.text(body, "branchId"))
                    || (!floorIds.isEmpty() && !floorIds.contains(Store.text(desk, "floorId")))
                    || (!roomType.isEmpty() && !"0".equals(roomType) && !roomType.equals(Store.text(desk, "roomTypeId")))
                    || !ids(desk.get("amenityIds")).containsAll(amenityIds)) {
                continue;
            }
            JsonObject holder = overlapping(Store.text(desk, "roomId"), from, to, null);
            if (freeOnly && holder != null) {
                continue;
            }
            JsonObject record = new JsonObject();
            record.add("roomId", desk.get("roomId"));
            record.addProperty("roomName", Store.text(desk, "roomName"));
            record.addProperty("roomTypeName", Store.text(roomTypeOf(desk), "roomTypeName"));
            record.addProperty("floorName", Store.text(floor, "floorName"));
            record.addProperty("officeName", Store.text(office, "OfficeName"));
            record.add("bookingId", holder == null ? null : holder.get("bookingId"));
            record.addProperty("assignedTo", holder == null ? null : Store.text(holder, "BookedBy"));
            JsonArray amenities = new JsonArray();
            for (JsonObject a : amenitiesOf(desk)) {
                JsonObject amenity = new JsonObject();
                amenity.addProperty("name", Store.text(a, "name"));
                amenity.addProperty("icon", Store.text(a, "icon"));
                amenities.add(amenity);
            }
            record.add("bookingRoomAmenities", amenities);
            records.add(record);
        }
        if (records.size() == 0) {
            reply.addProperty("message", "No desks are free for this time.");
        }
        return reply;
    }

    private JsonElement byQr(Call call) {
        JsonObject desk = store.find("desks", "qrCode", call.param("qrCode"));
        JsonObject reply = new JsonObject();
        if (desk == null) {
            reply.addProperty("statusCode", 404);
            reply.addProperty("message", "No desk has this QR code.");
            return reply;
        }
        JsonObject floor = store.find("floors", "floorId", Store.text(desk, "floorId"));
        JsonObject office = store.find("offices", "Id", Store.text(floor, "officeId"));
        JsonObject type = roomTypeOf(desk);
        LocalDateTime now = Dates.now(store);
        boolean booked = overlapping(Store.text(desk, "roomId"), now, now.plusMinutes(1), null) != null;
        reply.add("id", desk.get("roomId"));
        reply.addProperty("roomName", Store.text(desk, "roomName"));
        reply.add("roomTypeId", desk.get("roomTypeId"));
        reply.addProperty("roomTypeName", Store.text(type, "roomTypeName"));
        reply.add("floorId", desk.get("floorId"));
        reply.addProperty("floorName", Store.text(floor, "floorName"));
        reply.addProperty("officeName", Store.text(office, "OfficeName"));
        reply.add("overrideSeatingCapacity", type.get("seatingCapacity"));
        reply.addProperty("isBooked", booked);
        reply.addProperty("isAvailableForBooking", !booked);
        reply.add("amenities", bookingAmenities(desk));
        return reply;
    }

    /** One desk for one day, from fromDateTime to the time of toDateTime. */
    private JsonElement book(Call call) {
        JsonObject body = body(call);
        LocalDateTime from = Dates.dateTime(Store.text(body, "fromDateTime"));
        LocalDateTime to = Dates.dateTime(Store.text(body, "toDateTime"));
        JsonObject desk = store.find("desks", "roomId", Store.text(body, "roomId"));
        String problem = desk == null ? "No such desk." : bookable(call.employeeId(), desk, from, to);
        if (problem != null) {
            return result(false, problem);
        }
        keep(call, desk, from, to, Store.text(body, "isParkingRequired"), null);
        return result(true, Store.text(desk, "roomName") + " is booked for " + Dates.dmy(from.toLocalDate()) + ", "
                + Dates.HM.format(from) + " to " + Dates.HM.format(to) + ".");
    }

    /**
     * One desk on the chosen weekdays (Calendar numbers, 1 for Sunday) from requestDate to
     * requestToDate, each day at the times of fromDateTime and toDateTime. The days that are free
     * are booked under one batch; the others are named in the reply.
     */
    private JsonElement bookDays(Call call) {
        JsonObject body = body(call);
        LocalDateTime from = Dates.dateTime(Store.text(body, "fromDateTime"));
        LocalDateTime to = Dates.dateTime(Store.text(body, "toDateTime"));
        LocalDate first = Dates.date(Store.text(body, "requestDate"));
        LocalDate last = Dates.date(Store.text(body, "requestToDate"));
        JsonObject desk = store.find("desks", "roomId", Store.text(body, "roomId"));
        if (desk == null) {
            return result(false, "No such desk.");
        }
        if (from == null || to == null || first == null || last == null || last.isBefore(first)) {
            return result(false, "Select a valid date range and time.");
        }
        List<String> days = ids(body.get("selectedDays"));
        List<String> booked = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        String firstProblem = null;
        String batch = String.valueOf(System.nanoTime());
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            if (!days.isEmpty() && !days.contains(String.valueOf(d.getDayOfWeek().getValue() % 7 + 1))) {
                continue;
            }
            LocalDateTime start = LocalDateTime.of(d, from.toLocalTime());
            LocalDateTime end = LocalDateTime.of(d, to.toLocalTime());
            String problem = bookable(call.employeeId(), desk, start, end);
            if (problem != null) {
                skipped.add(Dates.dmy(d));
                firstProblem = firstProblem == null ? Dates.dmy(d) + ": " + problem : firstProblem;
                continue;
            }
            keep(call, desk, start, end, Store.text(body, "isParkingRequired"), batch);
            booked.add(Dates.dmy(d));
        }
        if (booked.isEmpty()) {
            return result(false, firstProblem != null ? firstProblem : "None of the selected days falls in the date range.");
        }
        return result(true, Store.text(desk, "roomName") + " is booked for " + booked.size() + " day(s): "
                + String.join(", ", booked) + (skipped.isEmpty() ? "." : "; not free on " + String.join(", ", skipped) + "."));
    }

    /** The caller's bookings that have not ended yet. */
    private JsonElement upcoming(Call call) {
        LocalDateTime now = Dates.now(store);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : mine(call)) {
            if (!b.get("IsCancelled").getAsBoolean() && end(b).isAfter(now)) {
                rows.add(b);
            }
        }
        return records("employeeBookingRecords", rows);
    }

    private JsonElement byDate(Call call) {
        JsonObject body = body(call);
        LocalDate from = Dates.date(Store.text(body, "fromDate"));
        LocalDate to = Dates.date(Store.text(body, "toDate"));
        if (from == null || to == null) {
            return error("Select a valid date range.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : mine(call)) {
            LocalDate d = start(b).toLocalDate();
            if (!b.get("IsCancelled").getAsBoolean() && !d.isBefore(from) && !d.isAfter(to)) {
                rows.add(b);
            }
        }
        return records("employeeBookingRecords", rows);
    }

    /** Every booking of the caller in the range, cancelled ones too, latest first. */
    private JsonElement history(Call call) {
        JsonObject body = body(call);
        LocalDate from = Dates.date(Store.text(body, "fromDate"));
        LocalDate to = Dates.date(Store.text(body, "toDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return error("Select a valid date range.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : mine(call)) {
            LocalDate d = start(b).toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) {
                rows.add(b);
            }
        }
        rows.sort(Comparator.comparing(this::start).reversed());
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject b : rows) {
            list.add(view(b));
        }
        reply.add("employeeBookingHistoryRecords", list);
        return reply;
    }

    /** A later end time on the same day, if the desk is free until then. */
    private JsonElement extend(Call call) {
        JsonObject body = body(call);
        JsonObject b = own(call, Store.text(body, "bookingId"));
        LocalDateTime until = Dates.dateTime(Store.text(body, "extendDateTime"));
        if (b == null) {
            return result(false, "No such booking.");
        }
        if (until == null || !until.toLocalDate().equals(start(b).toLocalDate()) || !until.isAfter(end(b))) {
            return result(false, "Choose a later end time on the same day.");
        }
        if (!end(b).isAfter(Dates.now(store))) {
            return result(false, "This booking has ended.");
        }
        JsonObject holder = overlapping(Store.text(b, "roomId"), end(b), until, b);
        if (holder != null) {
            return result(false, "The desk is booked by someone else from " + Dates.HM.format(start(holder)) + ".");
        }
        b.addProperty("To", Dates.HM.format(until));
        b.addProperty("Duration", ChronoUnit.MINUTES.between(start(b), until));
        return result(true, "Your booking is extended to " + Dates.HM.format(until) + ".");
    }

    private JsonElement cancel(Call call) {
        JsonObject b = own(call, call.var("bookingId"));
        if (b == null) {
            return result(false, "No such booking.");
        }
        if (b.get("IsCheckedIn").getAsBoolean()) {
            return result(false, "You have checked in; the booking cannot be cancelled.");
        }
        if (!end(b).isAfter(Dates.now(store))) {
            return result(false, "This booking has ended.");
        }
        b.addProperty("IsCancelled", true);
        return result(true, "Your booking of " + Store.text(deskOf(b), "roomName") + " is cancelled.");
    }

    /** Check-in: the QR scanned must be the booked desk's, on the day and within its time. */
    private JsonElement checkIn(Call call) {
        JsonObject body = body(call);
        JsonObject b = own(call, Store.text(body, "bookingId"));
        if (b == null) {
            return result(false, "No such booking.");
        }
        if (b.get("IsCheckedIn").getAsBoolean()) {
            return result(false, "You have already checked in.");
        }
        if (!Store.text(deskOf(b), "qrCode").equals(Store.text(body, "scannedQRCode").trim())) {
            return result(false, "This QR code is not of the desk you booked.");
        }
        LocalDateTime now = Dates.now(store);
        if (now.isBefore(start(b).minusMinutes(EARLY_CHECK_IN_MINUTES)) || !now.isBefore(end(b))) {
            return result(false, "Check-in is open from " + EARLY_CHECK_IN_MINUTES + " minutes before your booking until it ends.");
        }
        b.addProperty("IsCheckedIn", true);
        b.addProperty("CheckedInOn", Dates.ISO.format(now));
        return result(true, "You are checked in at " + Store.text(deskOf(b), "roomName") + ".");
    }

    // ---- the kept bookings

    private String bookable(String employeeId, JsonObject desk, LocalDateTime from, LocalDateTime to) {
        if (from == null || to == null) {
            return "Select a valid date and time.";
        }
        if (!to.isAfter(from) || !to.toLocalDate().equals(from.toLocalDate())) {
            return "The end time must be after the start time on the same day.";
        }
        if (from.isBefore(Dates.now(store).truncatedTo(ChronoUnit.MINUTES))) {
            return "The start time has passed.";
        }
        if (overlapping(Store.text(desk, "roomId"), from, to, null) != null) {
            return Store.text(desk, "roomName") + " is already booked for this time.";
        }
        for (JsonObject b : store.where("deskBookings", "EmployeeId", employeeId)) {
            if (!b.get("IsCancelled").getAsBoolean() && start(b).isBefore(to) && end(b).isAfter(from)) {
                return "You already have " + Store.text(deskOf(b), "roomName") + " booked for this time.";
            }
        }
        return null;
    }

    private void keep(Call call, JsonObject desk, LocalDateTime from, LocalDateTime to, String parking, String batch) {
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", call.employeeId());
        row.addProperty("BookedBy", Store.text(call.employee, "Name"));
        row.add("roomId", desk.get("roomId"));
        row.addProperty("Date", Dates.ISO_DATE.format(from));
        row.addProperty("From", Dates.HM.format(from));
        row.addProperty("To", Dates.HM.format(to));
        row.addProperty("Duration", ChronoUnit.MINUTES.between(from, to));
        row.addProperty("IsParkingRequired", "true".equalsIgnoreCase(parking));
        row.addProperty("BatchId", batch);
        row.addProperty("IsCancelled", false);
        row.addProperty("IsCheckedIn", false);
        row.addProperty("BookedOn", Dates.ISO.format(Dates.now(store)));
        store.insert("deskBookings", "bookingId", row);
    }

    /** A live booking of the room that overlaps the time, other than the one given. */
    private JsonObject overlapping(String roomId, LocalDateTime from, LocalDateTime to, JsonObject except) {
        for (JsonObject b : store.where("deskBookings", "roomId", roomId)) {
            if (b != except && !b.get("IsCancelled").getAsBoolean() && start(b).isBefore(to) && end(b).isAfter(from)) {
                return b;
            }
        }
        return null;
    }

    private List<JsonObject> mine(Call call) {
        List<JsonObject> rows = store.where("deskBookings", "EmployeeId", call.employeeId());
        rows.sort(Comparator.comparing(this::start));
        return rows;
    }

    private JsonObject own(Call call, String bookingId) {
        JsonObject b = store.find("deskBookings", "bookingId", bookingId);
        return b == null || !Store.text(b, "EmployeeId").equals(call.employeeId()) || b.get("IsCancelled").getAsBoolean()
                ? null : b;
    }

    private LocalDateTime start(JsonObject b) {
        return LocalDateTime.of(LocalDate.parse(Store.text(b, "Date")), Dates.time(Store.text(b, "From")));
    }

    private LocalDateTime end(JsonObject b) {
        return LocalDateTime.of(LocalDate.parse(Store.text(b, "Date")), Dates.time(Store.text(b, "To")));
    }

    /** A booking as UpcomingDeskBookingModel and DeskHistoryModel read it. */
    private JsonObject view(JsonObject b) {
        JsonObject desk = deskOf(b);
        JsonObject floor = store.find("floors", "floorId", Store.text(desk, "floorId"));
        JsonObject office = store.find("offices", "Id", Store.text(floor, "officeId"));
        JsonObject v = new JsonObject();
        v.add("bookingId", b.get("bookingId"));
        v.addProperty("bookingDate", Store.text(b, "Date"));
        v.addProperty("fromTime", Store.text(b, "Date") + "T" + Store.text(b, "From"));
        v.addProperty("toTime", Store.text(b, "Date") + "T" + Store.text(b, "To"));
        v.add("duration", b.get("Duration"));
        v.addProperty("bookedBy", Store.text(b, "BookedBy"));
        v.addProperty("bookedOn", Store.text(b, "BookedOn"));
        v.add("isCheckedIn", b.get("IsCheckedIn"));
        v.add("isCancelled", b.get("IsCancelled"));
        v.addProperty("roomName", Store.text(desk, "roomName"));
        v.addProperty("roomTypeName", Store.text(roomTypeOf(desk), "roomTypeName"));
        v.addProperty("floorName", Store.text(floor, "floorName"));
        v.addProperty("officeName", Store.text(office, "OfficeName"));
        v.add("amenities", bookingAmenities(desk));
        return v;
    }

    private JsonObject records(String name, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject b : rows) {
            list.add(view(b));
        }
        JsonObject reply = new JsonObject();
        reply.add(name, list);
        return reply;
    }

    private JsonObject deskOf(JsonObject booking) {
        return store.find("desks", "roomId", Store.text(booking, "roomId"));
    }

    private JsonObject roomTypeOf(JsonObject desk) {
        JsonObject type = store.find("roomTypes", "roomTypeId", Store.text(desk, "roomTypeId"));
        return type != null ? type : new JsonObject();
    }

    private List<JsonObject> amenitiesOf(JsonObject desk) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids(desk.get("amenityIds"))) {
            JsonObject a = store.find("amenities", "id", id);
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    private JsonArray bookingAmenities(JsonObject desk) {
        JsonArray list = new JsonArray();
        for (JsonObject a : amenitiesOf(desk)) {
            JsonObject amenity = new JsonObject();
            amenity.addProperty("amenityName", Store.text(a, "name"));
            amenity.addProperty("amenityIcon", Store.text(a, "icon"));
            list.add(amenity);
        }
        return list;
    }

    /**
     * Ids from a JSON array of numbers, or of objects with an "id" (the amenity models the app
     * may send in place of ids); empty for anything else.
     */
    private static List<String> ids(JsonElement e) {
        List<String> ids = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonPrimitive()) {
                    ids.add(item.getAsString());
                } else if (item.isJsonObject() && item.getAsJsonObject().has("id")) {
                    ids.add(Store.text(item.getAsJsonObject(), "id"));
                }
            }
        }
        return ids;
    }

    private static JsonObject body(Call call) {
        return call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
    }

    /** The seat service's reply to a change: {isSuccess, errors, successMessage}. */
    private static JsonObject result(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("isSuccess", success);
        JsonArray errors = new JsonArray();
        if (!success) {
            errors.add(message);
        }
        reply.add("errors", errors);
        reply.addProperty("successMessage", success ? message : "");
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", 400);
        reply.addProperty("message", message);
        return reply;
    }
}
