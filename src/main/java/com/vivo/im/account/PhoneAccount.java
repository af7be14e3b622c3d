/*
 * Account whose type, like the email variant, is the key's token.
 */
package com.vivo.im.account;

import com.vivo.im.channel.ChannelKey;

public class PhoneAccount extends BaseAccount {

  public PhoneAccount(ChannelKey i) {
    super(i);
  }

  @Override public final String getType() {
    return info.token;
  }
}
