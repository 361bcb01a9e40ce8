/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package com.jalmetec.rephael.solardroid;

import android.app.Application;

public class JalmetecAppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
