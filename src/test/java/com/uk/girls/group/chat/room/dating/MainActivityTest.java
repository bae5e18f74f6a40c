/*
 * Tests the room chat screen for the room london against the database entries under chat/london.
 * setUp clears the database, writes a 4×4 PNG into a temporary folder, stores a user name and
 * picture in AccountPreferences, and points storage.dir at a fresh folder, which tearDown clears
 * again. open builds MainActivity with the gname extra, and row reads a view out of a laid-out
 * list row. The tests cover showing messages, the hint tooltip, sending text and pictures, and a
 * failed upload.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * TemporaryFolder deletes the image and the storage folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    String png;
    MainActivity a;
    org.robolectric.android.controller.ActivityController<MainActivity> c;
    ListView lv;

    @Before
    public void setUp() throws Exception {
        Db.clear();
        File f = tmp.newFile("a.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        // Kept as a file URI string so that it can serve both as a message's picture fields and as
        // the picked image.
        png = Uri.fromFile(f).toString();
        AccountPreferences ap = new AccountPreferences(RuntimeEnvironment.getApplication());
        ap.setUserName("Me");
        ap.setImageUrl("pic");
        // A fresh folder for each test keeps one test's uploads out of the next.
        System.setProperty("storage.dir", tmp.newFolder().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("storage.dir");
    }

    void open() {
        a = (c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("gname", "london")).setup()).get();
        lv = a.findViewById(R.id.list);
    }

    View row(int i, int id) {
        // getChildAt counts only laid-out children, so the rows must already be showing; the tests
        // wait on getChildCount first.
        return lv.getChildAt(i).findViewById(id);
    }

    Map<?, ?> onlyMessage() throws Exception {
        // Polls until the send reaches the database, then requires exactly one message, so a
        // doubled send fails.
        Db.await(() -> Db.get("chat/london") != null);
        Map<?, ?> m = (Map<?, ?>) Db.get("chat/london");
        assertEquals(1, m.size());
        return (Map<?, ?>) m.values().iterator().next();
    }

    @Test
    public void showsTheMessagesWithATooltip() throws Exception {
        // Message a has text and a profile image, while message b has only an attachment, so each
        // row shows either message or att.
        Db.put("chat/london", Map.of(
                "a", Map.of("message", "hi", "author", "Ann", "img", png, "dayTime", "1 Jan", "image_upload", "", "did", "x"),
                "b", Map.of("message", "", "author", "Bob", "img", "", "dayTime", "2 Jan", "image_upload", png, "did", "y")));
        open();
        // Waits for both images as well, because they load after the rows appear.
        Db.await(() -> lv.getChildCount() == 2 && ((ImageView) row(0, R.id.profile)).getDrawable() != null
                && ((ImageView) row(1, R.id.att)).getDrawable() != null);
        assertEquals("Ann", ((TextView) row(0, R.id.author)).getText().toString());
        assertEquals("hi", ((TextView) row(0, R.id.message)).getText().toString());
        assertEquals("1 Jan", ((TextView) row(0, R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.message).getVisibility());
        assertEquals(View.GONE, row(0, R.id.att).getVisibility());
        assertEquals(View.GONE, row(1, R.id.message).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.att).getVisibility());
        // With no hint setting stored, the screen shows the tooltip popup.
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        assertEquals("Long Press To Delete Your Text/Attachment", ((TextView) p.getContentView()).getText().toString());
    }

    @Test
    public void noTooltipWhenHintIsOff() throws Exception {
        // Setting hint to 0 in the settings preferences turns the tooltip off.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("hint", "0").commit();
        Db.put("chat/london/a", Map.of("message", "hi", "author", "Ann", "img", "", "dayTime", "1", "image_upload", "", "did", "x"));
        open();
        Db.await(() -> lv.getChildCount() == 1);
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void sendsATextButNotAnEmptyOne() throws Exception {
        open();
        // This first click, on an empty input, must write nothing, since onlyMessage below fails
        // if two messages exist.
        a.findViewById(R.id.send).performClick();
        EditText input = a.findViewById(R.id.message_input);
        input.setText("hello");
        a.findViewById(R.id.send).performClick();
        Map<String, Object> m = new java.util.HashMap<>((Map<String, Object>) onlyMessage());
        // dayTime depends on the clock, so it is only checked for presence and then dropped from
        // the comparison.
        assertNotNull(m.remove("dayTime"));
        assertEquals(Map.of("message", "hello", "author", "Me", "img", "pic", "image_upload", "",
                "did", new AccountPreferences(a).getDevid()), m);
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
    }

    void pick() {
        a.findViewById(R.id.attach).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The attach button uses request code 1 and goes through a chooser.
        assertEquals(1, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(png)));
    }

    @Test
    public void sendsAPictureAndOpensIt() throws Exception {
        open();
        pick();
        // Pausing and resuming during the upload checks that the upload still completes and sends
        // its message.
        EditProfileTest.leaveAndReturn(c);
        String url = (String) onlyMessage().get("image_upload");
        // The upload URL is a file URI, and the file it names must exist.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        Db.await(() -> lv.getChildCount() == 1);
        row(0, R.id.att).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // Tapping the attachment passes its URL to ViewAttachImage in the img extra.
        assertEquals(url, i.getStringExtra("img"));
        ImageView img = Robolectric.buildActivity(ViewAttachImage.class, i).setup().get().findViewById(R.id.img);
        Db.await(() -> img.getDrawable() != null);
    }

    @Test
    public void aFailedUploadSendsNothing() throws Exception {
        // Using a plain file instead of a folder as storage.dir makes the upload fail.
        System.setProperty("storage.dir", tmp.newFile().getPath());
        open();
        pick();
        Db.await(() -> "Upload Error: ".equals(ShadowToast.getTextOfLatestToast()));
        // The short pause gives a message sent in error time to arrive before the check.
        Thread.sleep(300);
        assertNull(Db.get("chat/london"));
    }
}
