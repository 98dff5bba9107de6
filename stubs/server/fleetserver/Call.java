package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the app as a route sees it: the path values, the form fields and query values
 * (opened from the cipher), the JSON body, and the signed-in employee for routes that need one.
 * The route sets status when the reply is not 200.
 */
public final class Call {

    public final String method;
    public final String path;
    public final Map<String, String> headers;
    /** Form fields and query values, by name. */
    public final Map<String, String> params;
    /** The JSON body, or JsonNull. */
    public final JsonElement json;
    /** The {name} parts of the route's pattern. */
    public final Map<String, String> vars = new LinkedHashMap<>();
    public final Store store;
    /** The employee whose access token came with the call; null on open routes. */
    public JsonObject employee;
    public int status = 200;
    /** The body as sent, before any opening (multipart uploads are read from it). */
    public byte[] raw = new byte[0];
    /** Set by a route that answers with a file or a page instead of JSON: the bytes and their type. */
    public byte[] replyBytes;
    public String replyType;

    Call(String method, String path, Map<String, String> headers, Map<String, String> params,
         JsonElement json, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.params = params;
        this.json = json == null ? JsonNull.INSTANCE : json;
        this.store = store;
    }

    public String var(String name) {
        return vars.getOrDefault(name, "");
    }

    /** A form field, query value or JSON body field; "" when absent. */
    public String param(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue() == null ? "" : e.getValue();
            }
        }
        return json.isJsonObject() ? Store.text(json.getAsJsonObject(), name) : "";
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String employeeId() {
        return Store.text(employee, "EmployeeId");
    }

    /** {"Success":true,"Message":message,"res_Obj":resObj}: the server's reply envelope. */
    public static JsonObject ok(JsonElement resObj, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", true);
        reply.addProperty("Message", message);
        reply.add("res_Obj", resObj == null ? JsonNull.INSTANCE : resObj);
        return reply;
    }

    /** {"Success":false,"Message":message,"res_Obj":null}. */
    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", false);
        reply.addProperty("Message", message);
        reply.add("res_Obj", JsonNull.INSTANCE);
        return reply;
    }

    /** A copy of rows, as a JSON array. */
    public static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
