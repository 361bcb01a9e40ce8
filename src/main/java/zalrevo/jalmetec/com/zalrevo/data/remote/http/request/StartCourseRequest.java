/*
 * Carries the four identifiers of a start-course call; no constructor takes them, so each stays
 * null until its setter is called.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

/**
 *
 * 开始上课
 */

public class StartCourseRequest {

    //学生Id
    String UserId;

    //课程Id
    String CourseId;

    //IM房间号
    String IMRoomNumber;

    //课程房间号
    String RoomNumber;


    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getIMRoomNumber() {
        return IMRoomNumber;
    }

    public void setIMRoomNumber(String IMRoomNumber) {
        // The parameter shadows the field, so this. is required here; the other setters take
        // lower-case parameters and assign the field directly.
        this.IMRoomNumber = IMRoomNumber;
    }

    public String getRoomNumber() {
        return RoomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        RoomNumber = roomNumber;
    }

    @Override
    public String toString() {
        // Each value is printed between single quotes, so a null shows as 'null' and an empty
        // string as ''.
        return "StartCourseRequest{" +
                "UserId='" + UserId + '\'' +
                ", CourseId='" + CourseId + '\'' +
                ", IMRoomNumber='" + IMRoomNumber + '\'' +
                ", RoomNumber='" + RoomNumber + '\'' +
                '}';
    }
}
