package com.uk.girls.group.chat.room.dating.chat1;

/**
 * A group's info as stored in the database: name, des and image.
 */
public class GroupsModel {
    private String name;
    private String des;
    private String image;

    public GroupsModel(String name, String des, String image) {
        this.name = name;
        this.des = des;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }
}
