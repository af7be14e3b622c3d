/*
 * Defines the types of a messaging wire protocol on top of protobuf lite. There are integer-backed
 * enums for commands, platforms, account kinds, result codes, protocol kinds, device kinds,
 * content kinds and account states. There are also message classes for a message envelope and its
 * payloads. ImMsgBody holds an id, a timestamp and at most one payload in a shared Object slot,
 * with realMessageCase recording its kind. Each message class keeps a presence bit mask and routes
 * creation, parsing, merging, initialization checks and parser lookup through dynamicMethod. Each
 * class also builds one immutable default instance in a static block, which builders start from
 * and getters return for unset nested messages.
 */
package com.vivo.im.pb;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.Objects;

/**
 * Serves only as a container: every type below is a static nested enum, message class or marker
 * interface, and this class declares no fields or methods of its own.
 */
public final class ImBase {
  /**
   * Command codes, numbered 0 to 64 with no gaps, each paired with a _VALUE int of the same
   * number. Adding a command needs the constant, its _VALUE field and a case in forNumber. Without
   * the forNumber case the new number would still resolve to null when parsed.
   */
  public enum IM_CMD_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * IM_CMD_RESERVE = 0;
     */
    IM_CMD_RESERVE(0),
    /**
     * IM_CMD_CONNECT = 1;
     */
    IM_CMD_CONNECT(1),
    /**
     * IM_CMD_CONNECT_RES = 2;
     */
    IM_CMD_CONNECT_RES(2),
    /**
     * IM_CMD_DISCONNECT = 3;
     */
    IM_CMD_DISCONNECT(3),
    /**
     * IM_CMD_DISCONNECT_RES = 4;
     */
    IM_CMD_DISCONNECT_RES(4),
    /**
     * IM_CMD_LOGOUT = 5;
     */
    IM_CMD_LOGOUT(5),
    /**
     * IM_CMD_LOGOUT_RES = 6;
     */
    IM_CMD_LOGOUT_RES(6),
    /**
     * IM_CMD_NOTIFY_KICKOUT = 7;
     */
    IM_CMD_NOTIFY_KICKOUT(7),
    /**
     * IM_CMD_NOTIFY_KICKOUT_ACK = 8;
     */
    IM_CMD_NOTIFY_KICKOUT_ACK(8),
    /**
     * IM_CMD_DELETE_ACCOUNT = 9;
     */
    IM_CMD_DELETE_ACCOUNT(9),
    /**
     * IM_CMD_DELETE_ACCOUNT_RES = 10;
     */
    IM_CMD_DELETE_ACCOUNT_RES(10),
    /**
     * IM_CMD_QUERY_ACCOUNT_STATUS = 11;
     */
    IM_CMD_QUERY_ACCOUNT_STATUS(11),
    /**
     * IM_CMD_QUERY_ACCOUNT_STATUS_RES = 12;
     */
    IM_CMD_QUERY_ACCOUNT_STATUS_RES(12),
    /**
     * IM_CMD_SEND_MESSAGE = 13;
     */
    IM_CMD_SEND_MESSAGE(13),
    /**
     * IM_CMD_SEND_MESSAGE_RES = 14;
     */
    IM_CMD_SEND_MESSAGE_RES(14),
    /**
     * IM_CMD_NOTIFY_MESSAGE = 15;
     */
    IM_CMD_NOTIFY_MESSAGE(15),
    /**
     * IM_CMD_NOTIFY_MESSAGE_ACK = 16;
     */
    IM_CMD_NOTIFY_MESSAGE_ACK(16),
    /**
     * IM_CMD_RECALL_MESSAGE = 17;
     */
    IM_CMD_RECALL_MESSAGE(17),
    /**
     * IM_CMD_RECALL_MESSAGE_RES = 18;
     */
    IM_CMD_RECALL_MESSAGE_RES(18),
    /**
     * IM_CMD_NOTIFY_RECALL_MESSAGE = 19;
     */
    IM_CMD_NOTIFY_RECALL_MESSAGE(19),
    /**
     * IM_CMD_NOTIFY_RECALL_MESSAGE_ACK = 20;
     */
    IM_CMD_NOTIFY_RECALL_MESSAGE_ACK(20),
    /**
     * IM_CMD_HEART_BEAT_REQ = 21;
     */
    IM_CMD_HEART_BEAT_REQ(21),
    /**
     * IM_CMD_HEART_BEAT_RES = 22;
     */
    IM_CMD_HEART_BEAT_RES(22),
    /**
     * IM_CMD_PULL_USERDATA_REQ = 23;
     */
    IM_CMD_PULL_USERDATA_REQ(23),
    /**
     * IM_CMD_PULL_USERDATA_RES = 24;
     */
    IM_CMD_PULL_USERDATA_RES(24),
    /**
     * IM_CMD_JOIN_LIVE_ROOM = 25;
     */
    IM_CMD_JOIN_LIVE_ROOM(25),
    /**
     * IM_CMD_JOIN_LIVE_ROOM_RES = 26;
     */
    IM_CMD_JOIN_LIVE_ROOM_RES(26),
    /**
     * IM_CMD_LEAVE_LIVE_ROOM = 27;
     */
    IM_CMD_LEAVE_LIVE_ROOM(27),
    /**
     * IM_CMD_LEAVE_LIVE_ROOM_RES = 28;
     */
    IM_CMD_LEAVE_LIVE_ROOM_RES(28),
    /**
     * IM_CMD_CHANGE_LIVE_ROOM = 29;
     */
    IM_CMD_CHANGE_LIVE_ROOM(29),
    /**
     * IM_CMD_CHANGE_LIVE_ROOM_RES = 30;
     */
    IM_CMD_CHANGE_LIVE_ROOM_RES(30),
    /**
     * IM_CMD_LIVE_ROOM_HEART_BEAT = 31;
     */
    IM_CMD_LIVE_ROOM_HEART_BEAT(31),
    /**
     * IM_CMD_LIVE_ROOM_HEART_BEAT_RES = 32;
     */
    IM_CMD_LIVE_ROOM_HEART_BEAT_RES(32),
    /**
     * IM_CMD_SEND_LIVE_ROOM_MESSAGE = 33;
     */
    IM_CMD_SEND_LIVE_ROOM_MESSAGE(33),
    /**
     * IM_CMD_SEND_LIVE_ROOM_MESSAGE_RES = 34;
     */
    IM_CMD_SEND_LIVE_ROOM_MESSAGE_RES(34),
    /**
     * IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE = 35;
     */
    IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE(35),
    /**
     * IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_ACK = 36;
     */
    IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_ACK(36),
    /**
     * IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE = 37;
     */
    IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE(37),
    /**
     * IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_ACK = 38;
     */
    IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_ACK(38),
    /**
     * IM_CMD_CREATE_GROUP = 39;
     */
    IM_CMD_CREATE_GROUP(39),
    /**
     * IM_CMD_CREATE_GROUP_RES = 40;
     */
    IM_CMD_CREATE_GROUP_RES(40),
    /**
     * IM_CMD_JOIN_GROUP = 41;
     */
    IM_CMD_JOIN_GROUP(41),
    /**
     * IM_CMD_JOIN_GROUP_RES = 42;
     */
    IM_CMD_JOIN_GROUP_RES(42),
    /**
     * IM_CMD_LEAVE_GROUP = 43;
     */
    IM_CMD_LEAVE_GROUP(43),
    /**
     * IM_CMD_LEAVE_GROUP_RES = 44;
     */
    IM_CMD_LEAVE_GROUP_RES(44),
    /**
     * IM_CMD_SEND_GROUP_MESSAGE = 45;
     */
    IM_CMD_SEND_GROUP_MESSAGE(45),
    /**
     * IM_CMD_SEND_GROUP_MESSAGE_RES = 46;
     */
    IM_CMD_SEND_GROUP_MESSAGE_RES(46),
    /**
     * IM_CMD_NOTIFY_GROUP_MESSAGE = 47;
     */
    IM_CMD_NOTIFY_GROUP_MESSAGE(47),
    /**
     * IM_CMD_NOTIFY_GROUP_MESSAGE_ACK = 48;
     */
    IM_CMD_NOTIFY_GROUP_MESSAGE_ACK(48),
    /**
     * IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE = 49;
     */
    IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE(49),
    /**
     * IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_ACK = 50;
     */
    IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_ACK(50),
    /**
     * IM_CMD_NOTIFY_MSG_STATUS = 51;
     */
    IM_CMD_NOTIFY_MSG_STATUS(51),
    /**
     * IM_CMD_MSG_HAS_READ = 52;
     */
    IM_CMD_MSG_HAS_READ(52),
    /**
     * IM_CMD_QUERY_MSG_STATUS = 53;
     */
    IM_CMD_QUERY_MSG_STATUS(53),
    /**
     * IM_CMD_QUERY_MSG_STATUS_RES = 54;
     */
    IM_CMD_QUERY_MSG_STATUS_RES(54),
    /**
     * 增加黑名单
     *
     * <pre>
     * 增加黑名单
     * </pre>
     *
     * <code>IM_CMD_ADD_USER_BLACKLIST = 55;</code>
     */
    IM_CMD_ADD_USER_BLACKLIST(55),
    /**
     * 增加黑名单
     *
     * <pre>
     * 增加黑名单
     * </pre>
     *
     * <code>IM_CMD_ADD_USER_BLACKLIST_RES = 56;</code>
     */
    IM_CMD_ADD_USER_BLACKLIST_RES(56),
    /**
     * 删除黑名单
     *
     * <pre>
     * 删除黑名单
     * </pre>
     *
     * <code>IM_CMD_DEL_USER_BLACKLIST = 57;</code>
     */
    IM_CMD_DEL_USER_BLACKLIST(57),
    /**
     * 删除黑名单
     *
     * <pre>
     * 删除黑名单
     * </pre>
     *
     * <code>IM_CMD_DEL_USER_BLACKLIST_RES = 58;</code>
     */
    IM_CMD_DEL_USER_BLACKLIST_RES(58),
    /**
     * 查询黑名单
     *
     * <pre>
     * 查询黑名单
     * </pre>
     *
     * <code>IM_CMD_QUERY_USER_BLACKLIST = 59;</code>
     */
    IM_CMD_QUERY_USER_BLACKLIST(59),
    /**
     * 拉取黑名单
     *
     * <pre>
     * 拉取黑名单
     * </pre>
     *
     * <code>IM_CMD_QUERY_USER_BLACKLIST_RES = 60;</code>
     */
    IM_CMD_QUERY_USER_BLACKLIST_RES(60),
    /**
     * 删除消息
     *
     * <pre>
     * 删除消息
     * </pre>
     *
     * <code>IM_CMD_DEL_CTOC_MSG = 61;</code>
     */
    IM_CMD_DEL_CTOC_MSG(61),
    /**
     * 删除消息
     *
     * <pre>
     * 删除消息
     * </pre>
     *
     * <code>IM_CMD_DEL_CTOC_MSG_RES = 62;</code>
     */
    IM_CMD_DEL_CTOC_MSG_RES(62),
    /**
     * 查询https签名
     *
     * <pre>
     * 查询https签名
     * </pre>
     *
     * <code>IM_CMD_QRY_HTTPS_SIGN_CONF = 63;</code>
     */
    IM_CMD_QRY_HTTPS_SIGN_CONF(63),
    /**
     * 查询https签名
     *
     * <pre>
     * 查询https签名
     * </pre>
     *
     * <code>IM_CMD_QRY_HTTPS_SIGN_CONF_RES = 64;</code>
     */
    IM_CMD_QRY_HTTPS_SIGN_CONF_RES(64),
    /**
     * The semicolon closes the constant list and is required here because static fields, methods
     * and a constructor follow inside the enum body.
     */
    ;

