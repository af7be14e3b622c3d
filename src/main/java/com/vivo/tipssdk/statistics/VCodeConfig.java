package com.vivo.tipssdk.statistics;

/**
 * The host app's statistics settings, handed to the SDK through TipsSdk.setVCodeConfig.
 */
public class VCodeConfig {
}
