package com.uk.girls.group.chat.room.dating;

import android.app.Application;

import com.firebase.client.Firebase;

/**
 * Readies the legacy Firebase client before any screen opens, and holds the database URL that
 * every screen uses (the string resource firebase_url).
 */
public class MyApplication extends Application {

    public static String FIREBASE_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
        FIREBASE_URL = getString(R.string.firebase_url);
    }
}
