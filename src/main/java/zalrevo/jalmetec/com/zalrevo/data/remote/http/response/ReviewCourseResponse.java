/*
 * Wraps a list of review-course entries; the list is null until setEntity runs and is returned as
 * stored.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.response;

import java.util.List;

/**
 * 复习课程
 */


public class ReviewCourseResponse {

    //复习课程
    List<ReviewCourseResponseSon> Entity;


    public List<ReviewCourseResponseSon> getEntity() {
        return Entity;
    }

    public void setEntity(List<ReviewCourseResponseSon> entity) {
        Entity = entity;
    }
}
