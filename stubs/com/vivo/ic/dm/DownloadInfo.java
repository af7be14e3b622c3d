package com.vivo.ic.dm;

/**
 * Stands in for one download record of vivo's download library: id, target file, source uri, the
 * file's md5, the source type and the status kept as text (column "extra_two").
 */
public class DownloadInfo {

    private final long id;
    private final String filePath;
    private final String md5;
    private final String sourceType;
    volatile String uri;
    private volatile String status;

    public DownloadInfo(long id, String uri, String filePath, String md5, String sourceType) {
        this.id = id;
        this.uri = uri;
        this.filePath = filePath;
        this.md5 = md5;
        this.sourceType = sourceType;
    }

    /** The file's md5. */
    public String P() {
        return md5;
    }

    /** Sets the source uri. */
    public void c(String uri) {
        this.uri = uri;
    }

    /** Sets the status text. */
    public void k(String status) {
        this.status = status;
    }

    /** The source type as text. */
    public String R() {
        return sourceType;
    }

    /** The status text. */
    public String Q() {
        return status;
    }

    /** The download id. */
    public long r() {
        return id;
    }

    /** The path of the downloaded file. */
    public String v() {
        return filePath;
    }
}
