/*
 * Single-method listener receiving one yes-or-no answer for smart notifications.
 */
package com.vivo.tipssdk.callback;

/**
 * Answer of TipsSdk.smartNotiCondition: whether a smart notification may be sent now.
 */
public interface OnSmartNotiConditionListener {
    void onCondition(boolean allowed);
}
