/*
 * Checks under Robolectric that AllGroup's first start writes one profile entry and lists the
 * rooms, and that a second start writes nothing more.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AllGroupTest {

    @Before
    public void clear() throws Exception {
        Db.clear();
    }

    @Test
    public void firstStartAddsOneProfileEntryAndListsTheRooms() throws Exception {
        AllGroup activity = Robolectric.buildActivity(AllGroup.class).setup().get();
        AccountPreferences ap = new AccountPreferences(activity);
        final String users = "users/" + ap.getDevid();
        // The write is asynchronous, so the test waits on Db.await for users/<device id> to
        // appear.
        Db.await(() -> Db.get(users) != null);
        Map<?, ?> entries = (Map<?, ?>) Db.get(users);
        assertEquals(1, entries.size());
        Map<?, ?> entry = (Map<?, ?>) entries.get(ap.getSubid());
        assertEquals("0", entry.get("likes"));
        // Five fields: name, email, gender, picurl and likes. The entry's key is the stored subid.
        assertEquals(5, entry.size());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // The subid is now stored, so this start must skip the push; the pause lets any write
        // arrive before the count is checked.
        Robolectric.buildActivity(AllGroup.class).setup();
        Thread.sleep(500);
        assertEquals(1, ((Map<?, ?>) Db.get(users)).size());
    }
}
