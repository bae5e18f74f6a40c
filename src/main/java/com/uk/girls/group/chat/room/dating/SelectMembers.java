/*
 * Creates a new group. A live listener on users fills a selectable list through MembersAdater,
 * which the search box filters. Picking an image runs chooseImage, onActivityResult and
 * uploadImage, which stores a JPEG in Firebase Storage and keeps its download URL while checkimg
 * holds off Next. Next calls upload, which checks the form, writes the group info under
 * groups/<device id>/<millisecond time>/<push id>, then starts a chain of UploadMembers tasks.
 * Sharing the index field and MembersAdater.selectedMembers, the chain pushes each selected
 * member, then the current user, under members of that time node and finishes the screen.
 */
package com.uk.girls.group.chat.room.dating;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.uk.girls.group.chat.room.dating.chat1.AccountPreferences;
import com.uk.girls.group.chat.room.dating.chat1.GroupsModel;
import com.uk.girls.group.chat.room.dating.chat1.MembersAdater;
import com.uk.girls.group.chat.room.dating.chat1.users1;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SelectMembers extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView selectedRecyclerView;
    EditText group_name;
    EditText group_des;
    /**
     * Download URL of the last finished upload; it stays empty until one succeeds and goes back to
     * empty after a failed one, and upload refuses to create a group while it is empty.
     */
    String newchange_imgurl = "";
    ImageView image_group;
    /**
     * 1 while an image upload is running, 0 otherwise; upload refuses to go on while it is 1.
     */
    int checkimg = 0;
    Uri filePath;
    ImageView next;
    SearchView searchview;
    MembersAdater adapter;
    ProgressDialog progressDialog;
    /**
     * Set by upload to the new group's time node; every member write, the current user's included,
     * is pushed under its members child.
     */
    Firebase mFirebaseRef;
    /**
     * Rows for the member list, cleared and rebuilt from each users snapshot.
     */
    List<users1> list = new ArrayList<>();
    Firebase mFirebase;
    /**
     * Kept so onDestroy can detach it from the users node held in mFirebase.
     */
    ValueEventListener usersListener;
    /**
     * Position in MembersAdater.selectedMembers of the next member to write. It is reset
     * to 0 for each group creation.
     */
    int index = 0;

    public void loadbanner() {
        RelativeLayout adContainerView = findViewById(R.id.adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_members);
        loadbanner();
        init();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Data");
        // Dismissed when a users snapshot arrives or the read is cancelled.
        progressDialog.show();
        mFirebase = new Firebase(MyApplication.FIREBASE_URL).child("users");
        image_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });
        usersListener = mFirebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Users are stored as users/<device key>/<sub key>. The break makes only the first
                // sub entry of each device key become a row. Each snapshot replaces the rows.
                list.clear();
                for (DataSnapshot deviceNode : dataSnapshot.getChildren()) {
                    for (DataSnapshot userNode : deviceNode.getChildren()) {
                        Map map = userNode.getValue(Map.class);
                        // Each row takes email, gender, likes, name and picurl from the user node,
                        // the device key and sub key from the two node keys, and "0" as the last
                        // argument.
                        users1 user = new users1(map.get("email").toString(), map.get("gender").toString(), map.get("likes").toString(), map.get("name").toString(), map.get("picurl").toString(), deviceNode.getKey(), userNode.getKey(), "0");
                        list.add(user);
                        break;
                    }
                }
                // A new adapter is built over the refreshed list on every snapshot, so searches
                // after a users change reach the newest adapter.
                adapter = new MembersAdater(SelectMembers.this, list, selectedRecyclerView);
                recyclerView.setAdapter(adapter);
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                progressDialog.dismiss();
            }

        });

        searchview.setQueryHint("Search member");
        // setIconified(false) shows the search field already expanded when the screen opens.
        searchview.setIconified(false);
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The adapter is assigned only after the first users snapshot; until then a search
                // does nothing.
                if (adapter != null) adapter.filter(query);
                // Returning true marks the query event as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every text change, not only on submit.
                if (adapter != null) adapter.filter(newText);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops later users snapshots from rebuilding the list after the screen is gone.
        mFirebase.removeEventListener(usersListener);
        // Detaching the adapter unregisters its receiver.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches chooseImage; cancelled picks and results without a data Uri are
        // skipped.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // Get the Uri of data
            filePath = data.getData();
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                // getting input stream  for bitmap.
                inputStream =
                        getContentResolver().openInputStream(
                                filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(SelectMembers.this, "Upload Error: ", Toast.LENGTH_LONG).show();
            }
            // Decode the stream into a bitmap
            bitmap = BitmapFactory.decodeStream(
                    inputStream);
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadImage(bitmap);
        }
    }

    /**
     * Does nothing for a null bitmap. Otherwise it marks the upload as running, sends the image as
     * one full-quality JPEG byte array, and on success fetches the download URL in a second task
     * before updating the preview and newchange_imgurl.
     */
    private void uploadImage(Bitmap bitmap) {
        if (bitmap != null) {
            checkimg = 1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] data = baos.toByteArray();
            //uploading the image

            String token = UUID.randomUUID().toString();
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference ref = storage
                    .getReference()
                    .child("images")
                    .child(token + ".jpeg");

            UploadTask uploadTask = ref.putBytes(data);
            // Not scoped to this activity, so a result that lands while it is stopped still counts.
            uploadTask
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                    Toast
                                            .makeText(SelectMembers.this,
                                                    "Upload Error: ",
                                                    Toast.LENGTH_LONG)
                                            .show();

                                    // Clearing the URL means an image from an earlier successful
                                    // upload no longer counts, so upload asks for a group image
                                    // again.
                                    newchange_imgurl = "";
                                    checkimg = 0;

                                }
                            })
                    .addOnSuccessListener(
                            new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(
                                        UploadTask.TaskSnapshot taskSnapshot) {
                                    Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                    urlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUrl) {
                                            Toast
                                                    .makeText(SelectMembers.this,
                                                            "Group image upload successfully",
                                                            Toast.LENGTH_LONG)
                                                    .show();

                                            // Glide.with throws IllegalArgumentException once the screen is destroyed.
                                            try {
                                                Glide.with(SelectMembers.this).load(downloadUrl).apply(RequestOptions.circleCropTransform()).into(image_group);
                                            } catch (IllegalArgumentException ex) {}
                                            newchange_imgurl = downloadUrl.toString();
                                            Log.i("FBApp1 URL ", downloadUrl.toString());
                                            checkimg = 0;
                                        }
                                    });
                                }
                            });
        }
    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(
                        intent,
                        "Select Picture"),
                1);
    }

    /**
     * Checks run in this order and the first failing one shows its message: empty name, empty
     * description, upload running, no image URL, no selected member. Only when all pass is the
     * group written.
     */
    private void upload() {
        if (group_name.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Group Name Require", Toast.LENGTH_LONG).show();
        } else if (group_des.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Group Description Require", Toast.LENGTH_LONG).show();
        } else if (checkimg == 1) {
            Toast.makeText(getApplicationContext(), "Please wait image uploading...", Toast.LENGTH_LONG).show();

        } else if (newchange_imgurl.equals("")) {
            Toast.makeText(getApplicationContext(), "Group Image Require", Toast.LENGTH_LONG).show();
        } else if (MembersAdater.selectedMembers.size() > 0) {
            final AccountPreferences accountPreferences = new AccountPreferences(SelectMembers.this);
            mFirebaseRef = new Firebase(MyApplication.FIREBASE_URL);
            mFirebaseRef = mFirebaseRef.child("groups");
            // The group node is groups/<device id from preferences>/<current millisecond time>, so
            // each group a device creates gets its own time key.
            mFirebaseRef = mFirebaseRef.child(accountPreferences.getDevid()).child(String.valueOf(System.currentTimeMillis()));
            GroupsModel groupInfo = new GroupsModel(group_name.getText().toString(), group_des.getText().toString(), newchange_imgurl);
            // The group info goes to a push child of the time node, while members go under its
            // members child, so both sit side by side under the same time node.
            mFirebaseRef.push().setValue(groupInfo);
            // Restart from the first selected member before the task chain begins. Next stays
            // off from here, so a second tap cannot start another group.
            index = 0;
            next.setEnabled(false);
            // One task writes one member; the chain walks index through the list until every
            // selected member is written.
            new UploadMembers().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Add atleast one member", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Binds the views; onCreate calls it before setting the layout manager and click listeners,
     * which use these fields.
     */
    private void init() {
        recyclerView = findViewById(R.id.mRecyclerView);
        selectedRecyclerView = findViewById(R.id.mRecyclerView1);
        group_des = findViewById(R.id.des);
        group_name = findViewById(R.id.name);
        image_group = findViewById(R.id.image);
        next = findViewById(R.id.next);
        searchview = findViewById(R.id.searchview);
    }

    // Adds the selected members one by one, then the current user
    class UploadMembers extends AsyncTask<Void, Integer, String> {
        /**
         * The simple class name, used as a prefix for the log tags.
         */
        String TAG = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG + " PreExceute", "On pre Exceute......");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread and reads the member at index; index changes only in
            // onPostExecute on the main thread, after this returns, so each task sees its own
            // position. The copy gets "1" as its last argument.
            users1 member = new users1(MembersAdater.selectedMembers.get(index).getEmail(), MembersAdater.selectedMembers.get(index).getGender(), MembersAdater.selectedMembers.get(index).getLikes(), MembersAdater.selectedMembers.get(index).getName(), MembersAdater.selectedMembers.get(index).getPicurl(), MembersAdater.selectedMembers.get(index).getDid(), MembersAdater.selectedMembers.get(index).getSubid(), "1");
            // setValue hands the write to the Firebase client and returns without waiting for it
            // to complete.
            mFirebaseRef.child("members").push().setValue(member);
            return "You are at PostExecute";
        }

        @Override
        protected void onProgressUpdate(Integer... a) {
            super.onProgressUpdate(a);
            Log.d(TAG + " onProgressUpdate", "You are in progress update ... " + a[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG + " onPostExecute", "" + result);

            // Example with two selected members: the first task writes position 0 and index
            // becomes 1, a second task writes position 1 and index becomes 2, which equals the
            // size, so the current user is added next.
            index++;
            if (index == MembersAdater.selectedMembers.size()) {
                final AccountPreferences accountPreferences = new AccountPreferences(SelectMembers.this);
                Firebase firebaseRef = new Firebase(MyApplication.FIREBASE_URL).child("users").child(accountPreferences.getDevid());
                // Reads the current user's node users/<device id> once; only its first child is
                // used, because of the break.
                firebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // If users/<device id> has no children the loop body never runs, so no
                        // current-user entry is written.
                        for (DataSnapshot userSnap : snapshot.getChildren()) {
                            // The first child's key is stored as the sub id before the entry is
                            // built, so getSubid in the next line returns this key.
                            accountPreferences.setSUBid(userSnap.getKey());
                            Map map = userSnap.getValue(Map.class);//user model hm get kr rha hai
                            // Email, gender, name and image come from preferences; only likes
                            // comes from the snapshot. The last argument is "0", unlike the "1"
                            // given to selected members.
                            users1 currentUser = new users1(accountPreferences.getEmail(), accountPreferences.getGender(), map.get("likes").toString(), accountPreferences.getUserName(), accountPreferences.getImageUrl(), accountPreferences.getDevid(), accountPreferences.getSubid(), "0");
                            mFirebaseRef.child("members").push().setValue(currentUser);
                            // The screen closes once the current user is queued; a cancelled read
                            // also closes it without adding the current user.
                            finish();
                            break;
                        }

                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        finish();
                    }

                });
            } else {
                // Each next task starts only after the previous one's onPostExecute, so member
                // writes are queued strictly in list order.
                new UploadMembers().execute();
            }

        }

    }
}
