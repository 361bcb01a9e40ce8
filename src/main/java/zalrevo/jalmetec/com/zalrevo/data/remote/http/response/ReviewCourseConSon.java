/*
 * Read-only review item: audio URL, score, text and paraphrase. Being Serializable, it can be
 * passed whole, for instance as an Intent or Bundle extra.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import java.io.Serializable;

public class ReviewCourseConSon implements Serializable {

    private String AudioURL;

    private int Score;

    private String Content;

    private String Paraphrase;

    public String getAudioURL() {
        return AudioURL;
    }

    public int getScore() {
        return Score;
    }

    public String getContent() {
        return Content;
    }

    public String getParaphrase() {
        return Paraphrase;
    }
}
