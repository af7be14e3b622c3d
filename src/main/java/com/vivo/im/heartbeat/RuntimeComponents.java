/*
 * Creates a UserDataCallback with no overrides and wraps it in a UserDataHolder.
 */
package com.vivo.im.heartbeat;

import com.vivo.im.user.UserDataCallback;
import com.vivo.im.user.UserDataHolder;

public class RuntimeComponents {
    public UserDataCallback emptyHandler =new UserDataCallback() {
    };

    /**
     * Field initializers run in textual order, so emptyHandler is already set when this line reads
     * it.
     */
    public UserDataHolder dispatcher =new UserDataHolder(this.emptyHandler);
}
