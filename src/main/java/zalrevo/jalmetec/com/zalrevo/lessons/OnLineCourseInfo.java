package zalrevo.jalmetec.com.zalrevo.lessons;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 课堂进度: what a student has of an unfinished lesson (each word's stars, the average, the hearts),
 * kept as JSON so that the classroom can show it again on return.
 */
public class OnLineCourseInfo {
    private String userid;
    private String courseId;
    private float avgGrade;
    private int praiseNUmber;
    private ArrayList<Float> gradeArrayList;

    public static String toJson(OnLineCourseInfo info) {
        return new Gson().toJson(info);
    }

    /** A null input gives null. */
    public static OnLineCourseInfo toOnLineCourseInfo(String json) {
        return new Gson().fromJson(json, OnLineCourseInfo.class);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public float getAvgGrade() {
        return avgGrade;
    }

    public void setAvgGrade(float avgGrade) {
        this.avgGrade = avgGrade;
    }

    public int getPraiseNUmber() {
        return praiseNUmber;
    }

    public void setPraiseNUmber(int praiseNUmber) {
        this.praiseNUmber = praiseNUmber;
    }

    public ArrayList<Float> getGradeArrayList() {
        return gradeArrayList;
    }

    public void setGradeArrayList(ArrayList<Float> gradeArrayList) {
        this.gradeArrayList = gradeArrayList;
    }
}
