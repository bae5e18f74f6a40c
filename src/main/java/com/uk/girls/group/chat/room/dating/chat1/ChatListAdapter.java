/*
 * Binds chat messages from a Firebase query into list rows through populateView, which
 * FirebaseListAdapter calls with the message, the list s of message keys and the row position.
 * Each row shows time, author, text, an optional attachment thumbnail and a circle-cropped avatar.
 * Long-pressing the attachment or tapping the text of one's own message opens a confirm dialog
 * that removes chat/<MainActivity.groupname>/<key>. Ownership means the message's did equals the
 * device id from AccountPreferences. Tapping the avatar opens a profile card that follows the like
 * count under users/<did> while open and lets a device like a user once, tracked as a JSON list
 * "plist" through saveArrayList and getArrayList.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uk.girls.group.chat.room.dating.MyApplication;
import com.uk.girls.group.chat.room.dating.R;
import com.uk.girls.group.chat.room.dating.ViewAttachImage;
import com.uk.girls.group.chat.room.dating.stories;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends FirebaseListAdapter<Chat2>   {

    Activity activity ;
    private static final String FIREBASE_URL = MyApplication.FIREBASE_URL;
    private String mUsername;
    /**
     * Shared by all delete and like handlers; each reassigns it to the exact node right before
     * writing, so its previous value never matters.
     */
    private Firebase mFirebaseRef;
    List<String> keysarray = new ArrayList<>();





    ChatListAdapter(Query ref, Activity activity, int layout, String mUsername ) {
        // The query and Chat2.class go to the base adapter, which turns query results into Chat2
        // objects for populateView.
        super(ref, Chat2.class, layout, activity);
        this.mUsername = mUsername;
        this.activity=activity;




    }

    /**
     * Counts tooltip rounds for this adapter instance, so the hints appear at most once, on the
     * first bind of position 0.
     */
    int first_time=0;

    @Override
    protected void populateView(View view, final Chat2 chat,final List<String> s, final int position) {
       final String author = chat.getAuthor();
       final String img =  chat.getImg();
       keysarray =s;

        TextView authorText, messageText,timeText;
        messageText = view.findViewById(R.id.message);
      authorText = view.findViewById(R.id.author);
        timeText = view.findViewById(R.id.time);

        timeText.setText(chat.getDayTime());
        authorText.setText(author);
        messageText.setText(chat.getMessage());

        ImageView profile = (ImageView)view.findViewById(R.id.profile);
        ImageView att = (ImageView) view.findViewById(R.id.att);
        // "hint" defaults to "1" when never saved, so the tooltips are on until something stores
        // another value under "settings".
        SharedPreferences sh = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String hint = sh.getString("hint","1");
        if(position==0 && first_time==0 && hint.equals("1")){
            first_time++;
            // Two tooltips follow, one right of the avatar and one below the text. Each hides
            // after 6000 ms or when tapped.
            ViewTooltip
                    .on(activity, profile)
                    .autoHide(true, 6000)
                    .clickToHide(true)
                    .align(ViewTooltip.ALIGN.END)
                    .position(ViewTooltip.Position.RIGHT)
                    .text("Click To View User Profile/Attachment")
                    .textColor(Color.WHITE)
                    .color(Color.BLACK)
                    .corner(10)


                    .distanceWithView(0)
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {

                        }
                    })
                    .show();
            ViewTooltip
                    .on(activity, messageText)
                    .autoHide(true, 6000)
                    .clickToHide(true)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.BOTTOM)
                    .text("Long Press To Delete Your Text/Attachment")
                    .textColor(Color.WHITE)
                    .color(Color.BLACK)
                    .corner(10)


                    .distanceWithView(0)
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {

                        }
                    })
                    .show();
        }
        // A null attachment URL makes equals throw NullPointerException, and the catch handles it
        // like an empty one by hiding the thumbnail.
        try {
            if (chat.getImage_upload().equals("")) {

                att.setVisibility(View.GONE);
            } else {
                att.setVisibility(View.VISIBLE);
                // Attachment thumbnails get center crop and corners rounded by 20 px.
                RequestOptions myOptions = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(20));
                Glide.with(activity).load(chat.getImage_upload()).apply(myOptions).into(att);
            }
        }catch (NullPointerException e){
            att.setVisibility(View.GONE);
        }

            // An empty message, such as an attachment-only post, hides the text. Visibility is set
            // in both branches so a view bound earlier keeps no stale state.
            if(chat.getMessage().equals("")){
                messageText.setVisibility(View.GONE);
            }else {    messageText.setVisibility(View.VISIBLE);
        }

        Glide.with(activity) .load(img) .apply(RequestOptions.circleCropTransform()).into(profile);
// Only the author's device gets the delete dialog; on others the long press does nothing.
// Returning true in both cases consumes the press, so the click that opens the image does not also
// fire.
att.setOnLongClickListener(new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
        AccountPreferences af = new AccountPreferences(activity);
        if(chat.getDid().equals(af.getDevid())){
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.delete_dialog);
            // A transparent window background lets the dialog layout's own shape show instead of
            // the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
           TextView no = (TextView) dialog.findViewById(R.id.no);
           TextView yes = (TextView) dialog.findViewById(R.id.yes);
            TextView tittle = (TextView)dialog.findViewById(R.id.tittle);
            TextView mess= dialog.findViewById(R.id.mess);

            mess.setText("Are you sure you want to delete this Image?");
            tittle.setText("Delete Image");

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deleted node is chat/<MainActivity.groupname>/<s.get(position)>, so the
                    // group name set by MainActivity must still be the one this list shows.
                    mFirebaseRef = new Firebase(FIREBASE_URL).child("chat").child(MainActivity.groupname).child(s.get(position));
                    mFirebaseRef.removeValue();
                    dialog.dismiss();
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
        return true;
    }
});
        // A plain tap opens the full image, passing the attachment URL under "img".
        att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(activity,ViewAttachImage.class);
                in.putExtra("img",chat.getImage_upload());
                activity.startActivity(in);
            }
        });
