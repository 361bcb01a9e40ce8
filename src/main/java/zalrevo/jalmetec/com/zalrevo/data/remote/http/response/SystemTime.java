/*
 * Pairs a time string with an integer UTC offset; the class neither parses the string nor applies
 * the offset, leaving both to callers.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class SystemTime {
    private String Time;
    private int BaseUtcOffset;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getBaseUtcOffset() {
        return BaseUtcOffset;
    }

    public void setBaseUtcOffset(int baseUtcOffset) {
        BaseUtcOffset = baseUtcOffset;
    }
}
