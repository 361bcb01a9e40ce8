/*
 * Holds one time slot's part of day, time strings, reservation count, status and reservation Id,
 * and implements Parcelable so it can be written to a Parcel and rebuilt from one.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduledDetailedCourse implements Parcelable {

    //上午或者下午
    private int DayPart;

    //时间段  12：00至13：00
    private String TimeRange;

    //上课时间    12:00
    private String SchoolTime;

    //预约人数
    private int ReservationNumber;

    //状态
    private int Status;

    //预约Id
    private String ReservationId;
    //可预约时间
    private String AvalibleReservationSchoolTime;


    /**
     * No constructor sets the fields, so the ints start at 0 and the Strings at null until the
     * setters run.
     */
    public int getDayPart() {
        return DayPart;
    }

    public void setDayPart(int dayPart) {
        DayPart = dayPart;
    }

    public String getTimeRange() {
        return TimeRange;
    }

    public void setTimeRange(String timeRange) {
        TimeRange = timeRange;
    }

    public String getSchoolTime() {
        return SchoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        SchoolTime = schoolTime;
    }

    public int getReservationNumber() {
        return ReservationNumber;
    }

    public void setReservationNumber(int reservationNumber) {
        ReservationNumber = reservationNumber;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getReservationId() {
        return ReservationId;
    }

    public void setReservationId(String reservationId) {
        ReservationId = reservationId;
    }

    public String getAvalibleReservationSchoolTime() {
        return AvalibleReservationSchoolTime;
    }

    public void setAvalibleReservationSchoolTime(String avalibleReservationSchoolTime) {
        AvalibleReservationSchoolTime = avalibleReservationSchoolTime;
    }


    @Override
    public int describeContents() {
        // 0 marks that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values are written in a fixed order: int, String, String, int, int, String,
        // String; the Parcel constructor must read them in that same order, since a Parcel keeps
        // no field names.
        dest.writeInt(this.DayPart);
        dest.writeString(this.TimeRange);
        dest.writeString(this.SchoolTime);
        dest.writeInt(this.ReservationNumber);
        dest.writeInt(this.Status);
        dest.writeString(this.ReservationId);
        dest.writeString(this.AvalibleReservationSchoolTime);
    }

    public ScheduledDetailedCourse() {
    }

    /**
     * The reads mirror writeToParcel one for one; if a field were added on one side only, every
     * value after it would land in the wrong field or be misread.
     */
    protected ScheduledDetailedCourse(Parcel in) {
        this.DayPart = in.readInt();
        this.TimeRange = in.readString();
        this.SchoolTime = in.readString();
        this.ReservationNumber = in.readInt();
        this.Status = in.readInt();
        this.ReservationId = in.readString();
        this.AvalibleReservationSchoolTime = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling; createFromParcel uses
     * the protected constructor, and newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<ScheduledDetailedCourse> CREATOR = new Parcelable.Creator<ScheduledDetailedCourse>() {
        @Override
        public ScheduledDetailedCourse createFromParcel(Parcel source) {
            return new ScheduledDetailedCourse(source);
        }

        @Override
        public ScheduledDetailedCourse[] newArray(int size) {
            return new ScheduledDetailedCourse[size];
        }
    };
}
