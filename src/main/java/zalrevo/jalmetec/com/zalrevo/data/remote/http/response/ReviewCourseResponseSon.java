/*
 * Holds one review-course summary, four Strings for the course, teacher and date and three ints
 * for scores and counts, filled by the constructor and changeable through the setters.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

/**
 * 复习课程的子类
 */


public class ReviewCourseResponseSon {

    //课程Id
    private String CourseId;

    //老师姓名
    private String TeacherName;

    //老师头像
    private String TeacherIconURL;

    //上课时间
    private String CourseDate;

    //平均分
    private int AverageScore;

    //复习次数
    private int ReviewTimes;

    //正确率
    private int CorrectPercent;


    /**
     * Arguments map in order onto the seven fields.
     * There is no no-argument constructor.
     */
    public ReviewCourseResponseSon(String courseId, String teacherName, String teacherIconURL, String courseDate, int averageScore, int reviewTimes, int correctPercent ) {
        // Nothing here checks the arguments, so nulls and any int values, negative ones included,
        // are stored as given.
        CourseId = courseId;
        TeacherName = teacherName;
        TeacherIconURL = teacherIconURL;
        CourseDate = courseDate;
        AverageScore = averageScore;
        ReviewTimes = reviewTimes;
        CorrectPercent = correctPercent;
    }



    /**
     * Every getter returns the stored value directly, and every setter overwrites it without
     * checks.
     */
    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getTeacherIconURL() {
        return TeacherIconURL;
    }

    public void setTeacherIconURL(String teacherIconURL) {
        TeacherIconURL = teacherIconURL;
    }

    public String getCourseDate() {
        return CourseDate;
    }

    public void setCourseDate(String courseDate) {
        CourseDate = courseDate;
    }

    /**
     * AverageScore is an int, so it holds whole numbers only.
     */
    public int getAverageScore() {
        return AverageScore;
    }

    public void setAverageScore(int averageScore) {
        AverageScore = averageScore;
    }

    public int getReviewTimes() {
        return ReviewTimes;
    }

    public void setReviewTimes(int reviewTimes) {
        ReviewTimes = reviewTimes;
    }

    /**
     * CorrectPercent is a plain int; this class keeps no range on it, so a value outside 0 to 100
     * is stored as given.
     */
    public int getCorrectPercent() {
        return CorrectPercent;
    }

    public void setCorrectPercent(int correctPercent) {
        CorrectPercent = correctPercent;
    }
}
