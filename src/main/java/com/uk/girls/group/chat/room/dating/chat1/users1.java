/*
 * Holds one user's email, gender, likes, name, picture URL, did, subid and cross, each set only by
 * the constructor.
 */
package com.uk.girls.group.chat.room.dating.chat1;

/**
 * A user as listed for group creation and stored under a group's members.
 */
public class users1 {
    String email;
    String gender;
    String likes;
    String name;
    String picurl;
    String did;
    String subid;
    String cross;

    /**
     * Arguments start with email and gender and end with cross, an order unlike MembersModel's, so
     * callers must match it by position.
     */
    public users1(String email, String gender, String likes, String name, String picurl, String did, String subid, String cross) {
        this.email = email;
        this.gender = gender;
        this.likes = likes;
        this.name = name;
        this.picurl = picurl;
        this.did = did;
        this.subid = subid;
        this.cross = cross;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getLikes() {
        return likes;
    }

    public String getName() {
        return name;
    }

    public String getPicurl() {
        return picurl;
    }

    /**
     * SelectedMembersAdater matches users by this value.
     */
    public String getDid() {
        return did;
    }

    public String getSubid() {
        return subid;
    }

    public String getCross() {
        return cross;
    }
}
