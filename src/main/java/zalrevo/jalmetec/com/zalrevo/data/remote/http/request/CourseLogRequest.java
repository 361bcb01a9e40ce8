/*
 * Carries one lesson-log entry (course, user, content and time) as plain strings, and can travel
 * inside a Parcel, for example as an Intent extra. It is built empty and filled through setters,
 * or rebuilt from a Parcel by CREATOR.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseLogRequest implements Parcelable {

    private String CourseId;

    private String UserId;

    private String Content;

    private String Time;

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String aCourseId) {
        CourseId = aCourseId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String aContent) {
        Content = aContent;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String aTime) {
        Time = aTime;
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is CourseId, UserId, Content, Time, and the Parcel constructor must read
        // the fields in exactly this order. A field added here has to be added there at the same
        // position.
        dest.writeString(this.CourseId);
        dest.writeString(this.UserId);
        dest.writeString(this.Content);
        dest.writeString(this.Time);
    }

    public CourseLogRequest() {
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. A null string written comes
     * back as null.
     */
    protected CourseLogRequest(Parcel in) {
        this.CourseId = in.readString();
        this.UserId = in.readString();
        this.Content = in.readString();
        this.Time = in.readString();
    }

    /**
     * Android looks up this field by name when it rebuilds the object from a Parcel. newArray
     * serves typed arrays of this class.
     */
    public static final Parcelable.Creator<CourseLogRequest> CREATOR = new Parcelable.Creator<CourseLogRequest>() {
        @Override
        public CourseLogRequest createFromParcel(Parcel source) {
            return new CourseLogRequest(source);
        }

        @Override
        public CourseLogRequest[] newArray(int size) {
            return new CourseLogRequest[size];
        }
    };
}
