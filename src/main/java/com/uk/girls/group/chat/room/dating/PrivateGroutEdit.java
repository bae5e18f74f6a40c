/*
 * Lets the user edit an existing group's name, description and image. The group is found from the
 * "key" and "subkey" intent extras plus the "index" extra into GetGroups.myGroupDesArrayList.
 * onCreate binds the views and click handlers, then attaches a live listener on
 * groups/key/subkey/subsubkey that fills the form. Picking an image runs chooseImage,
 * onActivityResult and uploadImage, which puts a JPEG in Firebase Storage and stores its download
 * URL in newchange_imgurl while checkimg holds off saving. Save hands the current text and that
 * URL to SaveData, which writes the three children and returns to GetGroups; onDestroy detaches
 * the live listener.
 */
package com.uk.girls.group.chat.room.dating;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PrivateGroutEdit extends AppCompatActivity {
    Button save;
    EditText name;
    ImageView profile_img;
    EditText des;
    Button browse_img;
    /**
     * This image URL is written on save. It starts as the stored image, is replaced after a
     * successful upload, and is kept after a failed one.
     */
    String newchange_imgurl = "";
    /**
     * Upload flag: 1 from the moment an upload starts until one of its listeners resets it, 0
     * otherwise; SaveData refuses to write while it is 1.
     */
    int checkimg = 0;
    /**
     * Points at the group node; onCreate sets it, and SaveData rebuilds it with the same path
     * before writing.
     */
    private Firebase mFirebaseRef;
    private static final String FIREBASE_URL = MyApplication.FIREBASE_URL;
    Uri filePath;
    AccountPreferences ap;
    /**
     * Together with subkey, the first two path segments under groups, taken from the intent extras
     * "key" and "subkey".
     */
    String key;
    String subkey;
    /**
     * Kept so SaveData can read the "index" extra again when building its path.
     */
    Bundle extras;
    /**
     * Kept so onDestroy can detach the live listener from the group node.
     */
    ValueEventListener groupListener;
    public void loadbanner()
    {
        RelativeLayout adContainerView = findViewById(R.id.adView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_grout_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        loadbanner();
        ap=new AccountPreferences(PrivateGroutEdit.this);
        key = getIntent().getStringExtra("key");
        subkey = getIntent().getStringExtra("subkey");
        // init must run before ClickEvent and before the listener is attached, because both use
        // the view fields it assigns.
        init();
        ClickEvent();
        extras = getIntent().getExtras();
        // "index" defaults to 0 when absent; it picks the entry of GetGroups.myGroupDesArrayList
        // whose subsubkey names the group node, so the list must hold at least index + 1 entries
        // here.
        int index = extras.getInt("index", 0);
        String subsubkey= GetGroups.myGroupDesArrayList.get(index).getSubsubkey();

        // Example: key "A", subkey "B" and subsubkey "C" give the node groups/A/B/C, whose
        // children name, des and image feed the form.
        mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(key).child(subkey).child(subsubkey);
        // This listener stays attached until the screen is destroyed. Every later change to the
        // node refills the fields and resets newchange_imgurl, even while the user is editing.
        groupListener = mFirebaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                name.setText(dataSnapshot.child("name").getValue(String.class));
                des.setText(dataSnapshot.child("des").getValue(String.class));
                newchange_imgurl=dataSnapshot.child("image").getValue(String.class);
                // Glide.with throws IllegalArgumentException for a destroyed activity; the load is
                // then skipped.
                try {
                    Glide.with(PrivateGroutEdit.this).load(newchange_imgurl).apply(RequestOptions.circleCropTransform()).into(profile_img);
                }catch (IllegalArgumentException ex){}

            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Without this the listener keeps firing after the screen is gone and keeps setting text
        // on its views.
        mFirebaseRef.removeEventListener(groupListener);
        super.onDestroy();
    }

    /**
     * Does nothing for a null bitmap, so a failed pick or decode leaves checkimg and the current
     * image untouched.
     */
    private void uploadImage(Bitmap bitmap) {
        if (bitmap != null) {
            // Set before the asynchronous upload starts, so a save tapped in the meantime is
            // refused. Both listeners reset it to 0, even if the screen stopped meanwhile.
            checkimg = 1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is encoded as a full-quality JPEG held in memory and sent in one putBytes
            // call.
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
            // The listeners are not scoped to this activity, so they still run after it stops.
            uploadTask
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {

                                    Toast
                                            .makeText(PrivateGroutEdit.this,
                                                    "Upload Error: ",
                                                    Toast.LENGTH_LONG)
                                            .show();

                                    // After a failure, a save keeps the image the group had.
                                    checkimg=0;


                                }
                            })
                    .addOnSuccessListener(
                            new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(
                                        UploadTask.TaskSnapshot taskSnapshot) {
                                    // The download URL comes from a second task, whose listener
                                    // below gets the result.
                                    Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                    urlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUrl) {
                                            Toast
                                                    .makeText(PrivateGroutEdit.this,
                                                            "Image upload Successfully ",
                                                            Toast.LENGTH_LONG)
                                                    .show();



                                            try {
                                                Glide.with(PrivateGroutEdit.this).load(downloadUrl).apply(RequestOptions.circleCropTransform()).into(profile_img);
                                            }catch (IllegalArgumentException ex){}
                                            // Only a successful URL task changes the image to be
                                            // saved; a save after this writes the new download
                                            // URL.
                                            newchange_imgurl = downloadUrl.toString();

                                            Log.i("FBApp1 URL ", downloadUrl.toString());
                                            checkimg=0;
                                        }
                                    });

                                }
                            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one chooseImage uses; cancelled picks and results without a data
        // Uri are ignored.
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
                Toast.makeText(PrivateGroutEdit.this, "Upload Error: ", Toast.LENGTH_LONG).show();
            }

            // Decode the stream into a bitmap
            bitmap = BitmapFactory.decodeStream(
                    inputStream);
            try {
                // The stream is closed after decoding whether or not decoding worked; an error on
                // close is only logged.
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadImage(bitmap);
        }
    }

    /**
     * Wires Save to SaveData and the image button to chooseImage.
     */
    private void ClickEvent() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are read at tap time, so the image URL is either the stored one or
                // the one from the last completed upload.
                SaveData(newchange_imgurl, name.getText().toString(), des.getText().toString());
            }
        });
        browse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImage();
            }
        });


    }

    // Treated as available when the connectivity service lookup fails
    private boolean isNetworkAvailable() {
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable = networkInfo != null && networkInfo.isConnected();
        } catch (NullPointerException ex) {
        }
        return isAvailable;
    }

    /**
     * The parameters shadow the fields of the same names and hold the values captured by the Save
     * tap. A running upload is refused first, then a missing connection; otherwise the write runs.
     */
    private void SaveData(final String newchange_imgurl, final String name, final String des) {
        if (checkimg == 1) {
            Toast.makeText(PrivateGroutEdit.this, "Please wait image uploading in progress", Toast.LENGTH_LONG).show();

        }else{

            if (isNetworkAvailable()) {
                // Uses the same "index" extra as onCreate, so the write goes to the node the form
                // was filled from.
                mFirebaseRef = new Firebase(FIREBASE_URL).child("groups").child(key).child(subkey).child(GetGroups.myGroupDesArrayList.get(extras.getInt("index", 0)).getSubsubkey());
                // The update runs once this single read of the node returns; a cancelled read
                // writes nothing and the screen stays open.
                mFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("name", name);
                        map.put("image", newchange_imgurl);
                        map.put("des", des);
                        // updateChildren sets only name, image and des, so any other children of
                        // the group node are left as they are.
                        mFirebaseRef.updateChildren(map);
                        Toast.makeText(PrivateGroutEdit.this, "Update successfully", Toast.LENGTH_LONG).show();
                        Intent it = new Intent(getApplicationContext(), GetGroups.class);
                        // CLEAR_TOP returns to a GetGroups already in the back stack and removes
                        // the screens above it; finish closes this one as well.
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                    }

                });
            } else {
                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the system picker for any image type; the result comes back to onActivityResult under
     * request code 1.
     */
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

    private void init()
    {
        profile_img = findViewById(R.id.profile);
        name = findViewById(R.id.name);
        des = findViewById(R.id.des);
        save = findViewById(R.id.save);
        browse_img = findViewById(R.id.img_upload);
    }
}
