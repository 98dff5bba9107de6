/*
 * Serves the app's profile calls from the shared Store. add registers one handler per route, and
 * the handlers that take input check the call's parameters, answer with Call.fail at the first
 * problem, and otherwise edit the caller's employee row or a request or contact table in place.
 * Address and office changes go through request and keepRequest. These store a Pending row with
 * its Changes object, or copy those changes onto the employee at once when ReportTo names no known
 * employee. An emergency contact must get sendCode before checkCode, because the check looks for
 * the code row that sendCode stored for the same number and purpose, and removes it when the code
 * matches.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The employee's profile: basic details and manager (kept on the employee's row, which
 * Employee/{id} returns); the choices for them (processes, calendars, offices, managers);
 * emergency contacts, each confirmed by a code sent to it (table "emergencyContacts"); and
 * changes of home or alternate address and of office location, which wait for the manager
 * ("addressRequests", "officeLocationRequests"; the manager decides through
 * ApproveOrRejectPendingRequest, which applies the row's "Changes" to the employee).
 */
final class ProfileRoutes {

    static final String PENDING = "Pending";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        ProfileRoutes r = new ProfileRoutes(server.store);
        routes.get("EmployeeOtherBasicDetails/{employeeId}", r::otherDetails);
        routes.get("ReportTo/{employeeId}", r::managers);
        routes.post("UpdateBasicDetailsV2", r::basicDetails);
        routes.post("ModifyManager", r::manager);
        routes.post("UpdateAddressV3", r::address);
        routes.post("ModifyOfficeLocation", r::officeLocation);
        routes.get("EmergencyContact/{employeeId}", r::contacts);
        routes.post("EmergencyContact", r::addContact);
        routes.post("VerifyEmergencyContact", r::verifyContact);
        routes.post("DeleteEmergencyContact", r::deleteContact);
    }

    /** The company's processes and calendars, and the offices of the employee's branch. */
    private JsonElement otherDetails(Call call) {
        JsonObject e = call.employee;
        String company = Store.text(e, "CompanyId");
        JsonArray processes = new JsonArray();
        for (JsonObject p : store.where("processes", "CompanyId", company)) {
            JsonObject process = new JsonObject();
            process.add("ProcessId", p.get("ProcessId"));
            process.addProperty("ProcessName", Store.text(p, "ProcessName"));
            processes.add(process);
        }
        JsonArray calendars = new JsonArray();
        for (JsonObject c : store.where("calendars", "CompanyId", company)) {
            JsonObject calendar = new JsonObject();
            calendar.add("CalenderId", c.get("CalendarId"));
            calendar.addProperty("CalenderName", Store.text(c, "CalendarName"));
            calendar.addProperty("IsDefault", "true".equals(Store.text(c, "IsDefaultCalendar")) ? 1 : 0);
            calendars.add(calendar);
        }
        JsonArray offices = new JsonArray();
        for (JsonObject o : store.where("offices", "BranchId", Store.text(e, "BranchId"))) {
            offices.add(o.deepCopy());
        }
        JsonObject res = new JsonObject();
        res.add("ProcessDetails", processes);
        res.add("CalendarDetails", calendars);
        res.add("OfficeLocation", offices);
        return Call.ok(res, "");
    }

    /** Whom the employee may report to: the company's managers other than the employee. */
    private JsonElement managers(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("employees", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            if (isManager(m) && !Store.text(m, "EmployeeId").equals(call.employeeId())) {
                JsonObject manager = new JsonObject();
                manager.add("ReportToID", m.get("EmployeeId"));
                manager.addProperty("ReportToName", Store.text(m, "Name"));
                manager.addProperty("ManagerCode", Store.text(m, "EmployeeCode"));
                list.add(manager);
            }
        }
        return Call.ok(list, "");
    }

    private JsonElement basicDetails(Call call) {
        JsonObject e = call.employee;
        String name = call.param("Name").trim();
        String gender = call.param("Gender").trim();
        String blood = call.param("BloodGroup").trim();
        String alternate = call.param("AlternatePhone").trim();
        String pin = call.param("PinCode").trim();
        if (name.isEmpty()) {
            return Call.fail("Please enter your name.");
        }
        if (!gender.isEmpty() && !gender.matches("[MF]")) {
            return Call.fail("Please select your gender.");
        }
        if (!blood.isEmpty() && !blood.matches("(A|B|AB|O)[+-]")) {
            return Call.fail("Please select a valid blood group.");
        }
        if (!alternate.isEmpty() && (!alternate.matches("[6-9][0-9]{9}") || alternate.equals(Store.text(e, "PhoneNumber")))) {
            return Call.fail("Please enter a valid alternate number, other than your mobile number.");
        }
        if (!pin.isEmpty() && !pin.matches("[1-9][0-9]{5}")) {
            return Call.fail("Please enter a valid PIN code.");
        }
        String processId = call.param("ProcessId").trim();
        String calendarId = call.param("CalendarId").trim();
        JsonObject process = chosen("processes", "ProcessId", processId, Store.text(e, "CompanyId"));
        JsonObject calendar = chosen("calendars", "CalendarId", calendarId, Store.text(e, "CompanyId"));
        if ((process == null && !unset(processId)) || (calendar == null && !unset(calendarId))) {
            return Call.fail("Please select a valid process and calendar.");
        }
        e.addProperty("Name", name);
        e.addProperty("Gender", gender.isEmpty() ? Store.text(e, "Gender") : gender);
        e.addProperty("BloodGroup", blood.isEmpty() ? Store.text(e, "BloodGroup") : blood);
        e.addProperty("AltPhoneNumber", alternate.isEmpty() ? null : alternate);
        e.addProperty("PinCode", pin.isEmpty() ? Store.text(e, "PinCode") : pin);
        e.addProperty("LandMark", call.param("LandMark").trim());
        if (process != null) {
            e.add("ProcessId", process.get("ProcessId"));
            e.addProperty("ProcessName", Store.text(process, "ProcessName"));
        }
        if (calendar != null) {
            e.add("CalendarId", calendar.get("CalendarId"));
        }
        // the details are confirmed: sign-in no longer asks for the first-login confirmation
        e.addProperty("FirstLogin", 1);
        return Call.ok(null, "Your profile is updated.");
    }

    private JsonElement manager(Call call) {
        JsonObject m = store.find("employees", "EmployeeId", call.param("NewManagerId"));
        if (m == null || !isManager(m) || !Store.text(m, "CompanyId").equals(Store.text(call.employee, "CompanyId"))
                || Store.text(m, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("Please select a valid manager.");
        }
        if (Store.text(m, "EmployeeId").equals(Store.text(call.employee, "ReportTo"))) {
            return Call.fail(Store.text(m, "Name") + " is already your manager.");
        }
        call.employee.add("ReportTo", m.get("EmployeeId"));
        return Call.ok(null, "Your manager is now " + Store.text(m, "Name") + ".");
    }

    /**
     * A change of the home (AddressType 1) or alternate (2) address from a date; it waits for the
     * manager, and is applied at once for an employee with no manager.
     */
    private JsonElement address(Call call) {
        JsonObject e = call.employee;
        String address = call.param("Address").trim();
        double lat = number(call.param("Latitude"));
        double lng = number(call.param("Longitude"));
        String type = call.param("AddressType");
        LocalDate from = Dates.date(call.param("EffectiveFrom"));
        if (address.isEmpty() || Double.isNaN(lat) || Double.isNaN(lng)) {
            return Call.fail("Please pick the address on the map.");
        }
        if (!type.matches("[12]")) {
            return Call.fail("Unknown address type.");
        }
        if (from == null || from.isBefore(Dates.today(store))) {
            return Call.fail("The effective date cannot be in the past.");
        }
        String zoneId = call.param("ZoneId");
        if (!zoneId.isEmpty() && !"0".equals(zoneId) && store.find("zones", "ZoneId", zoneId) == null) {
            return Call.fail("Please select a valid zone.");
        }
        boolean home = "1".equals(type);
        for (JsonObject r : store.where("addressRequests", "EmployeeId", call.employeeId())) {
            if (PENDING.equals(Store.text(r, "Status")) && Store.text(r, "AddressType").equals(type)) {
                return Call.fail("A change of this address is already waiting for approval.");
            }
        }
        JsonObject changes = new JsonObject();
        changes.addProperty(home ? "Address" : "AlternateAddress", address);
        changes.addProperty(home ? "Latitude" : "AlternateLatitude", call.param("Latitude").trim());
        changes.addProperty(home ? "Longitude" : "AlternateLongitude", call.param("Longitude").trim());
        if (!home) {
            changes.addProperty("IsAlternateAddressNeeded", true);
        }
        if (!zoneId.isEmpty() && !"0".equals(zoneId)) {
            changes.addProperty("EmpZoneId", Integer.parseInt(zoneId));
        }
        JsonObject row = request(e, home ? "Home address" : "Alternate address", call.param("EffectiveFrom"), changes);
        row.addProperty("AddressType", type);
        row.addProperty("Address", Store.text(e, home ? "Address" : "AlternateAddress"));
        row.addProperty("ModifiedAddress", address);
        row.addProperty("UpdateDate", QueryRoutes.SHOWN.format(Dates.now(store)));
        row.addProperty("BranchName", Store.text(store.find("branches", "BranchId", Store.text(e, "BranchId")), "BranchName"));
        row.addProperty("CompanyName", Store.text(store.find("companies", "CompanyId", Store.text(e, "CompanyId")), "CompanyName"));
        row.addProperty("Name", Store.text(e, "Name"));
        return keepRequest("addressRequests", e, row, "Your address change");
    }

    private JsonElement officeLocation(Call call) {
        JsonObject e = call.employee;
        JsonObject office = store.find("offices", "Id", call.param("NewOfficeLocationId"));
        LocalDate from = Dates.date(call.param("EffectiveFrom"));
        if (office == null || !Store.text(office, "BranchId").equals(Store.text(e, "BranchId"))) {
            return Call.fail("Please select an office of your branch.");
        }
        if (Store.text(office, "Id").equals(Store.text(e, "OfficeLocationId"))) {
            return Call.fail("This is already your office.");
        }
        if (from == null || from.isBefore(Dates.today(store))) {
            return Call.fail("The effective date cannot be in the past.");
        }
        for (JsonObject r : store.where("officeLocationRequests", "EmployeeId", call.employeeId())) {
            if (PENDING.equals(Store.text(r, "Status"))) {
                return Call.fail("A change of office is already waiting for approval.");
            }
        }
        JsonObject old = store.find("offices", "Id", Store.text(e, "OfficeLocationId"));
        JsonObject changes = new JsonObject();
        changes.add("OfficeLocationId", office.get("Id"));
        changes.add("OfficeStopId", office.get("StopId"));
        JsonObject row = request(e, "Office location", call.param("EffectiveFrom"), changes);
        row.add("NewOfficeLocationId", office.get("Id"));
        row.addProperty("OfficeName", Store.text(office, "OfficeName"));
        row.addProperty("OfficeAddress", Store.text(office, "OfficeAddress"));
        row.addProperty("OldOfficeName", Store.text(old, "OfficeName"));
        row.addProperty("OldOfficeAddress", Store.text(old, "OfficeAddress"));
        row.addProperty("CreatedDate", QueryRoutes.SHOWN.format(Dates.now(store)));
        return keepRequest("officeLocationRequests", e, row, "Your office change");
    }

    private JsonElement contacts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.where("emergencyContacts", "EmployeeId", call.employeeId())) {
            JsonObject contact = new JsonObject();
            contact.addProperty("EmergencyNumber", Store.text(c, "EmergencyNumber"));
            contact.add("IsVerified", c.get("IsVerified"));
            list.add(contact);
        }
        return list.size() == 0 ? Call.fail("You have no emergency contacts.") : Call.ok(list, "");
    }

    /** A contact is kept unverified, and a code is sent to it for VerifyEmergencyContact. */
    private JsonElement addContact(Call call) {
        String number = call.param("EmergencyNumber").trim();
        if (!number.matches("[6-9][0-9]{9}")) {
            return Call.fail("Please enter a valid 10 digit mobile number.");
        }
        if (number.equals(Store.text(call.employee, "PhoneNumber")) || number.equals(Store.text(call.employee, "AltPhoneNumber"))) {
            return Call.fail("An emergency contact must be someone else's number.");
        }
        if (contact(call.employeeId(), number) != null) {
            return Call.fail("This number is already one of your emergency contacts.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", call.employeeId());
        row.addProperty("EmergencyNumber", number);
        row.addProperty("IsVerified", 0);
        store.insert("emergencyContacts", "ContactId", row);
        sendCode(call.employeeId(), number, "emergency");
        return Call.ok(null, "Contact added. Verify it with the OTP sent to " + number + ".");
    }

    private JsonElement verifyContact(Call call) {
        String number = call.param("EmergencyNumber").trim();
        JsonObject row = contact(call.employeeId(), number);
        if (row == null) {
            return Call.fail("This number is not one of your emergency contacts.");
        }
        String problem = checkCode(call.employeeId(), number, "emergency", call.param("OTP"));
        if (problem != null) {
            return Call.fail(problem);
        }
        row.addProperty("IsVerified", 1);
        syncEmployee(call.employee);
        return Call.ok(null, "Emergency contact verified.");
    }

    private JsonElement deleteContact(Call call) {
        String number = call.param("EmergencyNumber").trim();
        JsonObject row = contact(call.employeeId(), number);
        if (row == null) {
            return Call.fail("This number is not one of your emergency contacts.");
        }
        store.remove("emergencyContacts", "ContactId", Store.text(row, "ContactId"));
        syncEmployee(call.employee);
        return Call.ok(null, "Emergency contact deleted.");
    }

    // ---- helpers

    private JsonObject contact(String employeeId, String number) {
        for (JsonObject c : store.where("emergencyContacts", "EmployeeId", employeeId)) {
            if (Store.text(c, "EmergencyNumber").equals(number)) {
                return c;
            }
        }
        return null;
    }

    /** The employee's row lists the verified contacts, as Employee/{id} hands them to the app. */
    private void syncEmployee(JsonObject e) {
        JsonArray numbers = new JsonArray();
        for (JsonObject c : store.where("emergencyContacts", "EmployeeId", Store.text(e, "EmployeeId"))) {
            if (c.get("IsVerified").getAsInt() == 1) {
                numbers.add(Store.text(c, "EmergencyNumber"));
            }
        }
        e.add("EmergencyContacts", numbers);
    }

    private JsonObject request(JsonObject e, String type, String effectiveFrom, JsonObject changes) {
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", Store.text(e, "EmployeeId"));
        row.addProperty("EmployeeName", Store.text(e, "Name"));
        row.addProperty("EmpCode", Store.text(e, "EmployeeCode"));
        row.addProperty("Type", type);
        row.addProperty("EffectiveFrom", Dates.dmy(Dates.date(effectiveFrom)));
        row.addProperty("Status", PENDING);
        row.add("Changes", changes);
        return row;
    }

    /** Waits for the manager; with no manager to ask, the change is made at once. */
    private JsonElement keepRequest(String table, JsonObject e, JsonObject row, String what) {
        store.insert(table, "CorrespondingId", row);
        row.addProperty("Pkey", Store.text(row, "CorrespondingId"));
        if (store.find("employees", "EmployeeId", Store.text(e, "ReportTo")) == null) {
            row.addProperty("Status", "Approved");
            for (String f : row.getAsJsonObject("Changes").keySet()) {
                e.add(f, row.getAsJsonObject("Changes").get(f));
            }
            return Call.ok(null, what + " is saved.");
        }
        return Call.ok(null, what + " is sent to your manager and is pending approval.");
    }

    /** A process or calendar of the company; null when there is none with the id. */
    private JsonObject chosen(String table, String idField, String id, String companyId) {
        JsonObject row = unset(id) ? null : store.find(table, idField, id);
        return row != null && Store.text(row, "CompanyId").equals(companyId) ? row : null;
    }

    /** The app sends 0 (or nothing, or "null") for a choice left as it was. */
    private static boolean unset(String id) {
        return id.isEmpty() || "0".equals(id) || "null".equals(id);
    }

    private void sendCode(String employeeId, String number, String purpose) {
        JsonObject setting = store.setting("otp");
        int digits = setting.get("digits").getAsInt();
        String code = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
        for (JsonObject o : store.where("contactOtps", "EmployeeId", employeeId)) {
            if (Store.text(o, "Number").equals(number) && Store.text(o, "Purpose").equals(purpose)) {
                store.remove("contactOtps", "OtpId", Store.text(o, "OtpId"));
            }
        }
        JsonObject otp = new JsonObject();
        otp.addProperty("EmployeeId", employeeId);
        otp.addProperty("Number", number);
        otp.addProperty("Purpose", purpose);
        otp.addProperty("Code", code);
        otp.addProperty("Expires", System.currentTimeMillis() + setting.get("validMinutes").getAsLong() * 60_000L);
        store.insert("contactOtps", "OtpId", otp);
        JsonObject sms = new JsonObject();
        sms.addProperty("To", number);
        sms.addProperty("Text", "Your verification OTP is " + code);
        // In this stub, the verification code is only written to the outbox table and to standard
        // output, so nothing is delivered to the number. A real SMS service would send the text to
        // the phone.
        store.insert("outbox", null, sms);
        System.out.println("fleetserver: SMS to " + number + ": Your verification OTP is " + code);
    }

    /** Why the code does not confirm the number; null when it does (the code is then used up). */
    private String checkCode(String employeeId, String number, String purpose, String code) {
        for (JsonObject o : store.where("contactOtps", "EmployeeId", employeeId)) {
            if (Store.text(o, "Number").equals(number) && Store.text(o, "Purpose").equals(purpose)) {
                if (o.get("Expires").getAsLong() < System.currentTimeMillis()) {
                    return "OTP expired, please request a new one.";
                }
                if (!Store.text(o, "Code").equals(code.trim())) {
                    return "Invalid OTP.";
                }
                store.remove("contactOtps", "OtpId", Store.text(o, "OtpId"));
                return null;
            }
        }
        return "No OTP was sent to this number.";
    }

    private static boolean isManager(JsonObject e) {
        JsonObject role = e.getAsJsonObject("Role");
        return role != null && "6".equals(Store.text(role, "RoleLoginType"));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
