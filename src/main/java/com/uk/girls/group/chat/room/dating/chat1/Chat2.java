/*
 * Holds one chat message; the legacy Firebase client maps it to and from the database through the
 * getters, giving the keys message, author, img, dayTime, image_upload and did.
 */
package com.uk.girls.group.chat.room.dating.chat1;

/**
 * A chat message as stored in the database.
 */
public class Chat2 {
    private String message;
    private String author;
    private String img;
    private String dayTime;
    private String image_upload;
    private String did;

    /**
     * Lets the Firebase client build instances when reading; other code uses the full constructor.
     */
    @SuppressWarnings("unused")
    private Chat2() {
    }

    public Chat2(String message, String author, String img, String dayTime, String image_upload, String did) {
        this.message = message;
        this.author = author;
        this.img = img;
        this.dayTime = dayTime;
        this.image_upload = image_upload;
        this.did = did;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthor() {
        return author;
    }

    public String getImg() {
        return img;
    }

    public String getDayTime() {
        return dayTime;
    }

    public String getImage_upload() {
        return image_upload;
    }

    public String getDid() {
        return did;
    }
}
