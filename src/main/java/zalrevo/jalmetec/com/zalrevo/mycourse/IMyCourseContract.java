/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package zalrevo.jalmetec.com.zalrevo.mycourse;

public interface IMyCourseContract {
}
