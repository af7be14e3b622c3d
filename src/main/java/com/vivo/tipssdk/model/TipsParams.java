/*
 * Immutable wrapper for the params string TipsConfig builds through Util.
 */
package com.vivo.tipssdk.model;

public class TipsParams {
    private final String params;

    public TipsParams(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }
}