    /**
     * IM_CMD_RESERVE = 0;
     */
    public static final int IM_CMD_RESERVE_VALUE = 0;
    /**
     * IM_CMD_CONNECT = 1;
     */
    public static final int IM_CMD_CONNECT_VALUE = 1;
    /**
     * IM_CMD_CONNECT_RES = 2;
     */
    public static final int IM_CMD_CONNECT_RES_VALUE = 2;
    /**
     * IM_CMD_DISCONNECT = 3;
     */
    public static final int IM_CMD_DISCONNECT_VALUE = 3;
    /**
     * IM_CMD_DISCONNECT_RES = 4;
     */
    public static final int IM_CMD_DISCONNECT_RES_VALUE = 4;
    /**
     * IM_CMD_LOGOUT = 5;
     */
    public static final int IM_CMD_LOGOUT_VALUE = 5;
    /**
     * IM_CMD_LOGOUT_RES = 6;
     */
    public static final int IM_CMD_LOGOUT_RES_VALUE = 6;
    /**
     * IM_CMD_NOTIFY_KICKOUT = 7;
     */
    public static final int IM_CMD_NOTIFY_KICKOUT_VALUE = 7;
    /**
     * IM_CMD_NOTIFY_KICKOUT_ACK = 8;
     */
    public static final int IM_CMD_NOTIFY_KICKOUT_ACK_VALUE = 8;
    /**
     * IM_CMD_DELETE_ACCOUNT = 9;
     */
    public static final int IM_CMD_DELETE_ACCOUNT_VALUE = 9;
    /**
     * IM_CMD_DELETE_ACCOUNT_RES = 10;
     */
    public static final int IM_CMD_DELETE_ACCOUNT_RES_VALUE = 10;
    /**
     * IM_CMD_QUERY_ACCOUNT_STATUS = 11;
     */
    public static final int IM_CMD_QUERY_ACCOUNT_STATUS_VALUE = 11;
    /**
     * IM_CMD_QUERY_ACCOUNT_STATUS_RES = 12;
     */
    public static final int IM_CMD_QUERY_ACCOUNT_STATUS_RES_VALUE = 12;
    /**
     * IM_CMD_SEND_MESSAGE = 13;
     */
    public static final int IM_CMD_SEND_MESSAGE_VALUE = 13;
    /**
     * IM_CMD_SEND_MESSAGE_RES = 14;
     */
    public static final int IM_CMD_SEND_MESSAGE_RES_VALUE = 14;
    /**
     * IM_CMD_NOTIFY_MESSAGE = 15;
     */
    public static final int IM_CMD_NOTIFY_MESSAGE_VALUE = 15;
    /**
     * IM_CMD_NOTIFY_MESSAGE_ACK = 16;
     */
    public static final int IM_CMD_NOTIFY_MESSAGE_ACK_VALUE = 16;
    /**
     * IM_CMD_RECALL_MESSAGE = 17;
     */
    public static final int IM_CMD_RECALL_MESSAGE_VALUE = 17;
    /**
     * IM_CMD_RECALL_MESSAGE_RES = 18;
     */
    public static final int IM_CMD_RECALL_MESSAGE_RES_VALUE = 18;
    /**
     * IM_CMD_NOTIFY_RECALL_MESSAGE = 19;
     */
    public static final int IM_CMD_NOTIFY_RECALL_MESSAGE_VALUE = 19;
    /**
     * IM_CMD_NOTIFY_RECALL_MESSAGE_ACK = 20;
     */
    public static final int IM_CMD_NOTIFY_RECALL_MESSAGE_ACK_VALUE = 20;
    /**
     * IM_CMD_HEART_BEAT_REQ = 21;
     */
    public static final int IM_CMD_HEART_BEAT_REQ_VALUE = 21;
    /**
     * IM_CMD_HEART_BEAT_RES = 22;
     */
    public static final int IM_CMD_HEART_BEAT_RES_VALUE = 22;
    /**
     * IM_CMD_PULL_USERDATA_REQ = 23;
     */
    public static final int IM_CMD_PULL_USERDATA_REQ_VALUE = 23;
    /**
     * IM_CMD_PULL_USERDATA_RES = 24;
     */
    public static final int IM_CMD_PULL_USERDATA_RES_VALUE = 24;
    /**
     * IM_CMD_JOIN_LIVE_ROOM = 25;
     */
    public static final int IM_CMD_JOIN_LIVE_ROOM_VALUE = 25;
    /**
     * IM_CMD_JOIN_LIVE_ROOM_RES = 26;
     */
    public static final int IM_CMD_JOIN_LIVE_ROOM_RES_VALUE = 26;
    /**
     * IM_CMD_LEAVE_LIVE_ROOM = 27;
     */
    public static final int IM_CMD_LEAVE_LIVE_ROOM_VALUE = 27;
    /**
     * IM_CMD_LEAVE_LIVE_ROOM_RES = 28;
     */
    public static final int IM_CMD_LEAVE_LIVE_ROOM_RES_VALUE = 28;
    /**
     * IM_CMD_CHANGE_LIVE_ROOM = 29;
     */
    public static final int IM_CMD_CHANGE_LIVE_ROOM_VALUE = 29;
    /**
     * IM_CMD_CHANGE_LIVE_ROOM_RES = 30;
     */
    public static final int IM_CMD_CHANGE_LIVE_ROOM_RES_VALUE = 30;
    /**
     * IM_CMD_LIVE_ROOM_HEART_BEAT = 31;
     */
    public static final int IM_CMD_LIVE_ROOM_HEART_BEAT_VALUE = 31;
    /**
     * IM_CMD_LIVE_ROOM_HEART_BEAT_RES = 32;
     */
    public static final int IM_CMD_LIVE_ROOM_HEART_BEAT_RES_VALUE = 32;
    /**
     * IM_CMD_SEND_LIVE_ROOM_MESSAGE = 33;
     */
    public static final int IM_CMD_SEND_LIVE_ROOM_MESSAGE_VALUE = 33;
    /**
     * IM_CMD_SEND_LIVE_ROOM_MESSAGE_RES = 34;
     */
    public static final int IM_CMD_SEND_LIVE_ROOM_MESSAGE_RES_VALUE = 34;
    /**
     * IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE = 35;
     */
    public static final int IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_VALUE = 35;
    /**
     * IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_ACK = 36;
     */
    public static final int IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_ACK_VALUE = 36;
    /**
     * IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE = 37;
     */
    public static final int IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_VALUE = 37;
    /**
     * IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_ACK = 38;
     */
    public static final int IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_ACK_VALUE = 38;
    /**
     * IM_CMD_CREATE_GROUP = 39;
     */
    public static final int IM_CMD_CREATE_GROUP_VALUE = 39;
    /**
     * IM_CMD_CREATE_GROUP_RES = 40;
     */
    public static final int IM_CMD_CREATE_GROUP_RES_VALUE = 40;
    /**
     * IM_CMD_JOIN_GROUP = 41;
     */
    public static final int IM_CMD_JOIN_GROUP_VALUE = 41;
    /**
     * IM_CMD_JOIN_GROUP_RES = 42;
     */
    public static final int IM_CMD_JOIN_GROUP_RES_VALUE = 42;
    /**
     * IM_CMD_LEAVE_GROUP = 43;
     */
    public static final int IM_CMD_LEAVE_GROUP_VALUE = 43;
    /**
     * IM_CMD_LEAVE_GROUP_RES = 44;
     */
    public static final int IM_CMD_LEAVE_GROUP_RES_VALUE = 44;
    /**
     * IM_CMD_SEND_GROUP_MESSAGE = 45;
     */
    public static final int IM_CMD_SEND_GROUP_MESSAGE_VALUE = 45;
    /**
     * IM_CMD_SEND_GROUP_MESSAGE_RES = 46;
     */
    public static final int IM_CMD_SEND_GROUP_MESSAGE_RES_VALUE = 46;
    /**
     * IM_CMD_NOTIFY_GROUP_MESSAGE = 47;
     */
    public static final int IM_CMD_NOTIFY_GROUP_MESSAGE_VALUE = 47;
    /**
     * IM_CMD_NOTIFY_GROUP_MESSAGE_ACK = 48;
     */
    public static final int IM_CMD_NOTIFY_GROUP_MESSAGE_ACK_VALUE = 48;
    /**
     * IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE = 49;
     */
    public static final int IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_VALUE = 49;
    /**
     * IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_ACK = 50;
     */
    public static final int IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_ACK_VALUE = 50;
    /**
     * IM_CMD_NOTIFY_MSG_STATUS = 51;
     */
    public static final int IM_CMD_NOTIFY_MSG_STATUS_VALUE = 51;
    /**
     * IM_CMD_MSG_HAS_READ = 52;
     */
    public static final int IM_CMD_MSG_HAS_READ_VALUE = 52;
    /**
     * IM_CMD_QUERY_MSG_STATUS = 53;
     */
    public static final int IM_CMD_QUERY_MSG_STATUS_VALUE = 53;
    /**
     * IM_CMD_QUERY_MSG_STATUS_RES = 54;
     */
    public static final int IM_CMD_QUERY_MSG_STATUS_RES_VALUE = 54;
    /**
     * 增加黑名单
     *
     * <pre>
     * 增加黑名单
     * </pre>
     *
     * <code>IM_CMD_ADD_USER_BLACKLIST = 55;</code>
     */
    public static final int IM_CMD_ADD_USER_BLACKLIST_VALUE = 55;
    /**
     * 增加黑名单
     *
     * <pre>
     * 增加黑名单
     * </pre>
     *
     * <code>IM_CMD_ADD_USER_BLACKLIST_RES = 56;</code>
     */
    public static final int IM_CMD_ADD_USER_BLACKLIST_RES_VALUE = 56;
    /**
     * 删除黑名单
     *
     * <pre>
     * 删除黑名单
     * </pre>
     *
     * <code>IM_CMD_DEL_USER_BLACKLIST = 57;</code>
     */
    public static final int IM_CMD_DEL_USER_BLACKLIST_VALUE = 57;
    /**
     * 删除黑名单
     *
     * <pre>
     * 删除黑名单
     * </pre>
     *
     * <code>IM_CMD_DEL_USER_BLACKLIST_RES = 58;</code>
     */
    public static final int IM_CMD_DEL_USER_BLACKLIST_RES_VALUE = 58;
    /**
     * 查询黑名单
     *
     * <pre>
     * 查询黑名单
     * </pre>
     *
     * <code>IM_CMD_QUERY_USER_BLACKLIST = 59;</code>
     */
    public static final int IM_CMD_QUERY_USER_BLACKLIST_VALUE = 59;
    /**
     * 拉取黑名单
     *
     * <pre>
     * 拉取黑名单
     * </pre>
     *
     * <code>IM_CMD_QUERY_USER_BLACKLIST_RES = 60;</code>
     */
    public static final int IM_CMD_QUERY_USER_BLACKLIST_RES_VALUE = 60;
    /**
     * 删除消息
     *
     * <pre>
     * 删除消息
     * </pre>
     *
     * <code>IM_CMD_DEL_CTOC_MSG = 61;</code>
     */
    public static final int IM_CMD_DEL_CTOC_MSG_VALUE = 61;
    /**
     * 删除消息
     *
     * <pre>
     * 删除消息
     * </pre>
     *
     * <code>IM_CMD_DEL_CTOC_MSG_RES = 62;</code>
     */
    public static final int IM_CMD_DEL_CTOC_MSG_RES_VALUE = 62;
    /**
     * 查询https签名
     *
     * <pre>
     * 查询https签名
     * </pre>
     *
     * <code>IM_CMD_QRY_HTTPS_SIGN_CONF = 63;</code>
     */
    public static final int IM_CMD_QRY_HTTPS_SIGN_CONF_VALUE = 63;
    /**
     * 查询https签名
     *
     * <pre>
     * 查询https签名
     * </pre>
     *
     * <code>IM_CMD_QRY_HTTPS_SIGN_CONF_RES = 64;</code>
     */
    public static final int IM_CMD_QRY_HTTPS_SIGN_CONF_RES_VALUE = 64;


    /**
     * Returns the number given to the constructor, which is the value that goes on the wire.
     * Because these constants are declared in numeric order starting at 0, ordinal() happens to
     * agree here. Code should still use getNumber, since that agreement fails in enums with gaps
     * such as IM_ERRCODE.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_CMD_TYPE valueOf(int value) {
      // Forwards to forNumber and so shares its null result for unknown numbers. It overloads, and
      // does not replace, the enum's implicit valueOf(String), which looks up by name and throws
      // on a miss instead.
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant with a plain switch. Any number outside 0..64, for
     * example -1 or 65, returns null rather than throwing, so every caller must check the result
     * for null before using it.
     */
    public static IM_CMD_TYPE forNumber(int value) {
      switch (value) {
        case 0: return IM_CMD_RESERVE;
        case 1: return IM_CMD_CONNECT;
        case 2: return IM_CMD_CONNECT_RES;
        case 3: return IM_CMD_DISCONNECT;
        case 4: return IM_CMD_DISCONNECT_RES;
        case 5: return IM_CMD_LOGOUT;
        case 6: return IM_CMD_LOGOUT_RES;
        case 7: return IM_CMD_NOTIFY_KICKOUT;
        case 8: return IM_CMD_NOTIFY_KICKOUT_ACK;
        case 9: return IM_CMD_DELETE_ACCOUNT;
        case 10: return IM_CMD_DELETE_ACCOUNT_RES;
        case 11: return IM_CMD_QUERY_ACCOUNT_STATUS;
        case 12: return IM_CMD_QUERY_ACCOUNT_STATUS_RES;
        case 13: return IM_CMD_SEND_MESSAGE;
        case 14: return IM_CMD_SEND_MESSAGE_RES;
        case 15: return IM_CMD_NOTIFY_MESSAGE;
        case 16: return IM_CMD_NOTIFY_MESSAGE_ACK;
        case 17: return IM_CMD_RECALL_MESSAGE;
        case 18: return IM_CMD_RECALL_MESSAGE_RES;
        case 19: return IM_CMD_NOTIFY_RECALL_MESSAGE;
        case 20: return IM_CMD_NOTIFY_RECALL_MESSAGE_ACK;
        case 21: return IM_CMD_HEART_BEAT_REQ;
        case 22: return IM_CMD_HEART_BEAT_RES;
        case 23: return IM_CMD_PULL_USERDATA_REQ;
        case 24: return IM_CMD_PULL_USERDATA_RES;
        case 25: return IM_CMD_JOIN_LIVE_ROOM;
        case 26: return IM_CMD_JOIN_LIVE_ROOM_RES;
        case 27: return IM_CMD_LEAVE_LIVE_ROOM;
        case 28: return IM_CMD_LEAVE_LIVE_ROOM_RES;
        case 29: return IM_CMD_CHANGE_LIVE_ROOM;
        case 30: return IM_CMD_CHANGE_LIVE_ROOM_RES;
        case 31: return IM_CMD_LIVE_ROOM_HEART_BEAT;
        case 32: return IM_CMD_LIVE_ROOM_HEART_BEAT_RES;
        case 33: return IM_CMD_SEND_LIVE_ROOM_MESSAGE;
        case 34: return IM_CMD_SEND_LIVE_ROOM_MESSAGE_RES;
        case 35: return IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE;
        case 36: return IM_CMD_NOTIFY_LIVE_ROOM_MESSAGE_ACK;
        case 37: return IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE;
        case 38: return IM_CMD_NOTIFY_MULTI_LIVE_ROOM_MESSAGE_ACK;
        case 39: return IM_CMD_CREATE_GROUP;
        case 40: return IM_CMD_CREATE_GROUP_RES;
        case 41: return IM_CMD_JOIN_GROUP;
        case 42: return IM_CMD_JOIN_GROUP_RES;
        case 43: return IM_CMD_LEAVE_GROUP;
        case 44: return IM_CMD_LEAVE_GROUP_RES;
        case 45: return IM_CMD_SEND_GROUP_MESSAGE;
        case 46: return IM_CMD_SEND_GROUP_MESSAGE_RES;
        case 47: return IM_CMD_NOTIFY_GROUP_MESSAGE;
        case 48: return IM_CMD_NOTIFY_GROUP_MESSAGE_ACK;
        case 49: return IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE;
        case 50: return IM_CMD_NOTIFY_MULTI_GROUP_MESSAGE_ACK;
        case 51: return IM_CMD_NOTIFY_MSG_STATUS;
        case 52: return IM_CMD_MSG_HAS_READ;
        case 53: return IM_CMD_QUERY_MSG_STATUS;
        case 54: return IM_CMD_QUERY_MSG_STATUS_RES;
        case 55: return IM_CMD_ADD_USER_BLACKLIST;
        case 56: return IM_CMD_ADD_USER_BLACKLIST_RES;
        case 57: return IM_CMD_DEL_USER_BLACKLIST;
        case 58: return IM_CMD_DEL_USER_BLACKLIST_RES;
        case 59: return IM_CMD_QUERY_USER_BLACKLIST;
        case 60: return IM_CMD_QUERY_USER_BLACKLIST_RES;
        case 61: return IM_CMD_DEL_CTOC_MSG;
        case 62: return IM_CMD_DEL_CTOC_MSG_RES;
        case 63: return IM_CMD_QRY_HTTPS_SIGN_CONF;
        case 64: return IM_CMD_QRY_HTTPS_SIGN_CONF_RES;
        default: return null;
      }
    }

