/*
 * Reads and writes the account values in the private "account" preferences file and the device id
 * in "deviceid". Each getter returns "" when its value was never saved.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The user's account values, kept in SharedPreferences. The device id lives in "deviceid" under
 * "Id", where MyFirebaseMessagingService reads it.
 */
public class AccountPreferences {
    SharedPreferences deviceprefs;
    SharedPreferences prefs;

    public AccountPreferences(Context context) {
        deviceprefs = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /**
     * Creates a random UUID on the first call and stores it, so every later call returns the same
     * id, even from another AccountPreferences. apply() writes in the background, but the
     * in-memory value is visible at once.
     */
    public String getDevid() {
        String id = deviceprefs.getString("Id", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            deviceprefs.edit().putString("Id", id).apply();
        }
        return id;
    }

    public void setUserName(String name) {
        prefs.edit().putString("username", name).apply();
    }

    public String getUserName() {
        return prefs.getString("username", "");
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public void setGender(String gender) {
        prefs.edit().putString("gender", gender).apply();
    }

    public String getGender() {
        return prefs.getString("gender", "");
    }

    public void setImageUrl(String url) {
        prefs.edit().putString("imageurl", url).apply();
    }

    public String getImageUrl() {
        return prefs.getString("imageurl", "");
    }

    public void setSUBid(String subid) {
        prefs.edit().putString("subid", subid).apply();
    }

    /**
     * Stays empty until AllGroup stores the key of the pushed profile entry.
     */
    public String getSubid() {
        return prefs.getString("subid", "");
    }
}
