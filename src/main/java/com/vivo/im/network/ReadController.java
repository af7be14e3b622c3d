/*
 * Incremental decoder for the server's framing. The library feeds bytes through parseData, and
 * each return value is the number of bytes the next call should carry. A frame is a start marker,
 * a command byte, a 7-bit-group length, a 4-byte appid/deviceType word, a zero-terminated user
 * name and a protobuf body. The state field walks from 1 to 6 through those parts, and reset()
 * returns it to 1 after each frame or on any error. A complete frame is parsed into its ImCs
 * message, written with the sender fields into one shared Envelope, and passed to the listener
 * HandlerFactory returns for that command.
 */
package com.vivo.im.network;

import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.vivo.im.channel.ChannelKey;
import com.vivo.im.message.Envelope;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.util3.LogUtil;
import com.vivo.libnet.core.DataParser;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ReadController implements DataParser {
    /**
     * Parser stage, 1 to 6, matching the case labels in parseData.
     */
    private int state = 1;

    /**
     * Command byte of the frame being read; -1 when none has been read yet.
     */
    private byte cmd = -1;

    /**
     * Remaining frame length. It is set in state 3, then reduced by 4 for the appid word, by 1 per
     * user-name byte (terminator included) and by each body chunk.
     */
    private int payloadLen = 0;

    private int appId = -1;
    private int deviceType = -1;

    /**
     * Holds up to 96 user-name bytes; an overflow resets the frame.
     */
    private ByteBuffer userNameBuffer;

    /**
     * A 1 MiB body buffer allocated once and reused for every frame; a body that does not fit
     * resets the frame.
     */
    private ByteBuffer messageBuffer;

    /**
     * SystemClock.elapsedRealtime of the last non-heartbeat frame that found a listener.
     */
    public long lastActiveTime;

    /**
     * One Envelope is reused for every frame, so a listener that keeps a reference sees it
     * overwritten by the next frame.
     */
    private Envelope messageCallback;

    public ReadController() {
        userNameBuffer = ByteBuffer.allocate(96);
        messageBuffer = ByteBuffer.allocate(1 * 1024 * 1024);
        messageCallback = new Envelope();
    }

    /**
     * Clears per-frame state but leaves appId and deviceType holding the last frame's values.
     */
    private void reset() {
        state = 1;
        cmd = -1;
        payloadLen = 0;
        userNameBuffer.clear();
        messageBuffer.clear();
    }

    @Override
    public final int parseData(byte[] data) {
        // An empty chunk changes nothing, and one byte is requested again.
        if (data.length == 0) {
            return 1;
        }
        switch (state) {
            case 1: //等待开头标识
                if (data[0] == 34) {
                    state = 2;
                    return 1;
                }
                // any other byte is read as the cmd type
            case 2: //等待cmd类型
                LogUtil.logDebug("ReadController", "recv:READ_CMD: " + data[0]);
                if (ImBase.IM_CMD_TYPE.forNumber((int) data[0]) != null) {
                    state = 3;
                    cmd = data[0];
                } else {
                    reset();
                }
                return 1;
            case 3: //提取负责度字段的值
                // Big-endian 7-bit groups, with the high bit marking continuation. For bytes 0x81
                // 0x05, the value is 1 after the first byte and (1<<7)+5 = 133 after the second,
                // which then asks for the 4-byte appid word.
                payloadLen = (payloadLen << 7) + (255 & (data[0] & 127));
                if ((data[0] & 0x80) == 0) {                //第一位为0时，表示为最后一位
                    if (payloadLen > 0x0FFFFFFF) {          //最多为268435455
                        LogUtil.logWarn("ReadController", "recv:长度错误：mPayLoadLen: " + payloadLen);
                        reset();
                        return 1;
                    } else {
                        state = 4;
                        LogUtil.logDebug("ReadController", "recv:mPayLoadLen: " + payloadLen);
                        return 4;
                    }
                } else {
                    // A continuation byte that leaves the value at 0 or below, such as a leading
                    // 0x80, resets the frame.
                    if (payloadLen <= 0) reset();
                    return 1;
                }
            case 4: //提取appid
                if (data.length != 4) {
                    reset();
                    return 1;
                }
                // The shift binds looser than +, so the whole 32-bit sum is shifted: appId is the
                // top 28 bits and deviceType the low nibble. Bytes 00 00 01 23 give appId 0x12
                // (18) and deviceType 3.
                appId = ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) + ((data[2] & 0xff) << 8) + (data[3] & 0xf0) >>> 4;
                LogUtil.logDebug("ReadController", "recv:appid:" + appId);

                deviceType = data[3] & 0x0f;
                LogUtil.logDebug("ReadController", "recv:deviceType:" + deviceType);

                payloadLen -= 4;
                state = 5;
                // A declared length of 4 or less leaves no room for a user name, so the frame is
                // dropped.
                if (payloadLen <= 0) reset();
                return 1;
            case 5://提取UserName
                payloadLen -= 1;
                // The zero byte ends the name; payloadLen has already been reduced for it above.
                if (data[0] == 0) {
                    state = 6;
                    // Nothing follows the terminator, so the frame is dispatched with an empty
                    // body.
                    if (payloadLen == 0) {
                        try {
                            dispatch(cmd, new byte[0]);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                        }
                        reset();
                        return 1;
                    }
                    // The body is requested in chunks of at most 1024 bytes.
                    return Math.min(payloadLen, 1024);
                }
                try {
                    // Chunks in this state are one byte long, so 96 name bytes fit before an
                    // overflow.
                    if (userNameBuffer.remaining() >= data.length) {
                        userNameBuffer.put(data[0]);

                    } else {
                        reset();
                        LogUtil.logWarn("ReadController", "recv: mUserNameBuffer溢出");
                    }
                } catch (Exception e) {
                    LogUtil.logWarn("ReadController", "recv:" + Log.getStackTraceString(e));
                    reset();
                }
                return 1;
            case 6://提取负载数据字段
                // Counts down by the bytes that arrived; a chunk larger than requested drives it
                // to zero or below and completes the frame.
                payloadLen -= data.length;
                if (messageBuffer.remaining() >= data.length) {
                    try {
                        messageBuffer.put(data);
                    } catch (Exception e) {
                        LogUtil.logWarn("ReadController", "recv:" + Log.getStackTraceString(e));
                        reset();
                        return 1;
                    }

                } else {
                    LogUtil.logWarn("ReadController", "recv: mMessage缓冲区溢出");
                    reset();
                    return 1;
                }
                if (payloadLen > 0) {
                    return Math.min(payloadLen, 1024);
                }
                // The frame is complete. The accumulated body goes to dispatch, and reset()
                // follows whether or not protobuf parsing threw.
                try {
                    dispatch(cmd, readBuffer(messageBuffer));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                reset();
                return 1;
        }
        return 1;
    }

    /**
     * The body is parsed first, and an InvalidProtocolBufferException propagates before the
     * envelope is touched. Next the user-name buffer is flipped and read; parseData's reset()
     * clears both buffers only after this returns. An unknown cmd yields a null object that still
     * goes into the envelope. With no listener for the cmd, the frame is dropped and
     * lastActiveTime stays unchanged.
     */
    private void dispatch(int cmd, byte[] messages) throws InvalidProtocolBufferException {
        LogUtil.logDebug("ReadController", "dispatch: " + "cmd:" + cmd);
        LogUtil.logDebug("ReadController", "dispatch: " + "messages:" + Arrays.toString(messages));
        Object obj = parsePbObject(cmd, messages);
        if (messageCallback != null) {
            try {

                // The name bytes are decoded with the platform default charset before
                // ChannelKey.stripDelimiterSuffix is applied.
                String s = ChannelKey.stripDelimiterSuffix(new String(readBuffer(userNameBuffer)));
                LogUtil.logDebug("ReadController", "dispatch: " + "username:" + (String.valueOf(s)));
                messageCallback.set(obj, cmd, s, deviceType, appId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HandlerFactory.getInstance();
        MessageListener listener = HandlerFactory.create(cmd);
        if (listener != null) {
            // this.cmd equals the cmd argument here. Frames with cmd 22, which is parsed as
            // HeartbeatMsg, do not update lastActiveTime.
            if (this.cmd != 22) {
                this.lastActiveTime = android.os.SystemClock.elapsedRealtime();
            }
            listener.onMessage(messageCallback);
        }
    }

    /**
     * A null buffer gives an empty array. Otherwise flip() turns the write position into the
     * limit, so exactly the bytes put since the last clear are copied out.
     */
    private static byte[] readBuffer(ByteBuffer buffer) {
        if (buffer == null) {
            return new byte[0];
        }
        buffer.flip();
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Maps each known command to its ImCs message type, and several commands share a type: 4 and 6
     * both parse LogoutAck. Any other cmd returns null. An empty body parses to the type's default
     * instance.
     */
    private static GeneratedMessageLite parsePbObject(int cmd, byte[] data) throws InvalidProtocolBufferException {
        GeneratedMessageLite retObj = null;
        switch (cmd) {
            case 2: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到连接响应");
                retObj = ImCs.LoginAck.parseFrom(data);
                break;
            }
            case 4: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到断连响应");
                retObj = ImCs.LogoutAck.parseFrom(data);
                break;
            }
            case 6: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到退出账号响应");
                retObj = ImCs.LogoutAck.parseFrom(data);
                break;
            }
            case 7: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到踢出响应");
                retObj = ImCs.KickOutNotify.parseFrom(data);
                break;
            }
            case 12: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到查询状态响应");
                retObj = ImCs.QueryAccountStatusAck.parseFrom(data);
                break;
            }
            case 14: {
                LogUtil.logDebug("ReadController", "收到会话消息");
                retObj = ImCs.MsgAck.parseFrom(data);
                break;
            }
            case 15: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "服务器推送消息响应");
                retObj = ImCs.MsgNotify.parseFrom(data);
                break;
            }
            case 18: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到撤回消息响应");
                retObj = ImCs.MsgAck.parseFrom(data);
                break;
            }
            case 19: {
                retObj = ImCs.MsgNotify.parseFrom(data);
                break;
            }
            case 22: {
                LogUtil.logDebug("ReadController", "getPbObject: " + "心跳");
                retObj = ImCs.HeartbeatMsg.parseFrom(data);
                break;
            }
            case 24: {
                LogUtil.logDebug("ReadController", "getPbObject: " + "拉取用户信息");
                retObj = ImCs.UserDataAck.parseFrom(data);
                break;
            }
            case 26: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "加入直播间");
                retObj = ImCs.JoinLiveRoomAck.parseFrom(data);
                break;
            }
            case 28: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "离开直播间");
                retObj = ImCs.SessionAck.parseFrom(data);
                break;
            }
            case 30: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "切换直播间");
                retObj = ImCs.ConversationAck.parseFrom(data);
                break;
            }
            case 34: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "发送消息回执");
                retObj = ImCs.MessageAck.parseFrom(data);
                break;
            }
            case 35: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到直播间消息");
                retObj = ImCs.LiveRoomMsg.parseFrom(data);
                break;
            }
            case 37: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到直播间的批量消息");
                retObj = ImCs.BatchSyncAck.parseFrom(data);
                break;
            }
            case 42: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "加入群聊");
                retObj = ImCs.Group41Resp.parseFrom(data);
                break;
            }
            case 44: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "离开群聊");
                retObj = ImCs.Group43Resp.parseFrom(data);
                break;
            }
            case 46: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "发送群聊消息响应");
                retObj = ImCs.SessionResp.parseFrom(data);
                break;
            }
            case 47: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到群聊消息");
                retObj = ImCs.GroupNotifyMsg.parseFrom(data);
                break;
            }
            case 49: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到批量群聊消息");
                retObj = ImCs.GroupNotifyMultiMsg.parseFrom(data);
                break;
            }
            case 56: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到添加黑名单回执");
                retObj = ImCs.ContactResp.parseFrom(data);
                break;
            }
            case 58: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到移出黑名单回执");
                retObj = ImCs.CustomMsgResp.parseFrom(data);
                break;
            }
            case 60: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到查询黑名单回执");
                retObj = ImCs.ProfileResp.parseFrom(data);
                break;
            }
            case 62: {
                LogUtil.logDebug("ReadController", "getPbObject : " + "收到删除消息回执");
                retObj = ImCs.TextMsgResp.parseFrom(data);
                break;
            }
            default:
                break;
        }
        return retObj;
    }
}
