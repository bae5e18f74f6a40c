/*
 * Checks that the launcher screen AllGroup lists rooms, with Manchester at position 1, and that
 * tapping a row opens MainActivity for that room with a fade-in transition. The chat screen shows
 * the capitalised room name as its title, while the gname extra is lowercase.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uk.girls.group.chat.room.dating.chat1.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    @Test
    public void tappingARoomOpensItsChat() throws Exception {
        // Clears the database so that earlier tests leave nothing behind.
        Db.clear();
        AllGroup a = Robolectric.buildActivity(AllGroup.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // A fixed layout pass creates the row views, so a view holder exists for position 1.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Manchester", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("manchester", i.getStringExtra("gname"));
        // fade_in must be the enter animation given with the transition.
        assertEquals(android.R.anim.fade_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        assertEquals("Manchester", m.getSupportActionBar().getTitle());
    }
}
