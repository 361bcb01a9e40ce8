/*
 * Robolectric tests of the profile fragment as student U2: editing and saving fields, uploading a
 * head picture and checking it against what the server serves, keeping an empty gender across
 * saves, and validating names. openAs and waitForToast are package-level helpers that
 * SettingsFragmentTest also imports. openLoaded opens the page and waits until the English name is
 * filled, which marks the backend profile as loaded. Tests press btn_img_action once before
 * editing and again to save, then wait for the success toast.
 */
package zalrevo.jalmetec.com.zalrevo.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import zalrevo.jalmetec.com.zalrevo.BackendTestCase;
import zalrevo.jalmetec.com.zalrevo.R;
import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.StudentUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.data.remote.http.request.UpdateUserInformationRequest;
import zalrevo.jalmetec.com.zalrevo.main.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile page, as student u2 (other tests leave u2's profile alone). */
@RunWith(RobolectricTestRunner.class)
public class StudentDetailFragmentTest extends BackendTestCase {
    /**
     * Phone number of the seeded student these profile tests log in as.
     */
    static final String U2 = "13900139000";

    /** Logs in through the login screen, then opens the page in the main screen's container. */
    static MainActivity openAs(String phone, Fragment page) {
        logIn(phone);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fragment replaces whatever is in the container and is pushed on the back stack.
        // commit only schedules the transaction, so the looper is idled before returning.
        main.getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.linear_container, page, null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void waitForToast(String text) {
        // Compares the exact text of the latest toast, so an earlier toast with the same text also
        // satisfies it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static TextView text(Activity a, int id) {
        // Returns null if the view is absent, which the callers here do not expect.
        return (TextView) a.findViewById(id);
    }

    private static MainActivity openLoaded() {
        MainActivity main = openAs(U2, new StudentDetailFragment());
        waitFor(() -> text(main, R.id.tv_englishname).length() > 0);
        return main;
    }

    @Test
    public void theProfileIsSavedAndReadBack() {
        MainActivity main = openLoaded();
        main.findViewById(R.id.btn_img_action).performClick();
        text(main, R.id.tv_nickname).setText("王小明");
        text(main, R.id.tv_englishname).setText("Mike");
        main.findViewById(R.id.tv_sex).performClick();
        // The gender choice is made in a dialog, and ll_women is the women option.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_women).performClick();
        main.findViewById(R.id.tv_birthday).performClick();
        // In the birthday popup, child 1 holds year, month and day wheels, and the second child of
        // child 0 is the button that applies them.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2012);
        ((NumberPicker) wheels.getChildAt(1)).setValue(3);
        ((NumberPicker) wheels.getChildAt(2)).setValue(5);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        // The picker writes unpadded values, giving "2012-3-5". The reloaded profile below shows
        // "2012-03-05".
        assertEquals("2012-3-5", text(main, R.id.tv_birthday).getText().toString());
        main.findViewById(R.id.btn_img_action).performClick();
        waitForToast("修改成功!");

        // A fresh MainActivity reloads from the backend. The nickname is awaited because the load
        // is asynchronous.
        MainActivity again = openLoaded();
        waitFor(() -> "王小明".equals(text(again, R.id.tv_nickname).getText().toString()));
        assertEquals("Mike", text(again, R.id.tv_englishname).getText().toString());
        assertEquals("女", text(again, R.id.tv_sex).getText().toString());
        assertEquals("2012-03-05", text(again, R.id.tv_birthday).getText().toString());
    }

    @Test
    public void aNewHeadPictureIsUploadedAndItsUrlSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openLoaded();
        main.findViewById(R.id.btn_img_action).performClick();
        main.findViewById(R.id.cirimg_headpic).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.Button_select_photo).performClick();
        // Choosing a photo starts an ACTION_GET_CONTENT request for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(main.getCacheDir(), "photo.png");
        // Writes a 400 by 300 image as PNG into the cache dir, to be returned as the picked file.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The local save toast is shown as soon as the result is received, before any upload.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_img_action).performClick();
        waitForToast("修改成功!");

        String url = main.getSharedPreferences("sixtySecondsCheck", 0).getString("PicUrlForUpdateInfo", "");
        // The uploaded picture's address is kept in preferences and must sit under the file
        // server's files/ path.
        assertTrue(url, url.startsWith(System.getProperty("zalrevo.files.url") + "files/"));
        File[] saved = main.getFilesDir().listFiles((dir, name) -> name.startsWith("IMG_"));
        try (InputStream served = new URL(url).openStream()) {
            // The served bytes must equal the IMG_ file kept locally, byte for byte.
            assertArrayEquals(Files.readAllBytes(saved[0].toPath()), served.readAllBytes());
        }
        // the profile the server now gives out holds that picture
        StudentUserInformationRequest request = new StudentUserInformationRequest();
        request.setUserId(main.getSharedPreferences("sixtySecondsCheck", 0).getString("UserId", ""));
        // A one-element array lets the subscriber lambda hand the result back to the test.
        String[] picUrl = {null};
        ApiServices.getInstance().getStudentUserInformation(request).subscribe(info -> picUrl[0] = info.getPicUrl());
        waitFor(() -> picUrl[0] != null);
        assertEquals(url, picUrl[0]);
    }

    private static void openPicker(MainActivity main) {
        main.findViewById(R.id.cirimg_headpic).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.Button_select_photo).performClick();
    }

    @Test
    public void aProfileWithoutGenderKeepsItWhenSavedWithOrWithoutAPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // u2 as a student whose profile has no gender yet
        UpdateUserInformationRequest none = new UpdateUserInformationRequest();
        // The fixed user id for u2. The request sets no gender, so the stored profile has none.
        none.setUserId("a1000000-0000-4000-8000-000000000002");
        none.setEnglishName("Tom");
        none.setChineseName("唐明");
        boolean[] done = {false};
        // Errors are ignored, and the wait is only for completion.
        ApiServices.getInstance().updateUserInformation(none).subscribe(o -> { }, e -> { }, () -> done[0] = true);
        waitFor(() -> done[0]);
        MainActivity main = openLoaded();
        assertEquals("", text(main, R.id.tv_sex).getText().toString());

        // the picker is left without a picture: the profile is saved without one
        main.findViewById(R.id.btn_img_action).performClick();
        openPicker(main);
        // A cancelled pick with no data leaves the page without a new picture.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.btn_img_action).performClick();
        waitForToast("修改成功!");

        // Clearing toasts keeps the next wait from matching the previous save's toast.
        ShadowToast.reset();
        main.findViewById(R.id.btn_img_action).performClick();
        openPicker(main);
        File photo = new File(main.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        main.findViewById(R.id.btn_img_action).performClick();
        waitForToast("修改成功!");
        main.getSharedPreferences("isFirstD", 0).edit().clear().commit(); // the page then shows what the backend holds
        // After both saves the gender is still empty.
        assertEquals("", text(openLoaded(), R.id.tv_sex).getText().toString());
    }

    @Test
    public void refusesAnEmptyOrTooLongName() {
        MainActivity main = openLoaded();
        main.findViewById(R.id.btn_img_action).performClick();
        // A single space counts as an empty English name.
        text(main, R.id.tv_englishname).setText(" ");
        main.findViewById(R.id.btn_img_action).performClick();
        assertEquals("请检查您输入的英文名！", ShadowToast.getTextOfLatestToast());

        text(main, R.id.tv_englishname).setText("Tom");
        // This nickname has 21 characters, one over the 1 to 20 limit the toast names.
        text(main, R.id.tv_nickname).setText("一二三四五六七八九十一二三四五六七八九十一");
        main.findViewById(R.id.btn_img_action).performClick();
        assertEquals("请输入1-20位中文名", ShadowToast.getTextOfLatestToast());
    }
}
