/*
 * Tests editing an existing group. It writes group info under groups/m/1/-k, sets
 * GetGroups.myGroupDesArrayList to the matching entry and opens PrivateGroutEdit with key, subkey
 * and index extras. The screen must load the stored name, description and picture, upload a new
 * picture, save the edits back to the same path and return to GetGroups with CLEAR_TOP set. After
 * the screen is destroyed, a removal of the record must stay in place.
 */
package com.uk.girls.group.chat.room.dating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.uk.girls.group.chat.room.dating.chat1.MyGroupDes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PrivateGroutEditTest {
    @Test
    public void editsAndSavesGroup() throws Exception {
        Db.clear();
        String p = "groups/m/1/-k";
        Db.put(p, Map.of("name", "G", "des", "D", "image", Uri.fromFile(EditProfileTest.img()).toString()));
        // The list is filled before the activity is built, and the index extra 0 refers to this
        // single entry.
        GetGroups.myGroupDesArrayList = new ArrayList<>(List.of(new MyGroupDes("m", "1", "-k", "G", "", "D")));
        var c = Robolectric.buildActivity(PrivateGroutEdit.class, new Intent().putExtra("key", "m").putExtra("subkey", "1").putExtra("index", 0)).setup();
        PrivateGroutEdit a = c.get();
        TextView name = a.findViewById(R.id.name), des = a.findViewById(R.id.des);
        // The name arrives from the database asynchronously, so the test waits for it.
        Db.await(() -> "G".equals(name.getText() + ""));
        assertEquals("D", des.getText().toString());
        EditProfileTest.shows(a);
        name.setText("H");
        des.setText("E");
        EditProfileTest.pick(a, R.id.img_upload);
        EditProfileTest.leaveAndReturn(c);
        EditProfileTest.toast("Image upload Successfully ");
        a.findViewById(R.id.save).performClick();
        // Waits for the finish and the new name together, so the other fields are read only after
        // the save.
        Db.await(() -> a.isFinishing() && "H".equals(Db.get(p + "/name")));
        Map<?, ?> g = (Map<?, ?>) Db.get(p);
        assertEquals("E", g.get("des"));
        assertTrue(((String) g.get("image")).endsWith(".jpeg"));
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(GetGroups.class.getName(), it.getComponent().getClassName());
        assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // a later delete (GroupDetail's Exit) is not undone, and the closed screen ignores it
        c.destroy();
        // Gson writes null as a JSON null body, and the null read below confirms the record is
        // gone.
        Db.put(p, null);
        EditProfileTest.settle();
        assertNull(Db.get(p));
        // The field still shows H, so no database callback reached the destroyed screen.
        assertEquals("H", name.getText().toString());
    }
}
