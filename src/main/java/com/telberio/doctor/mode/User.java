/*
 * Holds the signed-in doctor's profile together with the session's token, expiry and online flag.
 * The profile fields have getters only, so only reflection-based code, such as a JSON mapper, can
 * fill them. The session fields have setters, so they can change after loading. getInstance lazily
 * creates one shared object.
 */
package com.telberio.doctor.mode;

import com.telberio.doctor.retrofit.entities.EMChatProfile;

/**
 * The signed-in doctor as the server describes him, plus the session state (token, expiry,
 * online) that MyApplication stores with it as JSON.
 */
public class User {

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static User instance;

    private String id;
    private String name;
    private String avatar_thumbnail;
    private String title;
    private String mobile;
    private String gender;
    /**
     * MessageFragment compares its username with a conversation's user name to spot a chat with
     * oneself.
     */
    private EMChatProfile chat_profile;

    private String token;
    /**
     * Kept as the raw string; nothing here parses or checks it.
     */
    private String expire_time;
    private boolean isOnline;

    /**
     * synchronized, so two threads calling at once cannot each create their own instance.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_thumbnail() {
        return avatar_thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public EMChatProfile getChat_profile() {
        return chat_profile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
