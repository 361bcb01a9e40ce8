/*
 * Tests three helpers against Robolectric's app context. The first measures the cache folder and
 * then clears only the picture cache, including its nested folders. The second saves JSON under a
 * URL and reads it back unchanged, for a long text and for an empty one. The third checks that
 * AndroidWatchDog asks for all missing permissions in a single request.
 */
package com.jalmetec.rephael.solardroid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.jalmetec.rephael.solardroid.utils.AndroidWatchDog;
import com.jalmetec.rephael.solardroid.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import zalrevo.jalmetec.com.zalrevo.utils.CacheUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Creates the folder if needed and writes size zero bytes, so each file's length is exact.
     */
    private static File write(File folder, String name, int size) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void measuresTheCacheAndClearsThePictures() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File cache = context.getCacheDir();
        File kept = write(cache, "kept", 512);
        File picasso = new File(cache, "picasso-cache");
        File picture = write(picasso, "picture", 2048);
        write(new File(picasso, "nested"), "thumb", 1024);

        // The expected size counts every file, nested ones included: 512 + 2048 + 1024 = 3584
        // bytes, which is 3.5 KB.
        assertEquals("3.5KB", CacheManager.getCacheSize(context));

        CacheManager.cleanImageCahe(context);
        assertFalse(picture.exists());
        assertFalse(new File(picasso, "nested").exists());
        // Clearing empties picasso-cache, including its subfolder, but keeps the folder itself and
        // leaves files outside it alone.
        assertTrue(picasso.exists());
        assertTrue(kept.exists());
        assertEquals("0KB", CacheManager.getCacheSize(context));
    }

    @Test
    public void cachedJsonIsReadBackWhole() {
        Context context = RuntimeEnvironment.getApplication();
        // 300 copies of an 8-character object, with 299 commas and two brackets, make 2701
        // characters, long enough to show the text is not cut off when it is read back.
        String json = "[" + String.join(",", Collections.nCopies(300, "{\"id\":1}")) + "]";
        CacheUtil.saveJsonToLocal(context, json, "http://127.0.0.1/list?page=0");
        assertEquals(json, CacheUtil.getJsonFromLocal(context, "http://127.0.0.1/list?page=0"));
        // An empty body round-trips as "" under its own URL key.
        CacheUtil.saveJsonToLocal(context, "", "http://127.0.0.1/empty");
        assertEquals("", CacheUtil.getJsonFromLocal(context, "http://127.0.0.1/empty"));
    }

    @Test
    public void missingPermissionsAreAskedInOneRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        AndroidWatchDog.getInstance(activity.getApplicationContext()).setActivity(activity).checkPromission(both);
        // The test app has no permission granted, so both are missing; they must appear together,
        // in the given order, in the last request the activity made.
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
