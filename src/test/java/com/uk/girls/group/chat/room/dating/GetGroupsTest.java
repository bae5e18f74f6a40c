/*
 * Tests the screen that lists the groups a device owns or belongs to, plus the chat and detail
 * screens it opens. seed clears the database, sets the device id in the deviceid preferences,
 * writes three groups and builds GetGroups, keeping its controller in screen so that a test can
 * destroy it. m, mem and g build the nested maps of a group record: a k entry with name,
 * description and image, and a members map whose entries carry a did and a cross flag. row lays
 * out the list and finds a row by its name text.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class GetGroupsTest {
    /**
     * It is static so that seed can return the activity while the test can still reach the
     * controller.
     */
    static ActivityController<GetGroups> screen;

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new HashMap<>();
        // Arguments are paired as key and value, so m("a", 1, "b", 2) gives {a=1, b=2}; an odd
        // count throws when kv[i + 1] is read.
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> mem(String did, String cross) {
        // Member names are N plus the device id, such as Nme for me and Nu1 for u1, which
        // GroupDetailTest looks up.
        return m("email", "e", "gender", "g", "likes", "0", "name", "N" + did, "picurl", "", "did", did, "subid", "s", "cross", cross);
    }

    static Map<String, Object> g(String name, Object... members) {
        // Groups are stored at groups/<creator>/<number>, so Mine sits under me, and Theirs and
        // Hidden sit under o.
        return m("k", m("name", name, "des", "d", "image", ""), "members", m(members));
    }

    // Mine (by me), Theirs (by o, me a member), Hidden (by o, me not a member).
    static GetGroups seed(String devid) throws Exception {
        Db.clear();
        // commit, unlike apply, writes synchronously, so the activity built below reads this id.
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceid", 0).edit().putString("Id", devid).commit();
        Db.put("groups/me/1", g("Mine", "a", mem("u1", "1"), "b", mem("me", "0")));
        Map<String, Object> t = g("Theirs", "a", mem("me", "1"), "b", mem("o", "0"));
        // Theirs also gets one message so that the chat test can check it is shown.
        t.put("messages", m("x", m("message", "hello", "author", "Ann", "img", "", "dayTime", "t", "image_upload", "", "did", "o")));
        Db.put("groups/o/2", t);
        Db.put("groups/o/3", g("Hidden", "b", mem("o", "0")));
        return (screen = Robolectric.buildActivity(GetGroups.class).setup()).get();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View row(RecyclerView rv, String name) throws Exception {
        Db.await(() -> rv.getAdapter() != null);
        // Without a measure and layout pass the RecyclerView has no child views to search.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) return rv.getChildAt(i);
        // The error carries the missing name, so a failed lookup shows which row was expected.
        throw new AssertionError(name);
    }

    static Intent open(String devid, String name) throws Exception {
        row(seed(devid).findViewById(R.id.mRecyclerView), name).performClick();
        return next();
    }

    @Test
    public void listsOwnAndJoinedGroupsAndChatsInOne() throws Exception {
        RecyclerView rv = seed("me").findViewById(R.id.mRecyclerView);
        row(rv, "Mine");
        // Hidden is not counted: only the device's own group and the group listing it as a member
        // appear, which makes 2.
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, "Theirs").performClick();
        Intent chat = next();
        PrivateGroupChat a = Robolectric.buildActivity(PrivateGroupChat.class, chat).setup().get();
        assertEquals("Theirs", a.getSupportActionBar().getTitle());
        ListView list = a.findViewById(R.id.list);
        Db.await(() -> list.getCount() == 1);
        assertEquals("hello", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message)).getText().toString());
        ((EditText) a.findViewById(R.id.message_input)).setText("hi");
        a.findViewById(R.id.send).performClick();
        Db.await(() -> Db.get("groups/o/2/messages").toString().contains("message=hi"));
        a.findViewById(R.id.info).performClick();
        Intent d = next();
        assertEquals(GroupDetail.class.getName(), d.getComponent().getClassName());
        // The GroupDetail intent carries the very same members object that the chat received, and
        // assertSame checks this by identity.
        assertSame(chat.getSerializableExtra("members"), d.getSerializableExtra("members"));
    }

    @Test
    public void withNoGroupShowsTheCountAndCreateOpensSelectMembers() throws Exception {
        GetGroups a = seed("nobody");
        // Waits until the latest dialog has closed before the empty state is checked.
        Db.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.count).getVisibility());
        // When no group matches, no adapter is set at all and the count view shows instead.
        assertNull(((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter());
        a.findViewById(R.id.creategroup).performClick();
        assertEquals(SelectMembers.class.getName(), next().getComponent().getClassName());
        // the closed screen ignores groups added later
        screen.destroy();
        // The new group would match the nobody device, so the adapter can only stay null if the
        // destroyed screen no longer listens.
        Db.put("groups/nobody/1", g("Late", "b", mem("nobody", "0")));
        EditProfileTest.settle();
        assertNull(((RecyclerView) a.findViewById(R.id.mRecyclerView)).getAdapter());
    }
}
