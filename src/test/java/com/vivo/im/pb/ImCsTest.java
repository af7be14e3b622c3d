/*
 * Round-trips the SDK's protobuf message classes: each test builds a message with its builder,
 * serializes it, parses it back and compares public fields. The cases cover nested messages, enums
 * read back as ints, repeated fields, 64-bit and negative numbers, and messages with no fields
 * set. The last test writes bytes by hand with CodedOutputStream, so UserDataAck parsing is
 * checked against the wire format rather than against the SDK's own encoder. The tests share no
 * state.
 */
package com.vivo.im.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages the SDK sends come back from their parsers with the same values. */
@RunWith(RobolectricTestRunner.class)
public class ImCsTest {

    @Test
    public void loginReqRoundTripsWithNestedMessagesAndEnum() throws Exception {
        // Nests VersionInfo and ChannelInfo and sets an enum from forNumber(2); after parsing,
        // that enum is held as the plain int 2.
        byte[] bytes = ImCs.LoginReq.newBuilder()
                .setDeviceId("dev")
                .setVersionInfo(ImCs.VersionInfo.newBuilder().setVersionCode(1061).setProtocolVersion("1.2.0").build())
                .setToken("tok")
                .setPackageName("com.example")
                .setAccountType(ImBase.ACCOUNT_TYPE.forNumber(2))
                .setAccountId("alice")
                .setExtra("x")
                .setChannelInfo(ImCs.ChannelInfo.newBuilder().setChannelId("1061").build())
                .build().toByteArray();
        ImCs.LoginReq req = ImCs.LoginReq.parseFrom(bytes);
        assertEquals("dev", req.deviceId);
        assertEquals(1061, req.getVersionInfo().versionCode);
        assertEquals("1.2.0", req.getVersionInfo().protocolVersion);
        assertEquals("tok", req.token);
        assertEquals("com.example", req.packageName);
        assertEquals(2, req.accountType);
        assertEquals("alice", req.accountId);
        assertEquals("x", req.extra);
        assertEquals("1061", req.getChannelInfo().channelId);
    }

    @Test
    public void sendMsgRoundTripsItsTextBody() throws Exception {
        // A two-level nesting, TextMessage inside ImMsgBody inside SendMsg, shows the parsers
        // recurse into embedded messages.
        ImBase.ImMsgBody body = ImBase.ImMsgBody.newBuilder().setMsgId(1)
                .setTextMessage(ImBase.TextMessage.newBuilder().setContent("hello").build()).build();
        byte[] bytes = ImCs.SendMsg.newBuilder().setToken("bob").setSeqId(42).setBody(body).build().toByteArray();
        ImCs.SendMsg msg = ImCs.SendMsg.parseFrom(bytes);
        assertEquals("bob", msg.token);
        assertEquals(42, msg.seqId);
        assertEquals(1, msg.getBody().msgId);
        assertEquals("hello", msg.getBody().getTextMessage().content);
    }

    @Test
    public void repeatedFieldsRoundTripInOrder() throws Exception {
        // The repeated accounts field must come back in insertion order, and the enum comes back
        // as its number.
        ImCs.QueryAccountStatusReq query = ImCs.QueryAccountStatusReq.parseFrom(ImCs.QueryAccountStatusReq.newBuilder()
                .addAllAccounts(Arrays.asList("a", "b"))
                .setQueryType(ImCs.ENM_QUERY_STATUS.forNumber(1)).build().toByteArray());
        assertEquals(Arrays.asList("a", "b"), query.accounts);
        assertEquals(1, query.queryType);

        // A timestamp of 2^40 needs more than 32 bits, so it catches any truncation of 64-bit
        // varints.
        ImCs.SyncItem item = ImCs.SyncItem.newBuilder().setTimestamp(1L << 40).setConversationId("c")
                .setFlag(3).setAccountId("me").build();
        // The second item sets only conversationId, so its other fields take default values on
        // both sides.
        ImCs.BatchUpload upload = ImCs.BatchUpload.parseFrom(ImCs.BatchUpload.newBuilder().setCount(2)
                .setMessages(Arrays.asList(item, ImCs.SyncItem.newBuilder().setConversationId("d").build()))
                .setAccountId("me").build().toByteArray());
        assertEquals(2, upload.count);
        assertEquals("me", upload.accountId);
        assertEquals(2, upload.messages.size());
        assertEquals(1L << 40, upload.messages.get(0).timestamp);
        assertEquals("c", upload.messages.get(0).conversationId);
        assertEquals(3, upload.messages.get(0).flag);
        assertEquals("me", upload.messages.get(0).accountId);
        assertEquals("d", upload.messages.get(1).conversationId);

        ImCs.SessionItemList list = ImCs.SessionItemList.parseFrom(ImCs.SessionItemList.newBuilder().setBatchId(7)
                .addAllItems(Arrays.asList(ImCs.SessionItem.newBuilder().setSessionId(9L).setSeq(2).setToken("t").build()))
                .build().toByteArray());
        assertEquals(7, list.batchId);
        assertEquals(9L, list.items.get(0).sessionId);
        assertEquals(2, list.items.get(0).seq);
        assertEquals("t", list.items.get(0).token);
    }

