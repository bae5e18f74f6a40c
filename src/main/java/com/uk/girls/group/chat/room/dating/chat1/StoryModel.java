package com.uk.girls.group.chat.room.dating.chat1;

/**
 * One story: an image URL and its text.
 */
public class StoryModel {
    private String imgurl;
    private String text;

    public StoryModel(String imgurl, String text) {
        this.imgurl = imgurl;
        this.text = text;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getText() {
        return text;
    }
}
