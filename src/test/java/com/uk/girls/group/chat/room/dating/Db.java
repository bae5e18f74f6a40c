/*
 * Gives the tests plain HTTP access to the app's database and a way to wait on asynchronous app
 * work. get, put and clear all go through open, which builds the URL from the app's firebase_url
 * string resource, the path and a .json suffix, and each request carries JSON through Gson. await
 * pumps Robolectric's main looper between polls so that work posted to it can run.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Test helper: the stand-in database over its REST API, and waiting for the app's callbacks. */
public class Db {

    /**
     * Gson parses the body into generic types such as maps, lists and strings; a JSON null body
     * comes back as null, which the tests use to check deletions.
     */
    static Object get(String path) throws Exception {
        HttpURLConnection c = open(path, "GET");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Object.class);
        }
    }

    static void put(String path, Object value) throws Exception {
        HttpURLConnection c = open(path, "PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response is what sends the request and waits for it; closing the stream then
        // ends the exchange.
        c.getInputStream().close();
    }

    static void clear() throws Exception {
        // An empty path targets the root, so a test that starts with clear sees an empty database.
        open("", "DELETE").getInputStream().close();
    }

    private static HttpURLConnection open(String path, String method) throws Exception {
        // For example, the path users/x/k becomes <base>/users/x/k.json.
        HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.firebase_url) + "/" + path + ".json").openConnection();
        c.setRequestMethod(method);
        return c;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Idling first runs whatever has been posted to the main looper so far, so that
            // results delivered there are visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep lets background threads make progress between polls; 200 rounds of 50 ms
            // set the limit.
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
