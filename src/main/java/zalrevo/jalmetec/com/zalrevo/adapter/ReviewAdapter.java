/*
 * Declares an empty public class with no fields or methods.
 */
package zalrevo.jalmetec.com.zalrevo.adapter;

public class ReviewAdapter{
}
