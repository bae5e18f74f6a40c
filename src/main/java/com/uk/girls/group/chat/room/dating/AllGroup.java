/*
 * Shows the list of public rooms and, when no profile entry has been recorded yet, first pushes
 * one. onCreate checks AccountPreferences for a stored entry key. If the key is empty, it writes
 * the stored name, email, gender, picture URL and a likes count of "0" under users/<device id>,
 * then saves the new key so later starts skip the write. The room list comes from three
 * string-array resources passed together to AllGroupAdapter, and the menu opens GetGroups or
 * EditProfile.
 */
package com.uk.girls.group.chat.room.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.AllGroupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Launcher screen: lists the public rooms and, on the first start, registers the user's profile.
 */
public class AllGroup extends AppCompatActivity {

    RecyclerView recyclerView;
    AccountPreferences ap;
    /**
     * Read when the activity is constructed, which is after MyApplication.onCreate has set it,
     * because the Application starts before any activity.
     */
    String FIREBASE_URL = MyApplication.FIREBASE_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ap = new AccountPreferences(this);

        // An empty key means no profile entry has been pushed yet; once the key is saved below,
        // later starts skip this block.
        if (ap.getSubid().equals("")) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name", ap.getUserName());
            params.put("email", ap.getEmail());
            params.put("gender", ap.getGender());
            params.put("picurl", ap.getImageUrl());
            params.put("likes", "0");

            // push() makes the child key locally, so getKey() is available at once and is stored
            // before the write reaches the server.
            Firebase pushRef = new Firebase(FIREBASE_URL).child("users").child(ap.getDevid()).push();
            pushRef.setValue(params);
            ap.setSUBid(pushRef.getKey());
        }

        // The three arrays keep resource order and are handed to AllGroupAdapter side by side.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.group_names)));
        ArrayList<String> imges = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.group_images)));
        ArrayList<String> GNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.group_keys)));

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AllGroupAdapter(names, imges, GNames, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.all_group_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_groups) {
            startActivity(new Intent(AllGroup.this, GetGroups.class));
            return true;
        } else if (item.getItemId() == R.id.edit_profile) {
            startActivity(new Intent(AllGroup.this, EditProfile.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
