// Stand-in for the app's backend (a local test server, not the real one).
// Study packages, the lesson schedule (month, day, booking, confirming, cancelling), server time
// and the lesson itself (lessons to come, start, the lesson's words, the lesson log).
package zalrevo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import zalrevo.server.Api.Fail;
import zalrevo.server.Api.Handler;
import zalrevo.server.Api.Req;
import zalrevo.server.Store.Lesson;
import zalrevo.server.Store.Pkg;
import zalrevo.server.Store.Reservation;
import zalrevo.server.Store.Student;

final class CourseHandlers {
    private static final long DAY = 24 * 3600;

    private final Store st;
    private final Gson gson;

    CourseHandlers(Store st, Gson gson) {
        this.st = st;
        this.gson = gson;
    }

    void addRoutes(Map<String, Handler> routes) {
        routes.put(Api.key("api/Student/Resource/Packages"), this::packages);
        routes.put(Api.key("api/Student/Resource/RemovePackage"), this::removePackage);
        routes.put(Api.key("api/Student/Resource/StickPackage"), this::stickPackage);
        routes.put(Api.key("Api/Student/Course/List"), this::monthList);
        routes.put(Api.key("Api/Student/Course/Detail"), this::dayDetail);
        routes.put(Api.key("Api/Student/Course/ValidPackageCount"), this::validPackageCount);
        routes.put(Api.key("Api/Student/Course/Booking"), this::booking);
        routes.put(Api.key("Api/Student/Course/ConfirmReservation"), this::confirmReservation);
        routes.put(Api.key("Api/Student/Course/Cancel"), this::cancel);
        routes.put(Api.key("Api/Common/ServerTime"), this::serverTime);
        routes.put(Api.key("Api/Student/Course/WaitCourseList"), this::waitCourseList);
        routes.put(Api.key("Api/Student/Course/StartCourse"), this::startCourse);
        routes.put(Api.key("Api/Resource/Resource/PackageContentList"), this::packageContentList);
        routes.put(Api.key("Api/Common/CourseLog"), this::courseLog);
    }

    /** Page pageIndex (0-based) of pageSize items; pageSize <= 0 means everything. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, pageIndex) * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ---- packages ----

    private Object packages(Req r) throws Fail {
        Student s = st.user(r);
        List<Object> out = new ArrayList<>();
        for (Pkg p : page(st.packagesOf(s), r.integer(0, "PageIndex"), r.integer(10, "PageSize"))) {
            int used = p.lessonsTotal - p.lessonsLeft;
            int progress = p.lessonsTotal <= 0 ? 0 : Math.max(0, Math.min(100, used * 100 / p.lessonsTotal));
            out.add(Api.obj("Id", p.id, "Name", p.name, "CategoryName", p.category, "Progress", progress,
                    "Description", p.description, "CoverPictureUrl", st.imageUrl(p.cover),
                    "Introduction", p.introduction, "SourceFrom", p.sourceFrom));
        }
        return out;
    }

    private Pkg ownPackage(Req r, Student s) throws Fail {
        String id = r.need("PackageId");
        for (Pkg p : st.packagesOf(s)) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Fail(Api.UNKNOWN_PACKAGE, "学习包不存在 (unknown package)");
    }

    private Object removePackage(Req r) throws Fail {
        Student s = st.user(r);
        st.packages.remove(ownPackage(r, s));
        return null;
    }

    private long stickCounter;

    private Object stickPackage(Req r) throws Fail {
        Student s = st.user(r);
        ownPackage(r, s).stuckAt = ++stickCounter;
        return null;
    }

    // ---- schedule ----

    /** Course/List: one entry per day of the month of Date that has something to show. */
    private Object monthList(Req r) throws Fail {
        Student s = st.user(r);
        ZonedDateTime day = st.local(r.epochSeconds("Date"));
        TreeMap<Integer, Integer> byDay = new TreeMap<>();
        for (Lesson l : st.lessons.values()) {
            ZonedDateTime t = st.local(l.start);
            if (t.getYear() != day.getYear() || t.getMonthValue() != day.getMonthValue()) {
                continue;
            }
            int status = st.status(s, l);
            Integer old = byDay.get(t.getDayOfMonth());
            if (status != 0 && (old == null || rank(status) < rank(old))) {
                byDay.put(t.getDayOfMonth(), status);
            }
        }
        List<Object> out = new ArrayList<>();
        byDay.forEach((d, status) -> out.add(Api.obj("Day", d, "Status", status)));
        return out;
    }

