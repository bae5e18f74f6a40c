/*
 * Lets the user change their display name, gender and profile picture, then writes them to the
 * Firebase Realtime Database and to local AccountPreferences. init fills the form from the stored
 * preferences. The browse button opens an image picker, and onActivityResult decodes the chosen
 * image into a bitmap. uploadImage sends that bitmap to Firebase Storage and stores its download
 * URL in newchange_imgurl. The checkimg flag, shared by the upload callbacks and SaveData, blocks
 * saving while an upload is running. SaveData updates the first child under users/<device id>,
 * copies the values to preferences and closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EditProfile extends AppCompatActivity {

    ImageView profile_img;
    EditText name;
    Spinner gender;
    Button save;
    Button browse_img;
    AccountPreferences ap;
    private Firebase mFirebaseRef;
    private static final String FIREBASE_URL = MyApplication.FIREBASE_URL;
    Uri filePath;
    /**
     * Picture URL written on save. init seeds it with the stored URL, so saving without a new pick
     * keeps the old picture, and a finished upload replaces it.
     */
    String newchange_imgurl = "";
    /**
     * Set to 1 while an upload is under way and back to 0 when it fails or its download URL
     * arrives. SaveData refuses to write while it is 1.
     */
    int checkimg = 0;

    public void loadbanner(){
        RelativeLayout adContainer;
        adContainer = (RelativeLayout) findViewById(R.id.adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        loadbanner();

        // Must come before init, which reads the stored name, gender and picture through it.
        ap = new AccountPreferences(this);


        init();
        ClickEvent();

    }


    // Upload the picked image to Firebase Storage
    private void uploadImage(Bitmap bitmap) {


        // A null bitmap, such as one that could not be decoded, uploads nothing and leaves
        // checkimg unchanged.
        if (bitmap != null) {

            checkimg = 1;


            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. The whole compressed image is held in
            // memory as one byte array before the upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] data = baos.toByteArray();

            // A random UUID gives each upload its own object name under images/, so new pictures
            // do not share a file.
            String token = UUID.randomUUID().toString();

                    FirebaseStorage storage = FirebaseStorage.getInstance();
                    StorageReference storageRef = storage.getReference();

                    StorageReference s_ref = storageRef.child("images").child(token+".jpeg");

                    UploadTask uploadTask = s_ref.putBytes(data);

                    // Not tied to the screen, so a result that lands while it is stopped still ends the upload.
                    uploadTask
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(EditProfile.this, "Upload Error: ", Toast.LENGTH_LONG).show();
                                    Log.d("aws", e.getMessage());
                                    checkimg = 0;
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    // The download URL is fetched in a second async step. Only
                                    // when it arrives do the preview, the saved URL and the flag
                                    // change.
                                    Task<Uri> downloadURL = taskSnapshot.getStorage().getDownloadUrl();

                                    downloadURL.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri downloadUri) {

                                            Toast.makeText(EditProfile.this, "Image upload Successfully ", Toast.LENGTH_LONG).show();
                                            // Glide.with throws IllegalArgumentException once the screen is destroyed.
                                            try {
                                                Glide.with(EditProfile.this).load(downloadUri).apply(RequestOptions.circleCropTransform()).into(profile_img);
                                            } catch (IllegalArgumentException ex) {}

                                            // From here a save writes this new URL instead of the
                                            // one loaded by init.
                                            newchange_imgurl = downloadUri.toString();
                                            Log.i("FBApp1 URL ",downloadUri.toString());

                                            checkimg = 0;
                                        }
                                    });


                                }
                            });

        }
    }

    // Result of the image picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches chooseImage. Cancelled picks and results without a URI are
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            filePath = data.getData();
            InputStream inputStream = null;
            try {
                // If the content cannot be opened, inputStream stays null and the error toast
                // shows. uploadImage then skips the bitmap if decoding yields null.
                inputStream = getContentResolver().openInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Upload Error: ", Toast.LENGTH_LONG).show();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) {
                    // Closed only after the bitmap is fully decoded, before the upload starts.
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            uploadImage(bitmap);

        }
    }


    private void ClickEvent() {

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time. The image URL is whatever init or the last
                // finished upload left.
                SaveData(newchange_imgurl,name.getText().toString(),gender.getSelectedItem().toString());
            }
        });

        browse_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    chooseImage();


            }
        });


    }

    /**
     * Reports whether the active network is connected. If the lookup throws NullPointerException,
     * it answers true, so the save is still attempted.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (NullPointerException e) {
            return true;
        }

    }

    // Update the profile in Firebase

    private void SaveData(final String newchange_imgurl, final String name, final String gender) {

        // Checked first, so a save does not store the old URL while a new picture is still
        // uploading.
        if(checkimg == 1){
            Toast.makeText(this, "Please wait image uploading in progress", Toast.LENGTH_LONG).show();
        }else if (isNetworkAvailable()) {

            // The node users/<device id> is read once, and its first child holds this user's
            // profile fields.
            mFirebaseRef = new Firebase(FIREBASE_URL).child("users").child(ap.getDevid());

            mFirebaseRef.addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Because of the break, only the first child is updated. With no children
                    // nothing is written, yet the screen still closes below.
                    for (DataSnapshot ds : snapshot.getChildren()) {

                        Log.d("key", ds.getKey());

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("name", name);
                        params.put("picurl", newchange_imgurl); // here set a image url
                        params.put("gender", gender);

                        mFirebaseRef = new Firebase(FIREBASE_URL).child("users").child(ap.getDevid()).child(ds.getKey());
                        // updateChildren writes only name, picurl and gender, leaving any other
                        // fields of that profile node in place.
                        mFirebaseRef.updateChildren(params);

                        // Preferences are updated right away, without waiting for the server write
                        // to complete.
                        ap.setGender(gender);
                        ap.setUserName(name);
                        ap.setImageUrl(newchange_imgurl);
                        break;
                    }

                    // Runs after the loop whether or not a profile child was found.
                    finish();

                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                }
            });
        } else {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection",
                    Toast.LENGTH_LONG).show();
        }


    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), 1);
    }

    private void init() {
        profile_img = (ImageView) findViewById(R.id.profile);
        name = (EditText) findViewById(R.id.name);
        gender = (Spinner) findViewById(R.id.spinner);
        save = (Button) findViewById(R.id.save);
        browse_img = (Button) findViewById(R.id.img_upload);

        name.setText(ap.getUserName());

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        categories.add("Male");
        categories.add("Female");
        categories.add("Custom");

        // The spinner order Male, Female, Custom gives the indexes 0, 1 and 2 used below.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories);
        gender.setAdapter(dataAdapter);

        // Any stored gender other than "Male" or "Female" selects index 2, Custom.
        if(ap.getGender().equals("Male")){
            gender.setSelection(0);
        }else if(ap.getGender().equals("Female")){
            gender.setSelection(1);
        }else {
            gender.setSelection(2);
        }

        // Seeding the URL here makes an untouched save write back the current picture.
        newchange_imgurl = ap.getImageUrl();
        Glide.with(EditProfile.this).load(ap.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(profile_img);


    }


}
