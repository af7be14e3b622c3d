/*
 * Empty interface whose instances UserDataHolder keeps in a public field.
 */
package com.vivo.im.user;

public interface UserDataCallback {
}
