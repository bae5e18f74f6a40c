/*
 * Robolectric tests of the story viewer, opened the way a user reaches it: from a chat row's
 * profile dialog. They check the text shown while Db holds stories for user o, or holds none. Time
 * is moved on by idling the main looper, which runs the progress view's Handler ticks.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    stories s;
    ActivityController<stories> c;
    TextView t;

    @Before
    public void setUp() throws Exception {
        // Clears stored data so stories put by one test cannot show up in the next.
        Db.clear();
    }

    // Opens stories from the card of user o (row c) in room g.
    void start() throws Exception {
        ListView lv = ChatActionsTest.open();
        ChatActionsTest.row(lv, 2, R.id.profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.story).performClick();
        // Builds stories from the intent the chat screen actually started, so it gets the same
        // extras the app passes.
        c = Robolectric.buildActivity(stories.class, shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity()).setup();
        s = c.get();
        t = s.findViewById(R.id.text);
    }

    void is(String text) {
        assertEquals(text, t.getText().toString());
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsStoriesWithProgressSkipAndReverseThenCloses() throws Exception {
        Db.put("stories/o", Map.of("k1", Map.of("imgurl", "", "text", "1"), "k2", Map.of("imgurl", "", "text", "2"), "k3", Map.of("imgurl", "", "text", "3")));
        start();
        // The text is filled only once the stories load, so the test waits for it before checking.
        Db.await(() -> t.getText().length() > 0);
        is("1");
        ViewGroup bars = s.findViewById(R.id.stories);
        assertEquals(3, bars.getChildCount());
        idle(1500);
        // Half of a 3000 ms story should fill about 500 of the bar's 1000 steps; the 50 of slack
        // allows for tick timing.
        assertEquals(500, ((ProgressBar) bars.getChildAt(0)).getProgress(), 50);
        idle(1500);
        // At 3000 ms in total the first story runs out and the second is shown.
        is("2");
        s.findViewById(R.id.skip).performClick();
        is("3");
        s.findViewById(R.id.reverse).performClick();
        is("2");
        // Back on the last story: skipping from the second leads to it rather than closing, and
        // the screen finishes only once it plays out.
        s.findViewById(R.id.skip).performClick();
        assertFalse(s.isFinishing());
        idle(3000);
        assertTrue(s.isFinishing());
    }

    @Test
    public void noStoryClosesWithMessage() throws Exception {
        start();
        Db.await(() -> s.isFinishing());
        assertEquals("No story found", ShadowToast.getTextOfLatestToast());
        // the closed screen ignores stories added later
        c.destroy();
        Db.put("stories/o", Map.of("k1", Map.of("imgurl", "", "text", "1")));
        // Lets any pending load run, then checks that the destroyed screen still shows no text.
        EditProfileTest.settle();
        is("");
    }
}
