package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Prepaid cab payments: the history of what the employee paid and had refunded, from the
 * payments kept in the table "payments" (one row a paid trip request: TripDate dd-MM-yyyy,
 * Direction 1 drop or 2 pickup, AmountPaid, RefundAmount, ...), with the totals.
 */
final class PaymentRoutes {

    private final Store store;

    private PaymentRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        PaymentRoutes r = new PaymentRoutes(server.store);
        routes.post("PrepaidCabService/payment/history", r::history);
    }

    /** {EmployeeId, StartDate, EndDate}: the caller's payments for trips between the dates. */
    private JsonElement history(Call call) {
        LocalDate from = Dates.date(call.param("StartDate"));
        LocalDate to = Dates.date(call.param("EndDate"));
        if (from == null || to == null || to.isBefore(from)) {
            return Call.fail("Please select a valid date range.");
        }
        double paid = 0;
        double refunded = 0;
        JsonArray list = new JsonArray();
        for (JsonObject p : store.where("payments", "EmployeeId", call.employeeId())) {
            LocalDate d = Dates.date(Store.text(p, "TripDate"));
            if (d == null || d.isBefore(from) || d.isAfter(to)) {
                continue;
            }
            JsonObject item = p.deepCopy();
            item.remove("EmployeeId");
            list.add(item);
            paid += p.get("AmountPaid").getAsDouble();
            refunded += p.has("RefundAmount") && !p.get("RefundAmount").isJsonNull() ? p.get("RefundAmount").getAsDouble() : 0;
        }
        if (list.size() == 0) {
            return Call.fail("No payments in the selected dates.");
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("Paid", paid);
        counts.addProperty("Refunded", refunded);
        counts.addProperty("NetPaid", paid - refunded);
        JsonObject res = new JsonObject();
        res.add("paymentHistoryCounts", counts);
        res.add("paymentHistoryResult", list);
        return Call.ok(res, "");
    }
}
