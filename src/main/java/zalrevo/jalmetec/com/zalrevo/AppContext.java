package zalrevo.jalmetec.com.zalrevo;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.jalmetec.rephael.solardroid.JalmetecAppContext;

import zalrevo.jalmetec.com.zalrevo.data.remote.ApiServices;
import zalrevo.jalmetec.com.zalrevo.lessons.AgoraSDK;
import zalrevo.jalmetec.com.zalrevo.sign.up.UserInfoHolder;

/**
 * The application: holds the context and does the start-up work before any screen opens.
 */
public class AppContext extends JalmetecAppContext {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ApiServices.getInstance().init(this);
        UserInfoHolder.INSTANCE.init(this);
        // lessons: the classroom's video channel and the lesson log's database
        AgoraSDK.INSTANCE.init(this);
        ActiveAndroid.initialize(this);
    }
}
