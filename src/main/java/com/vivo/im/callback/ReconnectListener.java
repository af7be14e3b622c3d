/*
 * Receives re-login outcomes, such as the onReLoginSuccess and onAccountFailed calls from
 * LoginManager. It also exposes send variants that take a detailed status and return an int.
 */
package com.vivo.im.callback;

import com.vivo.im.api.DetailedStatusInfo;

public interface ReconnectListener {
    void onError(int iMError, String userName);

    void onReLoginSuccess();

    void onAccountFailed(String accountId);

    int sendMessage(DetailedStatusInfo statusInfo);

    int sendSync(DetailedStatusInfo statusInfo);

    int sendAsync(DetailedStatusInfo statusInfo);

    int sendOnce(DetailedStatusInfo statusInfo);

    int sendDelayed(DetailedStatusInfo statusInfo);

    int sendLater(DetailedStatusInfo statusInfo);
}
