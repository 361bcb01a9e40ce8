/*
 * Declares an empty class with no fields or methods.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

public class MyCoursePresenter {

}
