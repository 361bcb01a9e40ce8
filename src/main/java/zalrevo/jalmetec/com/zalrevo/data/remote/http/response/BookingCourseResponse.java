/*
 * Holds a start time and a reservation count, and can be flattened into a Parcel and rebuilt from
 * one.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingCourseResponse implements Parcelable {

    //上课时间 YYYY-MM-DD HH:mm:ss
    private String StartTime;

    //预约人数
    private int ReservationNumber;

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public int getReservationNumber() {
        return ReservationNumber;
    }

    public void setReservationNumber(int reservationNumber) {
        ReservationNumber = reservationNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, String then int, must match the read order in the Parcel constructor; a
        // Parcel holds no field names, so a mismatch would misread values.
        dest.writeString(this.StartTime);
        dest.writeInt(this.ReservationNumber);
    }

    public BookingCourseResponse() {
    }

    protected BookingCourseResponse(Parcel in) {
        this.StartTime = in.readString();
        this.ReservationNumber = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances; createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<BookingCourseResponse> CREATOR = new Parcelable.Creator<BookingCourseResponse>() {
        @Override
        public BookingCourseResponse createFromParcel(Parcel source) {
            return new BookingCourseResponse(source);
        }

        @Override
        public BookingCourseResponse[] newArray(int size) {
            return new BookingCourseResponse[size];
        }
    };
}
