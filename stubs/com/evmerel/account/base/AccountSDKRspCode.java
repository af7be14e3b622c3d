/*
 * Stand-in for the account sign-in SDK (com.evmerel.account.base), which no registry serves.
 * Result code of an SDK request.
 */
package com.evmerel.account.base;

/**
 * isSuccess and isTokenInvalid compare the stored code with 0 and 2; the message and exception are
 * only carried.
 */
public class AccountSDKRspCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_LOGIN = 1;
    public static final int CODE_TOKEN_INVALID = 2;

    private final int code;
    private final String msg;
    private final Exception exception;

    public AccountSDKRspCode(int code, String msg, Exception exception) {
        this.code = code;
        this.msg = msg;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    public String getMSg() {
        return msg;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isTokenInvalid() {
        return code == CODE_TOKEN_INVALID;
    }
}
