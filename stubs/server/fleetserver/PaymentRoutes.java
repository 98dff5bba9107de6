package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

/**
 * Prepaid cabs. An employee with a row in "prepaidMappings" (BasePrice a day) pays for a cab
 * request before it is made: PrepaidCabRequest keeps an order ("prepaidOrders") for the days
 * asked and hands the app its payment details. The payment itself is made with the billing host,
 * which can't be had: its stand-in keeps the payments it took in "billingPayments"
 * (RazorpayOrderId, RazorpayPaymentId, Method), where VerifyPayment looks the order up, as a
 * server asks the host; it takes none unless a test says so, so the order stays unpaid. A paid
 * order becomes its cab request (prepaid), with a "payments" row for each day. The history lists
 * what the employee paid and had refunded, from "payments" (one row a paid trip request: TripDate
 * dd-MM-yyyy, Direction 1 drop or 2 pickup, AmountPaid, RefundAmount, ...), with the totals.
 */
final class PaymentRoutes {

    private final Store store;

    private PaymentRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        PaymentRoutes r = new PaymentRoutes(server.store);
        routes.post("PrepaidCabService/PrepaidCabRequest", r::order);
        routes.post("PrepaidCabService/VerifyPayment", r::verify);
        routes.post("PrepaidCabService/payment/history", r::history);
    }

    /**
     * A cab request of a prepaid employee (the JSON of CabRequestV3: ShiftId, StartDate, EndDate,
     * RequestDays, direction, addresses, DropAlso): an order for BasePrice for each day asked.
     */
    private JsonElement order(Call call) {
        JsonObject mapping = store.find("prepaidMappings", "EmployeeId", call.employeeId());
        if (mapping == null) {
            return Call.fail("You are not set up for prepaid cabs.");
        }
        if (store.find("shifts", "ShiftId", call.param("ShiftId")) == null) {
            return Call.fail("Please select a shift.");
        }
        LocalDate start = Dates.date(call.param("StartDate"));
        LocalDate end = Dates.date(call.param("EndDate"));
        if (start == null || end == null || end.isBefore(start)) {
            return Call.fail("Please select the start and end dates.");
        }
        if (start.isBefore(Dates.today(store))) {
            return Call.fail("Start date cannot be a past date.");
        }
        JsonElement days = call.json.isJsonObject() ? call.json.getAsJsonObject().get("RequestDays") : null;
        List<LocalDate> dates = Days.between(start, end, days instanceof JsonArray ? days.getAsJsonArray() : null);
        if (dates.isEmpty()) {
            return Call.fail("The selected week days are not in the selected date range.");
        }
        JsonObject billing = store.setting("billing");
        int trips = dates.size() * (Boolean.parseBoolean(call.param("DropAlso")) ? 2 : 1);
        double base = mapping.get("BasePrice").getAsDouble();
        JsonObject details = new JsonObject();
        details.addProperty("NumberOfDays", dates.size());
        details.addProperty("NumberOfTrips", trips);
        details.addProperty("BasePrice", base);
        // per-day pricing: a day's price covers its pickup and drop
        details.addProperty("Amount", base * dates.size());
        details.addProperty("Currency", Store.text(billing, "currency"));
        details.addProperty("IsPerDayPricing", true);
        details.addProperty("RazorpayKey", Store.text(billing, "keyId"));
        details.add("PaymentTimeoutMinutes", billing.get("timeoutMinutes"));
        details.addProperty("ExpiresAt", Dates.ISO.format(Dates.now(store).plusMinutes(billing.get("timeoutMinutes").getAsLong())));
        details.addProperty("RazorpayOrderId", "order_" + Long.toString(System.nanoTime(), 36));
        JsonObject row = details.deepCopy();
        row.addProperty("EmployeeId", call.employeeId());
        row.addProperty("Status", "Created");
        row.add("Request", call.json.deepCopy());
        store.insert("prepaidOrders", "OrderId", row);
        details.add("OrderId", row.get("OrderId"));
        JsonObject res = new JsonObject();
        res.addProperty("PaymentRequired", true);
        res.add("PaymentDetails", details);
        return Call.ok(res, "Pay " + Store.text(billing, "currency") + " " + (base * dates.size()) + " to confirm your cab request.");
    }

    /** Whether the order is paid: no payment reaches this server (billing is a host), so it is not. */
    private JsonElement verify(Call call) {
        JsonObject order = store.find("prepaidOrders", "RazorpayOrderId", call.param("RazorpayOrderId"));
        if (order == null || !Store.text(order, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("No such order.");
        }
        JsonObject payment = store.find("billingPayments", "RazorpayOrderId", call.param("RazorpayOrderId"));
        if (payment != null) {
            return "Paid".equals(Store.text(order, "Status")) ? Call.fail("This order is already paid.") : paid(call, order, payment);
        }
        if (LocalDateTime.parse(Store.text(order, "ExpiresAt"), Dates.ISO).isBefore(Dates.now(store))) {
            order.addProperty("Status", "Expired");
            return Call.fail("The time to pay for this order is over; please request the cab again.");
        }
        return Call.fail("The payment for this order has not been received.");
    }

    /** The paid order's cab request, made as CabRequestV3 makes one, kept as prepaid with its payment for each day. */
    private JsonElement paid(Call call, JsonObject order, JsonObject payment) {
        Call request = new Call("POST", "CabRequestV3", new HashMap<>(), new HashMap<>(), order.get("Request"), store);
        request.employee = call.employee;
        JsonObject reply = new CabRoutes(store).request(request, false).getAsJsonObject();
        if (!reply.get("Success").getAsBoolean()) {
            return reply;
        }
        List<JsonObject> requests = store.table("cabRequests");
        JsonObject made = requests.get(requests.size() - 1);
        made.addProperty("isPrepaid", true);
        made.add("OrderId", order.get("OrderId"));
        order.addProperty("Status", "Paid");
        for (LocalDate d : CabRoutes.datesOf(store, made)) {
            JsonObject row = new JsonObject();
            row.add("EmployeeId", made.get("EmployeeId"));
            row.add("RequestId", made.get("RequestId"));
            row.addProperty("TripDate", Dates.dmy(d));
            for (String f : new String[]{"Direction", "ShiftName", "ShiftTime", "PickupAddress", "DropAddress"}) {
                row.add(f, made.get(f));
            }
            row.add("HasBothTrips", made.get("DropAlso"));
            row.add("AmountPaid", order.get("BasePrice"));
            row.add("PaymentMethod", payment.get("Method"));
            row.add("RazorpayPaymentId", payment.get("RazorpayPaymentId"));
            row.addProperty("IsPerDayPricing", true);
            row.add("RefundStatus", JsonNull.INSTANCE);
            row.add("RazorpayRefundId", JsonNull.INSTANCE);
            row.addProperty("RefundAmount", 0.0);
            store.insert("payments", null, row);
        }
        JsonObject res = new JsonObject();
        res.addProperty("PaymentRequired", false);
        return Call.ok(res, Store.text(reply, "Message"));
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
