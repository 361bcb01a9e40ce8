/*
 * Holds one integer position with a getter and a setter.
 */
package zalrevo.jalmetec.com.zalrevo.review;

public class ReviewConModel {
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
