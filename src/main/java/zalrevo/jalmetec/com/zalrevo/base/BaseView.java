/*
 * Contract for views that toast messages and show or hide a loading dialog.
 */
package zalrevo.jalmetec.com.zalrevo.base;

public interface BaseView {
    <T> void showToast(T res);
    void showLoadingDialog();
    void dismissLoadingDialog();
}
