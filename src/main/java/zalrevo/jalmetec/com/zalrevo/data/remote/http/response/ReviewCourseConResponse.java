/*
 * Pairs an int item index with the list of items; getItems returns the stored list itself, and
 * setItems keeps the caller's reference, not a copy.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import java.util.List;

/**
 * 复习课程
 */


public class ReviewCourseConResponse {

    //第一个复习题Id
    private int ItemIndex;

    //每道题的内容
    private List<ReviewCourseConSon> Items;


    public int getItemIndex() {
        return ItemIndex;
    }

    public void setItemIndex(int itemIndex) {
        ItemIndex = itemIndex;
    }

    public List<ReviewCourseConSon> getItems() {
        return Items;
    }

    public void setItems(List<ReviewCourseConSon> items) {
        Items = items;
    }
}
