/*
 * Plays one user's stories full screen. It reads every child under stories/<did> from Firebase
 * into a list of image URL and caption pairs. It then drives a StoriesProgressView of 3-second
 * segments whose callbacks onNext, onPrev and onComplete move through that list. counter is the
 * index of the story on screen and is shared by the Firebase listener and those callbacks. The
 * shown image and caption are the ones at that index.
 */
package com.uk.girls.group.chat.room.dating;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.uk.girls.group.chat.room.dating.chat1.StoryModel;

import java.util.ArrayList;
import java.util.Map;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class stories extends AppCompatActivity implements  StoriesProgressView.StoriesListener{
    private static final String FIREBASE_URL = MyApplication.FIREBASE_URL;

    ImageView img;
    TextView name;
    private Firebase mFirebaseRef;
    private ValueEventListener storiesListener;
    private StoriesProgressView storiesProgressView;
    private ImageView image;
    /**
     * The index into resources of the story on screen; it is reset to 0 whenever a new snapshot
     * arrives.
     */
    private int counter = 0;
   private ArrayList<StoryModel> resources = new ArrayList<>();


    /**
     * Number of progress segments, set from the story count of the latest snapshot.
     */
    private int PROGRESS_COUNT;
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is added before setContentView, so the layout is laid out without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stories);



        storiesProgressView = (StoriesProgressView) findViewById(R.id.stories);

        image = (ImageView) findViewById(R.id.image);
        img = (ImageView) findViewById(R.id.imageuser);
        name = findViewById(R.id.name);

        text = findViewById(R.id.text);



        counter = 0;


        // bind reverse view

        View reverse = findViewById(R.id.reverse);
        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.reverse();
            }
        });
        // The same touch listener sits on both halves. It pauses on press, and its return value
        // decides whether this click still fires.
        reverse.setOnTouchListener(onTouchListener);
        // bind skip view
        View skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storiesProgressView.skip();
            }
        });
        skip.setOnTouchListener(onTouchListener);

        name.setText(getIntent().getStringExtra("name"));
        Glide.with(this)
                .load(getIntent().getStringExtra("img"))
                .apply(new RequestOptions().centerCrop().circleCrop().placeholder(R.mipmap.ic_launcher))
                .into(img);

        // The node is keyed by the "did" extra, which the chat profile card fills with the message
        // author's device id.
        mFirebaseRef = new Firebase(FIREBASE_URL).child("stories").child(getIntent().getStringExtra("did"));



        storiesListener = mFirebaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A change starts the stories again from the first, without duplicates.
                resources.clear();
                counter = 0;
                for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                    // Each child must be a map with "imgurl" and "text"; either missing gives a
                    // null field in the StoryModel.
                    Map<String,Object> map = (Map<String, Object>) dataSnapshot.getValue();
                    StoryModel story = new StoryModel((String) map.get("imgurl"), (String) map.get("text"));
                    resources.add(story);

                }
                // With no stories, the user gets a toast and the screen closes before any segment
                // is started.
                if(resources.size()==0){
                    Toast.makeText(getApplicationContext(),"No story found",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    PROGRESS_COUNT = resources.size();

                    // bind listeners
                    storiesProgressView.setStoriesListener(stories.this);
                    storiesProgressView.setStoriesCount(PROGRESS_COUNT);
                    storiesProgressView.setStoryDuration(3000L);
                    // Playback starts at counter, which was reset to 0 above. The first story is
                    // shown here directly because onNext runs only when moving on.
                    storiesProgressView.startStories(counter);

                    Glide.with(stories.this).
                            load(resources.get(counter).getImgurl()).
                            into(image);
                    text.setText(resources.get(counter).getText());
                }

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    @Override
    public void onNext() {
        // Moves to the next index, then shows that story's image and caption.
        ++counter;
        Glide.with(this).
                load(resources.get(counter).getImgurl()).
                into(image);
        text.setText(resources.get(counter).getText());
    }

    @Override
    public void onPrev() {
        // At the first story there is nothing to go back to, so the index and the display stay as
        // they are.
        if ((counter - 1) < 0) return;
        --counter;
        Glide.with(this).
                load(resources.get(counter).getImgurl()).
                into(image);
        text.setText(resources.get(counter).getText());
    }

    @Override
    public void onComplete() {
      // After the last segment, the progress view is stopped and the screen closes; onDestroy then
      // detaches the Firebase listener.
      storiesProgressView.destroy();
      finish();
    }

    @Override
    protected void onDestroy() {
        // Detaching stops snapshots from reaching a finished activity, where they would reset
        // counter and restart the progress view.
        mFirebaseRef.removeEventListener(storiesListener);
        storiesProgressView.destroy();
        super.onDestroy();
    }

    /**
     * pressTime is the time of the last ACTION_DOWN; limit is the hold length in milliseconds.
     */
    long pressTime = 0L;
    long limit = 500L;

    // Pauses the story while pressed; a press longer than the limit consumes the click
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressTime = System.currentTimeMillis();
                    storiesProgressView.pause();

                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    // For example, a 700 ms hold returns true, so it only pauses and resumes. A
                    // 200 ms tap returns false, and the click then skips or reverses.
                    return limit < now - pressTime;
            }
            return false;
        }
    };


}
