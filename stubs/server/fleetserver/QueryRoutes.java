/*
 * Registers seven routes for the caller's queries, all needing a token. Categories are filtered by
 * the caller's company and the asked RequestType, and templates by CategoryId; either gives a
 * failure when nothing matches. An upload keeps each part that has a file name and some bytes, and
 * returns their links as one JSON array string. Raising a query checks the message, a type of 1 to
 * 3 and any template, wraps a lone link as a one-entry list, and stores the row as Open. Listing
 * walks the caller's rows from last to first, and thread and reply refuse a query the caller did
 * not raise.
 */
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Queries (requests, feedback and complaints: RequestType 1, 2, 3) that an employee raises to the
 * transport desk: the company's categories and templates (seeded "requestCategories",
 * "requestTemplates"), attachments uploaded first (kept as files), the query kept in "requests"
 * and listed with its replies ("requestReplies").
 */
final class QueryRoutes {

    /** RaisedOn and PostedOn as QueryAdapter and ReplyHistoryActivity read them. */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private final FleetServer server;
    private final Store store;

    private QueryRoutes(FleetServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void add(FleetServer server, Routes routes) {
        QueryRoutes r = new QueryRoutes(server);
        routes.post("GetRequestCategory", r::categories);
        routes.post("RequestTemplatesV3", r::templates);
        routes.post("DocumentUpload", r::upload);
        routes.post("RequestsV3/AddNewRequest", r::raise);
        routes.get("RequestsV3/GetAllRequest/{employeeId}", r::list);
        routes.get("Reply/{requestId}", r::thread);
        routes.post("Reply", r::reply);
    }

    private JsonElement categories(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.where("requestCategories", "CompanyId", Store.text(call.employee, "CompanyId"))) {
            if (Store.text(c, "RequestType").equals(call.param("RequestType"))) {
                JsonObject category = new JsonObject();
                category.add("CategoryId", c.get("CategoryId"));
                category.addProperty("CategoryName", Store.text(c, "CategoryName"));
                list.add(category);
            }
        }
        return list.size() == 0 ? Call.fail("No categories for this type.") : Call.ok(list, "");
    }

    private JsonElement templates(Call call) {
        JsonArray list = Call.array(store.where("requestTemplates", "CategoryId", call.param("CategoryId")));
        return list.size() == 0 ? Call.fail("No templates for this category.") : Call.ok(list, "");
    }

    /** The attachments of a query to come: res_Obj is the JSON list of their links. */
    private JsonElement upload(Call call) {
        JsonArray links = new JsonArray();
        for (FileRoutes.Part p : FileRoutes.parts(call)) {
            if (p.fileName != null && p.data.length > 0) {
                links.add(FileRoutes.url(server, FileRoutes.keep(store, call.employeeId(), p)));
            }
        }
        if (links.size() == 0) {
            return Call.fail("Please attach a file.");
        }
        return Call.ok(new JsonPrimitive(links.toString()), "Attachment uploaded.");
    }

    private JsonElement raise(Call call) {
        String message = call.param("RequestMessage").trim();
        String type = call.param("RequestType");
        if (message.isEmpty()) {
            return Call.fail("Query cannot be empty.");
        }
        if (!type.matches("[123]")) {
            return Call.fail("Select the type of query.");
        }
        String templateId = call.param("TemplateId");
        JsonObject template = store.find("requestTemplates", "TemplateId", templateId);
        if (template == null && !templateId.isEmpty() && !"0".equals(templateId)) {
            return Call.fail("Select a valid category.");
        }
        String attachments = call.param("RequestURL").trim();
        if (!attachments.isEmpty()) {
            try {
                JsonParser.parseString(attachments).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException notAList) {
                // a single link: kept as a list of one, the form AttachmentURLs entries take
                JsonArray one = new JsonArray();
                one.add(attachments);
                attachments = one.toString();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", call.employeeId());
        row.addProperty("Name", Store.text(call.employee, "Name"));
        row.addProperty("RequestType", type);
        row.addProperty("RequestMessage", message);
        row.add("TemplateId", template == null ? null : template.get("TemplateId"));
        row.addProperty("TemplateDesc", template == null ? null : Store.text(template, "TemplateDesc"));
        row.addProperty("AllowAttachment", template != null && template.get("AllowAttachment").getAsBoolean());
        row.addProperty("Attachments", attachments);
        row.addProperty("RaisedOn", SHOWN.format(Dates.now(store)));
        row.addProperty("Status", "Open");
        store.insert("requests", "RequestId", row);
        return Call.ok(row.get("RequestId"), "Your query is sent to the transport desk.");
    }

    /** The caller's queries, newest first, as a bare array (Parse.parseQueries). */
    private JsonElement list(Call call) {
        List<JsonObject> rows = store.where("requests", "EmployeeId", call.employeeId());
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i);
            JsonObject q = new JsonObject();
            q.add("RequestId", r.get("RequestId"));
            q.add("RequestType", r.get("RequestType"));
            q.add("RequestMessage", r.get("RequestMessage"));
            q.add("RaisedOn", r.get("RaisedOn"));
            q.add("AllowAttachment", r.get("AllowAttachment"));
            JsonArray attachments = new JsonArray();
            if (!Store.text(r, "Attachments").isEmpty()) {
                attachments.add(Store.text(r, "Attachments"));
            }
            q.add("AttachmentURLs", attachments);
            q.addProperty("ReplyCount", store.where("requestReplies", "RequestId", Store.text(r, "RequestId")).size());
            list.add(q);
        }
        return list;
    }

    /** A query of the caller with its replies in the order they came. */
    private JsonElement thread(Call call) {
        JsonObject r = store.find("requests", "RequestId", call.var("requestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("No such query.");
        }
        JsonObject request = new JsonObject();
        request.add("Id", r.get("RequestId"));
        request.add("RaisedBy", r.get("EmployeeId"));
        request.add("Message", r.get("RequestMessage"));
        request.add("Type", r.get("RequestType"));
        request.add("RaisedOn", r.get("RaisedOn"));
        request.add("PostedOn", r.get("RaisedOn"));
        request.add("Name", r.get("Name"));
        request.addProperty("IsAdminReply", false);
        JsonObject res = new JsonObject();
        res.add("Request", request);
        res.add("Reply", Call.array(store.where("requestReplies", "RequestId", Store.text(r, "RequestId"))));
        return Call.ok(res, "");
    }

    private JsonElement reply(Call call) {
        JsonObject r = store.find("requests", "RequestId", call.param("RequestId"));
        if (r == null || !Store.text(r, "EmployeeId").equals(call.employeeId())) {
            return Call.fail("No such query.");
        }
        String message = call.param("ReplyMessage").trim();
        if (message.isEmpty()) {
            return Call.fail("Reply cannot be empty.");
        }
        JsonObject reply = new JsonObject();
        reply.add("RequestId", r.get("RequestId"));
        reply.addProperty("RaisedBy", call.employeeId());
        reply.addProperty("Message", message);
        reply.add("Type", r.get("RequestType"));
        reply.add("RaisedOn", r.get("RaisedOn"));
        reply.addProperty("PostedOn", SHOWN.format(Dates.now(store)));
        reply.addProperty("Name", Store.text(call.employee, "Name"));
        reply.addProperty("IsAdminReply", false);
        store.insert("requestReplies", "Id", reply);
        return Call.ok(null, "Reply sent.");
    }
}
