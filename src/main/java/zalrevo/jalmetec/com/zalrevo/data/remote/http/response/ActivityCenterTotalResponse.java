/*
 * Wraps one page of items with a total count; the getter hands back the stored list itself, so
 * changes made to it show in this object.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import java.util.ArrayList;

public class ActivityCenterTotalResponse {

    // 选修课总的条目
    private int TotalCount;

    private ArrayList<ActivityCenterResponse> Items;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public ArrayList<ActivityCenterResponse> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ActivityCenterResponse> items) {
        Items = items;
    }
}