// A tap on the text of one's own message uses the same dialog, but keeps the layout's default
// title and message, unlike the image dialog above.
messageText.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        AccountPreferences af = new AccountPreferences(activity);

        if(chat.getDid().equals(af.getDevid())){
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.delete_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView no = (TextView) dialog.findViewById(R.id.no);
            TextView yes = (TextView) dialog.findViewById(R.id.yes);



            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFirebaseRef = new Firebase(FIREBASE_URL).child("chat").child(MainActivity.groupname).child(s.get(position));
                    mFirebaseRef.removeValue();


dialog.dismiss();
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
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A one-element array lets the listener callback write the key and the like click
                // read it. It stays empty until the first users snapshot arrives.
                final String[] key= {""};
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.perfile_dialog_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageView pimg = (ImageView)dialog.findViewById(R.id.pimg);
                ImageView cancel = (ImageView)dialog.findViewById(R.id.cancel);
                ImageView like = (ImageView)dialog.findViewById(R.id.like);
                ImageView block = (ImageView)dialog.findViewById(R.id.request);
                ImageView heart = (ImageView)dialog.findViewById(R.id.heart);
                ImageView story = dialog.findViewById(R.id.story);
                // The story button hands author, avatar URL and did to the stories screen, which
                // reads stories/<did>.
                story.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent in = new Intent(activity,stories.class);
                        in.putExtra("name",chat.getAuthor());
                        in.putExtra("img",chat.getImg());
                        in.putExtra("did",chat.getDid());
                        activity.startActivity(in);
                    }
                });
                final TextView counter = (TextView)dialog.findViewById(R.id.counter);

                // The card reads users/<did>; the counter shows the likes field of the entry found
                // there, and key[0] records that entry's key so a like updates the same node.
                final Firebase userRef = new Firebase(FIREBASE_URL).child("users").child(chat.getDid());
                final ValueEventListener likesListener = userRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only the first child holds the user's profile entry
                        for (DataSnapshot data:dataSnapshot.getChildren()){
                            Log.d("key",data.getKey());
                            key[0] =data.getKey();

                            Map m = data.getValue(Map.class);
                            // The like click stores likes as a string, so toString() gives its
                            // digits for the counter.
                            counter.setText(m.get("likes").toString());
                            break;
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });
                // The card follows the likes only while it is open.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        userRef.removeEventListener(likesListener);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }
                });

                if(getArrayList("plist")!=null){
                    if(getArrayList("plist").contains(chat.getDid())){


                    }
                }
like.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    AccountPreferences af = new AccountPreferences(activity);
// When the did matches this device, the user is told they cannot like themselves.
if(!chat.getDid().equals(af.getDevid())){
    if (isNetworkAvailable(activity)) {
        // A did already in the stored "plist" list means this device liked that user before.
        if (getArrayList("plist")!=null && getArrayList("plist").contains(chat.getDid())) {

            Toast.makeText(activity,"Already like " + chat.getAuthor(),Toast.LENGTH_LONG).show();


        } else if (!key[0].equals("")) { // nothing until the card has read the likes
            // The new count is the shown count plus one; for example, "4" becomes "5". It is
            // written back as a string under "likes".
            String newLikes = String.valueOf(Integer.parseInt(counter.getText().toString())+1);
            Map<String,Object> likes = new HashMap<String,Object>();
            likes.put("likes",newLikes);
            // updateChildren on users/<did>/<key[0]> changes only the likes field and leaves the
            // entry's other fields as they are.
            mFirebaseRef = new Firebase(FIREBASE_URL).child("users").child(chat.getDid()).child(key[0]);
            mFirebaseRef.updateChildren(likes);
            // The liked did is appended to the stored list, which starts empty when nothing is
            // saved yet, so a later like of the same user hits the "Already like" branch.
            ArrayList<String> likedIds = getArrayList("plist");
            if (likedIds == null) {
                likedIds = new ArrayList<String>();
            }
            likedIds.add(chat.getDid());
            saveArrayList(likedIds, "plist");
            Toast.makeText(activity,"You Like " + chat.getAuthor(),Toast.LENGTH_LONG).show();
          // Dismissing also removes the likes listener through the dismiss listener above.
          dialog.dismiss();

        }


    } else {
        Toast.makeText(activity, "Please check your internet connection", Toast.LENGTH_LONG).show();
    }
}else {    Toast.makeText(activity,"You cannot like yourself",Toast.LENGTH_LONG).show();}
    }
});


                block.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });




                // The card's picture uses center crop with 15 px corners.
                RequestOptions myOptions = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(15));
                Glide.with(activity).load(chat.getImg()).apply(myOptions).into(pimg);
                dialog.show();
            }
        });

        profile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }
    /**
     * Returns true only when an active network exists and reports connected; with no active
     * network it returns false.
     */
    private boolean isNetworkAvailable(Activity activity) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (NullPointerException e){
            // Without a connectivity service, assume the network is available
            return true;
        }
    }



    /**
     * Stores the list as JSON under key in this activity's own preferences from getPreferences,
     * not the "settings" file. apply() writes asynchronously.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Reads the JSON back as ArrayList<String>. With nothing stored, json is null and Gson returns
     * null, which is why callers check for null.
     */
    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key,null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

}
