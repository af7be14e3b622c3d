/*
 * Maps numeric near-communication status codes to enum constants, each carrying a human-readable
 * description; getCode(int) turns a raw code into its constant and getCode() turns a constant back
 * into its code.
 */
package com.vivo.livewallpaper.discover.model;

public enum NearCommStateCode {
    SUCCESS(0, "SUCCESS"),
    NO_ACTION_OP(1, "没有相关操作"),
    DATA_ERROR(2, "数据解析错误"),
    DEVICE_MSG_ERROR(3, "请求设备数据异常"),
    DEVICE_DISCONNECT(4, "设备未连接"),
    DEVICE_DATA_TIMEOUT(5, "请求设备数据超时"),
    DEVICE_NOT_EXIST(6, "设备不存在"),
    NO_BUSINESS(8, "ACTION功能不支持"),
    FILE_NOT_EXIST(9, "文件不存在"),
    FILE_READ_ERROR(10, "文件读取错误"),
    FILE_IO_EXCEPTION(11, "IO异常"),
    FILE_CRC_ERROR(12, "文件传输校验异常"),
    DEVICE_NOT_INIT(13, "设备没有初始化正确"),
    FILE_TRANSFER_ERROR(15, "文件传输异常"),
    BLUETOOTH_DISABLE(17, "蓝牙不可用"),
    DATA_CANCEL(18, "数据取消"),
    LOCAL_DISCONNECT(19, "本地连接断开"),
    CONNECT_FAIL(20, "设备尝试连接失败"),
    REMOTE_APP_OFF(21, "对端app下线"),
    REMOTE_DEVICE_OFF(22, "对端设备下线"),
    PARAMS_ERROR(23, "参数错误"),
    REMOTE_NO_RESPONSE(24, "远端没有回复"),
    PACK_MODEL_ERROR(25, "对象封装错误"),
    REMOTE_USER_DISCONNECT(26, "远端用户主动断开"),
    LOCAL_USER_DISCONNECT(27, "本地用户主动断开"),
    CONFIG_INVALID(28, "初始化配置错误"),
    LOCAL_WIFI_DISABLE(100, "本地WIFI不可用"),
    REMOTE_WIFI_DISABLE(101, "远端WIFI不可用"),
    HANDLE_OFF_ERROR_DOCK_APP_NONE_EXISTENT(605, "dock app不存在"),

    UNKNOWN(-1, "未知错误"),
    LOGIC_ERROR(-2, "逻辑错误"),
    UNLOGIN_ERROR(-3, "账号未登录");

    private String name;
    private int errorCode;

    /**
     * Each constant needs its own errorCode, because the lookup below returns the first constant
     * whose code matches.
     */
    NearCommStateCode(int errorCode, String name) {
        this.errorCode = errorCode;
        this.name = name;
    }

    /**
     * Linear scan over values(). A code with no constant, such as 7 or 14, returns null, so
     * callers must check for null. Negative codes -1 to -3 resolve like any other code.
     */
    public static NearCommStateCode getCode(int errorCode) {
        for (NearCommStateCode result : values()) {
            if (result.errorCode == errorCode) {
                return result;
            }
        }
        return null;
    }

    public int getCode() {
        return errorCode;
    }

    /**
     * Returns the description passed to the constructor, not the enum's name().
     */
    public String getName() {
        return name;
    }

}
