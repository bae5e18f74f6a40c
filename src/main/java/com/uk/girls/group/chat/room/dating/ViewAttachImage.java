/*
 * Shows one image whose address arrives in the "img" intent extra, loaded by Glide into the
 * layout's image view; the screen has no other state or actions.
 */
package com.uk.girls.group.chat.room.dating;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class ViewAttachImage  extends AppCompatActivity {
    ImageView img;
    public void loadbanner()
    {
        RelativeLayout adContainerView = findViewById(R.id.adView);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewattach);
        loadbanner();
        img=findViewById(R.id.img);
         // The request is tied to this activity, so Glide drops it when the screen is destroyed.
         Glide.with(this).load(getIntent().getStringExtra("img")).into(img);    }
}