    @Test
    public void saveRecordAndEmptyMessagesRoundTrip() throws Exception {
        // 123,456,789,012 is beyond int range, and -1 as int32 is written as a ten-byte varint
        // under standard protobuf encoding; both must survive.
        ImCs.SaveRecordReq rec = ImCs.SaveRecordReq.parseFrom(
                ImCs.SaveRecordReq.newBuilder().setMsgId(123456789012L).setResult(-1).build().toByteArray());
        assertEquals(123456789012L, rec.msgId);
        assertEquals(-1, rec.result);
        // With no fields set, a message serializes to zero bytes, and parsing empty input still
        // yields an instance.
        assertEquals(0, ImCs.HeartbeatMsg.newBuilder().clear().build().toByteArray().length);
        assertEquals(0, ImCs.LogoutReq.newBuilder().build().toByteArray().length);
        assertTrue(ImCs.LogoutReq.parseFrom(new byte[0]) != null);
    }

    @Test
    public void userDataAckParsesImUserDataOfEveryKind() throws Exception {
        // The first ImUserData has type 3 and writes field 3 twice: once as an empty NickNameData,
        // then by hand with length 5 (tag byte + length byte + the 3 bytes of "Ann"). The parser
        // must end up with "Ann".
        ByteArrayOutputStream nick = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(nick);
        out.writeEnum(1, 3);
        out.writeMessage(3, ImUserdataComm.NickNameData.getDefaultInstance());
        out.writeTag(3, 2);
        out.writeUInt32NoTag(5);
        out.writeString(1, "Ann");
        out.flush();
        // The second ImUserData has type 4 and field 4 holding two bytes: the tag of field 1 and
        // the value 7.
        ByteArrayOutputStream type = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(type);
        out.writeEnum(1, 4);
        out.writeTag(4, 2);
        out.writeUInt32NoTag(2);
        out.writeInt32(1, 7);
        out.flush();
        // The ack carries msgId 5, an explicit code 0, and two field-3 entries, each a serialized
        // ImUserData; they must parse into a list of two in the same order.
        ByteArrayOutputStream ack = new ByteArrayOutputStream();
        out = CodedOutputStream.newInstance(ack);
        out.writeInt64(1, 5L);
        out.writeInt32(2, 0);
        out.writeByteArray(3, nick.toByteArray());
        out.writeByteArray(3, type.toByteArray());
        out.flush();

        ImCs.UserDataAck parsed = ImCs.UserDataAck.parseFrom(ack.toByteArray());
        assertEquals(5L, parsed.msgId);
        assertEquals(2, parsed.userDataList.size());
        // Each type number picks which nested field is read: 3 gives the nickname, 4 gives the
        // user type.
        assertEquals(3, parsed.userDataList.get(0).userDataType_);
        assertEquals("Ann", parsed.userDataList.get(0).getNickName().nickName_);
        assertEquals(4, parsed.userDataList.get(1).userDataType_);
        assertEquals(7, parsed.userDataList.get(1).getUserType().userType_);
    }
}
