package zalrevo.jalmetec.com.zalrevo;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalrevo.jalmetec.com.zalrevo.sign.up.LoginActivity;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;
import zalrevo.server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that run the app against the stand-in backend: one server for the whole test run, on the
 * port of the API URL that the build sets for the app.
 */
public abstract class BackendTestCase {
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();
    protected static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        int port = URI.create(System.getProperty("zalrevo.api.url")).getPort();
        return BackendServer.start(port, new PrintStream(CONSOLE, true));
    }

    /**
     * Runs the main looper, where the API's answers arrive, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in through the login screen with the seeded password, and takes the main screen that
     * it starts; returns the student's id.
     */
    protected static String logIn(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        return UserInfoHolder.INSTANCE.getStudent().getUserId();
    }

    /**
     * The last code the backend "sent by SMS" to the phone, read off its console as a user reads it.
     */
    protected static String lastSmsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(CONSOLE.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
