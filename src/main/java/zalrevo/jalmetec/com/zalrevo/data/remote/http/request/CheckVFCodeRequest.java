/*
 * Empty class with no fields or methods of its own.
 */
package zalrevo.jalmetec.com.zalrevo.data.remote.http.request;

public class CheckVFCodeRequest {
}
