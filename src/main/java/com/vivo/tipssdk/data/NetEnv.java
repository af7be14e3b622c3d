/*
 * Three server environments that TipsConfig maps to base URLs.
 */
package com.vivo.tipssdk.data;

/**
 * Server environment of the SDK; ENV_RELEASE is the default.
 */
public enum NetEnv {
    ENV_RELEASE,
    ENV_PRE,
    ENV_TEST
}