    /** Which status colours a day when it has several lessons: booked, done, missed, open. */
    private static int rank(int status) {
        switch (status) {
            case 1: return 0;
            case 2: return 1;
            case 4: return 2;
            default: return 3;
        }
    }

    /** Course/Detail: the lesson slots of the day of Date. */
    private Object dayDetail(Req r) throws Fail {
        Student s = st.user(r);
        LocalDate day = st.local(r.epochSeconds("Date")).toLocalDate();
        List<Lesson> list = new ArrayList<>();
        for (Lesson l : st.lessons.values()) {
            if (st.local(l.start).toLocalDate().equals(day)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong(l -> l.start));
        List<Object> out = new ArrayList<>();
        for (Lesson l : list) {
            Reservation mine = st.reservationOf(s, l);
            out.add(Api.obj("DayPart", dayPart(l), "TimeRange", hhmm(l.start) + "-" + hhmm(l.end),
                    "SchoolTime", String.valueOf(l.start), "ReservationNumber", st.placesLeft(l),
                    "Status", st.status(s, l), "ReservationId", mine == null ? "" : mine.id,
                    "AvalibleReservationSchoolTime", String.valueOf(l.start)));
        }
        return out;
    }

    private int dayPart(Lesson l) {
        int hour = st.local(l.start).getHour();
        return hour < 12 ? 1 : hour < 18 ? 2 : 3;
    }

    private String hhmm(long t) {
        ZonedDateTime z = st.local(t);
        return String.format("%02d:%02d", z.getHour(), z.getMinute());
    }

    /** The number of the student's packages that still have lessons left. */
    private Object validPackageCount(Req r) throws Fail {
        Student s = st.user(r);
        int n = 0;
        for (Pkg p : st.packagesOf(s)) {
            if (p.lessonsLeft > 0) {
                n++;
            }
        }
        return Api.obj("PackageCount", n);
    }

    /** Books the slot starting at Date; uses one lesson of the first package (pinned first) with lessons left. */
    private Object booking(Req r) throws Fail {
        Student s = st.user(r);
        long start = r.epochSeconds("Date");
        int dayPart = r.integer(0, "DayPart");
        Lesson lesson = null;
        for (Lesson l : st.lessons.values()) {
            if (l.start == start && (lesson == null || dayPart(l) == dayPart)) {
                lesson = l;
            }
        }
        if (lesson == null) {
            throw new Fail(Api.UNKNOWN_SLOT, "没有这个时间的课程 (no lesson at this time)");
        }
        if (st.reservationOf(s, lesson) != null) {
            throw new Fail(Api.ALREADY_BOOKED, "已预约该课程 (already booked)");
        }
        if (lesson.start - st.now() < DAY) {
            throw new Fail(Api.BOOKING_CLOSED, "开课前24小时内不能预约 (booking closes 24 hours before the lesson)");
        }
        if (st.placesLeft(lesson) <= 0) {
            throw new Fail(Api.SLOT_FULL, "该课程已约满 (this lesson is full)");
        }
        Pkg from = null;
        for (Pkg p : st.packagesOf(s)) {
            if (p.lessonsLeft > 0) {
                from = p;
                break;
            }
        }
        if (from == null) {
            throw new Fail(Api.NO_LESSONS_LEFT, "没有剩余课时，请先购买学习包 (no lessons left)");
        }
        from.lessonsLeft--;
        Reservation res = new Reservation();
        res.id = st.newId("r");
        res.lessonId = lesson.id;
        res.userId = s.userId;
        res.packageId = from.id;
        st.reservations.add(res);
        return Api.obj("StartTime", String.valueOf(lesson.start), "ReservationNumber", st.placesLeft(lesson));
    }

    private Object confirmReservation(Req r) throws Fail {
        Student s = st.user(r);
        long start = r.epochSeconds("StartTime");
        for (Reservation res : st.reservations) {
            Lesson l = st.lessons.get(res.lessonId);
            if (res.userId.equals(s.userId) && l != null && l.start == start) {
                res.confirmed = true;
                return null;
            }
        }
        throw new Fail(Api.UNKNOWN_RESERVATION, "没有这个预约 (no booking at this time)");
    }

    /** Cancels a booking at least 24 h ahead and gives the lesson back to its package. */
    private Object cancel(Req r) throws Fail {
        Student s = st.user(r);
        String id = r.need("ReservationId");
        for (Reservation res : st.reservations) {
            if (res.id.equals(id) && res.userId.equals(s.userId)) {
                Lesson l = st.lessons.get(res.lessonId);
                if (l != null && l.start - st.now() < DAY) {
                    throw new Fail(Api.CANCEL_TOO_LATE, "开课前24小时内不能取消 (cannot cancel within 24 hours of the lesson)");
                }
                st.reservations.remove(res);
                for (Pkg p : st.packages) {
                    if (p.id.equals(res.packageId)) {
                        p.lessonsLeft++;
                    }
                }
                return null;
            }
        }
        throw new Fail(Api.UNKNOWN_RESERVATION, "没有这个预约 (unknown booking)");
    }

    // ---- lessons ----

    private Object serverTime(Req r) {
        long now = st.now();
        return Api.obj("Time", String.valueOf(now), "BaseUtcOffset", st.local(now).getOffset().getTotalSeconds() / 3600);
    }

    /** The student's booked lessons that are not over yet, soonest first. */
    private Object waitCourseList(Req r) throws Fail {
        Student s = st.user(r);
        long now = st.now();
        List<Reservation> mine = new ArrayList<>();
        for (Reservation res : st.reservations) {
            Lesson l = st.lessons.get(res.lessonId);
            if (res.userId.equals(s.userId) && l != null && l.end > now) {
                mine.add(res);
            }
        }
        mine.sort(Comparator.comparingLong(res -> st.lessons.get(res.lessonId).start));
        List<Object> out = new ArrayList<>();
        for (Reservation res : mine) {
            Lesson l = st.lessons.get(res.lessonId);
            Store.Teacher t = st.teachers.get(l.teacher);
            out.add(Api.obj("CourseId", l.id, "StartTime", String.valueOf(l.start),
                    "Status", now >= l.start ? "2" : "1",
                    "TeacherPicUrl", st.imageUrl("teacher-" + l.teacher), "IMRoomNumber", l.room,
                    "TeacherId", l.teacher, "TeacherName", t == null ? "" : t.name,
                    "StudentStartTime", res.studentStart > 0 ? String.valueOf(res.studentStart) : "",
                    "TeacherStartTime", now >= l.start ? String.valueOf(l.start) : "",
                    "EndTime", String.valueOf(l.end)));
        }
        return out;
    }

    /** Records when the student entered the lesson (the first time only). */
    private Object startCourse(Req r) throws Fail {
        Student s = st.user(r);
        Lesson l = st.lessons.get(r.need("CourseId"));
        if (l == null) {
            throw new Fail(Api.UNKNOWN_COURSE, "课程不存在 (unknown lesson)");
        }
        Reservation res = st.reservationOf(s, l);
        if (res == null) {
            throw new Fail(Api.LESSON_NOT_BOOKED, "没有预约这节课 (this lesson is not booked)");
        }
        if (st.now() >= l.end) {
            throw new Fail(Api.LESSON_OVER, "课程已结束 (the lesson is over)");
        }
        if (res.studentStart == 0) {
            res.studentStart = st.now();
        }
        return null;
    }

    private Object packageContentList(Req r) throws Fail {
        Lesson l = st.lessons.get(r.need("CourseId"));
        if (l == null) {
            throw new Fail(Api.UNKNOWN_COURSE, "课程不存在 (unknown lesson)");
        }
        List<Store.Word> words = st.wordSets.getOrDefault(l.words, new ArrayList<>());
        List<Object> out = new ArrayList<>();
        for (Store.Word w : page(words, 0, r.integer(20, "PageSize"))) {
            out.add(Api.obj("ResourceId", w.id, "ResourceContent", w.word, "Paraphrase", w.meaning));
        }
        return out;
    }

    /** Stores the log entries (form field "input": a JSON array of {CourseId, UserId, Content, Time}). */
    private Object courseLog(Req r) throws Fail {
        JsonArray entries = gson.fromJson(r.need("input"), JsonArray.class);
        for (JsonElement e : entries) {
            st.courseLogs.add(e.getAsJsonObject());
        }
        st.console.println("CourseLog: stored " + entries.size() + " entries");
        return null;
    }
}
