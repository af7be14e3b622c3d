/*
 * Turns the reply to an account status query into a list of results on the pending message. All
 * replies share the fixed id "11", the same id QueryStatusRequest sends with, and always report
 * return code 0. onMessageUpdate walks the reply's status list in order and maps each numeric
 * status to the status enum. It builds one SendResult per entry and stores the list on the
 * message; delivery itself does nothing with it.
 */
package com.vivo.im.network.handler;

import com.vivo.im.message.Envelope;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.message.SendResult;
import com.vivo.im.network.BaseReceiver;
import com.vivo.im.pb.ImBase;
import com.vivo.im.pb.ImCs;
import com.vivo.im.api.ServerInfo;
import com.vivo.im.util3.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryAccountStatusAckReceiver extends BaseReceiver {

    @Override
    public final String getMsgId(Envelope envelope) {
        return "11";
    }

    @Override
    public final int getRetCode(Envelope envelope) {
        return 0;
    }

    @Override
    public final String getErrorMsg(Envelope envelope) {
        return "";
    }

    @Override
    public final void onMessageUpdate(PendingMessage pendingMessage, Envelope envelope) {
        // instanceof rejects both a null payload and any other reply type, leaving the message
        // untouched.
        if (envelope != null && envelope.data instanceof ImCs.QueryAccountStatusAck) {
            ImCs.QueryAccountStatusAck response = (ImCs.QueryAccountStatusAck) envelope.data;
            if (response != null) {
                ArrayList<ServerInfo> resultArrayList = new ArrayList<>();
                List<ImCs.AccountStatusInfo> accountStatus = response.statusList;
                LogUtil.logDebug("QueryAccountStatusAckRe", "updateIMMessage: count:" + accountStatus.size());
                for (ImCs.AccountStatusInfo status1 : accountStatus) {
                    ImBase.ENM_ACCOUNT_STATUS status = ImBase.ENM_ACCOUNT_STATUS
                            .forNumber(status1.status);
                    // A status number with no matching enum constant is reported as
                    // INVALID_ACCOUNT, so the stored number is that constant's number, not the
                    // server's.
                    if (status == null) {
                        status = ImBase.ENM_ACCOUNT_STATUS.INVALID_ACCOUNT;
                    }
                    // Account id as host, detail as protocol, status number as port, in the order the
                    // server listed them.
                    resultArrayList.add(new SendResult(status1.detail, status1.accountId, status.getNumber()));
                }
                // An empty status list still yields an empty, non-null list here.
                pendingMessage.resultList = resultArrayList;
            }
        }
    }

    @Override
    public final void deliverMessage(PendingMessage pendingMessage) {
    }

}
