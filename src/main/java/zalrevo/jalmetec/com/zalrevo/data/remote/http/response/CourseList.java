/*
 * Holds one course entry as ten String fields with plain getters and setters, and implements
 * Serializable so default Java serialization can write and read every field, as all are Strings.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import java.io.Serializable;

/**
 * 课程列表
 */


public class CourseList implements Serializable {

    //课程Id
    String CourseId;
    //上课时间
    String StartTime;
    //课程状态
    String Status;
    //老师头像
    String TeacherPicUrl;
    //IM房间号
    String IMRoomNumber;
    //老师Id
    String TeacherId;
    //老师姓名
    String TeacherName;
    //学生进入教室时间
    String StudentStartTime;
    //老师开启教室时间
    String TeacherStartTime;
    //课程下课时间
    String EndTime;

    /**
     * There is no constructor, so every field, the times and Status included, stays null until
     * set; callers reading a time should expect null.
     */
    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getTeacherStartTime() {
        return TeacherStartTime;
    }

    public void setTeacherStartTime(String teacherStartTime) {
        TeacherStartTime = teacherStartTime;
    }

    public String getStudentStartTime() {
        return StudentStartTime;
    }

    public void setStudentStartTime(String studentStartTime) {
        StudentStartTime = studentStartTime;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }



    /**
     * The fields have no access modifier, so classes in this package may read or set them
     * directly, bypassing these accessors.
     */
    public String getIMRoomNumber() {
        return IMRoomNumber;
    }

    public void setIMRoomNumber(String IMRoomNumber) {
        this.IMRoomNumber = IMRoomNumber;
    }


    public String getTeacherPicUrl() {
        return TeacherPicUrl;
    }

    public void setTeacherPicUrl(String teacherPicUrl) {
        TeacherPicUrl = teacherPicUrl;
    }


    public String getStatus() {
        return Status;
    }

    /**
     * Status is kept as a String, so comparing it needs equals rather than ==, and it is stored as
     * given without checks.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }


    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }


    /**
     * Returns the time as the String received; nothing here parses or checks its format.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    @Override
    public String toString() {
        // The values are joined with +, so a null field prints as null rather than throwing.
        return "CourseList{" +
                "StartTime=" + StartTime +
                ", CourseId='" + CourseId + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                ", Status='" + Status + '\'' +
                ", TeacherPicUrl='" + TeacherPicUrl + '\'' +
                ", IMRoomNumber='" + IMRoomNumber + '\'' +
                ", TeacherId='" + TeacherId + '\'' +
                ", StudentStartTime='" + StudentStartTime + '\'' +
                ", TeacherStartTime='" + TeacherStartTime + '\'' +
                '}';
    }

}
