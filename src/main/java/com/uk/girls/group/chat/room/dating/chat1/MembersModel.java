/*
 * Holds one group member: the keys that locate the group and the member's entry, plus profile
 * values. It is Serializable so a list of them can be put in an intent, as PrivateGroupChat reads
 * from the "members" extra, using key and subkey as groups/key/subkey.
 */
package com.uk.girls.group.chat.room.dating.chat1;

import java.io.Serializable;

/**
 * A member of a group, with the keys of its group and of its members entry.
 */
public class MembersModel implements Serializable {
    private String key;
    private String subkey;
    private String subsubkey;
    private String name;
    private String email;
    private String likes;
    private String gender;
    private String picurl;
    private String cross;
    private String did;
    private String subid;

    /**
     * The argument order differs from the users1 constructor, so values copied between them must
     * be matched by name.
     */
    public MembersModel(String key, String subkey, String subsubkey, String name, String email, String likes, String gender, String picurl, String cross, String did, String subid) {
        this.key = key;
        this.subkey = subkey;
        this.subsubkey = subsubkey;
        this.name = name;
        this.email = email;
        this.likes = likes;
        this.gender = gender;
        this.picurl = picurl;
        this.cross = cross;
        this.did = did;
        this.subid = subid;
    }

    public String getKey() {
        return key;
    }

    public String getSubkey() {
        return subkey;
    }

    public String getSubsubkey() {
        return subsubkey;
    }

    public String getName() {
        return name;
    }

    public String getCross() {
        return cross;
    }

    public String getDid() {
        return did;
    }

    public String getPic() {
        return picurl;
    }
}