    /**
     * Exposes the lookup that the protobuf lite runtime uses to turn a parsed int into a constant.
     * It returns the same VALUE_MAP object on every call.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<IM_CMD_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    /**
     * A stateless anonymous EnumLiteMap created once when the enum class initializes.
     * findValueByNumber simply delegates to forNumber, so it inherits the null result for numbers
     * that have no constant.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_CMD_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<IM_CMD_TYPE>() {
          public IM_CMD_TYPE findValueByNumber(int number) {
            return IM_CMD_TYPE.forNumber(number);
          }
        };

    /**
     * The wire number, fixed at construction; enum constants are singletons, so this value never
     * changes at run time.
     */
    private final int value;

    private IM_CMD_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Client platform codes numbered 1 to 8. There is no constant for 0, so forNumber(0) returns
   * null, unlike IM_CMD_TYPE where 0 resolves to a named member.
   */
  public enum IM_PLATFORM_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * PLATFORM_ANDROID_APP = 1;
     */
    PLATFORM_ANDROID_APP(1),
    /**
     * PLATFORM_ANDROID_WEB = 2;
     */
    PLATFORM_ANDROID_WEB(2),
    /**
     * PLATFORM_IOS_APP = 3;
     */
    PLATFORM_IOS_APP(3),
    /**
     * PLATFORM_IOS_WEB = 4;
     */
    PLATFORM_IOS_WEB(4),
    /**
     * PLATFORM_WINDOWS = 5;
     */
    PLATFORM_WINDOWS(5),
    /**
     * PLATFORM_WINDOWS_WEB = 6;
     */
    PLATFORM_WINDOWS_WEB(6),
    /**
     * PLATFORM_MAC = 7;
     */
    PLATFORM_MAC(7),
    /**
     * PLATFORM_MAC_WEB = 8;
     */
    PLATFORM_MAC_WEB(8),
    ;

