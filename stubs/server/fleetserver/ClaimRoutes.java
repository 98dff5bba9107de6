package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Reimbursement: the tokens the transport desk issues for a trip the company could not serve
 * (table "reimbursements", seeded), the transport modes and their rates ("reimbursementModes"),
 * the estimate, one claim per token ("reimbursementClaims") in the employee's own vehicle or a
 * hired one with its bill (uploaded as a file), the manager's approval or rejection, changes of
 * the claimed amount, and the conversation on a claim ("claimConversations").
 * <p>
 * Claim status codes are the ones the app's filter names: 2 pending with the manager, 3 referred
 * back by the manager, 4 approved, 5 rejected, 14 reopened by the admin; a token not claimed is
 * 0, or -1 once it has expired.
 */
final class ClaimRoutes {

    static final int PENDING = 2;
    static final int REFERRED_BACK = 3;
    static final int APPROVED = 4;
    static final int REJECTED = 5;
    static final int REOPENED = 14;

    private final FleetServer server;
    private final Store store;

    private ClaimRoutes(FleetServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void add(FleetServer server, Routes routes) {
        ClaimRoutes r = new ClaimRoutes(server);
        routes.post("EmployeeReimbursementToken", r::tokens);
        routes.post("getReimbursementTransportModeTypeOption", r::modes);
        routes.post("EstimatedAmount", r::estimate);
        routes.post("AddClaimReimbursement", r::claim);
        // the bill comes from the app's Ion upload, which sends no token: the claim id stands for it
        routes.openPost("AddInvoiceForHiredId", r::bill);
        routes.post("GetAllEmployeeByReimbursmentId", r::travellers);
        routes.post("UpdateClaimAmount", r::updateAmount);
        routes.post("EmpReimbursementDetailsByManger", r::forManager);
        routes.post("EmpReimbClaimApproveOrRejectByManager", r::decide);
        routes.post("Convertation", r::conversation);
        routes.post("ReplyToConcern", r::reply);
    }

    /** The caller's tokens, each with its claim when there is one. */
    private JsonElement tokens(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject token : store.where("reimbursements", "ReimburseEmployeeId", call.employeeId())) {
            list.add(view(token, store.find("reimbursementClaims", "ReimbursementId", Store.text(token, "ReimbursementId"))));
        }
        if (list.size() == 0) {
            return Call.fail("No reimbursement tokens have been issued to you.");
        }
        return Call.ok(list, "");
    }

