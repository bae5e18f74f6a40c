/*
 * Shows one group's name, picture, creator and members, and lets the user report, edit, or leave
 * or delete it. The members come as a Serializable extra. The name and picture come from
 * MyGroupAdater's static groupsList at the "index" extra. The first member's key and subkey serve
 * as the group's path under "groups" in the Realtime Database. If the device id equals that key,
 * exit asks to remove the whole group node. Otherwise it removes only this device's entry under
 * "members". Both exit paths then open AllGroup and finish.
 */
package com.uk.girls.group.chat.room.dating;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.client.Firebase;
import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.MembersModel;
import com.uk.girls.group.chat.room.dating.chat1.MyGroupAdater;
import com.uk.girls.group.chat.room.dating.chat1.MyGroupMembersAdater;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupDetail extends AppCompatActivity implements Serializable {

    ImageView gimg;
    ImageView editimg;
    TextView gname,gadmin,exit,report;
    RecyclerView mRecyclerView;
    AccountPreferences accountPreferences;

    Firebase mFirebaseRef;

    String FIREBASE_URL = MyApplication.FIREBASE_URL;

    public void loadbanner(){
        RelativeLayout adContainer;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        loadbanner();

        accountPreferences = new AccountPreferences(this);

        gimg = (ImageView) findViewById(R.id.image);
        editimg = (ImageView) findViewById(R.id.edit);
        gname = (TextView) findViewById(R.id.name);
        gadmin = (TextView) findViewById(R.id.created);
        exit = (TextView) findViewById(R.id.exit);
        report = (TextView) findViewById(R.id.report);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        final Bundle extras = getIntent().getExtras();
        // The list is expected to be non-empty, since the edit and exit actions and the path
        // lookups use its first entry.
        final ArrayList<MembersModel> members = (ArrayList<MembersModel>) extras.getSerializable("members");


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a chooser of apps that accept message/rfc822, prefilled with the report
                // address, subject and body. With no such app, a toast shows instead.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

// Add data to the intent, the receiving app will decide
// what to do with it.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@chat-support.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "(UK Chat)Please add group name here.");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Detail here");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(GroupDetail.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        editimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetail.this, PrivateGroutEdit.class);
                       // Passes the group's path and list index on to the editor.
                       intent.putExtra("key", members.get(0).getKey());
                       intent.putExtra("subkey", members.get(0).getSubkey());
                       intent.putExtra("index", extras.getInt("index", 0));
                        startActivity(intent);
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AccountPreferences accountPreferences =  new AccountPreferences(GroupDetail.this);

                // The group creator removes the whole group, others only leave it
                if(accountPreferences.getDevid().equals(members.get(0).getKey())) {

                    final Dialog dialog = new Dialog(GroupDetail.this);
                    dialog.setContentView(R.layout.delete_dialog);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    final TextView no = (TextView) dialog.findViewById(R.id.no);
                    TextView yes = (TextView) dialog.findViewById(R.id.yes);
                    TextView tittle = (TextView) dialog.findViewById(R.id.tittle);
                    TextView msg = (TextView) dialog.findViewById(R.id.mess);

                    msg.setText("Are you sure you want to block this group?");
                    tittle.setText("Block Group");

                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Removing groups/<key>/<subkey> deletes the whole group node with all
                            // its children.
                            mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(members.get(0).getKey()).child(members.get(0).getSubkey());

                            mFirebaseRef.removeValue();

                            dialog.dismiss();

                            // Opens AllGroup and finishes, so back navigation does not return to a
                            // deleted group.
                            startActivity(new Intent(GroupDetail.this, AllGroup.class));
                            finish();


                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            dialog.dismiss();

                        }
                    });

                    dialog.show();


                }else {

                    final Dialog dialog = new Dialog(GroupDetail.this);
                    dialog.setContentView(R.layout.delete_dialog);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    final TextView no = (TextView) dialog.findViewById(R.id.no);
                    TextView yes = (TextView) dialog.findViewById(R.id.yes);
                    TextView tittle = (TextView) dialog.findViewById(R.id.tittle);
                    TextView msg = (TextView) dialog.findViewById(R.id.mess);

                    msg.setText("Are you sure you want to leave this group?");
                    tittle.setText("Leave Group");

                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Finds the first member entry whose did is this device's id. If none
                            // matches, nothing is removed, but the screen still leaves.
                            for(int i = 0; i < members.size(); i++) {

                                if(accountPreferences.getDevid().equals(members.get(i).getDid())) {

                                    // The matched member's subsubkey picks the entry under
                                    // "members", while the group path still comes from the first
                                    // member.
                                    mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(members.get(0).getKey()).child(members.get(0).getSubkey()).child("members").child(members.get(i).getSubsubkey());

                                    mFirebaseRef.removeValue();

                                    break;
                                }

                            }

                            dialog.dismiss();

                            // Leaves the same way as a deletion, opening AllGroup and finishing.
                            startActivity(new Intent(GroupDetail.this, AllGroup.class));
                            finish();
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    dialog.show();


                }
            }
        });

        // The index extra, defaulting to 0, selects the group in the static groupsList, so that
        // list must still hold the group at that index.
        gname.setText(MyGroupAdater.groupsList.get(extras.getInt("index", 0)).getName());
        Glide.with(GroupDetail.this).load(MyGroupAdater.groupsList.get(extras.getInt("index", 0)).getImage()).into(gimg);

        // The creator is the member whose "cross" flag is "0"
        for(int i = 0; i < members.size(); i++) {

            // Only the first member with cross "0" is named. If none has it, the label keeps its
            // layout text.
            if (members.get(i).getCross().equals("0")) {
                gadmin.setText("Created by "+members.get(i).getName());

                break;
            }
        }


        // Every member passed in is listed, in the order received.
        MyGroupMembersAdater adapter = new MyGroupMembersAdater(GroupDetail.this, members);
        mRecyclerView.setAdapter(adapter);

    }
}
