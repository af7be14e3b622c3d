/*
 * Sends a status query for a list of account ids under command 11 with the fixed match id "11", so
 * requests are not told apart by id. getData serializes the accounts and the query type.
 * prepareMessage rejects a null or empty account list or a missing callback, and otherwise
 * attaches the callback to the pending message.
 */
package com.vivo.im.network.handler;

import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.pb.ImCs;

import java.util.ArrayList;

public class QueryStatusRequest extends BaseSender {

    private ArrayList<String> accounts;
    private MsgSendCallback callback;
    private int queryType;

    public QueryStatusRequest(ArrayList<String> accountList, int type, MsgSendCallback callback) {
        this.accounts = accountList;
        this.callback = callback;
        this.queryType = type;
    }

    @Override
    public final String getMsgId() {
        return "11";
    }

    @Override
    public final int getCmd() {
        return 11;
    }

    @Override
    public final byte[] getData() {
        ImCs.QueryAccountStatusReq.Builder c = ImCs.QueryAccountStatusReq.newBuilder();
        // Accounts are added in list order, and the query type is looked up by number in
        // ENM_QUERY_STATUS.
        return c.addAllAccounts(accounts).setQueryType(ImCs.ENM_QUERY_STATUS.forNumber(queryType)).build().toByteArray();
    }

    @Override
    public final MsgSendCallback getCallback() {
        return callback;
    }

    @Override
    public final String getSender() {
        return null;
    }

    @Override
    public final int prepareMessage(final PendingMessage pendingMessage) {

        // Any of the three failures sets the error message and returns 1007; the ids themselves
        // are not checked beyond the list being non-empty.
        if (accounts == null || accounts.size() == 0 || callback == null) {
            pendingMessage.errMsg = "参数异常";
            return 1007;
        }
        if (pendingMessage != null) {
            pendingMessage.target = callback;
        }
        return 0;
    }

}
