/*
 * Registers the sign-in routes on a Routes table and answers each from Store tables and the
 * server's sessions; a password login either starts a session and returns its tokens at once or,
 * for an employee flagged for OTP login, stores a random code with an expiry that VerifyLoginOTP
 * must match before any tokens are issued.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

/**
 * Sign-in: registration's company look-ups (verifyEmail, CompanyCode, GetBranches), password
 * and OTP login (UserLoginWithOTP, ResendOTP, VerifyLoginOTP), token refresh, the employee's
 * details, the company's modules and policies, and logout. Shapes as the app's parsers read
 * them (Parse.parseLoginDetails, TokenManager, BaseActivityPresenter, EmailVerification).
 */
final class SignInRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final FleetServer server;
    private final Store store;

    private SignInRoutes(FleetServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void add(FleetServer server, Routes routes) {
        SignInRoutes r = new SignInRoutes(server);
        routes.openPost("verifyEmail", r::verifyEmail);
        routes.openPost("CompanyCode/{code}", r::companyCode);
        routes.openGet("GetBranches/{companyId}", r::branches);
        routes.openPost("UserLoginWithOTP", r::login);
        routes.openPost("ResendOTP", r::resendOtp);
        routes.openPost("VerifyLoginOTP", r::verifyOtp);
        routes.openPost("RefreshAccessToken", r::refresh);
        routes.get("Employee/{id}", r::employee);
        routes.get("CompanyModule/{employeeId}", r::modules);
        routes.get("GetCompanyPolicy/{employeeId}", r::policies);
        // MainCompanyPolicyActivity asks for the same list by POST
        routes.post("GetCompanyPolicy/{employeeId}", r::policies);
        routes.get("EmployeeLogout/{employeeId}", r::logout);
    }

    /** Registration by e-mail: the company whose domain the address has. */
    private JsonElement verifyEmail(Call call) {
        String email = call.param("EmailId").trim();
        int at = email.lastIndexOf('@');
        String domain = at < 0 ? "" : email.substring(at + 1);
        for (JsonObject company : store.table("companies")) {
            for (JsonElement d : company.getAsJsonArray("EmailDomains")) {
                if (d.getAsString().equalsIgnoreCase(domain)) {
                    JsonObject res = new JsonObject();
                    res.addProperty("companyId", Store.text(company, "CompanyId"));
                    res.add("serviceUrls", server.serviceUrls());
                    return Call.ok(res, "Email verified");
                }
            }
        }
        return Call.fail("This email id is not registered with any company.");
    }

    /** Registration by link: the company id for the code at the link's end. */
    private JsonElement companyCode(Call call) {
        String code = call.var("code");
        JsonObject company = store.find("companies", "CompanyCode", code);
        if (company == null) {
            company = store.find("companies", "CompanyId", code);
        }
        if (company == null) {
            return Call.fail("Invalid registration link.");
        }
        return Call.ok(new JsonPrimitive(Store.text(company, "CompanyId")), "Company found");
    }

    /** The company's branches, as a bare array. */
    private JsonElement branches(Call call) {
        JsonArray branches = new JsonArray();
        for (JsonObject b : store.where("branches", "CompanyId", call.var("companyId"))) {
            JsonObject branch = new JsonObject();
            for (String f : new String[]{"BranchId", "BranchName", "BranchAddress", "Latitude", "Longitude"}) {
                branch.addProperty(f, Store.text(b, f));
            }
            branch.addProperty("IsMainBranch", b.get("IsMainBranch").getAsBoolean());
            branches.add(branch);
        }
        return branches;
    }

    /**
     * Password login. An employee who signs in with an OTP gets one sent to the phone number on
     * record, and no tokens until VerifyLoginOTP.
     */
    private JsonElement login(Call call) {
        JsonObject employee = employeeWithPassword(call.param("UserName"), call.param("Password"));
        if (employee == null) {
            return Call.fail("Invalid username or password.");
        }
        if (employee.get("OtpLogin").getAsBoolean()) {
            sendOtp(employee);
            return loginReply(employee, true, "OTP sent to your registered mobile number.");
        }
        return loginReply(employee, false, "Login successful.");
    }

    private JsonElement resendOtp(Call call) {
        JsonObject employee = employeeWithPassword(call.param("UserName"), call.param("Password"));
        if (employee == null || !employee.get("OtpLogin").getAsBoolean()) {
            return Call.fail("Invalid username or password.");
        }
        sendOtp(employee);
        return Call.ok(null, "OTP sent to your registered mobile number.");
    }

    /**
     * The OTP check. The app's OTP sheet hands the code on in the Password field (the listener
     * of LoginActivityNew receives it in that place), so the code is read from there.
     */
    private JsonElement verifyOtp(Call call) {
        JsonObject employee = store.find("employees", "LogInUserName", call.param("UserName").trim());
        JsonObject otp = employee == null ? null : store.find("otps", "EmployeeId", Store.text(employee, "EmployeeId"));
        if (otp == null || otp.get("Expires").getAsLong() < System.currentTimeMillis()) {
            return Call.fail("OTP expired, please request a new one.");
        }
        if (!Store.text(otp, "Code").equals(call.param("Password").trim())) {
            return Call.fail("Invalid OTP.");
        }
        store.remove("otps", "EmployeeId", Store.text(employee, "EmployeeId"));
        return loginReply(employee, false, "Login successful.");
    }

    /** New tokens for a live refresh token (sent in the Token header). */
    private JsonElement refresh(Call call) {
        JsonObject session = server.sessions.refresh(call.header("Token"));
        if (session == null) {
            JsonObject res = new JsonObject();
            res.addProperty("TimeOutType", 0);
            JsonObject reply = Call.fail("Session expired, please login again.");
            reply.add("res_Obj", res);
            return reply;
        }
        JsonObject res = new JsonObject();
        res.addProperty("AccessToken", Store.text(session, "AccessToken"));
        res.addProperty("RefreshToken", Store.text(session, "RefreshToken"));
        return Call.ok(res, "Token refreshed.");
    }

    /** An employee of the caller's company, with branch, stops and manager joined in. */
    private JsonElement employee(Call call) {
        JsonObject e = store.find("employees", "EmployeeId", call.var("id"));
        if (e == null || !Store.text(e, "CompanyId").equals(Store.text(call.employee, "CompanyId"))) {
            return Call.fail("Employee not found.");
        }
        JsonObject res = e.deepCopy();
        res.remove("Password");
        res.remove("OtpLogin");
        res.remove("PasswordExpiry");
        res.remove("FirstLogin");
        res.add("Branch", store.find("branches", "BranchId", Store.text(e, "BranchId")).deepCopy());
        JsonObject pickup = store.find("stops", "StopId", Store.text(e, "StopId"));
        res.addProperty("StopName", pickup == null ? null : Store.text(pickup, "stopAddress"));
        JsonObject drop = store.find("stops", "StopId", Store.text(e, "DropStopId"));
        res.addProperty("DropStopName", drop == null ? null : Store.text(drop, "stopAddress"));
        JsonObject manager = store.find("employees", "EmployeeId", Store.text(e, "ReportTo"));
        res.addProperty("ReportingTo", manager == null ? null : Store.text(manager, "Name"));
        return Call.ok(res, "");
    }

    /** The modules of the caller's company. */
    private JsonElement modules(Call call) {
        JsonArray modules = new JsonArray();
        for (JsonObject m : store.where("modules", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            JsonObject module = new JsonObject();
            module.addProperty("ModuleName", Store.text(m, "ModuleName"));
            module.add("IsEnabled", m.get("IsEnabled"));
            modules.add(module);
        }
        return Call.ok(modules, "");
    }

    /** The company's policies, each marked with whether the caller has accepted it. */
    private JsonElement policies(Call call) {
        JsonArray policies = new JsonArray();
        for (JsonObject p : store.where("policies", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            JsonObject policy = p.deepCopy();
            policy.remove("CompanyId");
            JsonObject accepted = null;
            for (JsonObject a : store.where("policyAcceptances", "EmployeeId", call.employeeId())) {
                if (Store.text(a, "PolicyId").equals(Store.text(p, "PolicyId"))) {
                    accepted = a;
                }
            }
            policy.addProperty("IsAccepted", accepted != null);
            policy.addProperty("AcceptedDatetime", accepted == null ? null : Store.text(accepted, "AcceptedDatetime"));
            policies.add(policy);
        }
        return Call.ok(policies, "");
    }

    private JsonElement logout(Call call) {
        server.sessions.end(call.employeeId());
        return Call.ok(null, "Logged out.");
    }

    private JsonObject employeeWithPassword(String userName, String password) {
        JsonObject employee = store.find("employees", "LogInUserName", userName.trim());
        return employee != null && Store.text(employee, "Password").equals(password) ? employee : null;
    }

    /** A new code replaces any earlier one; the text message goes to the outbox. */
    private void sendOtp(JsonObject employee) {
        JsonObject setting = store.setting("otp");
        int digits = setting.get("digits").getAsInt();
        String code = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
        String id = Store.text(employee, "EmployeeId");
        store.remove("otps", "EmployeeId", id);
        JsonObject otp = new JsonObject();
        otp.addProperty("EmployeeId", id);
        otp.addProperty("Code", code);
        otp.addProperty("Expires", System.currentTimeMillis() + setting.get("validMinutes").getAsLong() * 60_000L);
        store.insert("otps", null, otp);
        JsonObject sms = new JsonObject();
        sms.addProperty("To", Store.text(employee, "PhoneNumber"));
        sms.addProperty("Text", "Your login OTP is " + code);
        store.insert("outbox", null, sms);
        System.out.println("fleetserver: SMS to " + Store.text(employee, "PhoneNumber") + ": Your login OTP is " + code);
    }

    /**
     * The reply that Parse.parseLoginDetails reads: tokens and service URLs under res_Obj, and
     * isOTPLogin when a code was sent instead (then the tokens are empty).
     */
    private JsonElement loginReply(JsonObject employee, boolean otpSent, String message) {
        JsonObject tokens = new JsonObject();
        if (!otpSent) {
            JsonObject session = server.sessions.start(Store.text(employee, "EmployeeId"));
            JsonObject company = store.find("companies", "CompanyId", Store.text(employee, "CompanyId"));
            tokens.addProperty("AccessToken", Store.text(session, "AccessToken"));
            tokens.addProperty("RefreshToken", Store.text(session, "RefreshToken"));
            tokens.addProperty("LoginType", employee.getAsJsonObject("Role").get("RoleLoginType").getAsString());
            tokens.add("LogedInId", employee.get("EmployeeId"));
            tokens.add("PasswordExpiry", employee.get("PasswordExpiry"));
            tokens.addProperty("CompanyLogo", Store.text(company, "CompanyLogo"));
            tokens.add("FirstLogin", employee.get("FirstLogin"));
        }
        JsonObject res = new JsonObject();
        res.addProperty("isOTPLogin", otpSent);
        res.add("tokens", tokens);
        res.add("serviceUrls", server.serviceUrls());
        return Call.ok(res, message);
    }
}
