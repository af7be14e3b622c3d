/*
 * Shared account base. It stores the ChannelKey and stamps its name with the subclass type at
 * construction. It signs by hashing the app id, channel, timestamp and meta host together, and
 * returns an empty string when no key is held.
 */
package com.vivo.im.account;

import com.vivo.im.IMManager;
import com.vivo.im.channel.ChannelKey;
import com.vivo.im.util3.Hasher;

public abstract class BaseAccount implements Account2 {
  protected ChannelKey info;

  public BaseAccount(ChannelKey i) {
    info = i;
    // info must be assigned before this call because every getType() shown reads it.
    i.name = getType();
  }

  @Override public abstract String getType();

  @Override public final String sign(long ts) {
    if (info != null) {
      return Hasher.hash(IMManager.getInstance().getSession().getAppId() + info.channel + ts + info.meta.host);
    }
    return "";
  }

  @Override public ChannelKey getInfo() {
    return this.info;
  }
}
