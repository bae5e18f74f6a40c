/*
 * Shows a public room's messages and sends text or pictures to it under chat/<gname>. onCreate
 * builds the reference from the "gname" extra and lists it with ChatListAdapter. Text goes
 * straight to sendMessage. A picture goes from chooseImage to onActivityResult (request code 1),
 * then to uploadImage in Firebase Storage. It ends in sendMessage with the download URL once both
 * the upload and the URL lookup succeed.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.uk.girls.group.chat.room.dating.MyApplication;
import com.uk.girls.group.chat.room.dating.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Chat of one public room, stored at chat/groupname.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it holds the room last opened by any instance of this screen.
     */
    public static String groupname;
    ListView listView;
    EditText message_input;
    ImageView send;
    ImageView attach;
    AccountPreferences ap;
    Firebase mFirebaseRef;
    String FIREBASE_URL = MyApplication.FIREBASE_URL;
    Uri filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ap = new AccountPreferences(this);

        // The "gname" extra is required because it names the room's database child. The "name"
        // extra, when present, only changes the title.
        groupname = getIntent().getStringExtra("gname");
        String name = getIntent().getStringExtra("name");
        getSupportActionBar().setTitle(name != null ? name : groupname);

        mFirebaseRef = new Firebase(FIREBASE_URL).child("chat").child(groupname);

        listView = (ListView) findViewById(R.id.list);
        message_input = (EditText) findViewById(R.id.message_input);
        send = (ImageView) findViewById(R.id.send);
        attach = (ImageView) findViewById(R.id.attach);

        listView.setAdapter(new ChatListAdapter(mFirebaseRef, this, R.layout.chat_row, ap.getUserName()));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = message_input.getText().toString();
                // Empty input sends nothing, and text messages carry an empty image_upload.
                if (!message.equals("")) {
                    sendMessage(message, "");
                    message_input.setText("");
                }
            }
        });

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
    }

    private void sendMessage(String message, String image_upload) {
        // Each message stores the author name, profile picture URL, a 12-hour "dd MMM hh:mm a"
        // time and the device id. push() adds it under a new chronological key, so it is listed
        // last.
        Chat2 chat = new Chat2(message, ap.getUserName(), ap.getImageUrl(), new SimpleDateFormat("dd MMM hh:mm a").format(new Date()), image_upload, ap.getDevid());
        mFirebaseRef.push().setValue(chat);
    }

    private void uploadImage(Bitmap bitmap) {
        // A null bitmap, as BitmapFactory gives when the stream cannot be decoded, uploads
        // nothing.
        if (bitmap != null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compressed to JPEG at quality 100, kept in memory and uploaded as one byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            final byte[] data = baos.toByteArray();

            // A random UUID names the file as images/<uuid>.jpeg, so two uploads do not share a
            // name.
            String token = UUID.randomUUID().toString();

            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();

            StorageReference s_ref = storageRef.child("images").child(token + ".jpeg");

            UploadTask uploadTask = s_ref.putBytes(data);

            // Not tied to the screen, so a picture whose upload ends while it is stopped is still sent.
            uploadTask
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(MainActivity.this, "Upload Error: ", Toast.LENGTH_LONG).show();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // Fetching the download URL is a second asynchronous step. The message
                            // is sent only when it succeeds, with empty text and the URL in
                            // image_upload.
                            Task<Uri> downloadURL = taskSnapshot.getStorage().getDownloadUrl();

                            downloadURL.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    sendMessage("", downloadUri.toString());
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker started by chooseImage, with a chosen URI, passes this check; a
        // cancelled pick changes nothing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {

            filePath = data.getData();
            InputStream inputStream = null;
            try {
                // If the URI cannot be opened, the error toast is shown and inputStream stays
                // null.
                inputStream = getContentResolver().openInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Upload Error: ", Toast.LENGTH_LONG).show();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                if (inputStream != null) {
                    // The stream is closed right after decoding. A close failure is only logged,
                    // and the decoded bitmap is still uploaded.
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            uploadImage(bitmap);
        }
    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), 1);
    }
}
