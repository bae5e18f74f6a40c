/*
 * Shows and sends the messages of one private group. The group is found by the key and subkey of
 * the first entry in the "members" list passed in the intent, and the title comes from
 * MyGroupAdater.groupsList at the passed index. Messages are listed live through
 * FirebaseListAdapter and new ones are pushed as Chat2 values. The info button forwards the same
 * extras to GroupDetail.
 */
package com.uk.girls.group.chat.room.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.firebase.client.Firebase;
import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.Chat2;
import com.uk.girls.group.chat.room.dating.chat1.FirebaseListAdapter;
import com.uk.girls.group.chat.room.dating.chat1.MembersModel;
import com.uk.girls.group.chat.room.dating.chat1.MyGroupAdater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat of one private group, stored at groups/key/subkey/messages.
 */
public class PrivateGroupChat extends AppCompatActivity {

    ListView listView;
    EditText message_input;
    ImageView send;
    TextView info;
    AccountPreferences ap;
    Firebase mFirebaseRef;
    String FIREBASE_URL = MyApplication.FIREBASE_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_group_chat);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ap = new AccountPreferences(this);

        Bundle extras = getIntent().getExtras();
        // Needs the extras and a non-empty members list, since the lines below read element 0;
        // MembersModel is Serializable so the list can travel in the intent.
        ArrayList<MembersModel> members = (ArrayList<MembersModel>) extras.getSerializable("members");

        // The index extra defaults to 0 when absent, which picks the first entry of the static
        // groups list.
        getSupportActionBar().setTitle(MyGroupAdater.groupsList.get(extras.getInt("index", 0)).getName());

        mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(members.get(0).getKey()).child(members.get(0).getSubkey()).child("messages");

        listView = (ListView) findViewById(R.id.list);
        message_input = (EditText) findViewById(R.id.message_input);
        send = (ImageView) findViewById(R.id.send);
        info = (TextView) findViewById(R.id.info);

        listView.setAdapter(new FirebaseListAdapter<Chat2>(mFirebaseRef, Chat2.class, R.layout.chat_row, this) {
            @Override
            protected void populateView(View v, Chat2 model, List<String> keys, int position) {
                ((TextView) v.findViewById(R.id.author)).setText(model.getAuthor());
                ((TextView) v.findViewById(R.id.message)).setText(model.getMessage());
                ((TextView) v.findViewById(R.id.time)).setText(model.getDayTime());
                // The attachment view of the shared chat_row layout is hidden on every row of this
                // screen.
                v.findViewById(R.id.att).setVisibility(View.GONE);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = message_input.getText().toString();
                // Empty input sends nothing, and the field is cleared only after a push.
                if (!message.equals("")) {
                    // The time is 12-hour with AM/PM: 2:07 pm on 5 March gives "05 Mar 02:07 PM"
                    // in an English locale. image_upload is empty and did is this device's id.
                    Chat2 chat = new Chat2(message, ap.getUserName(), ap.getImageUrl(), new SimpleDateFormat("dd MMM hh:mm a").format(new Date()), "", ap.getDevid());
                    // push() gives each message a new chronological key, so it lands at the end of
                    // the list.
                    mFirebaseRef.push().setValue(chat);
                    message_input.setText("");
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateGroupChat.this, GroupDetail.class);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        });
    }
}
