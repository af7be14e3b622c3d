package com.vivo.im.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.pb.ProtoEncoder;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames written by ProtoEncoder come back through ReadController to the handler of their command. */
@RunWith(RobolectricTestRunner.class)
public class ReadControllerTest {

    /** Hands the frame over in the chunk sizes ReadController asks for, as ReaderThread does. */
    private static void feed(ReadController reader, byte[] frame) {
        int pos = 0;
        int want = 1;
        while (pos < frame.length) {
            byte[] chunk = Arrays.copyOfRange(frame, pos, pos + want);
            pos += want;
            want = reader.parseData(chunk);
        }
    }

    @After
    public void tearDown() {
        NetManager.getInstance().config = null;
    }

    @Test
    public void pushedMessageReachesTheListenerWithAccountSenderAndText() throws Exception {
        final PendingMessage[] got = new PendingMessage[1];
        NetManager.getInstance().config = new ReconnectListener() {
            public void onError(int code, String userName) { }
            public void onReLoginSuccess() { }
            public void onAccountFailed(String accountId) { }
            public int sendMessage(DetailedStatusInfo info) { return 0; }
            public int sendSync(DetailedStatusInfo info) { return 0; }
            public int sendAsync(DetailedStatusInfo info) { return 0; }
            public int sendOnce(DetailedStatusInfo info) {
                got[0] = (PendingMessage) info;
                return 1;
            }
            public int sendDelayed(DetailedStatusInfo info) { return 0; }
            public int sendLater(DetailedStatusInfo info) { return 0; }
        };
        char[] longText = new char[300];
        Arrays.fill(longText, 'x');
        String text = "hi " + new String(longText);
        byte[] body = ImCs.MsgNotify.newBuilder().setMsgId(77L).setFromUser("alice").setSendTime(1234L)
                .setBody(ImBase.ImMsgBody.newBuilder().setMsgId(1)
                        .setTextMessage(ImBase.TextMessage.newBuilder().setContent(text).build()).build())
                .build().toByteArray();

        feed(new ReadController(), ProtoEncoder.encode(1061, (byte) 1, "bob\u00011\u0001group", body, 15));

        assertNotNull("command 15 goes to NotifyMsgReceiver and on to the listener", got[0]);
        assertEquals("bob", got[0].getContent());
        assertEquals("alice", got[0].getSender());
        assertEquals(text, got[0].getExtra());
        assertEquals(77L, got[0].getExpireTime());
        assertEquals(1234L, got[0].getCreateTime());
    }

    @Test
    public void sendAckCompletesThePendingMessageWithServerIdAppIdAndDeviceType() {
        final DetailedStatusInfo[] ok = new DetailedStatusInfo[1];
        MessagePool.getInstance().obtain("42").target = new MsgSendCallback() {
            public void onFailure(StatusInfo statusInfo) { }
            public void onSuccess(DetailedStatusInfo info) {
                ok[0] = info;
            }
        };
        byte[] body = ImCs.MsgAck.newBuilder().setMsgId(42).setCode(0).setServerMsgId(9000000000L).build().toByteArray();
        // 0x0ABCDEF has bytes with the high bit set once shifted into the 4-byte header.
        feed(new ReadController(), ProtoEncoder.encode(0x0ABCDEF, (byte) 5, "bob", body, 14));

        assertNotNull(ok[0]);
        assertEquals(9000000000L, ok[0].getExpireTime());
        assertEquals(0x0ABCDEF, ((PendingMessage) ok[0]).priority);
        assertEquals(5, ((PendingMessage) ok[0]).getSendType());
        assertEquals(null, MessagePool.getInstance().findMessage("42"));
    }

    @Test
    public void failedAckGoesToOnFailureWithTheServerCode() {
        final StatusInfo[] failed = new StatusInfo[1];
        MessagePool.getInstance().obtain("43").target = new MsgSendCallback() {
            public void onFailure(StatusInfo statusInfo) {
                failed[0] = statusInfo;
            }
            public void onSuccess(DetailedStatusInfo info) { }
        };
        byte[] body = ImCs.MsgAck.newBuilder().setMsgId(43).setCode(1003).build().toByteArray();
        feed(new ReadController(), ProtoEncoder.encode(1, (byte) 1, "bob", body, 14));

        assertNotNull(failed[0]);
        assertEquals(1003, failed[0].getCode());
    }
}
