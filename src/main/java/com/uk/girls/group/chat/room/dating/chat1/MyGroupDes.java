/*
 * Holds a group's name, image and description together with the key, subkey and subsubkey of where
 * they are stored.
 */
package com.uk.girls.group.chat.room.dating.chat1;

/**
 * A group's name, image and description, with the keys where they are stored.
 */
public class MyGroupDes {
    private String key;
    private String subkey;
    private String subsubkey;
    private String name;
    private String image;
    private String des;

    /**
     * Arguments run key, subkey, subsubkey, name, image, des, unlike GroupsModel, which takes des
     * before image.
     */
    public MyGroupDes(String key, String subkey, String subsubkey, String name, String image, String des) {
        this.key = key;
        this.subkey = subkey;
        this.subsubkey = subsubkey;
        this.name = name;
        this.image = image;
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDes() {
        return des;
    }

    public String getSubkey() {
        return subkey;
    }

    public String getSubsubkey() {
        return subsubkey;
    }
}
