/*
 * Tests the group creation screen, which lists users from the database, lets the device pick
 * members and uploads a group image. Before each test the database gets three users, Anna, Bob and
 * Me, under users/<first letter>/s, the device id is set to m, and the screen is built and awaited
 * until all three rows show. After each test the screen is destroyed if it is still alive. L is
 * the list of all users and S the strip of selected ones, and row, sel and count read them after a
 * fresh layout.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SelectMembersTest {
    SelectMembers a;
    ActivityController<SelectMembers> c;
    /**
     * L holds every user row, and S holds the chosen members, each with a cross to remove it.
     */
    static final int L = R.id.mRecyclerView, S = R.id.mRecyclerView1;

    @Before
    public void open() throws Exception {
        Db.clear();
        // Device id m matches Me's key, so the creator's own user entry is users/m/s.
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceid", 0).edit().putString("Id", "m").commit();
        for (String n : new String[]{"Anna", "Bob", "Me"}) put(n);
        a = (c = Robolectric.buildActivity(SelectMembers.class).setup()).get();
        Db.await(() -> count() == 3);
    }

    // A screen left open would hear the next test's users.
    @After
    public void close() {
        // The check is needed because some tests already destroy the screen.
        if (!a.isDestroyed()) c.destroy();
    }

    static void put(String n) throws Exception {
        // The key is the first letter of the lower-cased name, so Anna goes to users/a/s and Me to
        // users/m/s.
        Db.put("users/" + n.toLowerCase().charAt(0) + "/s", Map.of("email", "e", "gender", "g", "likes", "2", "name", n, "picurl", "p"));
    }

    RecyclerView rv(int id) {
        RecyclerView r = a.findViewById(id);
        r.measure(0, 0);
        r.layout(0, 0, 1000, 2000);
        return r;
    }

    static int receivers() {
        // Counts receivers registered for the memberchange action: one is expected while the
        // screen is open and none after it closes.
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new android.content.Intent("memberchange")).size();
    }

    int count() {
        RecyclerView.Adapter<?> ad = rv(L).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return ad == null ? 0 : ad.getItemCount();
    }

    View row(int list, int i, int id) {
        return rv(list).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    boolean sel(int i) {
        // A row counts as selected when its cross is visible.
        return row(L, i, R.id.cross).getVisibility() == View.VISIBLE;
    }

    void next(String toast) {
        a.findViewById(R.id.next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    void text(String name, String des) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.des)).setText(des);
    }

    @Test
    public void checksRunInOrder() throws Exception {
        // Each click reports only the first missing item, in the order name, description, image,
        // finished upload, members.
        next("Group Name Require");
        text("G", "");
        next("Group Description Require");
        text("G", "D");
        next("Group Image Require");
        EditProfileTest.pick(a, R.id.image);
        next("Please wait image uploading...");
        EditProfileTest.leaveAndReturn(c);
        EditProfileTest.toast("Group image upload successfully");
        next("Add atleast one member");
    }

    @Test
    public void selectsSearchesAndCreatesGroup() throws Exception {
        put("Carl"); // still one row per user after a change
        Db.await(() -> count() == 4);
        // Still only one memberchange receiver after the user change.
        assertEquals(1, receivers());
        row(L, 0, R.id.add).performClick();
        row(L, 1, R.id.add).performClick();
        assertTrue(sel(0) && sel(1));
        // Removing Bob with the cross in the selected strip also clears his mark in the main list.
        row(S, 1, R.id.cross).performClick();
        Db.await(() -> !sel(1));
        SearchView s = a.findViewById(R.id.searchview);
        // The query bo leaves only Bob in the list.
        s.setQuery("bo", false);
        assertEquals("Bob", ((TextView) row(L, 0, R.id.name)).getText().toString());
        assertEquals(1, count());
        s.setQuery("", false);
        // selection kept after the search
        assertTrue(sel(0) && !sel(1) && !sel(2));
        text("G", "D");
        EditProfileTest.pick(a, R.id.image);
        EditProfileTest.toast("Group image upload successfully");
        a.findViewById(R.id.next).performClick();
        assertFalse(a.findViewById(R.id.next).isEnabled()); // no second group from a second tap
        // Waits for the finish and for the creator's entry, cross=0, in the written group.
        Db.await(() -> a.isFinishing() && String.valueOf(Db.get("groups/m")).contains("cross=0"));
        // a later change to the creator's entry adds no member
        Db.put("users/m/s/likes", "3");
        EditProfileTest.settle();
        Map<?, ?> gs = (Map<?, ?>) Db.get("groups/m");
        assertEquals(1, gs.size());
        // Sorted by key; the test takes the first value as the info map and expects only it and
        // members.
        Map<?, ?> g = new TreeMap<>((Map<?, ?>) gs.values().iterator().next());
        assertEquals(2, g.size());
        Map<?, ?> info = (Map<?, ?>) g.values().iterator().next();
        assertEquals(List.of("G", "D"), List.of(info.get("name"), info.get("des")));
        assertTrue(((String) info.get("image")).endsWith(".jpeg"));
        String m = "";
        // Joins did and cross for each member in key order: the selected Anna gives a1 and the
        // creator gives m0, so a1m0.
        for (Object v : new TreeMap<>((Map<?, ?>) g.get("members")).values()) m += ((Map<?, ?>) v).get("did") + "" + ((Map<?, ?>) v).get("cross");
        assertEquals("a1m0", m);
        // the closed screen leaves no receiver and ignores later users
        c.destroy();
        put("Dan");
        EditProfileTest.settle();
        // After destroy the memberchange receiver is gone, and Dan's arrival changes nothing.
        assertEquals(0, receivers());
    }
}
