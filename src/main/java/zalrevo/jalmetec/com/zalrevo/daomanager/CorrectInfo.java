package zalrevo.jalmetec.com.zalrevo.daomanager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 课程日志: one lesson-log entry kept on the device until UploadLogIntentService has sent it; the
 * upload deletes it by its Time.
 */
@Table(name = "CorrectInfo")
public class CorrectInfo extends Model {
    @Column(name = "CourseId")
    private String courseId;
    @Column(name = "UserId")
    private String userId;
    @Column(name = "Content")
    private String content;
    @Column(name = "Time")
    private String time;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
