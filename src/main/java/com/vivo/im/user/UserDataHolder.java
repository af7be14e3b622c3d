/*
 * Wraps one UserDataCallback in a public mutable field set by the constructor.
 */
package com.vivo.im.user;

public class UserDataHolder {

    /**
     * {@link UserDataCallback}
     */
    public UserDataCallback data;

    public UserDataHolder(UserDataCallback data) {
        this.data = data;
    }
}
