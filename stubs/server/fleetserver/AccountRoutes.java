/*
 * Wires the account endpoints onto Routes: add makes one instance per server and binds each path
 * to a handler, with openPost for the look-ups, registration, SSO and forgotten-password paths,
 * and post or get for the rest, whose handlers read call.employee or a path variable. Each handler
 * reads request fields through Call, then reads or changes rows of the shared Store in place (an
 * employee's Password or PhoneNumber, a notification's IsViewed). Most answer through Call.ok or
 * Call.fail, but ssoConfiguration and branchConfiguration return bare JSON. A new mobile number
 * needs ModifyEmployeeMobileNo first, which stores an expiring OTP row that VerifyEmployeeMobileNo
 * then checks and removes.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

/**
 * The account beyond sign-in: registration (with its look-ups of calendars, zones and mandatory
 * fields), SSO sign-in and registration, forgotten and changed passwords with the branch's
 * password policy, a new mobile number confirmed by OTP, policy acceptance, the branch
 * configuration, the device that takes pushes, and the notification history.
 * <p>
 * Kept in "employees" (a registered employee, who signs in with the e-mail id and the password
 * sent to the outbox), "policyAcceptances", "devices" and "notifications" (what the server
 * would push; {@link #notify} adds one). Shapes as RegistrationActivity, SSOLoginActivity,
 * ForgotPasswordActivity, ChangePasswordPresenter, MainCompanyPolicyActivity,
 * NotificationPresenter and BaseActivityPresenter read them.
 */
