package fleetserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Files the app uploads (query attachments, hired-vehicle bills): multipart bodies are read into
 * parts, each file is kept in the table "files", and "Files/{id}/{name}" serves it back (the
 * links that the app opens or downloads carry no token). Files that the seed names lie in the
 * seed's folder: the fixed Drive host's downloads ("uc?export=download&id=", table "driveFiles":
 * the training video) and the amenities' icons (DeskRoutes).
 */
final class FileRoutes {

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        final String fileName;
        final String type;
        final byte[] data;

        Part(String name, String fileName, String type, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final Store store;

    private FileRoutes(Store store) {
        this.store = store;
    }

    static void add(FleetServer server, Routes routes) {
        FileRoutes r = new FileRoutes(server.store);
        routes.openGet("Files/{id}/{name}", r::file);
        routes.openGet("uc", r::driveFile);
    }

    private JsonElement driveFile(Call call) throws IOException {
        JsonObject row = store.find("driveFiles", "id", call.param("id"));
        return serve(call, row == null ? null : Store.text(row, "file"));
    }

    /** Answers with the file at path in the seed's folder; 404 when path is null. */
    static JsonElement serve(Call call, String path) throws IOException {
        if (path == null) {
            call.status = 404;
            return Call.fail("No such file.");
        }
        call.replyBytes = Files.readAllBytes(call.store.seedFile.toAbsolutePath().resolveSibling(path));
        call.replyType = URLConnection.guessContentTypeFromName(path);
        return Call.ok(null, "");
    }

    private JsonElement file(Call call) {
        JsonObject row = store.find("files", "FileId", call.var("id"));
        if (row == null) {
            call.status = 404;
            return Call.fail("No such file.");
        }
        call.replyBytes = Base64.getDecoder().decode(Store.text(row, "Data"));
        call.replyType = Store.text(row, "Type");
        return Call.ok(null, "");
    }

    /** The parts of a multipart/form-data call; empty for any other body. */
    static List<Part> parts(Call call) {
        List<Part> parts = new ArrayList<>();
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        int start = body.indexOf(boundary);
        while (start >= 0) {
            int headersFrom = start + boundary.length();
            if (body.startsWith("--", headersFrom)) {
                break;
            }
            int headersTo = body.indexOf("\r\n\r\n", headersFrom);
            int next = body.indexOf("\r\n" + boundary, headersTo < 0 ? headersFrom : headersTo);
            if (headersTo < 0 || next < 0) {
                break;
            }
            String headers = body.substring(headersFrom, headersTo);
            byte[] data = body.substring(headersTo + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            parts.add(new Part(headerValue(headers, "name"), headerValue(headers, "filename"),
                    contentType(headers), data));
            start = next + 2;
        }
        return parts;
    }

    /** A text field of a multipart call; "" when absent. */
    static String field(List<Part> parts, String name) {
        for (Part p : parts) {
            if (p.fileName == null && p.name.equalsIgnoreCase(name)) {
                return p.text().trim();
            }
        }
        return "";
    }

    private static String headerValue(String headers, String key) {
        String lower = headers.toLowerCase(Locale.ROOT);
        int at = lower.indexOf("; " + key + "=\"");
        if (at < 0) {
            return key.equals("name") ? "" : null;
        }
        int from = at + key.length() + 4;
        return new String(headers.substring(from, headers.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
    }

    private static String contentType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return "application/octet-stream";
    }

    /** Keeps an uploaded file for its owner; the row has the file's id. */
    static JsonObject keep(Store store, String ownerId, Part part) {
        JsonObject row = new JsonObject();
        String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        row.addProperty("Name", name.isEmpty() ? "file" : name);
        row.addProperty("Type", part.type);
        row.addProperty("OwnerId", ownerId);
        row.addProperty("Size", part.data.length);
        row.addProperty("Data", Base64.getEncoder().encodeToString(part.data));
        return store.insert("files", "FileId", row);
    }

    /** The link at which this server serves a kept file. */
    static String url(FleetServer server, JsonObject file) {
        return "http://127.0.0.1:" + server.httpPort() + "/api/Files/" + Store.text(file, "FileId") + "/"
                + Store.text(file, "Name");
    }
}
