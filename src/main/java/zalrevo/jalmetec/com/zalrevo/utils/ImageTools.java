package zalrevo.jalmetec.com.zalrevo.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Picture helpers.
 */
public class ImageTools {

    /**
     * 缩放图片 to width x height pixels (at least one pixel each way).
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) Math.max(width, 1) / bitmap.getWidth(), (float) Math.max(height, 1) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
