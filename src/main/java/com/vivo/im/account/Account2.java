/*
 * Login account contract: type string, timestamp signature, wrapped ChannelKey.
 */
package com.vivo.im.account;

import com.vivo.im.channel.ChannelKey;

public interface Account2 {
  String getType();

  String sign(long ts);

  ChannelKey getInfo();
}
