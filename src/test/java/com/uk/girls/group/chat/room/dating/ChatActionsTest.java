/*
 * Tests the public room screen against four seeded messages in chat/g, two by this device ("me")
 * and two by another user ("o"). Each test clears the database, then open seeds the room, sets the
 * stored device id to "me" and launches MainActivity for room g. The tests cover deleting messages
 * through a confirm dialog, rows keeping their keys after a change or removal, and the like button
 * on a profile card.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.uk.girls.group.chat.room.dating.chat1.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {
    ListView lv;

    static Map<String, String> msg(String text, String pic, String did) {
        // author and did both get the given id, and the picture URI fills both img and
        // image_upload; text rows pass an empty picture.
        return Map.of("message", text, "author", did, "img", pic, "dayTime", "1", "image_upload", pic, "did", did);
    }

    // Rows: a = own text, b = own picture, c = other's text, d = other's picture.
    static ListView open() throws Exception {
        File f = File.createTempFile("pic", ".png");
        // The decoded bytes go into a temp file whose file URI serves as the picture of rows b and
        // d.
        Files.write(f.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        String p = f.toURI().toString();
        Db.put("chat/g", Map.of("a", msg("hi", "", "me"), "b", msg("", p, "me"), "c", msg("yo", "", "o"), "d", msg("", p, "o")));
        var app = RuntimeEnvironment.getApplication();
        // Set before launch so AccountPreferences.getDevid returns "me" instead of making a new
        // id.
        app.getSharedPreferences("deviceid", 0).edit().putString("Id", "me").commit();
        ListView lv = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("gname", "g")).setup().get().findViewById(R.id.list);
        // Children are listed in key order, so rows 0 to 3 are a, b, c and d.
        Db.await(() -> lv.getAdapter().getCount() == 4);
        return lv;
    }

    static View row(ListView lv, int i, int id) {
        // Inflates a fresh row on each call, so no view is reused between lookups.
        return lv.getAdapter().getView(i, null, lv).findViewById(id);
    }

    View row(int i, int id) {
        return row(lv, i, id);
    }

    @Before
    public void setUp() throws Exception {
        Db.clear();
        lv = open();
    }

    @Test
    public void deletesOnlyOwnTextOrPictureOnYes() throws Exception {
        // A tap on the other user's text and a long tap on their picture must open no dialog.
        row(2, R.id.message).performClick();
        row(3, R.id.att).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        row(1, R.id.att).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Delete Image", ((TextView) d.findViewById(R.id.tittle)).getText().toString());
        d.findViewById(R.id.yes).performClick();
        // After b goes, row 0 is still a, the own text.
        Db.await(() -> lv.getAdapter().getCount() == 3);
        assertNull(Db.get("chat/g/b"));
        row(0, R.id.message).performClick();
        d = ShadowDialog.getLatestDialog();
        // Choosing no only closes the dialog, so a stays until the second try.
        d.findViewById(R.id.no).performClick();
        assertFalse(d.isShowing());
        row(0, R.id.message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Db.await(() -> Db.get("chat/g/a") == null);
        assertEquals(2, ((Map<?, ?>) Db.get("chat/g")).size());
    }

    @Test
    public void rowsKeepTheirKeysWhenAChildChangesOrGoes() throws Exception {
        Db.put("chat/g/a", null);
        Db.put("chat/g/c/message", "edited");
        // Once a is removed, the rows are b, c and d, so row 1 must show c's edited text.
        Db.await(() -> lv.getAdapter().getCount() == 3 && "edited".equals(((TextView) row(1, R.id.message)).getText().toString()));
        // Row 0 is now b; deleting it shows the adapter's keys moved with the rows.
        row(0, R.id.att).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Db.await(() -> Db.get("chat/g/b") == null);
        assertEquals(2, ((Map<?, ?>) Db.get("chat/g")).size());
    }

    @Test
    public void cardShowsPictureAndLikesOncePerUserNotOneself() throws Exception {
        row(3, R.id.profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.like).performClick();
        EditProfileTest.settle();
        assertNull(Db.get("users/o")); // a like before the card has loaded writes nothing
        // The profile lives under users/o, entry u, with likes "3".
        Db.put("users/o", Map.of("u", Map.of("name", "O", "email", "", "gender", "", "picurl", "", "likes", "3")));
        row(3, R.id.profile).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView n = d.findViewById(R.id.counter);
        ImageView p = d.findViewById(R.id.pimg);
        Db.await(() -> n.getText().toString().equals("3"));
        Db.await(() -> p.getDrawable() instanceof BitmapDrawable);
        d.findViewById(R.id.like).performClick();
        // A like raises the stored count from "3" to "4" and closes the card.
        Db.await(() -> "4".equals(Db.get("users/o/u/likes")));
        assertFalse(d.isShowing());
        row(2, R.id.profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.like).performClick();
        // Row 2 is also by o, so a second like is refused.
        assertEquals("Already like o", ShadowToast.getTextOfLatestToast());
        row(0, R.id.profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.like).performClick();
        assertEquals("You cannot like yourself", ShadowToast.getTextOfLatestToast());
        // The pause gives any further write time to land before the count is checked again.
        Thread.sleep(500);
        assertEquals("4", Db.get("users/o/u/likes"));
        // a closed card no longer follows the likes
        Db.put("users/o/u/likes", "9");
        EditProfileTest.settle();
        assertNotEquals("9", n.getText().toString());
    }
}
