/*
 * Opens the app as its launcher would and reports what the first screen shows. The package manager
 * resolves the MAIN/LAUNCHER intent to an activity class, Robolectric builds and sets that
 * activity up with the same intent, and after one pass of the main looper the decor view is both
 * walked for its texts and drawn into a bitmap. Because the class extends BackendTestCase, the
 * static server field is set up when the class loads, before start runs, so the screen's API calls
 * have a backend to reach.
 */
package zalrevo.jalmetec.com.zalrevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of the start: the stand-in backend is started (BackendTestCase), then the
 * manifest's launcher activity runs under Robolectric; the texts on screen are printed and the
 * screen is saved as target/screen.png. Not a test: README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends BackendTestCase {

    @Test
    public void start() throws Exception {
        // Limiting the intent to the app's own package keeps activities of other packages out of
        // the match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match only; with no launcher activity in the manifest, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        // A condition that is always true makes waitFor idle the main looper exactly once and
        // return, so work already posted runs before the screen is read.
        waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activityClass.getSimpleName() + " (backend " + SERVER.url() + ")");
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; a view that was never laid out has zero
        // size and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) throws IOException {
        // Returning here also skips every child, so a container that is INVISIBLE or GONE hides
        // its whole subtree from the listing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Shows the text, or else the hint in parentheses, or else nothing; an empty field
            // with the hint "Phone" prints "(Phone)".
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
