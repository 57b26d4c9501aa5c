/*
 * Application subclass whose onCreate only calls the superclass and adds no startup work.
 */
package com.valdevik.therocktriadrs;

import android.app.Application;

public class YourWebViewApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
