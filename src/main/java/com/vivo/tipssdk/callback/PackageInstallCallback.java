/*
 * Single-method callback whose packageInstall receives one package name.
 */
package com.vivo.tipssdk.callback;

public interface PackageInstallCallback {
    void packageInstall(String packageName);
}