public final class AccountRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final FleetServer server;
    private final Store store;

    private AccountRoutes(FleetServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void add(FleetServer server, Routes routes) {
        AccountRoutes r = new AccountRoutes(server);
        routes.openPost("getCompanyCalendar", r::calendars);
        routes.openPost("getZonesbyBranchIdV2", r::zones);
        routes.openPost("EmployeeMandatoryFields", r::mandatoryFields);
        routes.post("EmployeeMandatoryFieldsV2", r::mandatoryFields);
        routes.openPost("Employee", call -> r.register(call, false));
        routes.openPost("SSORegistration", call -> r.register(call, true));
        routes.openPost("SSOAPPConfiguration", r::ssoConfiguration);
        routes.openPost("SSOAppLogin", r::ssoLogin);
        routes.openPost("ForgotPasswordV2", r::forgotPassword);
        routes.post("EmployeePasswordPolicyConfig", r::passwordPolicy);
        routes.post("ChangePasswordV2", r::changePassword);
        routes.post("ModifyEmployeeMobileNo", r::modifyMobile);
        routes.post("VerifyEmployeeMobileNo", r::verifyMobile);
        routes.post("PolicyAcceptanceV2", r::acceptPolicies);
        routes.post("CheckEmployeeBranchConfiguration", r::branchConfiguration);
        routes.post("AddEmployeeLoginDetails", r::device);
        routes.get("NotificationHistory/{employeeId}", r::notifications);
        routes.get("NotViewedNotificationCount/{employeeId}", r::notViewedCount);
        routes.post("NotViewedNotificationCount", r::markViewed);
    }

    // ---- registration ----

    /** The calendars of the branch (CompanyCalendarPojo). */
    private JsonElement calendars(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.where("calendars", "BranchId", call.param("BranchId"))) {
            list.add(c.deepCopy());
        }
        return Call.ok(list, "");
    }

    /** The branch's zones that cover the employee's home (EmployeeLat, EmployeeLong). */
    private JsonElement zones(Call call) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(call.param("EmployeeLat"));
            lng = Double.parseDouble(call.param("EmployeeLong"));
        } catch (NumberFormatException e) {
            return Call.fail("Please select your home location.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject z : store.where("zones", "BranchId", call.param("BranchId"))) {
            if (TripRoutes.km(lat, lng, z.get("Latitude").getAsDouble(), z.get("Longitude").getAsDouble())
                    <= z.get("RadiusKm").getAsDouble()) {
                JsonObject zone = z.deepCopy();
                zone.addProperty("OutOfBoundary", false);
                list.add(zone);
            }
        }
        return list.size() == 0 ? Call.fail("Zones are not available in current location.") : Call.ok(list, "");
    }

    private JsonElement mandatoryFields(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject f : store.where("mandatoryFields", "BranchId", call.param("BranchId"))) {
            list.add(f.deepCopy());
        }
        return Call.ok(list, "");
    }

    /**
     * A new employee of the company, who signs in with the e-mail id; the password goes to the
     * phone number given (SSO users sign in through their company's account instead).
     */
    private JsonElement register(Call call, boolean sso) {
        JsonObject company = store.find("companies", "CompanyId", call.param("CompanyId"));
        JsonObject branch = store.find("branches", "BranchId", call.param("BranchId"));
        if (company == null || branch == null || !Store.text(branch, "CompanyId").equals(Store.text(company, "CompanyId"))) {
            return Call.fail("Please select your branch.");
        }
        String email = call.param("EmailId").trim();
        if (companyOfEmail(email) != company) {
            return Call.fail("Please use your official email id.");
        }
        String phone = call.param("PhoneNumber").trim();
        if (!phone.matches("[0-9]{10}")) {
            return Call.fail("Please enter a valid mobile number.");
        }
        for (String[] unique : new String[][]{{"EmailId", email}, {"PhoneNumber", phone}, {"EmployeeCode", call.param("EmployeeCode").trim()}}) {
            if (store.find("employees", unique[0], unique[1]) != null) {
                return Call.fail("An employee with this " + (unique[0].equals("EmailId") ? "email id"
                        : unique[0].equals("PhoneNumber") ? "mobile number" : "employee code") + " is already registered.");
            }
        }
        JsonObject office = store.find("offices", "BranchId", Store.text(branch, "BranchId"));
        JsonObject e = new JsonObject();
        e.addProperty("EmployeeCode", call.param("EmployeeCode").trim());
        e.add("CompanyId", company.get("CompanyId"));
        e.add("BranchId", branch.get("BranchId"));
        e.addProperty("Name", call.param("Name").trim().replaceAll("\\s+", " "));
        e.addProperty("LogInUserName", email);
        String password = sso ? "" : temporaryPassword();
        e.addProperty("Password", password);
        e.addProperty("OtpLogin", false);
        e.addProperty("IsSSOUser", sso);
        JsonObject role = new JsonObject();
        role.addProperty("RoleName", "Employee");
        role.addProperty("RoleLoginType", 1);
        e.add("Role", role);
        e.add("ReportTo", null);
        e.addProperty("EmailId", email);
        e.addProperty("PhoneNumber", phone);
        e.add("AltPhoneNumber", null);
        for (String f : new String[]{"Gender", "BloodGroup", "Address", "PinCode", "LandMark", "Latitude", "Longitude"}) {
            e.addProperty(f, call.param(f));
        }
        e.add("StopId", null);
        e.add("DropStopId", null);
        e.add("OfficeLocationId", office == null ? null : office.get("Id"));
        e.add("OfficeStopId", office == null ? null : office.get("StopId"));
        e.add("AlternateAddress", null);
        e.addProperty("AlternateLatitude", "");
        e.addProperty("AlternateLongitude", "");
        e.addProperty("IsAlternateAddressNeeded", false);
        JsonArray contacts = new JsonArray();
        if (!call.param("EmergencyContacts").isBlank()) {
            contacts.add(call.param("EmergencyContacts").trim());
        }
        e.add("EmergencyContacts", contacts);
        e.addProperty("CalendarId", Integer.parseInt(call.param("CalendarId").isEmpty() ? "0" : call.param("CalendarId")));
        e.addProperty("EmpZoneId", Integer.parseInt(call.param("EmpZoneId").isEmpty() ? "0" : call.param("EmpZoneId")));
        e.addProperty("PasswordExpiry", 90);
        // 0 until the employee confirms the details at the first sign-in (UpdateBasicDetailsV2)
        e.addProperty("FirstLogin", 0);
        store.insert("employees", "EmployeeId", e);
        e.addProperty("Jid", Store.text(e, "EmployeeId"));
        if (!sso) {
            send(phone, "Welcome to " + Store.text(company, "CompanyName") + " transport. Sign in with " + email
                    + " and the password " + password);
        }
        return Call.ok(e.get("EmployeeId"), "Registration has been completed successfully.");
    }

    private JsonObject companyOfEmail(String email) {
        int at = email.lastIndexOf('@');
        String domain = at < 0 ? "" : email.substring(at + 1);
        for (JsonObject company : store.table("companies")) {
            for (JsonElement d : company.getAsJsonArray("EmailDomains")) {
                if (d.getAsString().equalsIgnoreCase(domain)) {
                    return company;
                }
            }
        }
        return null;
    }

    // ---- SSO ----

    /** The MSAL configuration of the company of emailId (a bare object, written to a file). */
    private JsonElement ssoConfiguration(Call call) {
        JsonObject company = companyOfEmail(call.param("emailId").trim());
        if (company == null || !(company.get("SsoConfiguration") instanceof JsonObject)) {
            return Call.fail("Single sign-on is not enabled for this email id.");
        }
        return company.getAsJsonObject("SsoConfiguration").deepCopy();
    }

    /**
     * Signs in the employee whose e-mail id the company's account gave (emailId). One not yet
     * registered gets res_Obj -2 and the company id as Message, which sends the app to
     * registration.
     */
    private JsonElement ssoLogin(Call call) {
        String email = call.param("emailId").trim();
        JsonObject company = companyOfEmail(email);
        if (company == null || !(company.get("SsoConfiguration") instanceof JsonObject)) {
            return Call.fail("Single sign-on is not enabled for this email id.");
        }
        JsonObject employee = store.find("employees", "EmailId", email);
        if (employee == null) {
            JsonObject reply = Call.fail(Store.text(company, "CompanyId"));
            reply.addProperty("res_Obj", -2);
            return reply;
        }
        JsonObject session = server.sessions.start(Store.text(employee, "EmployeeId"));
        JsonObject res = new JsonObject();
        res.addProperty("AccessToken", Store.text(session, "AccessToken"));
        res.addProperty("RefreshToken", Store.text(session, "RefreshToken"));
        res.add("LogedInId", employee.get("EmployeeId"));
        res.add("PasswordExpiry", employee.get("PasswordExpiry"));
        res.add("FirstLogin", employee.get("FirstLogin"));
        res.addProperty("LoginType", employee.getAsJsonObject("Role").get("RoleLoginType").getAsString());
        res.add("serviceUrls", server.serviceUrls());
        return Call.ok(res, "Login successful.");
    }

    // ---- passwords ----

    /** A new password for the employee of Email or PhoneNumber, sent to the phone on record. */
    private JsonElement forgotPassword(Call call) {
        String email = call.param("Email").trim();
        String phone = call.param("PhoneNumber").trim();
        JsonObject employee = !email.isEmpty() ? store.find("employees", "EmailId", email)
                : !phone.isEmpty() ? store.find("employees", "PhoneNumber", phone) : null;
        if (employee == null) {
            return Call.fail(!email.isEmpty() ? "This email id is not registered." : "This mobile number is not registered.");
        }
        String password = temporaryPassword();
        employee.addProperty("Password", password);
        send(Store.text(employee, "PhoneNumber"), "Your new password is " + password);
        return Call.ok(null, "A new password has been sent to your registered mobile number.");
    }

    private JsonElement passwordPolicy(Call call) {
        JsonObject policy = store.find("passwordPolicies", "BranchId", Store.text(call.employee, "BranchId"));
        return policy == null ? Call.fail("No password policy.") : Call.ok(policy.deepCopy(), "");
    }

    /** The caller's password, checked against the old one and the branch's policy. */
    private JsonElement changePassword(Call call) {
        JsonObject employee = call.employee;
        String old = call.param("oldPassword");
        String next = call.param("newPassword");
        if (!Store.text(employee, "Password").equals(old)) {
            return Call.fail("Old password is incorrect.");
        }
        if (next.equals(old)) {
            return Call.fail("New password must differ from the old password.");
        }
        String broken = breaksPolicy(store.find("passwordPolicies", "BranchId", Store.text(employee, "BranchId")), next);
        if (broken != null) {
            return Call.fail(broken);
        }
        employee.addProperty("Password", next);
        return Call.ok(null, "Password changed successfully.");
    }

    static String breaksPolicy(JsonObject policy, String password) {
        if (policy == null) {
            return null;
        }
        if (password.length() < policy.get("MinPasswordLength").getAsInt()) {
            return "Password must have at least " + policy.get("MinPasswordLength").getAsInt() + " characters.";
        }
        if (policy.get("RequireUppercase").getAsBoolean() && !password.matches(".*[A-Z].*")) {
            return "Password must have an upper case letter.";
        }
        if (policy.get("RequireLowercase").getAsBoolean() && !password.matches(".*[a-z].*")) {
            return "Password must have a lower case letter.";
        }
        if (policy.get("RequireNumber").getAsBoolean() && !password.matches(".*[0-9].*")) {
            return "Password must have a number.";
        }
        if (policy.get("RequireSpecialCharacter").getAsBoolean() && !password.matches(".*[^A-Za-z0-9].*")) {
            return "Password must have a special character.";
        }
        return null;
    }

    private static String temporaryPassword() {
        return "Fp@" + String.format("%05d", RANDOM.nextInt(100000)) + "k";
    }

    // ---- mobile number ----

    /** An OTP to NewMobileNo; the number changes once VerifyEmployeeMobileNo gets it back. */
    private JsonElement modifyMobile(Call call) {
        String number = call.param("NewMobileNo").trim();
        if (!number.matches("[0-9]{10}")) {
            return Call.fail("Please enter a valid mobile number.");
        }
        JsonObject other = store.find("employees", "PhoneNumber", number);
        if (other != null) {
            return Call.fail(other == call.employee ? "This is already your mobile number." : "This mobile number is already registered.");
        }
        JsonObject otp = new JsonObject();
        otp.addProperty("EmployeeId", call.employeeId());
        otp.addProperty("NewMobileNo", number);
        otp.addProperty("Code", String.format("%06d", RANDOM.nextInt(1000000)));
        otp.addProperty("Expires", System.currentTimeMillis() + store.setting("otp").get("validMinutes").getAsLong() * 60_000L);
        store.remove("mobileOtps", "EmployeeId", call.employeeId());
        store.insert("mobileOtps", null, otp);
        send(number, "Your OTP to confirm this mobile number is " + Store.text(otp, "Code"));
        return Call.ok(null, "OTP sent to " + number + ".");
    }

    private JsonElement verifyMobile(Call call) {
        JsonObject otp = store.find("mobileOtps", "EmployeeId", call.employeeId());
        if (otp == null || otp.get("Expires").getAsLong() < System.currentTimeMillis()
                || !Store.text(otp, "NewMobileNo").equals(call.param("NewMobileNo").trim())) {
            return Call.fail("OTP expired, please request a new one.");
        }
        if (!Store.text(otp, "Code").equals(call.param("OTP").trim())) {
            return Call.fail("Invalid OTP.");
        }
        store.remove("mobileOtps", "EmployeeId", call.employeeId());
        call.employee.addProperty("PhoneNumber", Store.text(otp, "NewMobileNo"));
        return Call.ok(null, "Mobile number updated successfully.");
    }

    // ---- policies, configuration, device ----

    /** [{EmployeeId, PolicyId, Type, LogDateTime}]: the caller accepts those policies. */
    private JsonElement acceptPolicies(Call call) {
        if (!call.json.isJsonArray()) {
            return Call.fail("No policies to accept.");
        }
        int accepted = 0;
        for (JsonElement e : call.json.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            String policyId = Store.text(a, "PolicyId");
            JsonObject policy = store.find("policies", "PolicyId", policyId);
            if (policy == null || !Store.text(policy, "CompanyId").equals(Store.text(call.employee, "CompanyId"))) {
                return Call.fail("Unknown policy " + policyId + ".");
            }
            boolean known = false;
            for (JsonObject done : store.where("policyAcceptances", "EmployeeId", call.employeeId())) {
                known |= Store.text(done, "PolicyId").equals(policyId);
            }
            if (!known) {
                JsonObject row = new JsonObject();
                row.add("EmployeeId", call.employee.get("EmployeeId"));
                row.addProperty("PolicyId", policyId);
                row.addProperty("AcceptedDatetime", Store.text(a, "LogDateTime"));
                store.insert("policyAcceptances", null, row);
                accepted++;
            }
        }
        return Call.ok(new JsonPrimitive(accepted), "Thank you for accepting the company policies.");
    }

    /** The branch's configuration switches, as a bare array of EmpBranchConfigModel. */
    private JsonElement branchConfiguration(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.where("branchConfigs", "BranchId", Store.text(call.employee, "BranchId"))) {
            list.add(c.deepCopy());
        }
        return list;
    }

    /** The device (its push token in DeviceId) that takes the caller's pushes; one a employee. */
    private JsonElement device(Call call) {
        JsonObject device = new JsonObject();
        device.add("EmployeeId", call.employee.get("EmployeeId"));
        for (String f : new String[]{"PhoneNumber", "DeviceId", "DeviceType", "IMEI", "AppVersion", "OSVersion"}) {
            device.addProperty(f, call.param(f));
        }
        store.remove("devices", "EmployeeId", call.employeeId());
        store.insert("devices", null, device);
        return Call.ok(null, "Device registered.");
    }

    // ---- notifications ----

    private JsonElement notifications(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject n : store.where("notifications", "EmployeeId", call.var("employeeId"))) {
            JsonObject row = n.deepCopy();
            row.remove("EmployeeId");
            list.add(row);
        }
        return Call.ok(list, "");
    }

    private JsonElement notViewedCount(Call call) {
        int count = 0;
        for (JsonObject n : store.where("notifications", "EmployeeId", call.var("employeeId"))) {
            count += n.get("IsViewed").getAsBoolean() ? 0 : 1;
        }
        return Call.ok(new JsonPrimitive(count), "");
    }

    /** NotificationIds, joined by commas: the caller has seen them. */
    private JsonElement markViewed(Call call) {
        for (String id : call.param("NotificationIds").split(",")) {
            JsonObject n = store.find("notifications", "NotificationId", id.trim());
            if (n != null && Store.text(n, "EmployeeId").equals(call.employeeId())) {
                n.addProperty("IsViewed", true);
            }
        }
        call.vars.put("employeeId", call.employeeId());
        return notViewedCount(call);
    }

    /**
     * Keeps what the server pushes to an employee: the notification history lists it, and a test
     * or the start command hands it to the app's push service (push delivery is a host).
     */
    public static JsonObject notify(Store store, String employeeId, String type, String message, String correspondingId) {
        JsonObject n = new JsonObject();
        n.addProperty("EmployeeId", employeeId);
        n.addProperty("NotificationType", type);
        n.addProperty("NotificationMessage", message);
        n.addProperty("CorrespondingId", correspondingId);
        n.addProperty("NotificationTime", System.currentTimeMillis());
        n.addProperty("IsViewed", false);
        return store.insert("notifications", "NotificationId", n);
    }

    /** A text message the server sends; it goes to the outbox. */
    private void send(String to, String text) {
        JsonObject sms = new JsonObject();
        sms.addProperty("To", to);
        sms.addProperty("Text", text);
        store.insert("outbox", null, sms);
        System.out.println("fleetserver: SMS to " + to + ": " + text);
    }
}
