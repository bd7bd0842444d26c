/*
 * Application subclass that adds nothing beyond the platform's default startup.
 */
package com.melmerix.gamebox;

import android.app.Application;

public class GameboxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
