/*
 * Declares an empty class with no fields or methods.
 */
package zalrevo.jalmetec.com.zalrevo.review;

public class ReviewModel {
}
