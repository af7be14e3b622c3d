/*
 * Folder and file name from the key reply, which FileKeyCallback passes to CryptoUtil.decryptFile.
 */
package com.vivo.im.core.download.info;

public class FileKey {

    // 文件夹名称
    public String folder;

    // 文件名称
    public String fileName;

}