    /**
     * PLATFORM_ANDROID_APP = 1;
     */
    public static final int PLATFORM_ANDROID_APP_VALUE = 1;
    /**
     * PLATFORM_ANDROID_WEB = 2;
     */
    public static final int PLATFORM_ANDROID_WEB_VALUE = 2;
    /**
     * PLATFORM_IOS_APP = 3;
     */
    public static final int PLATFORM_IOS_APP_VALUE = 3;
    /**
     * PLATFORM_IOS_WEB = 4;
     */
    public static final int PLATFORM_IOS_WEB_VALUE = 4;
    /**
     * PLATFORM_WINDOWS = 5;
     */
    public static final int PLATFORM_WINDOWS_VALUE = 5;
    /**
     * PLATFORM_WINDOWS_WEB = 6;
     */
    public static final int PLATFORM_WINDOWS_WEB_VALUE = 6;
    /**
     * PLATFORM_MAC = 7;
     */
    public static final int PLATFORM_MAC_VALUE = 7;
    /**
     * PLATFORM_MAC_WEB = 8;
     */
    public static final int PLATFORM_MAC_WEB_VALUE = 8;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_PLATFORM_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Accepts exactly 1 through 8; 0, negatives and anything above 8 yield null.
     */
    public static IM_PLATFORM_TYPE forNumber(int value) {
      switch (value) {
        case 1: return PLATFORM_ANDROID_APP;
        case 2: return PLATFORM_ANDROID_WEB;
        case 3: return PLATFORM_IOS_APP;
        case 4: return PLATFORM_IOS_WEB;
        case 5: return PLATFORM_WINDOWS;
        case 6: return PLATFORM_WINDOWS_WEB;
        case 7: return PLATFORM_MAC;
        case 8: return PLATFORM_MAC_WEB;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_PLATFORM_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_PLATFORM_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<IM_PLATFORM_TYPE>() {
          public IM_PLATFORM_TYPE findValueByNumber(int number) {
            return IM_PLATFORM_TYPE.forNumber(number);
          }
        };

    private final int value;

    private IM_PLATFORM_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Account kinds numbered 1 to 3 with no zero member. Apart from the number mapping the enum
   * carries no behavior, so its meaning rests entirely on how callers use it.
   */
  public enum ACCOUNT_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * ACCOUNT_TYPE_IM_ACCOUNT = 1;
     */
    ACCOUNT_TYPE_IM_ACCOUNT(1),
    /**
     * ACCOUNT_TYPE_VIVO_OPENID = 2;
     */
    ACCOUNT_TYPE_VIVO_OPENID(2),
    /**
     * ACCOUNT_TYPE_ANONYMOUS_ACCOUNT = 3;
     *
     * <pre>
     * 匿名帐号
     * </pre>
     */
    ACCOUNT_TYPE_ANONYMOUS_ACCOUNT(3),
    ;

    /**
     * ACCOUNT_TYPE_IM_ACCOUNT = 1;
     */
    public static final int ACCOUNT_TYPE_IM_ACCOUNT_VALUE = 1;
    /**
     * ACCOUNT_TYPE_VIVO_OPENID = 2;
     */
    public static final int ACCOUNT_TYPE_VIVO_OPENID_VALUE = 2;
    /**
     * ACCOUNT_TYPE_ANONYMOUS_ACCOUNT = 3;
     *
     * <pre>
     * 匿名帐号
     * </pre>
     */
    public static final int ACCOUNT_TYPE_ANONYMOUS_ACCOUNT_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ACCOUNT_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns the constant for 1, 2 or 3 and null for every other number, including 0.
     */
    public static ACCOUNT_TYPE forNumber(int value) {
      switch (value) {
        case 1: return ACCOUNT_TYPE_IM_ACCOUNT;
        case 2: return ACCOUNT_TYPE_VIVO_OPENID;
        case 3: return ACCOUNT_TYPE_ANONYMOUS_ACCOUNT;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ACCOUNT_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ACCOUNT_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<ACCOUNT_TYPE>() {
          public ACCOUNT_TYPE findValueByNumber(int number) {
            return ACCOUNT_TYPE.forNumber(number);
          }
        };

    private final int value;

    private ACCOUNT_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Result codes whose numbers fall into three separate blocks: 0 to 18, 103 to 109, and 1000.
   * After the first block, position and number part ways. ENM_ERRCODE_SEND_TO_CLENT_FAIL is the
   * twentieth constant (ordinal 19) but its number is 103, so only getNumber gives the wire value.
   */
  public enum IM_ERRCODE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * ENM_ERRCODE_EOK = 0;
     */
    ENM_ERRCODE_EOK(0),
    /**
     * ENM_ERRCODE_INVALID_ACCOUNT = 1;
     */
    ENM_ERRCODE_INVALID_ACCOUNT(1),
    /**
     * ENM_ERRCODE_INVALID_PASSWORD = 2;
     */
    ENM_ERRCODE_INVALID_PASSWORD(2),
    /**
     * ENM_ERRCODE_KICK_BY_SERVER = 3;
     * <pre>
     * 被踢下线
     * </pre>
     */
    ENM_ERRCODE_KICK_BY_SERVER(3),
    /**
     * ENM_ERRCODE_ACCOUNT_NOT_ONLINE = 4;
     */
    ENM_ERRCODE_ACCOUNT_NOT_ONLINE(4),
    /**
     * ENM_ERRCODE_CANNOT_SEND_TO_SELF = 5;
     */
    ENM_ERRCODE_CANNOT_SEND_TO_SELF(5),
    /**
     * ENM_ERRCODE_DUMPLICATED_MSG = 6;
     */
    ENM_ERRCODE_DUMPLICATED_MSG(6),
    /**
     * ENM_ERRCODE_INVALID_APP = 7;
     */
    ENM_ERRCODE_INVALID_APP(7),
    /**
     * ENM_ERRCODE_INVALID_ALIAS_NAME = 8;
     */
    ENM_ERRCODE_INVALID_ALIAS_NAME(8),
    /**
     * ENM_ERRCODE_ACCOUNT_ABNORMAL = 9;
     */
    ENM_ERRCODE_ACCOUNT_ABNORMAL(9),
    /**
     * ENM_ERRCODE_CONNECT_FORBBIDEN = 10;
     *
     * <pre>
     * 禁止接入
     * </pre>
     */
    ENM_ERRCODE_CONNECT_FORBBIDEN(10),
    /**
     * ENM_ERRCODE_UNAUTH_ACCOUNT = 11;
     *
     * <pre>
     * 未认证
     * </pre>
     */
    ENM_ERRCODE_UNAUTH_ACCOUNT(11),
    /**
     * ENM_ERRCODE_OUT_OF_FC = 12;
     *
     * <pre>
     * 超过流控
     * </pre>
     */
    ENM_ERRCODE_OUT_OF_FC(12),
    /**
     * ENM_ERRCODE_AUDIT_NOT_PASS = 13;
     *
     * <pre>
     * 审核不通过
     * </pre>
     */
    ENM_ERRCODE_AUDIT_NOT_PASS(13),
    /**
     * ENM_ERRCODE_IN_BLACKLIST = 14;
     *
     * <pre>
     * 黑名单
     * </pre>
     */
    ENM_ERRCODE_IN_BLACKLIST(14),
    /**
     * ENM_ERRCODE_NOT_FRIEND = 15;
     *
     * <pre>
     * 非好友
     * </pre>
     */
    ENM_ERRCODE_NOT_FRIEND(15),
    /**
     * ENM_ERRCODE_TOKEN_DISMATCH = 16;
     *
     * <pre>
     * token错误
     * </pre>
     */
    ENM_ERRCODE_TOKEN_DISMATCH(16),
    /**
     * ENM_ERRCODE_HTTP_SIGN_EXPIRED_VER = 17;
     *
     * <pre>
     * 客户端过期版本
     * </pre>
     */
    ENM_ERRCODE_HTTP_SIGN_EXPIRED_VER(17),
    /**
     * ENM_ERRCODE_HTTP_SIGN_ILLEGE_VER = 18;
     *
     * <pre>
     * 非法版本
     * </pre>
     */
    ENM_ERRCODE_HTTP_SIGN_ILLEGE_VER(18),
    /**
     * ENM_ERRCODE_SEND_TO_CLENT_FAIL = 103;
     */
    ENM_ERRCODE_SEND_TO_CLENT_FAIL(103),
    /**
     * ENM_ERRCODE_PACK_FAIL = 104;
     */
    ENM_ERRCODE_PACK_FAIL(104),
    /**
     * ENM_ERRCODE_UNPACK_FAIL = 105;
     */
    ENM_ERRCODE_UNPACK_FAIL(105),
    /**
     * ENM_ERRCODE_BAD_PARAM = 106;
     *
     * <pre>
     * 错误的参数
     * </pre>
     */
    ENM_ERRCODE_BAD_PARAM(106),
    /**
     * ENM_ERRCODE_LIVEROOM_INVALID = 107;
     *
     * <pre>
     * 直播房间无效
     * </pre>
     */
    ENM_ERRCODE_LIVEROOM_INVALID(107),
    /**
     * ENM_ERRCODE_NOT_FOUND_ERR = 108;
     */
    ENM_ERRCODE_NOT_FOUND_ERR(108),
    /**
     * ENM_ERRCODE_LIMIT = 109;
     */
    ENM_ERRCODE_LIMIT(109),
    /**
     * ENM_ERRCODE_INTERNAL_ERR = 1000;
     *
     * <pre>
     * 内部错误
     * </pre>
     */
    ENM_ERRCODE_INTERNAL_ERR(1000),
    ;

    /**
     * ENM_ERRCODE_EOK = 0;
     */
    public static final int ENM_ERRCODE_EOK_VALUE = 0;
    /**
     * ENM_ERRCODE_INVALID_ACCOUNT = 1;
     */
    public static final int ENM_ERRCODE_INVALID_ACCOUNT_VALUE = 1;
    /**
     * ENM_ERRCODE_INVALID_PASSWORD = 2;
     */
    public static final int ENM_ERRCODE_INVALID_PASSWORD_VALUE = 2;
    /**
     * ENM_ERRCODE_KICK_BY_SERVER = 3;
     * <pre>
     * 被踢下线
     * </pre>
     */
    public static final int ENM_ERRCODE_KICK_BY_SERVER_VALUE = 3;
    /**
     * ENM_ERRCODE_ACCOUNT_NOT_ONLINE = 4;
     */
    public static final int ENM_ERRCODE_ACCOUNT_NOT_ONLINE_VALUE = 4;
    /**
     * ENM_ERRCODE_CANNOT_SEND_TO_SELF = 5;
     */
    public static final int ENM_ERRCODE_CANNOT_SEND_TO_SELF_VALUE = 5;
    /**
     * ENM_ERRCODE_DUMPLICATED_MSG = 6;
     */
    public static final int ENM_ERRCODE_DUMPLICATED_MSG_VALUE = 6;
    /**
     * ENM_ERRCODE_INVALID_APP = 7;
     */
    public static final int ENM_ERRCODE_INVALID_APP_VALUE = 7;
    /**
     * ENM_ERRCODE_INVALID_ALIAS_NAME = 8;
     */
    public static final int ENM_ERRCODE_INVALID_ALIAS_NAME_VALUE = 8;
    /**
     * ENM_ERRCODE_ACCOUNT_ABNORMAL = 9;
     */
    public static final int ENM_ERRCODE_ACCOUNT_ABNORMAL_VALUE = 9;
    /**
     * ENM_ERRCODE_CONNECT_FORBBIDEN = 10;
     *
     * <pre>
     * 禁止接入
     * </pre>
     */
    public static final int ENM_ERRCODE_CONNECT_FORBBIDEN_VALUE = 10;
    /**
     * ENM_ERRCODE_UNAUTH_ACCOUNT = 11;
     *
     * <pre>
     * 未认证
     * </pre>
     */
    public static final int ENM_ERRCODE_UNAUTH_ACCOUNT_VALUE = 11;
    /**
     * ENM_ERRCODE_OUT_OF_FC = 12;
     *
     * <pre>
     * 超过流控
     * </pre>
     */
    public static final int ENM_ERRCODE_OUT_OF_FC_VALUE = 12;
    /**
     * ENM_ERRCODE_AUDIT_NOT_PASS = 13;
     *
     * <pre>
     * 审核不通过
     * </pre>
     */
    public static final int ENM_ERRCODE_AUDIT_NOT_PASS_VALUE = 13;
    /**
     * ENM_ERRCODE_IN_BLACKLIST = 14;
     *
     * <pre>
     * 黑名单
     * </pre>
     */
    public static final int ENM_ERRCODE_IN_BLACKLIST_VALUE = 14;
    /**
     * ENM_ERRCODE_NOT_FRIEND = 15;
     *
     * <pre>
     * 非好友
     * </pre>
     */
    public static final int ENM_ERRCODE_NOT_FRIEND_VALUE = 15;
    /**
     * ENM_ERRCODE_TOKEN_DISMATCH = 16;
     *
     * <pre>
     * token错误
     * </pre>
     */
    public static final int ENM_ERRCODE_TOKEN_DISMATCH_VALUE = 16;
    /**
     * ENM_ERRCODE_HTTP_SIGN_EXPIRED_VER = 17;
     *
     * <pre>
     * 客户端过期版本
     * </pre>
     */
    public static final int ENM_ERRCODE_HTTP_SIGN_EXPIRED_VER_VALUE = 17;
    /**
     * ENM_ERRCODE_HTTP_SIGN_ILLEGE_VER = 18;
     *
     * <pre>
     * 非法版本
     * </pre>
     */
    public static final int ENM_ERRCODE_HTTP_SIGN_ILLEGE_VER_VALUE = 18;
    /**
     * ENM_ERRCODE_SEND_TO_CLENT_FAIL = 103;
     */
    public static final int ENM_ERRCODE_SEND_TO_CLENT_FAIL_VALUE = 103;
    /**
     * ENM_ERRCODE_PACK_FAIL = 104;
     */
    public static final int ENM_ERRCODE_PACK_FAIL_VALUE = 104;
    /**
     * ENM_ERRCODE_UNPACK_FAIL = 105;
     */
    public static final int ENM_ERRCODE_UNPACK_FAIL_VALUE = 105;
    /**
     * ENM_ERRCODE_BAD_PARAM = 106;
     *
     * <pre>
     * 错误的参数
     * </pre>
     */
    public static final int ENM_ERRCODE_BAD_PARAM_VALUE = 106;
    /**
     * ENM_ERRCODE_LIVEROOM_INVALID = 107;
     *
     * <pre>
     * 直播房间无效
     * </pre>
     */
    public static final int ENM_ERRCODE_LIVEROOM_INVALID_VALUE = 107;
    /**
     * ENM_ERRCODE_NOT_FOUND_ERR = 108;
     */
    public static final int ENM_ERRCODE_NOT_FOUND_ERR_VALUE = 108;
    /**
     * ENM_ERRCODE_LIMIT = 109;
     */
    public static final int ENM_ERRCODE_LIMIT_VALUE = 109;
    /**
     * ENM_ERRCODE_INTERNAL_ERR = 1000;
     *
     * <pre>
     * 内部错误
     * </pre>
     */
    public static final int ENM_ERRCODE_INTERNAL_ERR_VALUE = 1000;


    /**
     * Returns the stored code, not the position. For ENM_ERRCODE_INTERNAL_ERR this is 1000
     * although its ordinal is 26; sending ordinal() instead would transmit the wrong code.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_ERRCODE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Resolves codes across the three blocks. Any number inside a gap, such as 19, 50, 102 or 110,
     * returns null. ENM_ERRCODE_EOK is the only constant for 0.
     */
    public static IM_ERRCODE forNumber(int value) {
      switch (value) {
        case 0: return ENM_ERRCODE_EOK;
        case 1: return ENM_ERRCODE_INVALID_ACCOUNT;
        case 2: return ENM_ERRCODE_INVALID_PASSWORD;
        case 3: return ENM_ERRCODE_KICK_BY_SERVER;
        case 4: return ENM_ERRCODE_ACCOUNT_NOT_ONLINE;
        case 5: return ENM_ERRCODE_CANNOT_SEND_TO_SELF;
        case 6: return ENM_ERRCODE_DUMPLICATED_MSG;
        case 7: return ENM_ERRCODE_INVALID_APP;
        case 8: return ENM_ERRCODE_INVALID_ALIAS_NAME;
        case 9: return ENM_ERRCODE_ACCOUNT_ABNORMAL;
        case 10: return ENM_ERRCODE_CONNECT_FORBBIDEN;
        case 11: return ENM_ERRCODE_UNAUTH_ACCOUNT;
        case 12: return ENM_ERRCODE_OUT_OF_FC;
        case 13: return ENM_ERRCODE_AUDIT_NOT_PASS;
        case 14: return ENM_ERRCODE_IN_BLACKLIST;
        case 15: return ENM_ERRCODE_NOT_FRIEND;
        case 16: return ENM_ERRCODE_TOKEN_DISMATCH;
        case 17: return ENM_ERRCODE_HTTP_SIGN_EXPIRED_VER;
        case 18: return ENM_ERRCODE_HTTP_SIGN_ILLEGE_VER;
        case 103: return ENM_ERRCODE_SEND_TO_CLENT_FAIL;
        case 104: return ENM_ERRCODE_PACK_FAIL;
        case 105: return ENM_ERRCODE_UNPACK_FAIL;
        case 106: return ENM_ERRCODE_BAD_PARAM;
        case 107: return ENM_ERRCODE_LIVEROOM_INVALID;
        case 108: return ENM_ERRCODE_NOT_FOUND_ERR;
        case 109: return ENM_ERRCODE_LIMIT;
        case 1000: return ENM_ERRCODE_INTERNAL_ERR;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_ERRCODE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_ERRCODE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<IM_ERRCODE>() {
          public IM_ERRCODE findValueByNumber(int number) {
            return IM_ERRCODE.forNumber(number);
          }
        };

    private final int value;

    private IM_ERRCODE(int value) {
      this.value = value;
    }
  }

  /**
   * Transport protocol kinds 0 to 3. Here 0 is a named member (UNUSED), unlike the platform,
   * account and content enums, which start at 1.
   */
  public enum PROTOCOL_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * UNUSED = 0;
     */
    UNUSED(0),
    /**
     * IM_PROTOCOL = 1;
     */
    IM_PROTOCOL(1),
    /**
     * MQTT_PROTOCOL = 2;
     */
    MQTT_PROTOCOL(2),
    /**
     * WEBSOCKET_PROTOCOL = 3;
     */
    WEBSOCKET_PROTOCOL(3),
    ;

    /**
     * UNUSED = 0;
     */
    public static final int UNUSED_VALUE = 0;
    /**
     * IM_PROTOCOL = 1;
     */
    public static final int IM_PROTOCOL_VALUE = 1;
    /**
     * MQTT_PROTOCOL = 2;
     */
    public static final int MQTT_PROTOCOL_VALUE = 2;
    /**
     * WEBSOCKET_PROTOCOL = 3;
     */
    public static final int WEBSOCKET_PROTOCOL_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PROTOCOL_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number other than 0, 1, 2 or 3.
     */
    public static PROTOCOL_TYPE forNumber(int value) {
      switch (value) {
        case 0: return UNUSED;
        case 1: return IM_PROTOCOL;
        case 2: return MQTT_PROTOCOL;
        case 3: return WEBSOCKET_PROTOCOL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PROTOCOL_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PROTOCOL_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<PROTOCOL_TYPE>() {
          public PROTOCOL_TYPE findValueByNumber(int number) {
            return PROTOCOL_TYPE.forNumber(number);
          }
        };

    private final int value;

    private PROTOCOL_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Device kinds 0 to 3. The zero value is a real member, DEVICE_TYPE_SINGLE, so a zero number
   * resolves to it rather than to null.
   */
  public enum DEVICE_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>DEVICE_TYPE_SINGLE = 0;</code>
     */
    DEVICE_TYPE_SINGLE(0),
    /**
     * <code>DEVICE_TYPE_PHONE = 1;</code>
     */
    DEVICE_TYPE_PHONE(1),
    /**
     * <code>DEVICE_TYPE_PC = 2;</code>
     */
    DEVICE_TYPE_PC(2),
    /**
     * <code>DEVICE_TYPE_WEB = 3;</code>
     */
    DEVICE_TYPE_WEB(3),
    ;

    /**
     * <code>DEVICE_TYPE_SINGLE = 0;</code>
     */
    public static final int DEVICE_TYPE_SINGLE_VALUE = 0;
    /**
     * <code>DEVICE_TYPE_PHONE = 1;</code>
     */
    public static final int DEVICE_TYPE_PHONE_VALUE = 1;
    /**
     * <code>DEVICE_TYPE_PC = 2;</code>
     */
    public static final int DEVICE_TYPE_PC_VALUE = 2;
    /**
     * <code>DEVICE_TYPE_WEB = 3;</code>
     */
    public static final int DEVICE_TYPE_WEB_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DEVICE_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Four cases, 0 to 3; every other number, including negatives, returns null.
     */
    public static DEVICE_TYPE forNumber(int value) {
      switch (value) {
        case 0: return DEVICE_TYPE_SINGLE;
        case 1: return DEVICE_TYPE_PHONE;
        case 2: return DEVICE_TYPE_PC;
        case 3: return DEVICE_TYPE_WEB;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DEVICE_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DEVICE_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<DEVICE_TYPE>() {
          public DEVICE_TYPE findValueByNumber(int number) {
            return DEVICE_TYPE.forNumber(number);
          }
        };

    private final int value;

    private DEVICE_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Content kinds numbered 1 to 8 with no zero member. These numbers are not the payload field
   * numbers of ImMsgBody, which run from 3 to 10: text is 1 here but field 3 there, so one cannot
   * stand in for the other.
   */
  public enum IM_MSG_TYPE
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>IM_MSG_TYPE_TEXT = 1;</code>
     *
     * <pre>
     * 文本
     * </pre>
     */
    IM_MSG_TYPE_TEXT(1),
    /**
     * <code>IM_MSG_TYPE_VOICE = 2;</code>
     *
     * <pre>
     * 语音
     * </pre>
     */
    IM_MSG_TYPE_VOICE(2),
    /**
     * <code>IM_MSG_TYPE_VIDEO = 3;</code>
     *
     * <pre>
     * 视频
     * </pre>
     */
    IM_MSG_TYPE_VIDEO(3),
    /**
     * <code>IM_MSG_TYPE_PICTURE = 4;</code>
     *
     * <pre>
     * 图片
     * </pre>
     */
    IM_MSG_TYPE_PICTURE(4),
    /**
     * <code>IM_MSG_TYPE_FILE = 5;</code>
     *
     * <pre>
     * 文件
     * </pre>
     */
    IM_MSG_TYPE_FILE(5),
    /**
     * <code>IM_MSG_TYPE_LOCATION = 6;</code>
     *
     * <pre>
     * 定位
     * </pre>
     */
    IM_MSG_TYPE_LOCATION(6),
    /**
     * <code>IM_MSG_TYPE_APP = 7;</code>
     */
    IM_MSG_TYPE_APP(7),
    /**
     * <code>IM_MSG_TYPE_H5 = 8;</code>
     *
     * <pre>
     * h5消息
     * </pre>
     */
    IM_MSG_TYPE_H5(8),
    ;

    /**
     * <code>IM_MSG_TYPE_TEXT = 1;</code>
     *
     * <pre>
     * 文本
     * </pre>
     */
    public static final int IM_MSG_TYPE_TEXT_VALUE = 1;
    /**
     * <code>IM_MSG_TYPE_VOICE = 2;</code>
     *
     * <pre>
     * 语音
     * </pre>
     */
    public static final int IM_MSG_TYPE_VOICE_VALUE = 2;
    /**
     * <code>IM_MSG_TYPE_VIDEO = 3;</code>
     *
     * <pre>
     * 视频
     * </pre>
     */
    public static final int IM_MSG_TYPE_VIDEO_VALUE = 3;
    /**
     * <code>IM_MSG_TYPE_PICTURE = 4;</code>
     *
     * <pre>
     * 图片
     * </pre>
     */
    public static final int IM_MSG_TYPE_PICTURE_VALUE = 4;
    /**
     * <code>IM_MSG_TYPE_FILE = 5;</code>
     *
     * <pre>
     * 文件
     * </pre>
     */
    public static final int IM_MSG_TYPE_FILE_VALUE = 5;
    /**
     * <code>IM_MSG_TYPE_LOCATION = 6;</code>
     *
     * <pre>
     * 定位
     * </pre>
     */
    public static final int IM_MSG_TYPE_LOCATION_VALUE = 6;
    /**
     * <code>IM_MSG_TYPE_APP = 7;</code>
     */
    public static final int IM_MSG_TYPE_APP_VALUE = 7;
    /**
     * <code>IM_MSG_TYPE_H5 = 8;</code>
     *
     * <pre>
     * h5消息
     * </pre>
     */
    public static final int IM_MSG_TYPE_H5_VALUE = 8;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static IM_MSG_TYPE valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for 0 and for anything above 8.
     */
    public static IM_MSG_TYPE forNumber(int value) {
      switch (value) {
        case 1: return IM_MSG_TYPE_TEXT;
        case 2: return IM_MSG_TYPE_VOICE;
        case 3: return IM_MSG_TYPE_VIDEO;
        case 4: return IM_MSG_TYPE_PICTURE;
        case 5: return IM_MSG_TYPE_FILE;
        case 6: return IM_MSG_TYPE_LOCATION;
        case 7: return IM_MSG_TYPE_APP;
        case 8: return IM_MSG_TYPE_H5;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        IM_MSG_TYPE> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<IM_MSG_TYPE>() {
          public IM_MSG_TYPE findValueByNumber(int number) {
            return IM_MSG_TYPE.forNumber(number);
          }
        };

    private final int value;

    private IM_MSG_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * Account states numbered 1 to 3 with no zero member, so forNumber(0) returns null.
   */
  public enum ENM_ACCOUNT_STATUS
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * INVALID_ACCOUNT = 1;
     */
    INVALID_ACCOUNT(1),
    /**
     * OFFLINE_ACCOUNT = 2;
     */
    OFFLINE_ACCOUNT(2),
    /**
     * ONLINE_ACCOUNT = 3;
     */
    ONLINE_ACCOUNT(3),
    ;

    /**
     * INVALID_ACCOUNT = 1;
     */
    public static final int INVALID_ACCOUNT_VALUE = 1;
    /**
     * OFFLINE_ACCOUNT = 2;
     */
    public static final int OFFLINE_ACCOUNT_VALUE = 2;
    /**
     * ONLINE_ACCOUNT = 3;
     */
    public static final int ONLINE_ACCOUNT_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ENM_ACCOUNT_STATUS valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps 1, 2 and 3 to constants and every other number to null.
     */
    public static ENM_ACCOUNT_STATUS forNumber(int value) {
      switch (value) {
        case 1: return INVALID_ACCOUNT;
        case 2: return OFFLINE_ACCOUNT;
        case 3: return ONLINE_ACCOUNT;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ENM_ACCOUNT_STATUS>
        internalGetValueMap() {
      return VALUE_MAP;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ENM_ACCOUNT_STATUS> VALUE_MAP =
        new com.google.protobuf.Internal.EnumLiteMap<ENM_ACCOUNT_STATUS>() {
          public ENM_ACCOUNT_STATUS findValueByNumber(int number) {
            return ENM_ACCOUNT_STATUS.forNumber(number);
          }
        };

    private final int value;

    private ENM_ACCOUNT_STATUS(int value) {
      this.value = value;
    }
  }

  /**
   * A one-string message whose version field starts as "1.2.0". Neither the class nor its builder
   * offers a setter, so any other value arrives only through parsing or merging. The starting
   * value is not marked present, so a fresh instance serializes to zero bytes apart from unknown
   * fields.
   */
  public static final class ProtocolVersion extends
      GeneratedMessageLite<ProtocolVersion, ProtocolVersion.ProtocolVersionBuilder> implements
      ProtocolVersionOrBuilder {
    /**
     * Shared immutable instance created in the static block near the end of the class. Builders
     * start from it, and the parser is built around it.
     */
    private static final ProtocolVersion DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER. It is volatile so that the double-checked locking there hands
     * other threads a fully built parser.
     */
    private static volatile com.google.protobuf.Parser<ProtocolVersion> PARSER;
    /**
     * Presence mask in which bit 0x1 means version was set by parsing or merging. writeTo and
     * getSerializedSize look only at this bit, never at the string's content.
     */
    private int bitField;
    /**
     * Public and mutable. A direct assignment changes the string but not the presence bit, so the
     * new value is not serialized unless the bit was already set.
     */
    public String version = "1.2.0";

    private ProtocolVersion() {
    }

    /**
     * Reports only whether the presence bit is set; an instance still holding the default "1.2.0"
     * answers false.
     */
    private boolean hasVersion() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    /**
     * Returns the default instance.
     */
    public static ProtocolVersion getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      // Single entry point that GeneratedMessageLite calls for instance creation, initialization
      // checks, merging, stream parsing, builder creation and parser lookup. Each operation is one
      // case of this switch.
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new ProtocolVersion();
        }
        // No field is required here, so the check always reports success by returning a non-null
        // object, and it keeps no memo.
        case IS_INITIALIZED : {
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor) arg0;
          ProtocolVersion def_msg = (ProtocolVersion) arg1;
          // Hands both values and both presence flags to the visitor, which chooses the result.
          // During a merge the other message's string wins when it is present there.
          this.version = (g).visitString(hasVersion(), this.version, def_msg.hasVersion(), def_msg.version);

          // Presence bits are merged only for the visitor GeneratedMessageLite.MergeFromVisitor.INSTANCE.
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          boolean bool1 = false;
          while(!bool1) {
            try {
              // A tag packs field number and wire type as (field << 3) | type. Here 10 is field 1
              // with type 2 (length-delimited), and 0 means the input is exhausted.
              int tag = g.readTag();
              switch(tag) {
                case 0 : {
                  bool1 = true;
                  break;
                }
                case 10 : {
                  String str = g.readString();
                  this.bitField |= 0x00000001;
                  this.version = str;
                  break;
                }
                // Any other tag is stored as an unknown field so writeTo can emit it again; a
                // false return from parseUnknownField ends the loop.
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool1 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              // Parse errors leave as unchecked exceptions carrying this partly filled message. A
              // plain IOException is first wrapped in an InvalidProtocolBufferException with the
              // same text.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        // The merge case above has no return statement. Once its loop ends, control falls through
        // to this case and returns the default instance.
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        // Returns null without touching any field; the class has no repeated or map fields.
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new ProtocolVersionBuilder((byte)0);
        }
        // Double-checked locking on the class object. The unsynchronized read skips the lock once
        // the parser exists, and the second check inside the lock keeps two racing threads from
        // each creating a parser.
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(ProtocolVersion.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached only for an operation that has no case in the switch.
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      // Field 1 is emitted only when bit 0x1 is set. Unknown fields kept during parsing are
      // appended afterwards, so they survive a parse and re-serialize cycle.
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.version);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      // memoizedSerializedSize holds the cached size, and -1 means it must be recomputed.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      // Example: a parsed version of "1.2.0" costs 1 tag byte, 1 length byte and 5 UTF-8 bytes, 7
      // in all, before unknown fields are added.
      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.version);
      }

      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      // Runs once when the class initializes. makeImmutable marks this instance as frozen so it
      // can be shared by builders, getters and the parser.
      DEFAULT_INSTANCE = new ProtocolVersion();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * A builder with no setters of its own; it offers only what GeneratedMessageLite.Builder
     * provides, such as mergeFrom, build and buildPartial.
     */
    public static final class ProtocolVersionBuilder extends

        GeneratedMessageLite.Builder<ProtocolVersion, ProtocolVersionBuilder>
        implements ProtocolVersionOrBuilder {


      private ProtocolVersionBuilder() {
        super(ProtocolVersion.DEFAULT_INSTANCE);
      }

      /**
       * Package-private entry point used by the NEW_BUILDER case. The byte argument exists only to
       * tell it apart from the private no-argument constructor.
       */
      ProtocolVersionBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * Envelope for one message: an int id, an unsigned timestamp and at most one payload of eight
   * possible kinds. Whatever its kind, the payload sits in the single realMessage slot, and
   * realMessageCase records which kind it is by the payload's field number. The id is required. A
   * payload's own required fields are checked only when it is the active one.
   */
  public static final class ImMsgBody extends
      GeneratedMessageLite<ImMsgBody, ImMsgBody.ImMsgBodyBuilder> implements
      ImMsgBodyOrBuilder {
    private static final ImMsgBody DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<ImMsgBody> PARSER;
    private int bitField;
    /**
     * Oneof discriminator: 0 when no payload is set, otherwise the field number (3 to 10) of the
     * payload held in realMessage. Every cast of realMessage in this class is guarded by this
     * value, so the two must always be written together.
     */
    private int realMessageCase = 0;
    /**
     * Holds the current payload. Its runtime type must match realMessageCase, for example a
     * TextMessage when the case is 3 or a LocateMessage when it is 9.
     */
    private Object realMessage;
    /**
     * Cached result of the initialization check: -1 means not yet computed, 0 means known
     * incomplete, 1 means known complete.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Required id, field 1, bit 0x1. The field is public, but a direct assignment does not set the
     * bit, so only setMsgId, parsing or merging makes the id count for serialization and for the
     * required check.
     */
    public int msgId;
    /**
     * Field 2, bit 0x2, read and written as an unsigned 32-bit varint held in a signed Java int.
     * Values above 2147483647 read as negative here but still round-trip unchanged on the wire.
     */
    private int timestamp;

    private ImMsgBody() {
    }

    private boolean hasMsgId() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasTimestamp() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    /**
     * Returns the default instance.
     */
    public static ImMsgBody getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<ImMsgBody> parser() {
      // Returns the lazily created parser, obtained through the GET_PARSER case of dynamicMethod.
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Returns a new builder of this message type.
     */
    public static ImMsgBodyBuilder newBuilder() {
      // Starts a builder from the shared default instance. Each setter on the builder calls
      // copyOnWrite before writing, so the default is left untouched.
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      // Scratch int reused as the oneof case in IS_INITIALIZED and VISIT and as the tag in the
      // parse loop.
      int tag2 = 0;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new ImMsgBody();
        }
        case IS_INITIALIZED : {
          // A memoized answer short-circuits the check: 1 returns the non-null marker meaning
          // complete, and 0 returns null meaning incomplete.
          byte b1 = this.memoizedIsInitialized;
          if(b1 == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b1 == 0) {
            return null;
          }

          // arg0 says whether to store the outcome in memoizedIsInitialized; with false the check
          // still runs but caches nothing.
          boolean bool2 = (Boolean)arg0;
          // The message id is the only required scalar. Without its bit the body is incomplete,
          // whatever payload it carries.
          if(!this.hasMsgId()) {
            if(bool2) {
              memoizedIsInitialized = 0;
            }
            return null;
          } else {
            // Each payload check applies only when that kind is active, so an inactive kind's
            // required fields never matter. For example, with case 3 and a TextMessage whose
            // content was never set, the whole body reports incomplete.
            if((this.realMessageCase == 3 ? true : false) &&
                !this.getTextMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            if((this.realMessageCase == 4 ? true : false) &&
                !this.getVoiceMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            if((this.realMessageCase == 5 ? true : false) &&
                !this.getAppMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            if((this.realMessageCase == 6 ? true : false) &&
                !this.getImageMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            if((this.realMessageCase == 7 ? true : false) &&
                !this.getVideoMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            if((this.realMessageCase == 8 ? true : false) &&
                !this.getFileMessage().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }
              return null;
            }

            // The location payload is checked by reading realMessage directly, because this class
            // has no getter for it. Inside the branch the case is already 9, so the cast arm of
            // the conditional is always the one taken.
            tag2 = this.realMessageCase;
            if((tag2 == 9 ? true : false)) {
              LocateMessage def_msg;
              def_msg = ((tag2 == 9 ? (LocateMessage) this.realMessage : LocateMessage.getDefaultInstance()));
              if(!def_msg.isInitialized()) {
                if(bool2) {
                  memoizedIsInitialized = 0;
                }
                return null;
              }
            }

            if((this.realMessageCase == 10 ? true : false) &&
                !this.getH5Message().isInitialized()) {
              if(bool2) {
                memoizedIsInitialized = 0;
              }

              return null;
            }

            // Reached only when the id is present and the active payload, if any, passed its own
            // check.
            if(bool2) {
              memoizedIsInitialized = 1;
            }

            return DEFAULT_INSTANCE;
          }
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor) arg0;
          ImMsgBody def_msg = (ImMsgBody) arg1;
          // Scalars are merged through the visitor along with their presence flags; the other
          // message's value replaces this one only if it is present there.
          this.msgId = (g).visitInt(hasMsgId(), this.msgId, def_msg.hasMsgId(), def_msg.msgId);

          this.timestamp = ((GeneratedMessageLite.Visitor)g).visitInt(this.hasTimestamp(), this.timestamp, def_msg.hasTimestamp(), def_msg.timestamp);
          // Dispatches on the other message's payload kind. This class only ever stores 0 or 3 to
          // 10 in realMessageCase, and forNumber maps all of them, so the switch always receives a
          // constant.
          switch(RealMessageCase.forNumber(def_msg.realMessageCase)) {
            case TEXT_MESSAGE : {
              // The boolean tells the visitor whether this side already holds the same kind. If
              // so, the two payloads can be combined; otherwise the other side's payload is taken.
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 3, this.realMessage, def_msg.realMessage);
              break;
            }
            case VOICE_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 4, this.realMessage, def_msg.realMessage);
              break;
            }
            case APP_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 5, this.realMessage, def_msg.realMessage);
              break;
            }
            case IMAGE_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 6, this.realMessage, def_msg.realMessage);
              break;
            }
            case VIDEO_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 7, this.realMessage, def_msg.realMessage);
              break;
            }
            case FILE_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 8, this.realMessage, def_msg.realMessage);
              break;
            }
            case LOCATE_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 9, this.realMessage, def_msg.realMessage);
              break;
            }
            case H5_MESSAGE : {
              this.realMessage = (g).visitOneofMessage(this.realMessageCase == 10, this.realMessage, def_msg.realMessage);
              break;
            }
            // The other side has no payload. The visitor is told whether this side has one, and
            // this side's payload is left as it is.
            case REALMESSAGE_NOT_SET : {
              (g).visitOneofNotSet(this.realMessageCase != 0);
              break;
            }
          }

          // Only for the visitor GeneratedMessageLite.MergeFromVisitor.INSTANCE do the other message's oneof case and
          // presence bits carry over. A case of 0 on the other side leaves this side's case
          // untouched.
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            tag2 = def_msg.realMessageCase;
            if(tag2 != 0) {
              this.realMessageCase = tag2;
            }
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          com.google.protobuf.ExtensionRegistryLite def_msg = (com.google.protobuf.ExtensionRegistryLite)arg1;
          boolean bool1;
          // Reads tags until the end marker 0 arrives or unknown-field handling asks to stop.
          for(bool1 = false; !bool1; ) {
            try {
              tag2 = g.readTag();
              switch(tag2) {
                case 0 : {
                  bool1 = true;
                  break;
                }
                // Tag 8 is field 1 with wire type 0 (varint), the message id. The bit is set
                // before the read, so if the read throws, the unfinished message attached to the
                // exception already shows the id as present.
                case 8 : {
                  this.bitField |= 0x00000001;
                  this.msgId = g.readInt32();
                  break;
                }
                // Tag 16 is field 2 as a varint. A timestamp of 300 arrives as the bytes 0x10 0xAC
                // 0x02 and is stored as 300.
                case 16 : {
                  this.bitField |= 0x00000002;
                  this.timestamp = g.readUInt32();
                  break;
                }
                // Tag 26 is field 3, length-delimited: a text payload. If a text payload is
                // already active, the newly read one is merged into it so repeated occurrences
                // combine. If a different kind was active, it is simply replaced.
                case 26: {
                  TextMessage.TextMessageBuilder textMessageBuilder = null;
                  if(this.realMessageCase == 3) {
                    textMessageBuilder = ((TextMessage) this.realMessage).toBuilder();
                  }
                  // The extension registry taken from arg1 is passed down, so the nested parse
                  // uses the same registry as the outer one.
                  this.realMessage = g.readMessage(TextMessage.parser(), def_msg);;

                  if(textMessageBuilder != null) {
                    textMessageBuilder.mergeFrom((TextMessage) this.realMessage);
                    this.realMessage = textMessageBuilder.buildPartial();
                  }

                  // The case changes only after the payload has been read and merged. A nested
                  // read that throws therefore leaves both the old payload and the old case in
                  // place.
                  this.realMessageCase = 3;
                  break;
                }
                // Tag 34 is field 4: a voice payload, with the same merge-or-replace rule as the
                // text case.
                case 34: {
                  VoiceMessage.VoiceMessageBuilder vmsgBuilder = null;
                  if(this.realMessageCase == 4) {
                    vmsgBuilder = ((VoiceMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(VoiceMessage.parser(), def_msg);;

                  if(vmsgBuilder != null) {
                    vmsgBuilder.mergeFrom(((VoiceMessage)this.realMessage));
                    this.realMessage = (vmsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 4;
                  break;
                }
                // Tag 42 is field 5: an app payload, merged into an existing app payload or
                // replacing any other kind.
                case 42: {
                  ImBase.AppMessage.AppMessageBuilder amsgBuilder = null;
                  if(this.realMessageCase == 5) {
                    amsgBuilder = ((ImBase.AppMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(ImBase.AppMessage.parser(), def_msg);;

                  if(amsgBuilder != null) {
                    amsgBuilder.mergeFrom(((ImBase.AppMessage)this.realMessage));
                    this.realMessage = (amsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 5;
                  break;
                }
                // Tag 50 is field 6: an image payload. An ImageMessage must carry its original
                // image, or the body's later initialization check fails.
                case 50: {
                  ImBase.ImageMessage.ImageMessageBuilder imsgBuilder = null;
                  if(this.realMessageCase == 6) {
                    imsgBuilder = ((ImBase.ImageMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(ImBase.ImageMessage.parser(), def_msg);;

                  if(imsgBuilder != null) {
                    imsgBuilder.mergeFrom(((ImBase.ImageMessage) realMessage));
                    this.realMessage = (imsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 6;
                  break;
                }
                // Tag 58 is field 7: a video payload, combined with a video payload already active
                // or replacing any other kind.
                case 58: {
                  VideoMessage.VideoMessageBuilder vmsgBuilder = null;
                  if(this.realMessageCase == 7) {
                    vmsgBuilder = ((VideoMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(VideoMessage.parser(), def_msg);;

                  if(vmsgBuilder != null) {
                    (vmsgBuilder).mergeFrom(((VideoMessage)this.realMessage));
                    this.realMessage = (vmsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 7;
                  break;
                }
                // Tag 66 is field 8: a file payload, handled by the same merge-or-replace rule.
                case 66: {
                  ImBase.FileMessage.FileMessageBuilder fmsgBuilder = null;
                  if(this.realMessageCase == 8) {
                    fmsgBuilder = ((ImBase.FileMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(ImBase.FileMessage.parser(), def_msg);;

                  if(fmsgBuilder != null) {
                    (fmsgBuilder).mergeFrom(((ImBase.FileMessage)this.realMessage));
                    this.realMessage = (fmsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 8;
                  break;
                }
                // Tag 74 is field 9: a location payload, since (9 << 3) | 2 = 74.
                case 74: {
                  ImBase.LocateMessage.LocateMessageBuilder lmsgBuilder = null;
                  if(this.realMessageCase == 9) {
                    lmsgBuilder = ((ImBase.LocateMessage)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(ImBase.LocateMessage.parser(), def_msg);;

                  if(lmsgBuilder != null) {
                    (lmsgBuilder).mergeFrom(((ImBase.LocateMessage)this.realMessage));
                    this.realMessage = (lmsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 9;
                  break;
                }
                // Tag 82 is field 10: an H5 payload, the highest field number this class reads;
                // any larger field number goes to the default branch.
                case 82: {
                  ImBase.H5Message.H5MessageBuilder hmsgBuilder = null;
                  if(this.realMessageCase == 10) {
                    hmsgBuilder = ((ImBase.H5Message)this.realMessage).toBuilder();
                  }
                  this.realMessage = g.readMessage(ImBase.H5Message.parser(), def_msg);;

                  if(hmsgBuilder != null) {
                    (hmsgBuilder).mergeFrom(((ImBase.H5Message)this.realMessage));
                    this.realMessage = (hmsgBuilder).buildPartial();
                  }

                  this.realMessageCase = 10;
                  break;
                }
                // Unrecognized tags go to parseUnknownField(tag2, g). When that call returns false, the loop ends.
                default : {
                  if(!parseUnknownField(tag2, g)) {
                    bool1 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              // Either exception leaves the parse loop at once; the partly filled body travels
              // with it, so fields read before the failure can still be inspected.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        // The parse case above falls through to here once its loop ends, so a stream merge returns
        // the default instance.
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new ImMsgBodyBuilder((byte)0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(ImMsgBody.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      // Fields go out in ascending number order: 1 and 2 by their presence bits, then at most one
      // payload chosen by realMessageCase, then unknown fields.
      if((this.bitField & 0x00000001) == 1) {
        str.writeInt32(1, this.msgId);
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeUInt32(2, this.timestamp);
      }

      // At most one of these eight branches can match, since realMessageCase holds a single value;
      // with case 0 no payload bytes are written.
      if(this.realMessageCase == 3) {
        str.writeMessage(3, ((TextMessage) this.realMessage));
      }

      if(this.realMessageCase == 4) {
        str.writeMessage(4, ((VoiceMessage) this.realMessage));
      }

      if(this.realMessageCase == 5) {
        str.writeMessage(5, ((ImBase.AppMessage) this.realMessage));
      }

      if(this.realMessageCase == 6) {
        str.writeMessage(6, ((ImBase.ImageMessage) this.realMessage));
      }

      if(this.realMessageCase == 7) {
        str.writeMessage(7, ((VideoMessage) this.realMessage));
      }

      if(this.realMessageCase == 8) {
        str.writeMessage(8, ((ImBase.FileMessage) this.realMessage));
      }

      if(this.realMessageCase == 9) {
        str.writeMessage(9, ((ImBase.LocateMessage) this.realMessage));
      }

      if(this.realMessageCase == 10) {
        str.writeMessage(10, ((ImBase.H5Message) this.realMessage));
      }

      unknownFields.writeTo(str);
    }

    /**
     * memoizedSerializedSize caches the serialized size, with -1 meaning not yet computed. A cached value is returned
     * without recounting.
     */
    @Override
    public final int getSerializedSize() {
      // Example: msgId 5, timestamp 300 and a TextMessage whose content is "hi". Field 1 takes 2
      // bytes and field 2 takes 3. Field 3 takes 1 tag byte, 1 length byte and the 4-byte inner
      // message, 6 in all, for a total of 11.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        // A negative id is sign-extended to 64 bits before encoding, so it takes 10 varint bytes
        // plus the tag byte, 11 in all.
        size += CodedOutputStream.computeInt32Size(1, this.msgId);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeUInt32Size(2, this.timestamp);
      }

      if(this.realMessageCase == 3) {
        size += CodedOutputStream.computeMessageSize(3, ((TextMessage) this.realMessage));
      }

      if(this.realMessageCase == 4) {
        size += CodedOutputStream.computeMessageSize(4, ((VoiceMessage) this.realMessage));
      }

      if(this.realMessageCase == 5) {
        size += CodedOutputStream.computeMessageSize(5, ((ImBase.AppMessage) this.realMessage));
      }

      if(this.realMessageCase == 6) {
        size += CodedOutputStream.computeMessageSize(6, ((ImBase.ImageMessage) this.realMessage));
      }

      if(this.realMessageCase == 7) {
        size += CodedOutputStream.computeMessageSize(7, ((VideoMessage) this.realMessage));
      }

      if(this.realMessageCase == 8) {
        size += CodedOutputStream.computeMessageSize(8, ((ImBase.FileMessage) this.realMessage));
      }

      if(this.realMessageCase == 9) {
        size += CodedOutputStream.computeMessageSize(9, ((ImBase.LocateMessage) this.realMessage));
      }

      if(this.realMessageCase == 10) {
        size += CodedOutputStream.computeMessageSize(10, ((ImBase.H5Message) this.realMessage));
      }

      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    /**
     * Returns the active text payload, or the shared empty default when another kind or no payload
     * is active; the result is never null.
     */
    public final TextMessage getTextMessage() {
      if(this.realMessageCase == 3) {
        return((TextMessage) this.realMessage);
      }
      return TextMessage.getDefaultInstance();
    }

    public final VoiceMessage getVoiceMessage() {
      if(this.realMessageCase == 4) {
        return((VoiceMessage) this.realMessage);
      }
      return VoiceMessage.getDefaultInstance();
    }

    public final ImBase.AppMessage getAppMessage() {
      if(this.realMessageCase == 5) {
        return((ImBase.AppMessage) this.realMessage);
      }
      return ImBase.AppMessage.getDefaultInstance();
    }

    /**
     * Falls back to the default ImageMessage, whose original-image bit is clear, so that fallback
     * reports itself as not initialized.
     */
    public final ImBase.ImageMessage getImageMessage() {
      if(this.realMessageCase == 6) {
        return((ImBase.ImageMessage) this.realMessage);
      }
      return ImBase.ImageMessage.getDefaultInstance();
    }

    public final VideoMessage getVideoMessage() {
      if(this.realMessageCase == 7) {
        return((VideoMessage) this.realMessage);
      }
      return VideoMessage.getDefaultInstance();
    }

    public final ImBase.FileMessage getFileMessage() {
      if(this.realMessageCase == 8) {
        return((ImBase.FileMessage) this.realMessage);
      }
      return ImBase.FileMessage.getDefaultInstance();
    }

    /**
     * Falls back to the default H5Message, which has neither title nor url set and therefore
     * reports itself as not initialized.
     */
    public final ImBase.H5Message getH5Message() {
      if(this.realMessageCase == 10) {
        return((ImBase.H5Message) this.realMessage);
      }
      return ImBase.H5Message.getDefaultInstance();
    }

    static {
      DEFAULT_INSTANCE = new ImMsgBody();
      DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Names for the states of the payload slot, each numbered by its payload field; 0 means no
     * payload.
     */
    public enum RealMessageCase

        implements com.google.protobuf.Internal.EnumLite {
      TEXT_MESSAGE(3),
      VOICE_MESSAGE(4),
      APP_MESSAGE(5),
      IMAGE_MESSAGE(6),
      VIDEO_MESSAGE(7),
      FILE_MESSAGE(8),
      LOCATE_MESSAGE(9),
      H5_MESSAGE(10),
      REALMESSAGE_NOT_SET(0);

      private final int value;

      RealMessageCase(int value) {
        this.value = value;
      }

      /**
       * Returns null for 1, 2, negatives and anything above 10, since those numbers are not
       * payload fields.
       */
      public static RealMessageCase forNumber(int number) {

        switch(number) {
          case 3 : {
            return TEXT_MESSAGE;
          }
          case 4 : {
            return VOICE_MESSAGE;
          }
          case 5 : {
            return APP_MESSAGE;
          }
          case 6 : {
            return IMAGE_MESSAGE;
          }
          case 7 : {
            return VIDEO_MESSAGE;
          }
          case 8 : {
            return FILE_MESSAGE;
          }
          case 9 : {
            return LOCATE_MESSAGE;
          }
          case 10 : {
            return H5_MESSAGE;
          }
          case 0 : {
            return REALMESSAGE_NOT_SET;
          }
        }
        return null;
      }

      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static RealMessageCase valueOf(int number) {
        return forNumber(number);
      }

      public final int getNumber() {
        return value;
      }

    }

    /**
     * Only the id and the text payload can be set through this builder; the other payload kinds
     * reach a body only by parsing or merging.
     */
    public static final class ImMsgBodyBuilder extends
        GeneratedMessageLite.Builder<ImMsgBody, ImMsgBodyBuilder>
        implements ImMsgBodyOrBuilder {


      private ImMsgBodyBuilder() {
        super(ImMsgBody.DEFAULT_INSTANCE);
      }

      ImMsgBodyBuilder(byte ignored) {
        this();
      }

      /**
       * Sets the message id (field 1).
       */
      public final ImMsgBodyBuilder setMsgId(int id) {
        // copyOnWrite runs first so the write lands on the builder's own instance. The presence
        // bit is set together with the value so the id counts for serialization and for the
        // required check.
        copyOnWrite();
        ImMsgBody message = (ImMsgBody)this.instance;
        message.bitField |= 0x00000001;
        message.msgId = id;
        return this;
      }

      /**
       * Sets the text message (field 3).
       */
      public final ImMsgBodyBuilder setTextMessage(TextMessage tmsg) {
        copyOnWrite();
        ImMsgBody message = (ImMsgBody)this.instance;
        // A null text payload throws NullPointerException before the payload slot or its case is
        // changed.
        Objects.requireNonNull(tmsg);
        message.realMessage = tmsg;
        // Setting the case to 3 discards whatever payload kind was active before. Unlike parsing,
        // there is no merge even when a text payload is already present.
        message.realMessageCase = 3;
        return this;
      }

    }

  }

  /**
   * Text payload with one required string, field 1. An unset content reads as empty but is absent,
   * and absent makes the message fail its initialization check.
   */
  public static final class TextMessage extends
      GeneratedMessageLite<TextMessage, TextMessage.TextMessageBuilder> implements
      TextMessageOrBuilder {
    private static final TextMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<TextMessage> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    /**
     * Public, but assigning it directly leaves bit 0x1 untouched; only setContent, parsing or
     * merging marks it present.
     */
    public String content = "";

    private TextMessage() {
    }

    private boolean hasContent() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    /**
     * Returns the default instance.
     */
    public static TextMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<TextMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Returns a new builder of this message type.
     */
    public static TextMessageBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool1;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new TextMessage();
        }
        case IS_INITIALIZED : {
          byte b = this.memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // The only rule is that content has been marked present. An empty string set through
          // setContent still passes.
          if(!this.hasContent()) {
            if(bool) {
              this.memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            this.memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor) arg0;
          TextMessage def_msg = (TextMessage) arg1;
          this.content = (g).visitString(hasContent(), this.content, def_msg.hasContent(), def_msg.content);

          // Presence bits carry over only for the visitor GeneratedMessageLite.MergeFromVisitor.INSTANCE.
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool1 = false;
          while(!bool1) {
            try {
              // Tag 10 is field 1, length-delimited; readString decodes the bytes as UTF-8.
              int tag = g.readTag();
              switch(tag) {
                case 0 : {
                  bool1 = true;
                  break;
                }
                case 10 : {
                  String str = g.readString();
                  this.bitField |= 0x00000001;
                  this.content = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool1 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new TextMessageBuilder((byte)0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(TextMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.content);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      // Example: content "hi" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all. A single
      // three-byte UTF-8 character would make it 5.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.content);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new TextMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class TextMessageBuilder extends
        GeneratedMessageLite.Builder<TextMessage, TextMessageBuilder>
        implements TextMessageOrBuilder {


      private TextMessageBuilder() {
        super(TextMessage.DEFAULT_INSTANCE);
      }

      TextMessageBuilder(byte ignored) {
        this();
      }

      /**
       * Sets the text content (field 1).
       */
      public final TextMessageBuilder setContent(String str) {
        // Rejects null before assigning, then sets bit 1 with the value. A null argument therefore
        // throws without changing content, though copyOnWrite has already run.
        copyOnWrite();
        TextMessage message = (TextMessage)instance;
        Objects.requireNonNull(str);
        message.bitField |= 1;
        message.content = str;
        return this;
      }

    }

  }

  /**
   * Voice payload of three strings. The fields are declared in a different order from their bits:
   * url is bit 0x1 and field 1, id is 0x2 and field 2, md5 is 0x4 and field 3. Only the url is
   * required.
   */
  public static final class VoiceMessage extends
      GeneratedMessageLite<VoiceMessage, VoiceMessage.VoiceMessageBuilder> implements
      VoiceMessageOrBuilder {
    private static final VoiceMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<VoiceMessage> PARSER;
    public String voiceId = "";
    public String voiceMd5 = "";
    public String voiceUrl = "";
    private int bitField;
    private byte memoizedIsInitialized = -1;

    private VoiceMessage() {
    }

    private boolean hasVoiceUrl() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasVoiceId() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    private boolean hasVoiceMd5() {
      return((bitField & 0x00000004) == 0x00000004);
    }

    /**
     * Returns the default instance.
     */
    public static VoiceMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<VoiceMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool3;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new VoiceMessage();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // The url must be present; id and md5 are optional and never checked.
          if(!hasVoiceUrl()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            this.memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor) arg0;
          VoiceMessage def_msg = (VoiceMessage) arg1;
          this.voiceUrl = (g).visitString(hasVoiceUrl(), this.voiceUrl, def_msg.hasVoiceUrl(), def_msg.voiceUrl);

          this.voiceId = (g).visitString(hasVoiceId(), this.voiceId, def_msg.hasVoiceId(), def_msg.voiceId);

          this.voiceMd5 = (g).visitString(hasVoiceMd5(), this.voiceMd5, def_msg.hasVoiceMd5(), def_msg.voiceMd5);

          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool3 = false;
          while(!bool3) {
            try {
              int tag = g.readTag();
              String str;
              switch(tag) {
                case 0 : {
                  bool3 = true;
                  break;
                }
                case 10 : {
                  str = g.readString();

                  bitField |= 0x00000001;
                  voiceUrl = str;
                  break;
                }
                // Tag 18 is field 2 (the id), and tag 26 below is field 3 (the md5), both
                // length-delimited strings.
                case 18 : {
                  str = g.readString();

                  bitField |= 0x00000002;
                  voiceId = str;
                  break;
                }
                case 26 : {
                  str = g.readString();

                  bitField |= 0x00000004;
                  voiceMd5 = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool3 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new VoiceMessageBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(VoiceMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      // Each bit writes its own field. With bitField 5 (binary 101), url and md5 are written and
      // id is skipped, whatever the id string holds.
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.voiceUrl);
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeString(2, this.voiceId);
      }

      if((this.bitField & 0x00000004) == 4) {
        str.writeString(3, this.voiceMd5);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.voiceUrl);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeStringSize(2, this.voiceId);
      }

      if((this.bitField & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.computeStringSize(3, this.voiceMd5);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new VoiceMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class VoiceMessageBuilder extends
        GeneratedMessageLite.Builder<VoiceMessage, VoiceMessageBuilder>
        implements VoiceMessageOrBuilder {


      private VoiceMessageBuilder() {
        super(VoiceMessage.DEFAULT_INSTANCE);
      }

      VoiceMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * Video payload of four strings. By bit and field number these are url 0x1/1, cover url 0x2/2,
   * name 0x4/3 and md5 0x8/4. Only the video url is required.
   */
  public static final class VideoMessage extends
      GeneratedMessageLite<VideoMessage, VideoMessage.VideoMessageBuilder> implements
      VideoMessageOrBuilder {
    private static final VideoMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<VideoMessage> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    public String coverUrl = "";
    public String videoMd5 = "";
    public String videoName = "";
    public String videoUrl = "";

    private VideoMessage() {
    }

    private boolean hasVideoUrl() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasCoverUrl() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    private boolean hasVideoName() {
      return((bitField & 0x00000004) == 0x00000004);
    }

    private boolean hasVideoMd5() {
      return((bitField & 0x00000008) == 0x00000008);
    }

    /**
     * Returns the default instance.
     */
    public static VideoMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<VideoMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool2;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new VideoMessage();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // A missing video url makes the message incomplete; the cover, name and md5 are never
          // checked.
          if(!hasVideoUrl()) {
            if(bool) {
              this.memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            this.memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor)arg0;
          VideoMessage def_msg = (VideoMessage)arg1;
          this.videoUrl = ((GeneratedMessageLite.Visitor)g).visitString(hasVideoUrl(), this.videoUrl, def_msg.hasVideoUrl(), def_msg.videoUrl);

          this.coverUrl = g.visitString(hasCoverUrl(), this.coverUrl, def_msg.hasCoverUrl(), def_msg.coverUrl);

          this.videoName = g.visitString(hasVideoName(), this.videoName, def_msg.hasVideoName(), def_msg.videoName);

          this.videoMd5 = g.visitString(hasVideoMd5(), this.videoMd5, def_msg.hasVideoMd5(), def_msg.videoMd5);

          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool2 = false;
          while(!bool2) {
            try {
              int tag = g.readTag();
              String str;
              switch(tag) {
                case 0 : {
                  bool2 = true;
                  break;
                }
                case 10 : {
                  str = g.readString();

                  bitField |= 0x00000001;
                  videoUrl = str;
                  break;
                }
                case 18 : {
                  str = g.readString();

                  bitField |= 0x00000002;
                  coverUrl = str;
                  break;
                }
                case 26 : {
                  str = g.readString();

                  bitField |= 0x00000004;
                  videoName = str;
                  break;
                }
                // Tag 34 is field 4, the md5 string, stored under bit 0x8.
                case 34 : {
                  str = g.readString();

                  bitField |= 0x00000008;
                  videoMd5 = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool2 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new VideoMessageBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(VideoMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.videoUrl);
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeString(2, this.coverUrl);
      }

      if((this.bitField & 0x00000004) == 4) {
        str.writeString(3, this.videoName);
      }

      // With every bit set, bitField is 15 and all four strings are written in field order 1 to 4.
      if((this.bitField & 0x00000008) == 8) {
        str.writeString(4, this.videoMd5);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.videoUrl);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeStringSize(2, this.coverUrl);
      }

      if((this.bitField & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.computeStringSize(3, this.videoName);
      }

      if((this.bitField & 0x00000008) == 0x00000008) {
        size += CodedOutputStream.computeStringSize(4, this.videoMd5);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new VideoMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class VideoMessageBuilder extends
        GeneratedMessageLite.Builder<VideoMessage, VideoMessageBuilder>
        implements VideoMessageOrBuilder {


      private VideoMessageBuilder() {
        super(VideoMessage.DEFAULT_INSTANCE);
      }

      VideoMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * Describes one image by url (field 1, bit 0x1, required) and format (field 2, bit 0x2,
   * optional). ImageMessage holds up to three of these.
   */
  public static final class ImageInfo extends
      GeneratedMessageLite<ImageInfo, ImageInfo.ImageInfoBuilder> implements
      ImageInfoOrBuilder {
    private static final ImageInfo DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<ImageInfo> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    public String format = "";
    public String url = "";

    private ImageInfo() {
    }

    private boolean hasUrl() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasFormat() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    /**
     * Returns the default instance.
     */
    public static ImageInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<ImageInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool2;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new ImageInfo();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // Only the url is required; an ImageInfo with only a format fails the check.
          if(!hasUrl()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor) arg0;
          ImageInfo def_msg = (ImageInfo)arg1;
          // Both strings go through the visitor with their presence flags, and the presence bits
          // are merged afterwards only for the merge visitor.
          url = g.visitString(hasUrl(), url, def_msg.hasUrl(), def_msg.url);
          format = g.visitString(hasFormat(), format, def_msg.hasFormat(), def_msg.format);
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool2 = false;
          while(!bool2) {
            try {
              int tag = g.readTag();
              String str;
              switch(tag) {
                case 0 : {
                  bool2 = true;
                  break;
                }
                case 10 : {
                  str = g.readString();

                  bitField |= 0x00000001;
                  url = str;
                  break;
                }
                case 18 : {
                  str = g.readString();

                  bitField |= 0x00000002;
                  format = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool2 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new ImageInfoBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(ImageInfo.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      // Fields are written in field order, url then format, each only when its bit is set.
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.url);
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeString(2, this.format);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.url);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeStringSize(2, this.format);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new ImageInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class ImageInfoBuilder extends
        GeneratedMessageLite.Builder<ImageInfo, ImageInfoBuilder>
        implements ImageInfoOrBuilder {


      private ImageInfoBuilder() {
        super(ImageInfo.DEFAULT_INSTANCE);
      }

      ImageInfoBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * Image payload made of up to three nested ImageInfo messages plus two optional strings. The
   * bits are original 0x1, thumb 0x2, large 0x4, id 0x8 and md5 0x10, matching fields 1 to 5. The
   * original image is required, and each nested image must itself be complete when present.
   */
  public static final class ImageMessage extends
      GeneratedMessageLite<ImageMessage, ImageMessage.ImageMessageBuilder> implements
      ImageMessageOrBuilder {
    private static final ImageMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<ImageMessage> PARSER;
    private int bitField;
    /**
     * Stays null until parsed or merged; getLargeImage substitutes the default ImageInfo for null,
     * and writeTo only touches it when bit 0x4 is set.
     */
    private ImageInfo largeImage;
    private byte memoizedIsInitialized = -1;
    private ImageInfo originalImage;
    private ImageInfo thumbImage;
    public String imageId = "";
    public String imageMd5 = "";

    private ImageMessage() {
    }

    /**
     * The id uses bit 0x8 because the three nested images hold bits 0x1 to 0x4.
     */
    private boolean hasImageId() {
      return((bitField & 0x00000008) == 0x00000008);
    }

    private boolean hasImageMd5() {
      return((bitField & 0x00000010) == 0x00000010);
    }

    /**
     * Returns the default instance.
     */
    public static ImageMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<ImageMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool = true;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE: {
          return new ImageMessage();
        }
        case IS_INITIALIZED : {
          byte b1 = memoizedIsInitialized;
          if(b1 == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b1 == 0) {
            return null;
          }
          bool = (Boolean)arg0;
          // The original image's bit must be set; this is checked before the nested content.
          if(((bitField & 0x00000001) == 1 ? true : false) == false) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          // No bit test is needed here because the check above already guaranteed the original
          // image is present.
          if(!this.getOriginalImage().isInitialized()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          // The thumbnail is validated only when present; an absent thumbnail never fails the
          // check. The large image below follows the same rule.
          if((bitField & 0x00000002) == 2 &&
              !this.getThumbImage().isInitialized()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }

            return null;
          }

          if((bitField & 0x00000004) == 4 &&
              !this.getLargeImage().isInitialized()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor)arg0;
          ImageMessage def_msg = (ImageMessage)arg1;
          // Nested messages go to visitMessage, which gets the two objects, either possibly null,
          // without presence flags; the bits are merged afterwards only for the merge visitor.
          this.originalImage = g.visitMessage(this.originalImage, def_msg.originalImage);

          this.thumbImage = g.visitMessage(this.thumbImage, def_msg.thumbImage);

          this.largeImage = g.visitMessage(this.largeImage, def_msg.largeImage);

          this.imageId = g.visitString(this.hasImageId(), this.imageId, def_msg.hasImageId(), def_msg.imageId);

          this.imageMd5 = g.visitString(this.hasImageMd5(), this.imageMd5, def_msg.hasImageMd5(), def_msg.imageMd5);

          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          com.google.protobuf.ExtensionRegistryLite def_msg = (com.google.protobuf.ExtensionRegistryLite)arg1;
          bool = false;
          while(!bool) {
            try {
              int tag = g.readTag();
              switch(tag) {
                case 0 : {
                  bool = true;
                  break;
                }
                // Tag 10 is field 1, the original image. When it was already present, the newly
                // read ImageInfo is merged into the old one so fields from both occurrences
                // combine.
                case 10 : {
                  ImageInfo.ImageInfoBuilder iimageInfoBuilder = null;
                  if((this.bitField & 0x00000001) == 1) {
                    iimageInfoBuilder = this.originalImage.toBuilder();
                  }
                  this.originalImage = g.readMessage(ImageInfo.parser(), def_msg);;

                  if(iimageInfoBuilder != null) {
                    iimageInfoBuilder.mergeFrom(this.originalImage);
                    this.originalImage = (ImageInfo) iimageInfoBuilder.buildPartial();
                  }

                  // The bit is set after the nested read succeeds, so a failed read leaves an
                  // absent original image still marked absent.
                  this.bitField |= 0x00000001;
                  break;
                }
                // Tags 18 and 26 below follow the same merge rule for the thumbnail and the large
                // image.
                case 18: {
                  ImageInfo.ImageInfoBuilder tImageInfoBuilder = null;
                  if((this.bitField & 0x00000002) == 2) {
                    tImageInfoBuilder = this.thumbImage.toBuilder();
                  }
                  this.thumbImage = g.readMessage(ImageInfo.parser(), def_msg);;

                  if(tImageInfoBuilder != null) {
                    tImageInfoBuilder.mergeFrom(this.thumbImage);
                    this.thumbImage = (ImageInfo) tImageInfoBuilder.buildPartial();
                  }

                  this.bitField |= 0x00000002;
                  break;
                }
                case 26: {
                  ImageInfo.ImageInfoBuilder limageInfoBuilder = null;
                  if((this.bitField & 0x00000004) == 4) {
                    limageInfoBuilder = this.largeImage.toBuilder();
                  }
                  this.largeImage = g.readMessage(ImageInfo.parser(), def_msg);;

                  if(limageInfoBuilder != null) {
                    limageInfoBuilder.mergeFrom(this.largeImage);
                    this.largeImage = (ImageInfo) limageInfoBuilder.buildPartial();
                  }

                  this.bitField |= 0x00000004;
                  break;
                }
                // Tag 34 is field 4, the image id, and tag 42 below is field 5, the md5.
                case 34: {
                  String str = g.readString();

                  this.bitField |= 0x00000008;
                  this.imageId = str;
                  break;
                }
                case 42: {
                  String imageMd5 = g.readString();

                  this.bitField |= 0x00000010;
                  this.imageMd5 = imageMd5;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new ImageMessageBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(ImageMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      // Example: bitField 25 (16 + 8 + 1) writes the original image, the id and the md5 and skips
      // the thumbnail and large image.
      if((this.bitField & 0x00000001) == 1) {
        str.writeMessage(1, this.getOriginalImage());
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeMessage(2, this.getThumbImage());
      }

      if((this.bitField & 0x00000004) == 4) {
        str.writeMessage(3, this.getLargeImage());
      }

      if((this.bitField & 0x00000008) == 8) {
        str.writeString(4, this.imageId);
      }

      if((this.bitField & 0x00000010) == 16) {
        str.writeString(5, this.imageMd5);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeMessageSize(1, this.getOriginalImage());
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeMessageSize(2, this.getThumbImage());
      }

      if((this.bitField & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.computeMessageSize(3, this.getLargeImage());
      }

      if((this.bitField & 0x00000008) == 0x00000008) {
        size += CodedOutputStream.computeStringSize(4, this.imageId);
      }

      if((this.bitField & 0x00000010) == 0x00000010) {
        size += CodedOutputStream.computeStringSize(5, this.imageMd5);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    /**
     * Never returns null: an unset original image is represented by the shared default ImageInfo,
     * which has no url and so is not itself complete.
     */
    public final ImageInfo getOriginalImage() {
      ImageInfo imageInfo = this.originalImage;
      if(imageInfo == null) {
        imageInfo = ImageInfo.getDefaultInstance();
      }
      return  imageInfo;
    }

    public final ImageInfo getThumbImage() {
      ImageInfo tImageInfo = this.thumbImage;
      if(tImageInfo == null) {
        tImageInfo = ImageInfo.getDefaultInstance();
      }
      return tImageInfo;
    }

    /**
     * Same null-to-default substitution as the other two image getters.
     */
    public final ImageInfo getLargeImage() {
      ImageInfo limageInfo = this.largeImage;
      if(limageInfo == null) {
        limageInfo = ImageInfo.getDefaultInstance();
      }
      return limageInfo;
    }

    static {
      DEFAULT_INSTANCE = new ImageMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class ImageMessageBuilder extends
        GeneratedMessageLite.Builder<ImageMessage, ImageMessageBuilder>
        implements ImageMessageOrBuilder {


      private ImageMessageBuilder() {
        super(ImageMessage.DEFAULT_INSTANCE);
      }

      ImageMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * App payload holding one required string, field 1, under bit 0x1.
   */
  public static final class AppMessage extends
      GeneratedMessageLite<AppMessage, AppMessage.AppMessageBuilder> implements
      AppMessageOrBuilder {
    private static final AppMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<AppMessage> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    public String content = "";

    private AppMessage() {
    }

    private boolean hasContent() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    /**
     * Returns the default instance.
     */
    public static AppMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<AppMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool1;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new AppMessage();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          bool1 = (Boolean)arg0;
          if(!hasContent()) {
            if(bool1) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if(bool1) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          AppMessage def_msg = (AppMessage)arg1;
          // The visitor object is used directly from arg0; the string is merged with both presence
          // flags.
          this.content = ((GeneratedMessageLite.Visitor)arg0)
              .visitString(hasContent(), content, def_msg.hasContent(), def_msg.content);
          // arg0 is compared by reference, so only the visitor object GeneratedMessageLite.MergeFromVisitor.INSTANCE
          // merges the presence bits.
          if(arg0 == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          bool1 = false;
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          while(!bool1) {
            try {
              int tag = g.readTag();
              switch(tag) {
                case 0 : {
                  bool1 = true;
                  break;
                }
                case 10 : {
                  String str = g.readString();
                  this.bitField |= 0x00000001;
                  this.content = str;
                  break;
                }
                default : {
                  // Written the other way round from the other classes but with the same outcome:
                  // a true return keeps reading, and a false return ends the loop.
                  if(parseUnknownField(tag, g)) {
                    break;
                  }
                  bool1 = true;
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new AppMessageBuilder((byte)0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(AppMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((bitField & 0x00000001) == 1) {
        str.writeString(1, content);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }
      size = 0;
      if((bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, content);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new AppMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class AppMessageBuilder extends
        GeneratedMessageLite.Builder<AppMessage, AppMessageBuilder>
        implements AppMessageOrBuilder {


      private AppMessageBuilder() {
        super(AppMessage.DEFAULT_INSTANCE);
      }

      AppMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * File payload of three strings: url (bit 0x1, field 1, required), name (0x2, field 2) and type
   * (0x4, field 3).
   */
  public static final class FileMessage extends
      GeneratedMessageLite<FileMessage, FileMessage.FileMessageBuilder> implements
      FileMessageOrBuilder {
    private static final FileMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<FileMessage> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    public String fileName = "";
    public String fileType = "";
    public String fileUrl = "";

    private FileMessage() {
    }

    private boolean hasFileUrl() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasFileName() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    private boolean hasFileType() {
      return((bitField & 0x00000004) == 0x00000004);
    }

    /**
     * Returns the default instance.
     */
    public static FileMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<FileMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool2;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new FileMessage();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // Only the url is required; name and type may be absent.
          if(!hasFileUrl()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor)arg0;
          FileMessage def_msg = (FileMessage)arg1;
          this.fileUrl = ((GeneratedMessageLite.Visitor)g).visitString(hasFileUrl(), this.fileUrl, def_msg.hasFileUrl(), def_msg.fileUrl);

          this.fileName = g.visitString(hasFileName(), this.fileName, def_msg.hasFileName(), def_msg.fileName);

          this.fileType = g.visitString(hasFileType(), this.fileType, def_msg.hasFileType(), def_msg.fileType);

          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool2 = false;
          while(!bool2) {
            try {
              int tag = g.readTag();
              String str;
              switch(tag) {
                case 0 : {
                  bool2 = true;
                  break;
                }
                // Tags 10, 18 and 26 carry fields 1, 2 and 3, each a length-delimited string.
                case 10 : {
                  str = g.readString();

                  bitField |= 0x00000001;
                  fileUrl = str;
                  break;
                }
                case 18 : {
                  str = g.readString();

                  bitField |= 0x00000002;
                  fileName = str;
                  break;
                }
                case 26 : {
                  str = g.readString();

                  bitField |= 0x00000004;
                  fileType = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool2 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new FileMessageBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(FileMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.fileUrl);
      }
      if((this.bitField & 0x00000002) == 2) {
        str.writeString(2, this.fileName);
      }

      if((this.bitField & 0x00000004) == 4) {
        str.writeString(3, this.fileType);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.fileUrl);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeStringSize(2, this.fileName);
      }

      if((this.bitField & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.computeStringSize(3, this.fileType);
      }

      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new FileMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class FileMessageBuilder extends
        GeneratedMessageLite.Builder<FileMessage, FileMessageBuilder>
        implements FileMessageOrBuilder {


      private FileMessageBuilder() {
        super(FileMessage.DEFAULT_INSTANCE);
      }

      FileMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * Location payload of two doubles, latitude (field 1, bit 0x1) and longitude (field 2, bit 0x2),
   * both required.
   */
  public static final class LocateMessage extends
      GeneratedMessageLite<LocateMessage, LocateMessage.LocateMessageBuilder> implements
      LocateMessageOrBuilder {
    private static final LocateMessage DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<LocateMessage> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    /**
     * Private with no accessor in this class, so the coordinates are set and read only through
     * parsing, merging and serialization.
     */
    private double latitude;
    private double longitude;

    private LocateMessage() {
    }

    private boolean hasLatitude() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasLongitude() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    /**
     * Returns the default instance.
     */
    public static LocateMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<LocateMessage> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool2;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new LocateMessage();
        }
        case IS_INITIALIZED : {
          byte b = memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // Both coordinates must be present. A latitude of 0.0 that was actually parsed counts as
          // present, while one never set does not.
          if(!hasLatitude()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          // Checked separately so that a message with only a latitude still fails.
          if(!hasLongitude()) {
            if(bool) {
              memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor)arg0;
          LocateMessage def_msg = (LocateMessage)arg1;
          this.latitude = ((GeneratedMessageLite.Visitor)g).visitDouble(hasLatitude(), this.latitude, def_msg.hasLatitude(), def_msg.latitude);

          this.longitude = g.visitDouble(hasLongitude(), this.longitude, def_msg.hasLongitude(), def_msg.longitude);
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool2 = false;
          while(!bool2) {
            try {
              int tag = g.readTag();
              switch(tag) {
                case 0 : {
                  bool2 = true;
                  break;
                }
                // Tag 9 is field 1 with wire type 1 (64-bit fixed), read as an IEEE double; tag 17
                // below is field 2 of the same type.
                case 9 : {
                  this.bitField |= 0x00000001;
                  this.latitude = g.readDouble();
                  break;
                }
                case 17 : {
                  this.bitField |= 0x00000002;
                  this.longitude = g.readDouble();
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool2 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new LocateMessageBuilder((byte)0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(LocateMessage.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((this.bitField & 0x00000001) == 1) {
        str.writeDouble(1, this.latitude);
      }

      if((this.bitField & 0x00000002) == 2) {
        str.writeDouble(2, this.longitude);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      // Each double costs 1 tag byte plus 8 fixed bytes, so a complete location is always 18 bytes
      // before unknown fields.
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeDoubleSize(1, this.latitude);
      }
      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeDoubleSize(2, this.longitude);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new LocateMessage();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class LocateMessageBuilder extends
        GeneratedMessageLite.Builder<LocateMessage, LocateMessageBuilder>
        implements LocateMessageOrBuilder {


      private LocateMessageBuilder() {
        super(LocateMessage.DEFAULT_INSTANCE);
      }

      LocateMessageBuilder(byte ignored) {
        this();
      }

    }

  }

  /**
   * H5 payload of three strings: title (bit 0x1, field 1), url (0x2, field 2) and description
   * (0x4, field 3). Title and url are both required.
   */
  public static final class H5Message extends
      GeneratedMessageLite<H5Message, H5Message.H5MessageBuilder> implements
      H5MessageOrBuilder {
    private static final H5Message DEFAULT_INSTANCE;
    private static volatile com.google.protobuf.Parser<H5Message> PARSER;
    private int bitField;
    private byte memoizedIsInitialized = -1;
    /**
     * Private, unlike title and url, so it is reachable only through parsing, merging and
     * serialization.
     */
    private String description = "";
    public String title = "";
    public String url = "";

    private H5Message() {
    }

    private boolean hasTitle() {
      return((bitField & 0x00000001) == 0x00000001);
    }

    private boolean hasUrl() {
      return((bitField & 0x00000002) == 0x00000002);
    }

    private boolean hasDescription() {
      return((bitField & 0x00000004) == 0x00000004);
    }

    /**
     * Returns the default instance.
     */
    public static H5Message getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the parser for this message type.
     */
    public static com.google.protobuf.Parser<H5Message> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
      boolean bool2;
      switch(methodToInvoke) {
        case NEW_MUTABLE_INSTANCE : {
          return new H5Message();
        }
        case IS_INITIALIZED : {
          byte b = this.memoizedIsInitialized;
          if(b == 1) {
            return DEFAULT_INSTANCE;
          }
          if(b == 0) {
            return null;
          }

          boolean bool = (Boolean)arg0;
          // The title is checked first and then the url; missing either makes the message
          // incomplete, while the description is never checked.
          if(!hasTitle()) {
            if(bool) {
              this.memoizedIsInitialized = 0;
            }
            return null;
          }

          if(!hasUrl()) {
            if(bool) {
              this.memoizedIsInitialized = 0;
            }
            return null;
          }

          if(bool) {
            this.memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case VISIT : {
          GeneratedMessageLite.Visitor g = (GeneratedMessageLite.Visitor)arg0;
          H5Message def_msg = (H5Message)arg1;
          this.title = ((GeneratedMessageLite.Visitor)g).visitString(hasTitle(), this.title, def_msg.hasTitle(), def_msg.title);

          this.url = ((GeneratedMessageLite.Visitor)g).visitString(hasUrl(), this.url, def_msg.hasUrl(), def_msg.url);

          // The description is merged like the other two strings, and the presence bits follow
          // only for the merge visitor.
          this.description = g.visitString(hasDescription(), description, def_msg.hasDescription(), def_msg.description);
          if(g == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField |= def_msg.bitField;
          }
          return this;
        }
        case MERGE_FROM_STREAM : {
          com.google.protobuf.CodedInputStream g = (com.google.protobuf.CodedInputStream)arg0;
          bool2 = false;
          while(!bool2) {
            try {
              int tag = g.readTag();
              String str;
              switch(tag) {
                case 0 : {
                  bool2 = true;
                  break;
                }
                case 10 : {
                  str = g.readString();

                  bitField |= 0x00000001;
                  this.title = str;
                  break;
                }
                case 18 : {
                  str = g.readString();

                  bitField |= 0x00000002;
                  this.url = str;
                  break;
                }
                case 26 : {
                  str = g.readString();

                  bitField |= 0x00000004;
                  this.description = str;
                  break;
                }
                default : {
                  if(!parseUnknownField(tag, g)) {
                    bool2 = true;
                  }
                  break;
                }
              }
            }
            catch(InvalidProtocolBufferException e) {
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch(IOException e) {
              throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage()))
                  .setUnfinishedMessage(this));
            }
          }
        }
        case GET_DEFAULT_INSTANCE : {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE : {
          return null;
        }
        case NEW_BUILDER : {
          return new H5MessageBuilder((byte) 0);
        }
        case GET_PARSER : {
          if(PARSER == null) {
            synchronized(H5Message.class) {
              if(PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public final void writeTo(CodedOutputStream str) throws IOException {
      if((this.bitField & 0x00000001) == 1) {
        str.writeString(1, this.title);
      }
      if((this.bitField & 0x00000002) == 2) {
        str.writeString(2, this.url);
      }

      if((this.bitField & 0x00000004) == 4) {
        str.writeString(3, this.description);
      }
      unknownFields.writeTo(str);
    }

    @Override
    public final int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
        return size;
      }

      size = 0;
      if((this.bitField & 0x00000001) == 0x00000001) {
        size += CodedOutputStream.computeStringSize(1, this.title);
      }

      if((this.bitField & 0x00000002) == 0x00000002) {
        size += CodedOutputStream.computeStringSize(2, this.url);
      }

      if((this.bitField & 0x00000004) == 0x00000004) {
        size += CodedOutputStream.computeStringSize(3, this.description);
      }
      size += unknownFields.getSerializedSize();
      this.memoizedSerializedSize = size;
      return size;
    }

    static {
      DEFAULT_INSTANCE = new H5Message();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class H5MessageBuilder extends
        GeneratedMessageLite.Builder<H5Message, H5MessageBuilder>
        implements H5MessageOrBuilder {


      private H5MessageBuilder() {
        super(H5Message.DEFAULT_INSTANCE);
      }

      H5MessageBuilder(byte ignored) {
        this();
      }

    }

  }


  /**
   * Marker interfaces with no methods of their own. Each message class and its builder implement
   * the matching one, which adds nothing beyond MessageLiteOrBuilder.
   */
  public interface AppMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface FileMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface H5MessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface ImMsgBodyOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface ImageInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface ImageMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface LocateMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface ProtocolVersionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface TextMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface VideoMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public interface VoiceMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }
}
