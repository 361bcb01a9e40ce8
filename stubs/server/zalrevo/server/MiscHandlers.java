// Stand-in for the app's backend (a local test server, not the real one).
// Review of finished lessons, messages, the activity centre (events) and the version check.
package zalrevo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zalrevo.server.Api.Fail;
import zalrevo.server.Api.Handler;
import zalrevo.server.Api.Req;
import zalrevo.server.Store.EventItem;
import zalrevo.server.Store.Lesson;
import zalrevo.server.Store.Message;
import zalrevo.server.Store.Reservation;
import zalrevo.server.Store.Review;
import zalrevo.server.Store.ReviewItem;
import zalrevo.server.Store.Student;

final class MiscHandlers {
    private final Store st;

    MiscHandlers(Store st) {
        this.st = st;
    }

    void addRoutes(Map<String, Handler> routes) {
        routes.put(Api.key("Api/Student/Course/GetReviewCourseList"), this::reviewCourseList);
        routes.put(Api.key("Api/Student/Course/GetReviewCourseItems"), this::reviewCourseItems);
        routes.put(Api.key("Api/Student/Course/SortedReviewCourseItems"), this::reviewDone);
        routes.put(Api.key("Api/Common/PersonalCenter/MessageList"), this::messageList);
        routes.put(Api.key("Api/Common/PersonalCenter/DeleteMessage"), this::deleteMessage);
        routes.put(Api.key("Api/Common/Event/List"), this::eventList);
        routes.put(Api.key("Api/Common/GetVersion"), this::version);
    }

    // ---- review ----

    /** The student's finished lessons (attended and over), newest first, filtered by keyword. */
    private Object reviewCourseList(Req r) throws Fail {
        Student s = st.user(r);
        String keyword = r.str("SearchCondition");
        keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        long now = st.now();
        List<Lesson> done = new ArrayList<>();
        for (Reservation res : st.reservations) {
            Lesson l = st.lessons.get(res.lessonId);
            if (res.userId.equals(s.userId) && res.studentStart > 0 && l != null && l.end <= now
                    && matches(l, st.review(s, l.id), keyword)) {
                done.add(l);
            }
        }
        done.sort(Comparator.comparingLong((Lesson l) -> l.start).reversed());
        List<Object> out = new ArrayList<>();
        for (Lesson l : CourseHandlers.page(done, r.integer(0, "PageIndex"), r.integer(10, "PageSize"))) {
            Review v = st.review(s, l.id);
            out.add(Api.obj("CourseId", l.id, "TeacherName", teacherName(l),
                    "TeacherIconURL", st.imageUrl("teacher-" + l.teacher), "CourseDate", String.valueOf(l.start),
                    "AverageScore", v == null ? 0 : v.averageScore, "ReviewTimes", v == null ? 0 : v.reviewTimes,
                    "CorrectPercent", v == null ? 0 : v.correctPercent));
        }
        return out;
    }

    private boolean matches(Lesson l, Review v, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder(teacherName(l)).append('\n').append(l.title);
        if (v != null) {
            for (ReviewItem i : v.items) {
                text.append('\n').append(i.content).append('\n').append(i.meaning);
            }
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    private String teacherName(Lesson l) {
        Store.Teacher t = st.teachers.get(l.teacher);
        return t == null ? "" : t.name;
    }

    private Review ownReview(Req r) throws Fail {
        Student s = st.user(r);
        Review v = st.review(s, r.need("CourseId"));
        if (v == null || v.items.isEmpty()) {
            throw new Fail(Api.UNKNOWN_COURSE, "教师还未上传录音 (no review recordings for this lesson)");
        }
        return v;
    }

    private Object reviewCourseItems(Req r) throws Fail {
        Review v = ownReview(r);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < v.items.size(); i++) {
            ReviewItem item = v.items.get(i);
            items.add(Api.obj("AudioURL", st.fileUrl(audioName(v.course, i)), "Score", item.score,
                    "Content", item.content, "Paraphrase", item.meaning));
        }
        return Api.obj("ItemIndex", 0, "Items", items);
    }

    /** Marks one more review of the lesson. */
    private Object reviewDone(Req r) throws Fail {
        ownReview(r).reviewTimes++;
        return null;
    }

    static String audioName(String courseId, int index) {
        return "review-" + courseId + "-" + index + ".wav";
    }

    // ---- messages ----

    private Object messageList(Req r) throws Fail {
        Student s = st.user(r);
        List<Message> mine = new ArrayList<>();
        for (Message m : st.messages) {
            if (m.user.equals(s.userId)) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((Message m) -> m.created).reversed());
        List<Object> out = new ArrayList<>();
        for (Message m : CourseHandlers.page(mine, r.integer(0, "PageIndex"), r.integer(15, "PageSize"))) {
            out.add(Api.obj("CreateTime", String.valueOf(m.created), "MessageId", m.id,
                    "MessageTitle", m.title, "MessageContent", m.content));
        }
        return out;
    }

    private Object deleteMessage(Req r) throws Fail {
        Student s = st.user(r);
        String id = r.need("MessageId");
        st.messages.removeIf(m -> m.id.equals(id) && m.user.equals(s.userId));
        return null;
    }

    // ---- events ----

    /** Open to anyone; CompleteStatus is 1 for events the (known) student has completed. */
    private Object eventList(Req r) throws Fail {
        Student s;
        try {
            s = st.user(r);
        } catch (Fail unknown) {
            s = null;
        }
        List<Object> items = new ArrayList<>();
        for (EventItem e : CourseHandlers.page(st.events, r.integer(0, "PageIndex"), r.integer(100, "PageSize"))) {
            boolean done = s != null && e.completedBy.contains(s.userId);
            items.add(Api.obj("Url", st.baseUrl + "events/" + e.id + ".html",
                    "CoverPictureUrl", st.imageUrl("event-" + e.id), "CompleteStatus", done ? 1 : 0));
        }
        return Api.obj("TotalCount", st.events.size(), "Items", items);
    }

    // ---- version ----

    /** A newer version than VersionNumber (of the student app for Android): its name and download URL; else null. */
    private Object version(Req r) {
        if (r.integer(0, "VersionNumber") >= st.version.code) {
            return null;
        }
        return Api.obj("VersionNumber", st.version.code, "VersionName", st.version.name,
                "DownloadUrl", st.fileUrl(updateName(st.version.name)));
    }

    static String updateName(String versionName) {
        return "app-" + versionName + ".apk";
    }
}
