/*
 * Account whose type is simply the token stored in its ChannelKey.
 */
package com.vivo.im.account;

import com.vivo.im.channel.ChannelKey;

public class EmailAccount extends BaseAccount {
  public EmailAccount(ChannelKey i) {
    super(i);
  }

  @Override public final String getType() {
    return info.token;
  }
}
