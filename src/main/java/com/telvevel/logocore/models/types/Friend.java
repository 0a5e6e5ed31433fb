/*
 * Holds a friend's id, name and picture as plain public fields.
 */
package com.telvevel.logocore.models.types;

/**
 * A friend of the user, as kept on the device by AppPrefs.setFriends.
 */
public class Friend {
    public String id;
    public String name;
    public String picture;
}
