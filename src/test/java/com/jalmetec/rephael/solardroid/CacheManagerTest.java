package com.jalmetec.rephael.solardroid;

import android.content.Context;

import com.jalmetec.rephael.solardroid.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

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

        assertEquals("3.5KB", CacheManager.getCacheSize(context));

        CacheManager.cleanImageCahe(context);
        assertFalse(picture.exists());
        assertFalse(new File(picasso, "nested").exists());
        assertTrue(picasso.exists());
        assertTrue(kept.exists());
        assertEquals("0KB", CacheManager.getCacheSize(context));
    }
}
