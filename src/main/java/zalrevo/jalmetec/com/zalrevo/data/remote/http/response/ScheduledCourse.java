/*
 * Holds two int values, Day and Status, both 0 until set, since there is no constructor taking
 * them.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class ScheduledCourse {

    //星期
    private int Day;

    //状态
    private int Status;

    public int getDay() {
        return Day;
    }

    public void setDay(int day) {
        Day = day;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
