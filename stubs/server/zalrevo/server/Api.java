// Stand-in for the app's backend (a local test server, not the real one).
// Shared plumbing for the handlers: the parsed request, the business error and its codes.
package zalrevo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
    static final int ALREADY_REGISTERED = 10005;  // the app checks this one
    static final int BAD_PARAMETER = 10006;
    static final int UNKNOWN_USER = 10007;
    static final int UNKNOWN_ORGANIZATION = 20001;
    static final int ORGANIZATION_ALREADY_BOUND = 20002;
    static final int UNKNOWN_INVITATION_CODE = 20003;
    static final int OWN_INVITATION_CODE = 20004;
    static final int INVITATION_ALREADY_USED = 20005;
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
        final String contentType;
        final byte[] data;

        Part(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: JSON body or form fields as one JsonObject, plus multipart file parts. */
    static final class Req {
        final JsonObject body;
        final Map<String, Part> parts;

        Req(JsonObject body, Map<String, Part> parts) {
            this.body = body;
            this.parts = parts;
        }

        static Req parse(String contentType, byte[] raw, Gson gson) {
            String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject body = new JsonObject();
            Map<String, Part> parts = new LinkedHashMap<>();
            if (ct.startsWith("multipart/")) {
                for (Part p : multipart(raw, param(contentType, "boundary"))) {
                    parts.put(p.name, p);
                }
            } else if (text.startsWith("{")) {
                body = gson.fromJson(text, JsonObject.class);
            } else if (!text.isEmpty()) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    body.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8),
                            URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return new Req(body, parts);
        }

        /** The field as a string (null when absent). */
        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** Like str, but a blank or missing value is a BAD_PARAMETER failure. */
        String need(String name) throws Fail {
            String v = str(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail(BAD_PARAMETER, "缺少参数 " + name + " (missing " + name + ")");
            }
            return v.trim();
        }

        int integer(int dflt, String name) {
            String v = str(name);
            return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
        }

        /** Epoch seconds from a field. */
        long epochSeconds(String name) throws Fail {
            return Long.parseLong(need(name));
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

    /** A small multipart/form-data reader (CRLF line breaks): enough for the one file part. */
    static java.util.List<Part> multipart(byte[] raw, String boundary) {
        java.util.List<Part> out = new java.util.ArrayList<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) - 2;
        while (pos >= -2) {
            int start = pos + delim.length;
            int next = indexOf(raw, delim, start);
            int headEnd = indexOf(raw, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break; // closing delimiter
            }
            String name = null;
            String type = null;
            for (String line : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(line, "name");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                out.add(new Part(name, type, java.util.Arrays.copyOfRange(raw, headEnd + blank.length, next)));
            }
            pos = next;
        }
        return out;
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

    /** Route key: the path without its leading '/', in lower case (the app's paths differ in case). */
    static String key(String path) {
        return (path.startsWith("/") ? path.substring(1) : path).toLowerCase(Locale.ROOT);
    }
}