    private JsonElement modes(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject m : store.where("reimbursementModes", "TransportModeId", call.param("transportModeId"))) {
            JsonObject mode = new JsonObject();
            mode.add("TransportModeId", m.get("TransportModeId"));
            mode.add("TransportModeOptionId", m.get("TransportModeOptionId"));
            mode.addProperty("TransportModeOptionName", Store.text(m, "TransportModeOptionName"));
            list.add(mode);
        }
        return list.size() == 0 ? Call.fail("No vehicle types for this mode.") : Call.ok(list, "");
    }

    /** The estimate for a token's distance in a vehicle type: per km, plus slab and toll. */
    private JsonElement estimate(Call call) {
        JsonObject token = store.find("reimbursements", "ReimbursementId", call.param("ReimbursementId"));
        JsonObject mode = store.find("reimbursementModes", "TransportModeOptionId", call.param("OptionId"));
        if (token == null || mode == null) {
            return Call.fail("Select a vehicle type.");
        }
        return Call.ok(estimateOf(token, mode), "");
    }

    /**
     * A claim on one of the caller's tokens, in the caller's vehicle (TransportModeType 1, with
     * its registration) or a hired one (2, with the amount paid; the claim cannot exceed it).
     */
    private JsonElement claim(Call call) {
        JsonObject body = call.json.isJsonObject() ? call.json.getAsJsonObject() : new JsonObject();
        JsonObject token = store.find("reimbursements", "ReimbursementId", Store.text(body, "ReimbursementId"));
        if (token == null || !Store.text(token, "ReimburseEmployeeId").equals(call.employeeId())) {
            return Call.fail("No such reimbursement token.");
        }
        JsonObject earlier = store.find("reimbursementClaims", "ReimbursementId", Store.text(token, "ReimbursementId"));
        if (earlier != null) {
            return Call.fail("Already Claimed and Claim Id is " + Store.text(earlier, "ClaimId") + ".");
        }
        if (expired(token)) {
            return Call.fail("This reimbursement token has expired.");
        }
        JsonObject mode = store.find("reimbursementModes", "TransportModeOptionId", Store.text(body, "TransportModeTypeOption"));
        if (mode == null || !Store.text(mode, "TransportModeId").equals(Store.text(body, "TransportModeType"))) {
            return Call.fail("Please select the vehicle mode type.");
        }
        double amount = number(Store.text(body, "ClaimAmount"));
        if (!(amount > 0)) {
            return Call.fail("Please enter the claim amount.");
        }
        JsonObject self = body.has("SelfVehicleDetails") && body.get("SelfVehicleDetails").isJsonObject()
                ? body.getAsJsonObject("SelfVehicleDetails") : new JsonObject();
        JsonObject hire = body.has("HireDetails") && body.get("HireDetails").isJsonObject()
                ? body.getAsJsonObject("HireDetails") : new JsonObject();
        boolean hired = "2".equals(Store.text(mode, "TransportModeId"));
        if (!hired && Store.text(self, "VehicleRegNo").isBlank()) {
            return Call.fail("Please enter the vehicle registration number.");
        }
        if (hired) {
            double paid = number(Store.text(hire, "AmountPaid"));
            if (!(paid > 0)) {
                return Call.fail("Please enter the amount paid.");
            }
            if (amount > paid) {
                return Call.fail("The claim cannot be more than the amount paid.");
            }
        }
        JsonObject estimate = estimateOf(token, mode);
        JsonObject row = new JsonObject();
        row.add("ReimbursementId", token.get("ReimbursementId"));
        row.addProperty("EmployeeId", call.employeeId());
        row.add("TransportModeType", mode.get("TransportModeId"));
        row.add("TransportModeTypeOption", mode.get("TransportModeOptionId"));
        row.addProperty("ClaimAmount", amount);
        row.add("EstimatedAmount", estimate.get("EstimatedAmount"));
        row.add("SelfVehicleDetails", hired ? JsonNull.INSTANCE : self);
        row.add("HireDetails", hired ? hire : JsonNull.INSTANCE);
        row.addProperty("ClaimStatus", PENDING);
        row.addProperty("ClaimedOn", Dates.ISO.format(Dates.now(store)));
        row.addProperty("ModifiedBy", Store.text(call.employee, "Name"));
        store.insert("reimbursementClaims", "ClaimId", row);
        return Call.ok(new JsonPrimitive(Store.text(row, "ClaimId")), "Your claim is sent to your manager for approval.");
    }

    /** The bill of a hired vehicle: multipart HireId (the claim id) and imageFile. */
    private JsonElement bill(Call call) {
        List<FileRoutes.Part> parts = FileRoutes.parts(call);
        JsonObject claim = store.find("reimbursementClaims", "ClaimId", FileRoutes.field(parts, "HireId"));
        if (claim == null || !"2".equals(Store.text(claim, "TransportModeType"))) {
            return Call.fail("No such claim for a hired vehicle.");
        }
        for (FileRoutes.Part p : parts) {
            if (p.fileName != null && p.data.length > 0) {
                JsonObject file = FileRoutes.keep(store, Store.text(claim, "EmployeeId"), p);
                JsonObject hire = claim.getAsJsonObject("HireDetails");
                hire.addProperty("InvoiceFileName", Store.text(file, "Name"));
                hire.addProperty("InvoiceUrl", FileRoutes.url(server, file));
                return Call.ok(new JsonPrimitive(FileRoutes.url(server, file)), "Bill uploaded.");
            }
        }
        return Call.fail("Please attach the bill.");
    }

    /** Who travelled on a token: the claimant first, then the co-passengers. */
    private JsonElement travellers(Call call) {
        JsonObject token = store.find("reimbursements", "ReimbursementId", call.param("ReimbursementId"));
        if (token == null || !allowed(call, token)) {
            return Call.fail("No such reimbursement token.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : token.getAsJsonArray("EmployeeIds")) {
            JsonObject e = store.find("employees", "EmployeeId", id.getAsString());
            JsonObject row = new JsonObject();
            row.add("EmployeeId", e.get("EmployeeId"));
            row.addProperty("EmployeeName", Store.text(e, "Name"));
            row.addProperty("EmailId", Store.text(e, "EmailId"));
            row.addProperty("EmployeeType", id.getAsString().equals(Store.text(token, "ReimburseEmployeeId")) ? 1 : 2);
            list.add(row);
        }
        return Call.ok(list, "");
    }

    /**
     * A new amount for a claim not yet decided, by the claimant or the manager; OldClaimAmount
     * must be the amount kept. The claimant's change after a referral sends it back for approval.
     */
    private JsonElement updateAmount(Call call) {
        JsonObject claim = store.find("reimbursementClaims", "ClaimId", call.param("ClaimId"));
        JsonObject token = claim == null ? null : store.find("reimbursements", "ReimbursementId", Store.text(claim, "ReimbursementId"));
        if (claim == null || !allowed(call, token)) {
            return Call.fail("No such claim.");
        }
        int status = claim.get("ClaimStatus").getAsInt();
        if (status == APPROVED || status == REJECTED) {
            return Call.fail("This claim is already " + statusName(status).toLowerCase() + ".");
        }
        double amount = number(call.param("NewClaimAmount"));
        if (!(amount > 0)) {
            return Call.fail("Please enter the new claim amount.");
        }
        if (number(call.param("OldClaimAmount")) != claim.get("ClaimAmount").getAsDouble()) {
            return Call.fail("The claim amount has changed meanwhile; please reload.");
        }
        JsonObject hire = claim.get("HireDetails").isJsonObject() ? claim.getAsJsonObject("HireDetails") : null;
        if (hire != null && amount > number(Store.text(hire, "AmountPaid"))) {
            return Call.fail("The claim cannot be more than the amount paid.");
        }
        claim.addProperty("ClaimAmount", amount);
        claim.addProperty("ModifiedBy", call.param("UpdatedBy"));
        if (status == REFERRED_BACK && Store.text(claim, "EmployeeId").equals(call.employeeId())) {
            claim.addProperty("ClaimStatus", PENDING);
        }
        return Call.ok(null, "The claim amount is updated.");
    }

    /**
     * The claims of the manager's team made between FromDate and ToDate, with the status asked
     * for (-2 for all).
     */
    private JsonElement forManager(Call call) {
        LocalDate from = Dates.date(call.param("FromDate"));
        LocalDate to = Dates.date(call.param("ToDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return Call.fail("Please select a valid date range.");
        }
        String status = call.param("Status");
        JsonArray list = new JsonArray();
        for (JsonObject e : store.where("employees", "ReportTo", call.employeeId())) {
            for (JsonObject claim : store.where("reimbursementClaims", "EmployeeId", Store.text(e, "EmployeeId"))) {
                LocalDate made = LocalDateTime.parse(Store.text(claim, "ClaimedOn"), Dates.ISO).toLocalDate();
                if (made.isBefore(from) || made.isAfter(to)
                        || (!"-2".equals(status) && !status.equals(Store.text(claim, "ClaimStatus")))) {
                    continue;
                }
                list.add(view(store.find("reimbursements", "ReimbursementId", Store.text(claim, "ReimbursementId")), claim));
            }
        }
        return list.size() == 0 ? Call.fail("No claims found for the selected dates and status.") : Call.ok(list, "");
    }

    /** The manager approves (SubmitType 1) or rejects (2, with a reason) a claim of the team. */
    private JsonElement decide(Call call) {
        JsonObject claim = store.find("reimbursementClaims", "ReimbursementId", call.param("ReimburseId"));
        JsonObject claimant = claim == null ? null : store.find("employees", "EmployeeId", Store.text(claim, "EmployeeId"));
        if (claimant == null || !call.employeeId().equals(Store.text(claimant, "ReportTo"))) {
            return Call.fail("No such claim of your team.");
        }
        int status = claim.get("ClaimStatus").getAsInt();
        if (status != PENDING && status != REFERRED_BACK && status != REOPENED) {
            return Call.fail("This claim is already " + statusName(status).toLowerCase() + ".");
        }
        boolean approve = "1".equals(call.param("SubmitType"));
        if (!approve && !"2".equals(call.param("SubmitType"))) {
            return Call.fail("Unknown action.");
        }
        if (!approve && call.param("Reason").isBlank()) {
            return Call.fail("Please enter the reason for rejecting.");
        }
        claim.addProperty("ClaimStatus", approve ? APPROVED : REJECTED);
        claim.addProperty("ActionBy", call.param("SubmittedBy"));
        claim.addProperty("ActionOn", Dates.ISO.format(Dates.now(store)));
        claim.addProperty("Reason", call.param("Reason"));
        claim.addProperty("ModifiedBy", Store.text(call.employee, "Name"));
        return Call.ok(new JsonPrimitive(statusName(claim.get("ClaimStatus").getAsInt())),
                approve ? "Claim approved." : "Claim rejected.");
    }

    /** The conversation on a claim (ClaimId is the claim's token, as the app passes it). */
    private JsonElement conversation(Call call) {
        JsonObject claim = claimOf(call.param("ClaimId"));
        JsonObject token = claim == null ? null : store.find("reimbursements", "ReimbursementId", Store.text(claim, "ReimbursementId"));
        if (claim == null || !allowed(call, token)) {
            return Call.fail("No such claim.");
        }
        JsonArray messages = new JsonArray();
        JsonObject first = null;
        for (JsonObject m : store.where("claimConversations", "ClaimId", Store.text(claim, "ClaimId"))) {
            first = first == null ? m : first;
            messages.add(m.deepCopy());
        }
        JsonObject res = new JsonObject();
        res.add("ClaimId", claim.get("ClaimId"));
        res.add("ConcernId", claim.get("ClaimId"));
        res.add("Conversation", messages);
        res.addProperty("Message", first == null ? null : Store.text(first, "Message"));
        res.addProperty("ReplyBy", first == null ? null : Store.text(first, "ReplyBy"));
        res.addProperty("ReplyOn", first == null ? null : Store.text(first, "ReplyOn"));
        res.addProperty("isMe", false);
        return Call.ok(res, "");
    }

    /**
     * A message on a claim. The manager's message refers the claim back to the claimant; the
     * claimant's answer to a referral puts it before the manager again.
     */
    private JsonElement reply(Call call) {
        JsonObject claim = claimOf(call.param("ClaimId"));
        JsonObject token = claim == null ? null : store.find("reimbursements", "ReimbursementId", Store.text(claim, "ReimbursementId"));
        if (claim == null || !allowed(call, token)) {
            return Call.fail("No such claim.");
        }
        String text = call.param("Reason").trim();
        if (text.isEmpty()) {
            return Call.fail("Please enter a message.");
        }
        int status = claim.get("ClaimStatus").getAsInt();
        if (status == APPROVED || status == REJECTED) {
            return Call.fail("This claim is already " + statusName(status).toLowerCase() + ".");
        }
        boolean byClaimant = Store.text(claim, "EmployeeId").equals(call.employeeId());
        JsonObject m = new JsonObject();
        m.add("ClaimId", claim.get("ClaimId"));
        m.add("ConcernId", claim.get("ClaimId"));
        m.addProperty("IsEmployeeReply", byClaimant);
        m.addProperty("Message", text);
        m.addProperty("Name", Store.text(call.employee, "Name"));
        m.addProperty("RepliedLoginType", call.param("LoginType"));
        m.addProperty("ReplyBy", Store.text(call.employee, "Name"));
        m.addProperty("ReplyOn", Dates.ISO.format(Dates.now(store)));
        store.insert("claimConversations", "ReplyId", m);
        if (!byClaimant) {
            claim.addProperty("ClaimStatus", REFERRED_BACK);
        } else if (status == REFERRED_BACK) {
            claim.addProperty("ClaimStatus", PENDING);
        }
        return Call.ok(null, "Message sent.");
    }

    // ---- the kept tokens and claims

    /** A token with its claim, as ReimbursementsDetails reads it. */
    private JsonObject view(JsonObject token, JsonObject claim) {
        JsonObject v = token.deepCopy();
        v.remove("EmployeeIds");
        v.addProperty("EmployeeCount", token.getAsJsonArray("EmployeeIds").size());
        v.addProperty("HasCoPassanger", token.getAsJsonArray("EmployeeIds").size() > 1);
        int status = claim != null ? claim.get("ClaimStatus").getAsInt() : expired(token) ? -1 : 0;
        v.addProperty("ClaimId", claim == null ? 0 : claim.get("ClaimId").getAsInt());
        v.addProperty("ClaimStatus", status);
        v.addProperty("ClaimStatusvalue", statusName(status));
        v.addProperty("TokenStatus", claim != null ? "Claimed" : expired(token) ? "Expired" : "Active");
        v.addProperty("TokenStatusCode", claim != null ? 2 : expired(token) ? -1 : 1);
        v.add("ClaimAmount", claim == null ? null : claim.get("ClaimAmount"));
        JsonObject mode = claim == null ? null
                : store.find("reimbursementModes", "TransportModeOptionId", Store.text(claim, "TransportModeTypeOption"));
        v.add("TransportModeType", claim == null ? null : claim.get("TransportModeType"));
        v.add("TransportModeTypeOption", claim == null ? null : claim.get("TransportModeTypeOption"));
        v.addProperty("TransportModeTypeName", mode == null ? null
                : "1".equals(Store.text(mode, "TransportModeId")) ? "Own vehicle" : "Hired vehicle");
        v.addProperty("TransportModeTypeOptionName", mode == null ? null : Store.text(mode, "TransportModeOptionName"));
        v.add("EstimatedAmount", claim == null ? null : claim.get("EstimatedAmount"));
        v.add("EmployeeVehicleDetails", claim == null ? null : claim.get("SelfVehicleDetails"));
        v.add("HireDetails", claim == null ? null : claim.get("HireDetails"));
        v.add("ModifiedBy", claim == null ? null : claim.get("ModifiedBy"));
        return v;
    }

    private JsonObject estimateOf(JsonObject token, JsonObject mode) {
        double km = token.get("EstimatedKM").getAsDouble();
        double perKm = mode.get("PerKm").getAsDouble();
        double slab = mode.get("SlabAmount").getAsDouble();
        double toll = mode.get("TollAmount").getAsDouble();
        JsonObject e = new JsonObject();
        e.addProperty("EstimatedKM", km);
        e.addProperty("PerKm", perKm);
        e.addProperty("SlabAmount", slab);
        e.addProperty("TollAmount", toll);
        e.addProperty("EstimatedAmount", Math.round((km * perKm + slab + toll) * 100) / 100.0);
        e.add("IsInvoiceRequired", mode.get("IsInvoiceRequired"));
        e.add("OptionId", mode.get("TransportModeOptionId"));
        return e;
    }

    /** The claim with this id, or the claim on the token with this id. */
    private JsonObject claimOf(String id) {
        JsonObject claim = store.find("reimbursementClaims", "ClaimId", id);
        return claim != null ? claim : store.find("reimbursementClaims", "ReimbursementId", id);
    }

    /** The token's employee, or that employee's manager. */
    private boolean allowed(Call call, JsonObject token) {
        if (token == null) {
            return false;
        }
        JsonObject holder = store.find("employees", "EmployeeId", Store.text(token, "ReimburseEmployeeId"));
        return call.employeeId().equals(Store.text(holder, "EmployeeId")) || call.employeeId().equals(Store.text(holder, "ReportTo"));
    }

    private boolean expired(JsonObject token) {
        return LocalDateTime.parse(Store.text(token, "TokenExpriedOn"), Dates.ISO).isBefore(Dates.now(store));
    }

    static String statusName(int status) {
        switch (status) {
            case -1:
                return "Token Expired";
            case 0:
                return "Not Claimed";
            case PENDING:
                return "Pending With Manager";
            case REFERRED_BACK:
                return "Referback By Manager";
            case APPROVED:
                return "Approved By Manager";
            case REJECTED:
                return "Rejected By Manager";
            case REOPENED:
                return "Reopen By Admin";
            default:
                return "Status " + status;
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
