/*
 * Request body naming a user and one pushed message, by id, to delete.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class DeletePushMessageRequest extends Request {

    private String UserId;

    private String MessageId;

    public void setUserId(String aUserId) {
        UserId = aUserId;
    }

    public void setMessageId(String aMessageId) {
        MessageId = aMessageId;
    }
}
