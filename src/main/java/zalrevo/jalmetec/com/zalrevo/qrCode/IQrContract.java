/*
 * Declares an interface with no methods or constants.
 */
package zalrevo.jalmetec.com.zalrevo.qrCode;

public interface IQrContract {
}
