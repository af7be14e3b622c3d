/*
 * Single-field bean read from the server's JSON through its getter.
 */
package com.vivo.tipssdk.data.bean;

/**
 * Banner detail answered by /v5/tips/getBannerInfoByType: the H5 page to load.
 */
public class WebDetail {
    private String jumpH5Url;

    public String getJumpH5Url() {
        return jumpH5Url;
    }
}
