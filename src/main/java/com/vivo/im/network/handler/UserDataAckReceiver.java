/*
 * Converts a user data reply into one UserData object on the pending message. Each method pulls
 * the UserDataAck out of the envelope through a shared helper that yields null for a missing
 * envelope or another payload type. Each then falls back on its own default: an empty id, return
 * code 0 or a null error message. onMessageUpdate copies every recognised field type into the
 * UserData; delivery does nothing further.
 */
package com.vivo.im.network.handler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImCs;
import com.vivo.im.pb.ImUserdataComm;
import com.vivo.im.user.UserData;

import java.util.List;

public class UserDataAckReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        ImCs.UserDataAck ack = getUserDataAck(envelope);
        return ack != null ? String.valueOf(ack.msgId) : "";
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        ImCs.UserDataAck ack = getUserDataAck(envelope);
        // A missing ack counts as return code 0 here, while getErrorMsg gives null for the same
        // case.
        return ack != null ? ack.retCode : 0;
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        ImCs.UserDataAck ack = getUserDataAck(envelope);
        // The error text is just the return code as a string, e.g. code 3 gives "3".
        return ack != null ? String.valueOf(ack.retCode) : null;
    }

    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
        ImCs.UserDataAck userDataAck = getUserDataAck(envelope);
        UserData userData = new UserData();
        if (userDataAck != null) {
            List<ImUserdataComm.ImUserData> userDataList = userDataAck.userDataList;
            // Entries of the same type overwrite earlier ones, since each case calls a setter on
            // the one UserData object.
            for (ImUserdataComm.ImUserData imUserData : userDataList) {
                if (imUserData != null) {
                    ImUserdataComm.USER_DATA_TYPE type = ImUserdataComm.USER_DATA_TYPE
                            .forNumber(imUserData.userDataType_);
                    if (type == null) {
                        // An unknown type number is replaced by ENMUDT_MIN, so the switch sees
                        // that constant's number rather than the raw one.
                        type = ImUserdataComm.USER_DATA_TYPE.ENMUDT_MIN;
                    }
                    // Numbers 2 to 5 fill avatar, nick name, user type and private app data; any
                    // other number leaves the UserData unchanged.
                    switch(type.getNumber()) {
                        case 2:
                            userData.setAvatarUrl(imUserData.getAvatar().data_);
                            break;
                        case 3:
                            userData.setNickName(imUserData.getNickName().nickName_);
                            break;
                        case 4:
                            userData.setUserType(imUserData.getUserType().userType_);
                            break;
                        case 5:
                            userData.setAppPrivateData(imUserData.getAppPrivData().data_);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The payload is set even without an ack, in which case it is an empty UserData.
        pendingMessage.payload = userData;
    }

    @Override
    public final void deliverMessage(PendingMessage pendingMessage) {
    }

    /**
     * Returns null rather than throwing when the envelope is null or its data is not a
     * UserDataAck.
     */
    private static ImCs.UserDataAck getUserDataAck(Envelope envelope) {
        ImCs.UserDataAck userDataAck = null;
        if (envelope != null && envelope.data instanceof ImCs.UserDataAck) {
            userDataAck = (ImCs.UserDataAck) envelope.data;
        }
        return userDataAck;
    }
}
