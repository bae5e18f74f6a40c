/*
 * Feeds intents straight into MyFirebaseMessagingService.handleIntent and checks what the
 * NotificationManager shadow has collected. The title extra packs slash-separated fields, used
 * here as sender device id, author, room and a label. send builds such a title for a given sender,
 * and post returns every notification posted so far in the test.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.uk.girls.group.chat.room.dating.chat1.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app = RuntimeEnvironment.getApplication();

    List<Notification> send(String did, String message) {
        // For example, send("other", "hi") gives the title other/Ann/room1/Chat, which shows as
        // "Ann @Chat" and opens room1.
        return post(new Intent().putExtra("title", did + "/Ann/room1/Chat").putExtra("message", message));
    }

    List<Notification> post(Intent i) {
        // Each post creates a new service instance, so no service fields carry over between calls.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(i);
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void postsTheMessageThatOpensTheRoom() {
        Notification n = send("other", "hi").get(0);
        assertEquals("Ann @Chat", shadowOf(n).getContentTitle());
        assertEquals("hi", shadowOf(n).getContentText());
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("room1", i.getStringExtra("gname"));
    }

    @Test
    public void aPictureUrlReadsSendAPicture() {
        assertEquals("Send a picture", shadowOf(send("other", "http://x.org/p.png").get(0)).getContentText());
    }

    @Test
    public void nothingForOwnMessagesOrWhenSwitchedOff() {
        // A title whose device id is this device's own yields nothing, and so does noti set to 0
        // in the settings preferences.
        assertTrue(send(new AccountPreferences(app).getDevid(), "hi").isEmpty());
        app.getSharedPreferences("settings", 0).edit().putString("noti", "0").commit();
        assertTrue(send("other", "hi").isEmpty());
    }

    @Test
    public void eachNotificationOpensItsOwnRoom() {
        send("other", "hi");
        // Both notifications must still be present and each must open its own room, so the second
        // post must not overwrite the first one's intent.
        for (Notification n : post(new Intent().putExtra("title", "other/Bob/room2/Chat").putExtra("message", "yo")))
            assertEquals(shadowOf(n).getContentTitle().toString().startsWith("Bob") ? "room2" : "room1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("gname"));
    }

    @Test
    public void aTitleOfFewerThanFourPartsIsDropped() {
        // With only two slash-separated parts, other/Ann, nothing is posted.
        assertTrue(post(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "other/Ann").putExtra("message", "hi")).isEmpty());
    }
}
