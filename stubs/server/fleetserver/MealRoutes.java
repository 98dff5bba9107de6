package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The meal service (MealPresenter, on the fixed meal host, paths under MealManagementAMS/v1):
 * the branch's offices, its meal configuration and the menu by date, employee and guest meal
 * bookings (table "mealBookings"), their history with each booking's QR, cancelling, eating a
 * booked meal by scanning the office's meal counter, feedback on a meal eaten ("mealFeedback"),
 * and guest beverages booked at the counter ("beverageBookings"). Replies have the meal
 * service's envelope: {succeeded, errors, errorsMessage, resultObject}.
 */
final class MealRoutes {

    private static final String V1 = "MealManagementAMS/v1/";
    /** How far ahead of this server's clock a phone's scan time is still taken as it is. */
    private static final int SCAN_CLOCK_SKEW_MINUTES = 5;
    private final Store store;

    private MealRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        MealRoutes r = new MealRoutes(server.store);
        routes.get("GetBranchOfficeLocations/{branchId}", r::offices);
        routes.get(V1 + "MealConfiguration/Office", r::configuration);
        routes.post(V1 + "MealRequests/Menu/Office", r::menu);
        routes.post(V1 + "MealRequests/MenuForGuest/Office", r::menu);
        routes.get(V1 + "MealMenus/{menuId}/ItemList", r::items);
        routes.post(V1 + "MealRequests/AddMealRequestSingleEmploeeMultiDate", r::book);
        routes.post(V1 + "GuestBooking/MealBooking", r::bookGuests);
        routes.post(V1 + "EmployeeMealBookedRequest", r::history);
        routes.get(V1 + "MealRequests/MealRequestsByEmployee", r::requestsByEmployee);
        routes.delete(V1 + "MealRequests/{id}", r::cancel);
        routes.post(V1 + "BeverageRequest", r::eat);
        routes.post(V1 + "MealFeedback", r::feedback);
        routes.post(V1 + "GuestBeverageBooking", r::bookBeverages);
        routes.post(V1 + "GuestBeverageBooking/employee", r::beverageHistory);
    }

    /** The offices of a branch, as a bare array. */
    private JsonElement offices(Call call) {
        JsonObject branch = store.find("branches", "BranchId", call.var("branchId"));
        JsonArray offices = new JsonArray();
        for (JsonObject o : store.where("offices", "BranchId", call.var("branchId"))) {
            JsonObject office = new JsonObject();
            office.add("BranchId", o.get("BranchId"));
            office.addProperty("BranchName", Store.text(branch, "BranchName"));
            office.add("OfficeId", o.get("Id"));
            office.addProperty("OfficeName", Store.text(o, "OfficeName"));
            office.addProperty("OfficeAddress", Store.text(o, "OfficeAddress"));
            offices.add(office);
        }
        return offices;
    }

    /** The meals the office serves (from the branch's menus) and the branch's meal settings. */
    private JsonElement configuration(Call call) {
        String branchId = call.param("BranchId");
        JsonObject office = store.find("offices", "Id", call.param("OfficeId"));
        if (office == null || !Store.text(office, "BranchId").equals(branchId)) {
            return reply(false, null, "No such office in this branch.");
        }
        JsonArray allowed = new JsonArray();
        for (JsonObject meal : mealTypes(branchId).values()) {
            String[] timing = Store.text(meal, "mealTiming").split("-");
            JsonObject a = new JsonObject();
            a.addProperty("allowedCount", 1);
            a.add("branchId", office.get("BranchId"));
            a.add("mealTypeId", meal.get("mealTypeId"));
            a.addProperty("mealTypeName", Store.text(meal, "mealTypeName"));
            a.addProperty("fromValue", timing[0]);
            a.addProperty("toValue", timing.length > 1 ? timing[1] : "");
            a.addProperty("isEnable", true);
            allowed.add(a);
        }
        JsonArray configs = new JsonArray();
        for (JsonObject c : store.where("mealConfigurations", "BranchId", branchId)) {
            JsonObject config = c.deepCopy();
            config.remove("BranchId");
            config.add("branchId", c.get("BranchId"));
            configs.add(config);
        }
        JsonObject res = new JsonObject();
        res.add("allowedMeals", allowed);
        res.add("mealConfiguraitons", configs);
        return reply(true, res, "");
    }

    /**
     * The menu for each date of the range that can still be booked (today up to the advance
     * booking days), with the caller's own bookings marked as requested.
     */
    private JsonElement menu(Call call) {
        String branchId = call.param("branchId");
        LocalDate from = Dates.date(call.param("mealFromDate"));
        LocalDate to = Dates.date(call.param("mealToDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return reply(false, new JsonArray(), "Select a valid date range.");
        }
        if (store.find("offices", "Id", call.param("OfficeId")) == null) {
            return reply(false, new JsonArray(), "Select an office.");
        }
        LocalDate today = Dates.today(store);
        LocalDate last = today.plusDays(advanceDays(branchId));
        JsonArray days = new JsonArray();
        Map<String, JsonObject> types = mealTypes(branchId);
        for (LocalDate d = from.isBefore(today) ? today : from; !d.isAfter(to) && !d.isAfter(last); d = d.plusDays(1)) {
            if (types.isEmpty()) {
                break;
            }
            String date = Dates.dmy(d);
            List<JsonObject> mine = activeBookings(call.employeeId(), date);
            JsonArray mealTypes = new JsonArray();
            JsonArray requested = new JsonArray();
            for (JsonObject type : types.values()) {
                JsonObject booked = null;
                for (JsonObject b : mine) {
                    if (Store.text(b, "MealTypeId").equals(Store.text(type, "mealTypeId"))) {
                        booked = b;
                    }
                }
                JsonObject mealType = new JsonObject();
                mealType.add("mealTypeId", type.get("mealTypeId"));
                mealType.addProperty("mealTypeName", Store.text(type, "mealTypeName"));
                mealType.addProperty("mealTiming", Store.text(type, "mealTiming"));
                mealType.addProperty("isRequested", booked != null);
                JsonArray foods = new JsonArray();
                for (JsonObject m : store.where("menus", "BranchId", branchId)) {
                    if (!Store.text(m, "mealTypeId").equals(Store.text(type, "mealTypeId"))) {
                        continue;
                    }
                    JsonObject food = new JsonObject();
                    food.add("foodTypeId", m.get("foodTypeId"));
                    food.addProperty("foodTypeName", Store.text(m, "foodTypeName"));
                    food.addProperty("isRequested", booked != null
                            && Store.text(booked, "FoodTypeId").equals(Store.text(m, "foodTypeId")));
                    food.add("menuItems", menuItems(m));
                    foods.add(food);
                }
                mealType.addProperty("checkedFoodType", booked != null ? booked.get("FoodTypeId").getAsInt()
                        : foods.get(0).getAsJsonObject().get("foodTypeId").getAsInt());
                mealType.add("foodTypeDTOs", foods);
                mealTypes.add(mealType);
                if (booked != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("isEnable", true);
                    r.add("mealTypeId", type.get("mealTypeId"));
                    r.add("foodTypeId", booked.get("FoodTypeId"));
                    requested.add(r);
                }
            }
            JsonObject day = new JsonObject();
            day.addProperty("mealDate", date);
            if (requested.size() > 0) {
                JsonObject request = new JsonObject();
                request.addProperty("mealRequestDate", date);
                request.add("mealRequestMealType", requested);
                day.add("mealRequest", request);
            }
            day.add("mealTypes", mealTypes);
            days.add(day);
        }
        if (days.size() == 0) {
            return reply(false, days, "No menu is available for the selected dates.");
        }
        return reply(true, days, "");
    }

    private JsonElement items(Call call) {
        JsonObject menu = store.find("menus", "menuId", call.var("menuId"));
        if (menu == null) {
            return reply(false, new JsonArray(), "No such menu.");
        }
        return reply(true, menuItems(menu), "");
    }

    /** An employee's own meals for a range of dates: one booking per date and meal. */
    private JsonElement book(Call call) {
        JsonObject body = body(call);
        String branchId = Store.text(body, "branchId");
        String officeId = Store.text(body, "OfficeId");
        if (store.find("offices", "Id", officeId) == null) {
            return reply(false, null, "Select an office.");
        }
        List<String> booked = new ArrayList<>();
        List<String> problems = new ArrayList<>();
        JsonArray requests = body.has("mealRequestList") ? body.getAsJsonArray("mealRequestList") : new JsonArray();
        for (JsonElement e : requests) {
            JsonObject request = e.getAsJsonObject();
            String date = Store.text(request, "mealRequestDate");
            JsonArray types = request.has("mealRequestMealType") ? request.getAsJsonArray("mealRequestMealType") : new JsonArray();
            for (JsonElement t : types) {
                JsonObject type = t.getAsJsonObject();
                if (type.has("isEnable") && !type.get("isEnable").getAsBoolean()) {
                    continue;
                }
                JsonObject menu = menuFor(branchId, Store.text(type, "mealTypeId"), Store.text(type, "foodTypeId"));
                String problem = bookable(call.employeeId(), branchId, date, menu);
                String label = date + " " + (menu == null ? "" : Store.text(menu, "mealTypeName"));
                if (problem != null) {
                    problems.add(label.trim() + ": " + problem);
                    continue;
                }
                JsonObject row = newBooking(call.employee, branchId, officeId, Dates.dmy(Dates.date(date)), menu);
                row.addProperty("AllergyNote", Store.text(body, "foodAllergieDesc"));
                row.addProperty("ApprovalStatus", "Approved");
                store.insert("mealBookings", "mealRequestId", row);
                booked.add(label + " (" + Store.text(menu, "foodTypeName") + ")");
            }
        }
        if (booked.isEmpty()) {
            if (problems.isEmpty()) {
                problems.add("Select at least one meal.");
            }
            return reply(false, null, problems.toArray(new String[0]));
        }
        List<String> lines = new ArrayList<>();
        lines.add(booked.size() + " meal(s) booked.");
        lines.addAll(booked);
        lines.addAll(problems);
        return reply(true, null, lines.toArray(new String[0]));
    }

    /**
     * Meals for the caller's guests: one booking per guest for the date and meal type, each
     * with the guest's food type (the new screen); or a count of guests per date and meal (the
     * older screen's mealRequestList with guestCount). Guest meals wait for approval.
     */
    private JsonElement bookGuests(Call call) {
        JsonObject body = body(call);
        String branchId = Store.text(body, "branchId");
        String officeId = Store.text(body, body.has("officeId") ? "officeId" : "OfficeId");
        if (store.find("offices", "Id", officeId) == null) {
            return reply(false, null, "Select an office.");
        }
        List<JsonObject> rows = new ArrayList<>();
        List<String> problems = new ArrayList<>();
        if (body.has("guestListRequestDTOs")) {
            String date = Store.text(body, "mealRequestDate");
            JsonArray guests = body.getAsJsonArray("guestListRequestDTOs");
            if (guests.size() == 0) {
                problems.add("Add at least one guest.");
            }
            for (JsonElement g : guests) {
                JsonObject guest = g.getAsJsonObject();
                JsonObject menu = menuFor(branchId, Store.text(body, "mealTypeId"), Store.text(guest, "foodType"));
                String problem = Store.text(guest, "guestName").isBlank() ? "Enter the guest's name." : guestBookable(date, menu);
                if (problem != null) {
                    problems.add(Store.text(guest, "guestName") + ": " + problem);
                    continue;
                }
                JsonObject row = newBooking(call.employee, branchId, officeId, Dates.dmy(Dates.date(date)), menu);
                row.addProperty("GuestName", Store.text(guest, "guestName").trim());
                row.addProperty("GuestCount", 1);
                rows.add(row);
            }
        } else {
            int count = body.has("guestCount") ? body.get("guestCount").getAsInt() : 0;
            JsonArray requests = body.has("mealRequestList") ? body.getAsJsonArray("mealRequestList") : new JsonArray();
            for (JsonElement e : requests) {
                String date = Store.text(e.getAsJsonObject(), "mealRequestDate");
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("mealRequestMealType")) {
                    JsonObject type = t.getAsJsonObject();
                    JsonObject menu = menuFor(branchId, Store.text(type, "mealTypeId"), Store.text(type, "foodTypeId"));
                    String problem = count < 1 ? "Enter the number of guests." : guestBookable(date, menu);
                    if (problem != null) {
                        problems.add(date + ": " + problem);
                        continue;
                    }
                    JsonObject row = newBooking(call.employee, branchId, officeId, Dates.dmy(Dates.date(date)), menu);
                    row.addProperty("GuestName", "Guests of " + Store.text(call.employee, "Name"));
                    row.addProperty("GuestCount", count);
                    rows.add(row);
                }
            }
        }
        if (!problems.isEmpty() || rows.isEmpty()) {
            if (problems.isEmpty()) {
                problems.add("Select a meal for your guests.");
            }
            return reply(false, null, problems.toArray(new String[0]));
        }
        for (JsonObject row : rows) {
            row.addProperty("IsGuest", 1);
            row.addProperty("AllergyNote", Store.text(body, "foodAllergieDesc"));
            row.addProperty("ApprovalStatus", "Pending");
            store.insert("mealBookings", "mealRequestId", row);
        }
        return reply(true, null, rows.size() + " guest meal(s) booked; they wait for approval.");
    }

    /** The caller's bookings (own and guests') between two dates, grouped by date. */
    private JsonElement history(Call call) {
        JsonObject body = body(call);
        LocalDate from = Dates.date(Store.text(body, "fromDate"));
        LocalDate to = Dates.date(Store.text(body, "toDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return reply(false, new JsonArray(), "Select a valid date range.");
        }
        return reply(true, grouped(call.employeeId(), from, to, "", ""), "");
    }

    private JsonElement requestsByEmployee(Call call) {
        LocalDate from = Dates.date(call.param("MealFromDate"));
        LocalDate to = Dates.date(call.param("MealToDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return reply(false, new JsonArray(), "Select a valid date range.");
        }
        return reply(true, grouped(call.employeeId(), from, to, call.param("MealTypeId"), call.param("FoodTypeId")), "");
    }

    /** Cancels one of the caller's bookings before its meal is served. */
    private JsonElement cancel(Call call) {
        JsonObject row = store.find("mealBookings", "mealRequestId", call.var("id"));
        if (row == null || !Store.text(row, "EmployeeId").equals(call.employeeId())) {
            return reply(false, null, "No such meal booking.");
        }
        if (row.get("IsCanceled").getAsBoolean()) {
            return reply(false, null, "This meal is already cancelled.");
        }
        if (row.get("IsUsed").getAsInt() == 1) {
            return reply(false, null, "This meal has been served and cannot be cancelled.");
        }
        if (!Dates.now(store).isBefore(mealStart(row))) {
            return reply(false, null, "The meal time has started; it cannot be cancelled now.");
        }
        row.addProperty("IsCanceled", true);
        row.addProperty("CancelReason", "Cancelled by " + Store.text(call.employee, "Name"));
        return reply(true, null, "Meal booking cancelled.");
    }

    /**
     * A meal eaten: the caller scans the office's meal counter, and the booking of that date
     * whose meal time holds the scan is marked used.
     */
    private JsonElement eat(Call call) {
        JsonObject body = body(call);
        JsonObject counter = store.find("mealCounters", "qrCode", Store.text(body, "qrCode"));
        if (counter == null || !Store.text(counter, "BranchId").equals(Store.text(call.employee, "BranchId"))) {
            return reply(false, null, "This is not a meal counter of your branch.");
        }
        LocalDateTime scan = Dates.dateTime(Store.text(body, "scanDateTime"));
        LocalDateTime now = Dates.now(store);
        if (scan == null || scan.isAfter(now.plusMinutes(SCAN_CLOCK_SKEW_MINUTES))) {
            // the phone's clock may be a little off, but a scan cannot come from later on
            scan = now;
        }
        for (JsonObject row : activeBookings(call.employeeId(), Dates.dmy(scan.toLocalDate()))) {
            if (!"Approved".equals(Store.text(row, "ApprovalStatus"))) {
                continue;
            }
            if (!scan.isBefore(mealStart(row)) && !scan.isAfter(mealEnd(row))) {
                if (row.get("IsUsed").getAsInt() == 1) {
                    return reply(false, null, "Your " + Store.text(row, "MealTypeName") + " has already been served.");
                }
                row.addProperty("IsUsed", 1);
                row.addProperty("UsedOn", Dates.ISO.format(scan));
                return reply(true, null, "Enjoy your " + Store.text(row, "MealTypeName") + ".");
            }
        }
        return reply(false, null, "You have no meal booked for this time.");
    }

    /** Feedback on a booked meal once it is served (eaten, or its meal time has begun); one per meal. */
    private JsonElement feedback(Call call) {
        JsonObject body = body(call);
        double rating = body.has("ratting") ? body.get("ratting").getAsDouble() : 0;
        if (rating < 1 || rating > 5) {
            return reply(false, null, "Select a rating from 1 to 5.");
        }
        JsonObject booking = null;
        for (JsonObject row : activeBookings(call.employeeId(), Store.text(body, "mealDate"))) {
            if (Store.text(row, "MealTypeId").equals(Store.text(body, "mealTypeId"))) {
                booking = row;
            }
        }
        if (booking == null) {
            return reply(false, null, "You had no such meal booked.");
        }
        if (booking.get("IsUsed").getAsInt() != 1 && Dates.now(store).isBefore(mealStart(booking))) {
            return reply(false, null, "Feedback is taken once the meal is served.");
        }
        if (store.find("mealFeedback", "mealRequestId", Store.text(booking, "mealRequestId")) != null) {
            return reply(false, null, "You have already given feedback for this meal.");
        }
        JsonObject row = new JsonObject();
        row.add("mealRequestId", booking.get("mealRequestId"));
        row.addProperty("EmployeeId", call.employeeId());
        row.addProperty("OfficeId", Store.text(body, "correspondingOfficeId"));
        row.addProperty("MealDate", Store.text(booking, "MealDate"));
        row.add("MealTypeId", booking.get("MealTypeId"));
        row.addProperty("Rating", rating);
        row.addProperty("Message", Store.text(body, "feedbackMessage"));
        row.addProperty("GivenOn", Dates.ISO.format(Dates.now(store)));
        store.insert("mealFeedback", "FeedbackId", row);
        return reply(true, null, "Thank you for your feedback.");
    }

    /** Beverages for the caller's guests, booked by scanning the office's meal counter. */
    private JsonElement bookBeverages(Call call) {
        JsonObject body = body(call);
        JsonObject dto = body.has("guestBeverageBookingRequestDTO")
                ? body.getAsJsonObject("guestBeverageBookingRequestDTO") : new JsonObject();
        JsonObject counter = store.find("mealCounters", "qrCode", Store.text(dto, "qrCode"));
        if (counter == null || !Store.text(counter, "BranchId").equals(Store.text(call.employee, "BranchId"))) {
            return reply(false, null, "This is not a meal counter of your branch.");
        }
        JsonArray guests = dto.has("guestNameListDTOs") ? dto.getAsJsonArray("guestNameListDTOs") : new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement g : guests) {
            String name = Store.text(g.getAsJsonObject(), "guestName").trim();
            if (name.isEmpty()) {
                return reply(false, null, "Enter every guest's name.");
            }
            names.add(name);
        }
        if (names.isEmpty()) {
            return reply(false, null, "Add at least one guest.");
        }
        LocalDateTime scan = Dates.dateTime(Store.text(dto, "scanDateTime"));
        JsonObject office = store.find("offices", "Id", Store.text(counter, "officeId"));
        for (String name : names) {
            JsonObject row = new JsonObject();
            row.addProperty("EmployeeId", call.employeeId());
            row.addProperty("BranchId", Store.text(counter, "BranchId"));
            row.addProperty("correspondingCode", Store.text(call.employee, "EmployeeCode"));
            row.addProperty("guestName", name);
            row.addProperty("itemName", Store.text(counter, "beverageItem"));
            row.addProperty("officeName", Store.text(office, "OfficeName"));
            row.addProperty("requestDate", dayAndTime(scan == null ? Dates.now(store) : scan));
            row.addProperty("requestStatus", "Pending");
            row.addProperty("isUsed", "No");
            row.add("actionTakenBy", JsonNull.INSTANCE);
            row.add("actionTakenOn", JsonNull.INSTANCE);
            row.add("cancelReason", JsonNull.INSTANCE);
            store.insert("beverageBookings", "BeverageId", row);
        }
        return reply(true, null, names.size() + " beverage(s) booked for your guests.");
    }

    private JsonElement beverageHistory(Call call) {
        LocalDate from = Dates.date(call.param("FromDate"));
        LocalDate to = Dates.date(call.param("ToDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return reply(false, new JsonArray(), "Select a valid date range.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : store.where("beverageBookings", "EmployeeId", call.employeeId())) {
            LocalDate d = Dates.date(Store.text(row, "requestDate"));
            if (d != null && !d.isBefore(from) && !d.isAfter(to)) {
                JsonObject item = row.deepCopy();
                item.remove("EmployeeId");
                item.remove("BranchId");
                list.add(item);
            }
        }
        return reply(true, list, "");
    }

    // ---- the kept bookings

    private JsonObject newBooking(JsonObject employee, String branchId, String officeId, String date, JsonObject menu) {
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", Store.text(employee, "EmployeeId"));
        row.addProperty("EmployeeCode", Store.text(employee, "EmployeeCode"));
        row.addProperty("EmployeeName", Store.text(employee, "Name"));
        row.addProperty("Gender", Store.text(employee, "Gender"));
        row.addProperty("BranchId", branchId);
        row.addProperty("OfficeId", officeId);
        row.addProperty("MealDate", date);
        row.add("MealTypeId", menu.get("mealTypeId"));
        row.addProperty("MealTypeName", Store.text(menu, "mealTypeName"));
        row.addProperty("MealTiming", Store.text(menu, "mealTiming"));
        row.add("FoodTypeId", menu.get("foodTypeId"));
        row.add("menuId", menu.get("menuId"));
        row.addProperty("IsGuest", 0);
        row.addProperty("GuestCount", 0);
        row.addProperty("IsCanceled", false);
        row.add("CancelReason", JsonNull.INSTANCE);
        row.addProperty("IsUsed", 0);
        row.addProperty("BookedOn", Dates.ISO.format(Dates.now(store)));
        return row;
    }

    /** Why this meal cannot be booked by the employee on that date; null when it can. */
    private String bookable(String employeeId, String branchId, String date, JsonObject menu) {
        String problem = guestBookable(date, menu);
        if (problem != null) {
            return problem;
        }
        LocalDate d = Dates.date(date);
        if (d.isAfter(Dates.today(store).plusDays(advanceDays(branchId)))) {
            return "meals can be booked " + advanceDays(branchId) + " days ahead at most.";
        }
        for (JsonObject b : activeBookings(employeeId, Dates.dmy(d))) {
            if (Store.text(b, "MealTypeId").equals(Store.text(menu, "mealTypeId"))) {
                return "already booked.";
            }
        }
        return null;
    }

    private String guestBookable(String date, JsonObject menu) {
        LocalDate d = Dates.date(date);
        if (d == null) {
            return "not a valid date.";
        }
        if (menu == null) {
            return "this meal is not on the menu.";
        }
        if (!Dates.now(store).isBefore(start(Dates.dmy(d), Store.text(menu, "mealTiming")))) {
            return "the date or meal time has passed.";
        }
        return null;
    }

    /** The caller's own (not guests') bookings of a date that are not cancelled. */
    private List<JsonObject> activeBookings(String employeeId, String date) {
        List<JsonObject> rows = new ArrayList<>();
        LocalDate d = Dates.date(date);
        for (JsonObject row : store.where("mealBookings", "EmployeeId", employeeId)) {
            if (d != null && Dates.dmy(d).equals(Store.text(row, "MealDate")) && !row.get("IsCanceled").getAsBoolean()
                    && row.get("IsGuest").getAsInt() == 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray grouped(String employeeId, LocalDate from, LocalDate to, String mealTypeId, String foodTypeId) {
        Map<LocalDate, JsonArray> byDate = new java.util.TreeMap<>();
        for (JsonObject row : store.where("mealBookings", "EmployeeId", employeeId)) {
            LocalDate d = Dates.date(Store.text(row, "MealDate"));
            if (d.isBefore(from) || d.isAfter(to)
                    || (!mealTypeId.isEmpty() && !"0".equals(mealTypeId) && !mealTypeId.equals(Store.text(row, "MealTypeId")))
                    || (!foodTypeId.isEmpty() && !"0".equals(foodTypeId) && !foodTypeId.equals(Store.text(row, "FoodTypeId")))) {
                continue;
            }
            byDate.computeIfAbsent(d, k -> new JsonArray()).add(detail(row));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> e : byDate.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("mealRequestDate", Dates.dmy(e.getKey()));
            day.add("employeeBookingDetails", e.getValue());
            list.add(day);
        }
        return list;
    }

    private JsonObject detail(JsonObject row) {
        boolean guest = row.get("IsGuest").getAsInt() == 1;
        JsonObject d = new JsonObject();
        d.add("mealRequestId", row.get("mealRequestId"));
        d.add("menuTypeId", row.get("MealTypeId"));
        d.add("foodTypeId", row.get("FoodTypeId"));
        d.addProperty("approvalStatus", Store.text(row, "ApprovalStatus"));
        d.add("cancelReason", row.get("CancelReason"));
        d.addProperty("correspondingCode", Store.text(row, "EmployeeCode"));
        d.addProperty("correspondingGender", Store.text(row, "Gender"));
        d.addProperty("correspondingName", guest ? Store.text(row, "GuestName") : Store.text(row, "EmployeeName"));
        d.add("guest", row.get("GuestCount"));
        d.add("isGuest", row.get("IsGuest"));
        d.add("isUsed", row.get("IsUsed"));
        d.add("isCanceled", row.get("IsCanceled"));
        JsonArray items = new JsonArray();
        JsonObject menu = store.find("menus", "menuId", Store.text(row, "menuId"));
        for (JsonElement item : menu == null ? new JsonArray() : menu.getAsJsonArray("menuItems")) {
            JsonObject i = new JsonObject();
            i.add("itemName", item);
            items.add(i);
        }
        d.add("menuItemLists", items);
        d.addProperty("qrCode", qrPng("MEAL-" + Store.text(row, "mealRequestId") + "-" + Store.text(row, "EmployeeCode")
                + "-" + Store.text(row, "MealDate")));
        return d;
    }

    // ---- menus

    /** One row per meal type of the branch's menus, in menu order. */
    private Map<String, JsonObject> mealTypes(String branchId) {
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject m : store.where("menus", "BranchId", branchId)) {
            types.putIfAbsent(Store.text(m, "mealTypeId"), m);
        }
        return types;
    }

    private JsonObject menuFor(String branchId, String mealTypeId, String foodTypeId) {
        for (JsonObject m : store.where("menus", "BranchId", branchId)) {
            if (Store.text(m, "mealTypeId").equals(mealTypeId) && Store.text(m, "foodTypeId").equals(foodTypeId)) {
                return m;
            }
        }
        return null;
    }

    private static JsonArray menuItems(JsonObject menu) {
        JsonArray items = new JsonArray();
        for (JsonElement name : menu.getAsJsonArray("menuItems")) {
            JsonObject item = new JsonObject();
            item.add("itemName", name);
            item.addProperty("itemDesc", Store.text(menu, "foodTypeName") + " " + Store.text(menu, "mealTypeName"));
            items.add(item);
        }
        return items;
    }

    private int advanceDays(String branchId) {
        for (JsonObject c : store.where("mealConfigurations", "BranchId", branchId)) {
            if ("1".equals(Store.text(c, "configId"))) {
                return c.get("configValue").getAsInt();
            }
        }
        return 0;
    }

    private static LocalDateTime mealStart(JsonObject row) {
        return start(Store.text(row, "MealDate"), Store.text(row, "MealTiming"));
    }

    private static LocalDateTime start(String date, String timing) {
        return LocalDateTime.of(Dates.date(date), Dates.time(timing.split("-")[0]));
    }

    private static LocalDateTime mealEnd(JsonObject row) {
        String[] timing = Store.text(row, "MealTiming").split("-");
        LocalTime end = timing.length > 1 ? Dates.time(timing[1]) : LocalTime.MAX;
        return LocalDateTime.of(Dates.date(Store.text(row, "MealDate")), end);
    }

    // ---- replies

    private static JsonObject body(Call call) {
        return call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
    }

    /** The meal service's envelope; the lines go under both errors and errorsMessage. */
    private static JsonObject reply(boolean succeeded, JsonElement result, String... lines) {
        JsonArray messages = new JsonArray();
        for (String line : lines) {
            if (!line.isEmpty()) {
                messages.add(line);
            }
        }
        if (messages.size() == 0) {
            messages.add(succeeded ? "Success" : "Failed");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("succeeded", succeeded);
        reply.add("errors", messages);
        reply.add("errorsMessage", messages.deepCopy());
        reply.add("resultObject", result == null ? JsonNull.INSTANCE : result);
        return reply;
    }

    /** A QR image of the text, as the Base64 PNG that MealQRCodeDialogFragment shows. */
    static String qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "dd-MM-yyyy HH:mm", the form the beverage history shows. */
    private static String dayAndTime(LocalDateTime t) {
        return Dates.dmy(t.toLocalDate()) + " " + Dates.HM.format(t);
    }
}
