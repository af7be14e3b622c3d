package com.vivo.im.http;

import okhttp3.MediaType;

public abstract class JsonMediaType {
    /**
     * Shared JSON content type, with a UTF-8 charset, for OkHttp request bodies.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

}
