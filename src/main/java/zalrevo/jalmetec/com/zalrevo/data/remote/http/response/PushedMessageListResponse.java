/*
 * Holds one pushed message, its creation time, Id, title and body, all kept as Strings with no
 * constructor, so each is null until set.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

public class PushedMessageListResponse {

    //消息创建时间 YYYY-MM-DD HH:mm:ss
    private String CreateTime;
    //消息Id
    private String MessageId;

    // 消息标题
    private String MessageTitle;

    // 消息正文
    private String MessageContent;


    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * The time is stored exactly as given; nothing here checks that it follows the pattern noted
     * on the field.
     */
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String aMessageId) {
        MessageId = aMessageId;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String aMessageTitle) {
        MessageTitle = aMessageTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String aMessageContent) {
        MessageContent = aMessageContent;
    }



}
