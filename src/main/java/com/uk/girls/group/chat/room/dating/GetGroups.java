/*
 * Lists the chat groups this device created or belongs to, and keeps the list live while the
 * screen is open. A value listener on the "groups" node rebuilds two collections from the full
 * snapshot on every change: group descriptions for the RecyclerView and a map of member records.
 * Under "groups", each top-level key is a creator's device id, each child below it is one group,
 * and each group holds "messages", "members" and description nodes. The device's own node
 * contributes all its groups. Other creators' groups appear only when one of their members has
 * this device's did. The listener is kept in a field and removed in onDestroy.
 */
package com.uk.girls.group.chat.room.dating;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.MembersModel;
import com.uk.girls.group.chat.room.dating.chat1.MyGroupAdater;
import com.uk.girls.group.chat.room.dating.chat1.MyGroupDes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetGroups extends AppCompatActivity {

    ImageView creategroup;
     Firebase mFirebaseRef;
    TextView check_data_view;
    String FIREBASE_URL = MyApplication.FIREBASE_URL;
    /**
     * Static, so the latest list is reachable without an instance. Each data change replaces it
     * with a new list.
     */
    public static ArrayList<MyGroupDes> myGroupDesArrayList;
    RecyclerView recyclerView;
    public static int count_private ;
    MyGroupAdater adapter;
    /**
     * Member records of all listed groups in one map, keyed by the group key, "@", and a running
     * index.
     */
    HashMap<String, MembersModel> members;
    /**
     * Never reset, so it keeps counting across data changes and every member key within one
     * rebuild is distinct.
     */
    int groupindex = 0;
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can detach this exact listener.
     */
    ValueEventListener groupsListener;

    public void loadbanner(){
        RelativeLayout adContainer;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_groups);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        loadbanner();

        creategroup = (ImageView) findViewById(R.id.creategroup);
        creategroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetGroups.this, SelectMembers.class));
            }
        });

        check_data_view = (TextView) findViewById(R.id.count);

        members = new HashMap<>();


        // Holds the "groups" node that the live listener watches.
        mFirebaseRef = new Firebase(FIREBASE_URL).child("groups");
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Groups...");
        progressDialog.show();

        myGroupDesArrayList = new ArrayList<MyGroupDes>();
        // addValueEventListener fires again on every change under "groups" until removed, each
        // time with the whole subtree.
        groupsListener = mFirebaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                AccountPreferences ap = new AccountPreferences(GetGroups.this);

                // Fresh collections per callback, so groups from an earlier snapshot do not
                // linger.
                myGroupDesArrayList = new ArrayList<>();
                members = new HashMap<>();

                for (DataSnapshot fn : dataSnapshot.getChildren()) {

                    // Groups created by this device
                    if (fn.getKey().equals(ap.getDevid())) {

                        for (DataSnapshot dt : fn.getChildren()) {

                            for (DataSnapshot pdt : dt.getChildren()) {

                                // Chat messages are skipped. The "members" node becomes
                                // MembersModel entries, and any other child is read as a group
                                // description.
                                if(!pdt.getKey().equals("messages")) {

                                    if (pdt.getKey().equals("members")) {

                                        for (DataSnapshot members_des : pdt.getChildren()) {

                                            Map<String, Object> map = members_des.getValue(Map.class);

                                            // Each field is read with toString, so every member
                                            // record must carry name, email, likes, gender,
                                            // picurl, cross, did and subid.
                                            MembersModel des_mem = new MembersModel(fn.getKey(), dt.getKey(), members_des.getKey(), map.get("name").toString(),map.get("email").toString(),map.get("likes").toString(),map.get("gender").toString(),map.get("picurl").toString(),map.get("cross").toString(),map.get("did").toString(),map.get("subid").toString());
                                            members.put(dt.getKey()+"@"+groupindex,des_mem);

                                            groupindex++;
                                        }

                                    }else {

                                        Map<String, Object> map = pdt.getValue(Map.class);

                                        // A description node must hold name, image and des.
                                        MyGroupDes des = new MyGroupDes(fn.getKey(), dt.getKey(), pdt.getKey(), map.get("name").toString(), map.get("image").toString(), map.get("des").toString());


                                        myGroupDesArrayList.add(des);
                                    }

                                }

                            }


                        }

                    }else {

                        // Groups of others where this device is a member
                        for (DataSnapshot dt : fn.getChildren()) {

                           // Only the members list of another creator's group is checked before
                           // deciding whether to show it.
                           DataSnapshot getcontact = dt.child("members");


                           for(DataSnapshot tudt : getcontact.getChildren()){

                               Map<String, Object> checkingcontact = tudt.getValue(Map.class);

                               if(checkingcontact.get("did").toString().equals(ap.getDevid())){

                                   // For a matching member, the group's children are read the same
                                   // way as for the device's own groups.
                                   for (DataSnapshot pdt : dt.getChildren()) {

                                       Map<String, Object> map = pdt.getValue(Map.class);


                                       if (pdt.getKey().equals("messages") || pdt.getKey().equals("members")) {


                                           if(pdt.getKey().equals("members")) {

                                               for (DataSnapshot members_des : dt.child("members").getChildren()) {

                                                   Map<String, Object> mapp = members_des.getValue(Map.class);

                                                   MembersModel des_mem = new MembersModel(fn.getKey(), dt.getKey(), members_des.getKey(), mapp.get("name").toString(),mapp.get("email").toString(),mapp.get("likes").toString(),mapp.get("gender").toString(),mapp.get("picurl").toString(),mapp.get("cross").toString(),mapp.get("did").toString(),mapp.get("subid").toString());
                                                   members.put(dt.getKey()+"@"+groupindex,des_mem);
                                                   groupindex++;
                                               }
                                           }

                                       } else {

                                           // The description node of another creator's group needs
                                           // the same name, image and des fields.
                                           MyGroupDes des = new MyGroupDes(fn.getKey(), dt.getKey(), pdt.getKey(), map.get("name").toString(), map.get("image").toString(), map.get("des").toString());
                                           myGroupDesArrayList.add(des);

                                       }

                                   }

                               }




                           }

                        }

                    }

                }

                // With no groups the adapter is not replaced and the empty-state text shows. The
                // progress dialog closes on both paths.
                if (myGroupDesArrayList.size() > 0) {
                    check_data_view.setVisibility(View.GONE);
                    adapter = new MyGroupAdater(GetGroups.this, myGroupDesArrayList,members);
                    recyclerView.setAdapter(adapter);
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    check_data_view.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                // A failed read only closes the dialog and leaves the list as it was.
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy, so later database changes no longer reach this screen's
        // views.
        mFirebaseRef.removeEventListener(groupsListener);
        super.onDestroy();
    }
}
