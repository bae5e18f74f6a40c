/*
 * Drives the profile editing screen under Robolectric against the database. seed clears the
 * database before each test, stores a name, a gender and a picture URI in AccountPreferences, and
 * writes a user record with an empty gender under users/<devid>/k. The tests then check that
 * EditProfile loads these values, uploads a picked picture and saves everything back. Its static
 * helpers (img, pick, leaveAndReturn, toast, shows, settle) are reused by the other screen tests.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.*;

import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    AccountPreferences ap;
    EditProfile a;
    String u;

    @Before
    public void seed() throws Exception {
        Db.clear();
        ap = new AccountPreferences(RuntimeEnvironment.getApplication());
        ap.setUserName("Ann");
        ap.setGender("Female");
        ap.setImageUrl(Uri.fromFile(img()).toString());
        // The record key k is fixed, and the path is kept in u for the reads after saving.
        u = "users/" + ap.getDevid() + "/k";
        // Gender is seeded empty so that save() can tell the screen has written by watching it
        // become non-empty.
        Db.put(u, Map.of("name", "Ann", "email", "", "gender", "", "picurl", "", "likes", "0"));
    }

    @After
    public void done() {
        // Tests that set storage.dir would otherwise leave it set for later tests in the same JVM.
        System.clearProperty("storage.dir");
    }

    static File img() throws Exception {
        File f = File.createTempFile("img", ".png");
        // A 4×4 PNG is enough to decode into a bitmap and to upload.
        ImageIO.write(new BufferedImage(4, 4, 1), "png", f);
        return f;
    }

    static void pick(Activity a, int browse) throws Exception {
        a.findViewById(browse).performClick();
        // Takes the activity that the browse click started and feeds back a result carrying a
        // fresh image file URI, as though the user had chosen it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), -1, new Intent().setData(Uri.fromFile(img())));
    }

    // Leaves the app and comes back while an upload runs (its lifecycle fragment attached first).
    static void leaveAndReturn(ActivityController<? extends androidx.appcompat.app.AppCompatActivity> c) {
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.pause().stop().start().resume();
    }

    static void toast(String t) throws Exception {
        Db.await(() -> t.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void shows(Activity a) throws Exception {
        Db.await(() -> ((ImageView) a.findViewById(R.id.profile)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Waits out a short window in which any late database callback would arrive, so a screen still
     * listening after closing would have acted by then; await(() -> true) idles the looper once in
     * the middle.
     */
    static void settle() throws Exception {
        Thread.sleep(300);
        Db.await(() -> true);
        Thread.sleep(300);
    }

    Map<?, ?> save() throws Exception {
        a.findViewById(R.id.save).performClick();
        // Waiting on both the finish and the written gender keeps the record from being read
        // before the save lands.
        Db.await(() -> a.isFinishing() && !"".equals(Db.get(u + "/gender")));
        return (Map<?, ?>) Db.get(u);
    }

    @Test
    public void editsAndSavesProfile() throws Exception {
        var c = Robolectric.buildActivity(EditProfile.class).setup();
        a = c.get();
        EditText name = a.findViewById(R.id.name);
        Spinner g = a.findViewById(R.id.spinner);
        assertEquals("Ann", name.getText().toString());
        assertEquals("Female", g.getSelectedItem());
        shows(a);
        name.setText("Bob");
        // Position 0 of the spinner ends up stored as Male, as the assertion below checks.
        g.setSelection(0);
        pick(a, R.id.img_upload);
        a.findViewById(R.id.save).performClick();
        // A save attempted while the upload runs is refused with this toast, so the later save
        // only happens after the upload succeeds.
        assertEquals("Please wait image uploading in progress", ShadowToast.getTextOfLatestToast());
        leaveAndReturn(c);
        toast("Image upload Successfully ");
        Map<?, ?> m = save();
        String pic = (String) m.get("picurl");
        // The database record and the local preferences must both hold the new values and the same
        // uploaded picture URL.
        assertEquals(List.of("Bob", "Male", "Bob", "Male", pic), List.of(m.get("name"), m.get("gender"), ap.getUserName(), ap.getGender(), ap.getImageUrl()));
        assertTrue(pic.endsWith(".jpeg"));
        // the closed screen leaves a later change alone
        Db.put(u + "/name", "Zed");
        settle();
        assertEquals("Zed", Db.get(u + "/name"));
    }

    @Test
    public void failedUploadKeepsOldPicture() throws Exception {
        String old = ap.getImageUrl();
        // storage.dir is set to a file rather than a folder, which this test expects to make the
        // upload fail.
        System.setProperty("storage.dir", img().getPath());
        a = Robolectric.buildActivity(EditProfile.class).setup().get();
        pick(a, R.id.img_upload);
        toast("Upload Error: ");
        // The save still completes, but the picture URL stays the one seeded.
        assertEquals(old, save().get("picurl"));
        assertEquals(old, ap.getImageUrl());
    }
}
