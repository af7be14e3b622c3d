/*
 * Account whose type is a hash of the session's app id, channel and token, so it needs an
 * initialized session.
 */
package com.vivo.im.account;

import com.vivo.im.IMManager;
import com.vivo.im.channel.ChannelKey;
import com.vivo.im.util3.Hasher;

public class NameAccount extends BaseAccount {
  public NameAccount(ChannelKey i) {
    super(i);
  }

  @Override public final String getType() {
    return Hasher.hash(IMManager.getInstance().getSession().getAppId() + this.info.channel + this.info.token);
  }
}
