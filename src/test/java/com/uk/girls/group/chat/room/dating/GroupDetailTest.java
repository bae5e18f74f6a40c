/*
 * Tests the group detail screen reached from GetGroups, once as creator of Mine and once as a
 * member of Theirs. detail reuses GetGroupsTest.open to seed the data with device id me and click
 * the named row, then builds GroupDetail from the resulting intent. yes confirms the latest
 * dialog, and exits checks that leaving opens AllGroup and finishes the screen.
 */
package com.uk.girls.group.chat.room.dating;

import static com.uk.girls.group.chat.room.dating.GetGroupsTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest {
    static GroupDetail detail(String name) throws Exception {
        return Robolectric.buildActivity(GroupDetail.class, open("me", name)).setup().get();
    }

    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    static void exits(GroupDetail d) {
        assertEquals(AllGroup.class.getName(), next().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void creatorSeesMembersBlocksReportsEditsAndDeletesTheGroup() throws Exception {
        GroupDetail d = detail("Mine");
        assertEquals("Mine", ((TextView) d.findViewById(R.id.name)).getText().toString());
        assertEquals("Created by Nme", ((TextView) d.findViewById(R.id.created)).getText().toString());
        RecyclerView rv = d.findViewById(R.id.mRecyclerView);
        // In Mine, Nme is the entry with cross 0 and Nu1 the entry with cross 1; the first shows
        // only the admin badge, and the other shows the block button.
        View admin = row(rv, "Nme"), other = row(rv, "Nu1");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.admin).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.block).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.block).getVisibility());
        other.findViewById(R.id.block).performClick();
        yes();
        // Blocking removes the member's entry, key a, from the database, and the list drops to one
        // row.
        Db.await(() -> Db.get("groups/me/1/members/a") == null);
        assertEquals(1, rv.getAdapter().getItemCount());

        d.findViewById(R.id.report).performClick();
        Intent r = next();
        assertEquals(Intent.ACTION_CHOOSER, r.getAction());
        // Report opens a chooser that wraps an intent with the email MIME type.
        assertEquals("message/rfc822", ((Intent) r.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        d.findViewById(R.id.edit).performClick();
        Intent e = next();
        assertEquals(PrivateGroutEdit.class.getName(), e.getComponent().getClassName());
        // The edit intent names the group by creator key and group number, matching the seed path
        // groups/me/1.
        assertEquals("me", e.getStringExtra("key"));
        assertEquals("1", e.getStringExtra("subkey"));

        d.findViewById(R.id.exit).performClick();
        yes();
        // The creator's Exit deletes the whole group record.
        Db.await(() -> Db.get("groups/me/1") == null);
        exits(d);
    }

    @Test
    public void memberExitRemovesOnlyItsOwnEntry() throws Exception {
        GroupDetail d = detail("Theirs");
        d.findViewById(R.id.exit).performClick();
        yes();
        // A member's Exit deletes only key a, its own entry in Theirs, while the creator's entry b
        // stays.
        Db.await(() -> Db.get("groups/o/2/members/a") == null);
        assertNotNull(Db.get("groups/o/2/members/b"));
        exits(d);
    }
}
