package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the company server's database: everything the server keeps. It starts from the
 * seed file (stubs/server/seed.json); each top-level array there is a table of rows, each
 * top-level object a setting. Rows the app sends are added to the same tables.
 */
public final class Store {

    /** The seed file; the files that the seed names lie beside it. */
    final Path seedFile;
    private JsonObject data;

    public Store(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    /** Drops everything kept and loads the seed file again. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public synchronized JsonObject setting(String name) {
        JsonObject setting = data.getAsJsonObject(name);
        return setting != null ? setting : new JsonObject();
    }

    /** The rows of a table, in the order they were kept; a table nobody wrote yet is empty. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array(name)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The rows whose field, read as text, equals value (case is ignored). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equalsIgnoreCase(text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Keeps a new row. When the row has no value under idField, it gets the next number after
     * the largest id in the table.
     */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        if (idField != null && text(row, idField).isEmpty()) {
            long max = 0;
            for (JsonObject r : table(table)) {
                try {
                    max = Math.max(max, Long.parseLong(text(r, idField)));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part in numbering
                }
            }
            row.addProperty(idField, max + 1);
        }
        array(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals value; returns how many went. */
    public synchronized int remove(String table, String field, String value) {
        JsonArray rows = array(table);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (value != null && value.equalsIgnoreCase(text(rows.get(i).getAsJsonObject(), field))) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    private JsonArray array(String name) {
        JsonArray rows = data.getAsJsonArray(name);
        if (rows == null) {
            rows = new JsonArray();
            data.add(name, rows);
        }
        return rows;
    }

    /** A field as text: "" when absent or null. */
    public static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
