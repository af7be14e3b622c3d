/*
 * Inspects a detailed status before it is sent and returns an int result.
 */
package com.vivo.im.callback;

import com.vivo.im.api.DetailedStatusInfo;

public interface SendInterceptor {
    int filter(DetailedStatusInfo statusInfo);
}
