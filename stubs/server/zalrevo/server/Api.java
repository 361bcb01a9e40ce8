// Stand-in for the app's backend (a local test server, not the real one).
// Shared plumbing for the handlers: the parsed request, the business error and its codes.
package zalrevo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Api {
    private Api() {
    }

    // Business error codes (answered as HTTP 200 with IsSuccess=false).
    static final int ACCOUNT_NOT_FOUND = 10001;
    static final int WRONG_PASSWORD = 10002;
    static final int WRONG_CODE = 10003;
    static final int BAD_PHONE = 10004;
    static final int ALREADY_REGISTERED = 10005;  // the app checks this one
    static final int BAD_PARAMETER = 10006;
    static final int UNKNOWN_USER = 10007;
    static final int UNKNOWN_ORGANIZATION = 20001;
    static final int ORGANIZATION_ALREADY_BOUND = 20002;
    static final int UNKNOWN_INVITATION_CODE = 20003;
    static final int OWN_INVITATION_CODE = 20004;
    static final int INVITATION_ALREADY_USED = 20005;
    static final int UNKNOWN_LANGUAGE = 20006;
    static final int UNKNOWN_MESSAGE = 20007;
    static final int UNKNOWN_PACKAGE = 20008;
    static final int NO_LESSONS_LEFT = 30001;
    static final int UNKNOWN_SLOT = 30002;
    static final int SLOT_FULL = 30003;
    static final int ALREADY_BOOKED = 30004;
    static final int BOOKING_CLOSED = 30005;
    static final int UNKNOWN_RESERVATION = 30006;
    static final int CANCEL_TOO_LATE = 30007;
    static final int LESSON_NOT_BOOKED = 30008;
    static final int LESSON_OVER = 30009;
    static final int UNKNOWN_COURSE = 30010;
    static final int NO_FILE = 40001;

    /** One endpoint: returns the Entity, or throws Fail for a business error. */
    interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** A business error: becomes {"IsSuccess":false,"Code":code,"Message":message}. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An uploaded multipart part. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: JSON body or form fields as one JsonObject, plus headers and parts. */
    static final class Req {
        final String path;
        final JsonObject body;
        final Map<String, String> headers;   // lower-case names
        final Map<String, Part> parts;       // lower-case names
        final byte[] raw;

        Req(String path, JsonObject body, Map<String, String> headers, Map<String, Part> parts, byte[] raw) {
            this.path = path;
            this.body = body;
            this.headers = headers;
            this.parts = parts;
            this.raw = raw;
        }

        static Req parse(String path, String contentType, Map<String, String> headers, byte[] raw, Gson gson)
                throws Fail {
            String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            String text = new String(raw, StandardCharsets.UTF_8);
            String trimmed = text.trim();
            JsonObject body = new JsonObject();
            Map<String, Part> parts = new LinkedHashMap<>();
            if (ct.startsWith("multipart/")) {
                String boundary = param(contentType, "boundary");
                if (boundary != null) {
                    for (Part p : multipart(raw, boundary)) {
                        parts.put(p.name.toLowerCase(Locale.ROOT), p);
                        if (p.fileName == null) {
                            body.addProperty(p.name, new String(p.data, StandardCharsets.UTF_8));
                        }
                    }
                }
            } else if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                JsonElement e;
                try {
                    e = gson.fromJson(trimmed, JsonElement.class);
                } catch (RuntimeException ex) {
                    throw new Fail(BAD_PARAMETER, "请求内容不是有效的JSON (body is not valid JSON)");
                }
                if (e != null && e.isJsonObject()) {
                    body = e.getAsJsonObject();
                } else if (e != null) {
                    body.add("input", e);
                }
            } else if (!trimmed.isEmpty()) {
                for (String pair : trimmed.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    body.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8),
                            URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return new Req(path, body, headers, parts, raw);
        }

        /** The JSON member with this name; exact match first, then ignoring case. */
        JsonElement get(String name) {
            JsonElement e = body.get(name);
            if (e == null) {
                for (Map.Entry<String, JsonElement> m : body.entrySet()) {
                    if (m.getKey().equalsIgnoreCase(name)) {
                        e = m.getValue();
                        break;
                    }
                }
            }
            return e == null || e.isJsonNull() ? null : e;
        }

        /** The first present field among the names, as a string (null when absent). */
        String str(String... names) {
            for (String n : names) {
                JsonElement e = get(n);
                if (e != null) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        /** Like str, but a blank or missing value is a BAD_PARAMETER failure. */
        String need(String... names) throws Fail {
            String v = str(names);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(BAD_PARAMETER, "缺少参数 " + names[0] + " (missing " + names[0] + ")");
            }
            return v.trim();
        }

        int integer(int dflt, String... names) throws Fail {
            String v = str(names);
            if (v == null || v.trim().isEmpty()) {
                return dflt;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAMETER, "参数不是数字: " + names[0] + " (not a number)");
            }
        }

        /** Epoch seconds from a field; milliseconds are accepted too and scaled down. */
        long epochSeconds(String... names) throws Fail {
            String v = need(names);
            try {
                long t = (long) Double.parseDouble(v);
                return t > 100_000_000_000L ? t / 1000 : t;
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAMETER, "时间应为秒数: " + names[0] + " (expected epoch seconds)");
            }
        }

        /** A field holding a JSON array, either as an array or as a JSON string (form field). */
        JsonArray array(Gson gson, String name) throws Fail {
            JsonElement e = get(name);
            if (e == null) {
                throw new Fail(BAD_PARAMETER, "缺少参数 " + name + " (missing " + name + ")");
            }
            try {
                if (e.isJsonPrimitive()) {
                    e = gson.fromJson(e.getAsString(), JsonElement.class);
                }
            } catch (RuntimeException ex) {
                e = null;
            }
            if (e == null || !(e.isJsonArray() || e.isJsonObject())) {
                throw new Fail(BAD_PARAMETER, name + " 应为JSON数组 (expected a JSON array)");
            }
            if (e.isJsonObject()) {
                JsonArray one = new JsonArray();
                one.add(e);
                return one;
            }
            return e.getAsJsonArray();
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    static String param(String contentType, String name) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    /** A small multipart/form-data reader: enough for one file part plus text fields. */
    static java.util.List<Part> multipart(byte[] raw, String boundary) {
        java.util.List<Part> out = new java.util.ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(raw, start);
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && raw[end - 1] == '\n') {
                end -= 1;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headEnd < 0 || headEnd > end) {
                headEnd = indexOf(raw, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sep = 2;
            }
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                String name = null;
                String fileName = null;
                String type = null;
                for (String line : head.split("\r?\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        name = param(line, "name");
                        fileName = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                int dataStart = Math.min(headEnd + sep, end);
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(raw, dataStart, end - dataStart);
                if (name != null) {
                    out.add(new Part(name, fileName, type, data.toByteArray()));
                }
            }
            pos = next;
        }
        return out;
    }

    private static int skipLineBreak(byte[] raw, int i) {
        if (i < raw.length && raw[i] == '\r') {
            i++;
        }
        if (i < raw.length && raw[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** An insertion-ordered map for building response objects with the app's field names. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** Route key: the path without leading or trailing '/', in lower case. */
    static String key(String path) {
        String p = path == null ? "" : path.replaceAll("/+", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }
}
