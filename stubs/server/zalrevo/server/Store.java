// Stand-in for the app's backend (a local test server, not the real one).
// The in-memory state, loaded from stubs/server/seed.json at start. Seed times are offsets from
// "now" (hours), turned into epoch seconds when the server starts.
package zalrevo.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

    // ---- model (field names are the seed file's keys) ----

    static final class Student {
        String userId;
        String studentNo;
        String phone;            // login phone
        String password;
        String externalAccountId; // third-party logins only
        String invitationCode;
        String birthDate;        // seed only, "yyyy-MM-dd"
        String englishName = "";
        String chineseName = "";
        int gender;
        String picUrl = "";
        String boundPhone = "";  // the phone shown as "bound" in settings
        String sourceLanguage = "";
        String targetLanguage = "";
        boolean isPush = true;
        List<OrgLink> organizations = new ArrayList<>();
        String invitedBy;        // invitation code confirmed by this student (once)
        transient String birthday = ""; // epoch seconds as a string, "" when unset
    }

    static final class OrgLink {
        String id;
        String status;           // "0" pending, "1" accepted, "2" refused
    }

    static final class Language {
        String id;
        String name;
    }

    static final class Organization {
        String id;
        String name;
        String description;
        String logo;             // "" = no logo; otherwise a generated image name
    }

    static final class Teacher {
        String id;
        String name;
    }

    static final class Word {
        String id;
        String word;
        String meaning;
    }

    static final class Pkg {
        String id;
        String owner;
        String name;
        String category;
        String description;
        String introduction;
        String cover;            // "" = none; otherwise a generated image name
        int sourceFrom = 1;
        int lessonsTotal;
        int lessonsLeft;
        transient long stuckAt;  // >0 when pinned (most recent first)
        transient int order;
    }

    static final class Booking {
        String user;
        String pkg;
        boolean started;
    }

    static final class Lesson {
        String id;
        double inHours;          // start = now + inHours
        int minutes = 30;
        String teacher;
        int capacity = 4;
        String words;
        String room;             // IM room number
        String title;
        List<Booking> bookings = new ArrayList<>();
        transient long start;
        transient long end;
    }

    static final class Reservation {
        String id;
        String lessonId;
        String userId;
        String packageId;
        boolean confirmed;
        long studentStart;       // 0 until StartCourse
    }

    static final class ReviewItem {
        String content;
        String meaning;
        int score;
        int tone = 440;          // Hz of the generated audio clip
    }

    static final class Review {
        String course;
        String user;
        int averageScore;
        int correctPercent;
        int reviewTimes;
        List<ReviewItem> items = new ArrayList<>();
    }

    static final class EventItem {
        String id;
        String title;
        List<String> completedBy = new ArrayList<>();
    }

    static final class Message {
        String id;
        String user;
        double hoursAgo;
        String title;
        String content;
        transient long created;
    }

    static final class Version {
        int code;
        String name;
    }

    static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static final class StoredFile {
        final String contentType;
        final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The seed file's top level. */
    static final class Seed {
        Version version;
        List<Language> languages = new ArrayList<>();
        List<Organization> organizations = new ArrayList<>();
        List<Student> students = new ArrayList<>();
        List<Teacher> teachers = new ArrayList<>();
        Map<String, List<Word>> wordSets = new LinkedHashMap<>();
        List<Pkg> packages = new ArrayList<>();
        List<Lesson> lessons = new ArrayList<>();
        List<Review> reviews = new ArrayList<>();
        List<EventItem> events = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
    }

    // ---- state ----

    final PrintStream console;
    final Random random = new SecureRandom();
    final ZoneId zone = ZoneId.systemDefault();
    String baseUrl = "";

    final Map<String, Student> students = new LinkedHashMap<>();
    final Map<String, Language> languages = new LinkedHashMap<>();
    final Map<String, Organization> organizations = new LinkedHashMap<>();
    final Map<String, Teacher> teachers = new LinkedHashMap<>();
    final Map<String, List<Word>> wordSets;
    final List<Pkg> packages = new ArrayList<>();
    final Map<String, Lesson> lessons = new LinkedHashMap<>();
    final List<Reservation> reservations = new ArrayList<>();
    final List<Review> reviews;
    final List<EventItem> events;
    final List<Message> messages;
    final Version version;
    final Map<String, Code> codes = new LinkedHashMap<>();           // phone|purpose -> code
    final Map<String, StoredFile> files = new LinkedHashMap<>();     // uploaded files by name
    final List<JsonObject> courseLogs = new ArrayList<>();
    private int counter = 1000;

    Store(Path seedFile, Gson gson, PrintStream console) throws IOException {
        this.console = console;
        Seed seed = gson.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        long now = now();
        for (Language l : seed.languages) {
            languages.put(l.id, l);
        }
        for (Organization o : seed.organizations) {
            organizations.put(o.id, o);
        }
        for (Teacher t : seed.teachers) {
            teachers.put(t.id, t);
        }
        for (Student s : seed.students) {
            if (s.birthDate != null && !s.birthDate.isEmpty()) {
                s.birthday = String.valueOf(LocalDate.parse(s.birthDate).atStartOfDay(zone).toEpochSecond());
            }
            students.put(s.userId, s);
        }
        wordSets = seed.wordSets;
        int order = 0;
        for (Pkg p : seed.packages) {
            p.order = order++;
            packages.add(p);
        }
        for (Lesson l : seed.lessons) {
            l.start = (now + Math.round(l.inHours * 3600)) / 60 * 60; // whole minutes
            l.end = l.start + l.minutes * 60L;
            lessons.put(l.id, l);
            for (Booking b : l.bookings) {
                Reservation r = new Reservation();
                r.id = newId("r");
                r.lessonId = l.id;
                r.userId = b.user;
                r.packageId = b.pkg;
                r.confirmed = true;
                r.studentStart = b.started ? Math.min(l.start + 60, now) : 0;
                reservations.add(r);
            }
        }
        reviews = seed.reviews;
        events = seed.events;
        messages = seed.messages;
        for (Message m : messages) {
            m.created = now - Math.round(m.hoursAgo * 3600);
        }
        version = seed.version;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized String newId(String prefix) {
        return prefix + "-" + (++counter);
    }

    String fileUrl(String name) {
        return baseUrl + "files/" + name;
    }

    /** A generated picture URL, or "" when there is no picture. */
    String imageUrl(String name) {
        return name == null || name.isEmpty() ? "" : fileUrl("img-" + name + ".png");
    }

    Student studentByPhone(String phone) {
        for (Student s : students.values()) {
            if (phone.equals(s.phone)) {
                return s;
            }
        }
        return null;
    }

    Student studentByInvitationCode(String code) {
        for (Student s : students.values()) {
            if (code.equals(s.invitationCode)) {
                return s;
            }
        }
        return null;
    }

    /** The student a request is about: the UserId in the body. */
    Student user(Api.Req r) throws Api.Fail {
        String id = r.str("UserId");
        Student s = id == null ? null : students.get(id);
        if (s == null) {
            throw new Api.Fail(Api.UNKNOWN_USER, "用户不存在，请重新登录 (unknown user, please log in again)");
        }
        return s;
    }

    List<Pkg> packagesOf(Student s) {
        List<Pkg> out = new ArrayList<>();
        for (Pkg p : packages) {
            if (s.userId.equals(p.owner)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> a.stuckAt != b.stuckAt ? Long.compare(b.stuckAt, a.stuckAt)
                : Integer.compare(a.order, b.order));
        return out;
    }

    int lessonsLeft(Student s) {
        int n = 0;
        for (Pkg p : packagesOf(s)) {
            n += Math.max(0, p.lessonsLeft);
        }
        return n;
    }

    Reservation reservationOf(Student s, Lesson l) {
        for (Reservation r : reservations) {
            if (r.userId.equals(s.userId) && r.lessonId.equals(l.id)) {
                return r;
            }
        }
        return null;
    }

    int booked(Lesson l) {
        int n = 0;
        for (Reservation r : reservations) {
            if (r.lessonId.equals(l.id)) {
                n++;
            }
        }
        return n;
    }

    int placesLeft(Lesson l) {
        return Math.max(0, l.capacity - booked(l));
    }

    /**
     * A lesson's status for a student, as Course/Detail sends it: 1 booked (not over yet),
     * 2 done (attended), 4 missed, 3 open for booking (starts 24 h or more from now; the
     * ReservationNumber tells the places left), 0 not bookable (closer than 24 h or past).
     */
    int status(Student s, Lesson l) {
        long now = now();
        Reservation r = reservationOf(s, l);
        if (r != null) {
            if (now < l.end) {
                return 1;
            }
            return r.studentStart > 0 ? 2 : 4;
        }
        return l.start - now >= 24 * 3600 ? 3 : 0;
    }

    /** Lessons the student attended (started, and over). */
    int attended(Student s) {
        int n = 0;
        long now = now();
        for (Reservation r : reservations) {
            Lesson l = lessons.get(r.lessonId);
            if (r.userId.equals(s.userId) && r.studentStart > 0 && l != null && l.end <= now) {
                n++;
            }
        }
        return n;
    }

    Review review(Student s, String courseId) {
        for (Review v : reviews) {
            if (v.user.equals(s.userId) && v.course.equals(courseId)) {
                return v;
            }
        }
        return null;
    }

    ZonedDateTime local(long epochSeconds) {
        return java.time.Instant.ofEpochSecond(epochSeconds).atZone(zone);
    }
}
