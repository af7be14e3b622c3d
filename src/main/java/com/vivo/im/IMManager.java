/*
 * Singleton entry point for the IM SDK: init wires the session context, IP list, SSL context,
 * message pool, connectivity receiver and download manager, and only after that succeeds do the
 * login, logout, status query and conversation calls do any work, since each first checks the
 * initialized flag through checkInit. Logins build a ChannelKey-backed account and send a
 * LoginRequest. Logouts look up the logged-in account and send a LoginOutRequest. Results always
 * come back through a callback that wraps the caller's MsgSendCallback. release undoes init in
 * roughly reverse order and drops the account manager and session, so init must be called again
 * before further use.
 */
package com.vivo.im;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.vivo.im.account.Account2;
import com.vivo.im.account.AccountHelper;
import com.vivo.im.account.EmailAccount;
import com.vivo.im.account.NameAccount;
import com.vivo.im.account.PhoneAccount;
import com.vivo.im.channel.ChannelKey;
import com.vivo.im.api.DetailedStatusInfo;
import com.vivo.im.api.ImClient;
import com.vivo.im.api.StatusInfo;
import com.vivo.im.callback.BaseSendMsgCallback;
import com.vivo.im.callback.MsgSendCallback;
import com.vivo.im.callback.ReconnectListener;
import com.vivo.im.conversation.ConversationCache;
import com.vivo.im.conversation.ConversationLoader;
import com.vivo.im.conversation.HttpConversationLoader;
import com.vivo.im.core.download.DownloadManager;
import com.vivo.im.dispatch.IpManager;
import com.vivo.im.dispatch2.MessageDispatcher;
import com.vivo.im.heartbeat.RuntimeComponents;
import com.vivo.im.log.Logger;
import com.vivo.im.login.LoginManager;
import com.vivo.im.message.ErrorResponse;
import com.vivo.im.message.MessagePool;
import com.vivo.im.message.PendingMessage;
import com.vivo.im.network.BaseSender;
import com.vivo.im.network.NetManager;
import com.vivo.im.network.NetStateListener;
import com.vivo.im.network.NetworkConnectChangedReceiver;
import com.vivo.im.network.SendTask;
import com.vivo.im.network.handler.LoginOutRequest;
import com.vivo.im.network.handler.LoginRequest;
import com.vivo.im.network.handler.QueryStatusRequest;
import com.vivo.im.network.retry.RetryStatusListener;
import com.vivo.im.network.thread.SingleThreadHandler;
import com.vivo.im.util3.LogUtil;
import com.vivo.im.pb.ImCs;


import java.util.ArrayList;
import java.util.HashMap;

public class IMManager implements ImClient {

	/**
	 * Created eagerly when the class loads; getManager and getInstance both return this same
	 * object.
	 */
	private static final IMManager sharedInstance = new IMManager(); // 对外公开的入口
	/**
	 * Guarded by the instance lock in init, checkInit, isInitialized and release; it is set to
	 * true only as the last step of a successful init.
	 */
	private boolean initialized = false; // 初始化状态
	private int environment = 1; // 联网环境
	private ImContext session; // SDK 上下文
	private Logger settings;
	private RetryStatusListener connection;
	private LoginManager accountManager = null;
	private ReconnectListener listener;
	/**
	 * Registered for connectivity broadcasts in init and unregistered in release, so init and
	 * release must stay paired to avoid a double register or unregister.
	 */
	private NetworkConnectChangedReceiver networkReceiver = new NetworkConnectChangedReceiver();
	private RuntimeComponents dispatcher;

	private IMManager() {
		this.dispatcher = new RuntimeComponents();
	}

	public static ImClient getManager() {
		return sharedInstance;
	}

	@Override
	public void sendCommand(String uid, String token, int cmd, String groupId, MsgSendCallback callback) {
		// The default timeout from BaseSender becomes the login request's timeout.
		startLogin(uid, token, cmd, groupId, callback, BaseSender.getDefaultTimeout());
	}

	private void startLogin(String uid, String token, int cmd, String groupId, MsgSendCallback callback,
							int timeout) {
		// The arguments shift position here: groupId is passed as null, cmd becomes the account
		// type, and the caller's groupId becomes the login's extra content.
		startLoginWithGroup(uid, token, null, cmd, groupId, callback, timeout);
	}

	public static IMManager getInstance() {
		return sharedInstance;
	}

	/**
	 * When the SDK is not initialized, the callback (if any) gets an "im sdk not init" failure,
	 * and a stack trace is printed from an exception that is thrown and immediately caught.
	 * Callers then return early on false.
	 */
	private synchronized boolean checkInit(MsgSendCallback callback) {
		if (!initialized) {
			try {
				if (callback != null) {
					callback.onFailure(ErrorResponse.createError("im sdk not init"));
				}
				throw new Exception("im sdk not init, please init first");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return initialized;
	}

	/**
	 * @return 0 成功、1010 重复初始化、1007 参数错误
	 */
	@Override
	@Deprecated
	public int init(int appID, String channelName, Context ctx) {
		// Builds an ImConfig from channelName and appID with legacy mode off, and delegates to the
		// config-based init.
		return init(ctx, new ImConfig.ImConfigBuilder(channelName).setAppId(appID).setLegacyMode(false).build());
	}

	public synchronized int init(Context ctx, ImConfig imconfig) {
		// Parameters are checked before the duplicate check, so a bad call returns 1007 even when
		// the SDK is already initialized.
		if (ctx == null || imconfig.appId < 0 || TextUtils.isEmpty(imconfig.clientId)) {
			LogUtil.logWarn("IMManager", "init: 参数异常，初始化失败！！！");
			return 1007;
		}

		if (initialized) {
			LogUtil.logWarn("IMManager", "请不要重复注册");
			return 1010;
		}

		this.session = new ImContext();
		session.context = ctx;
		session.packageName = imconfig.clientId;
		session.appId = imconfig.appId;
		session.versionCode = getVersionCode();
		session.initialize();

		NetManager netManager = NetManager.getInstance();
		//初始化IP列表
		IpManager ipManager = IpManager.getInstance();
		// The IP list is fetched only when it is missing or empty.
		if (ipManager.ipList == null || ipManager.ipList.size() == 0) {
			ipManager.fetchIpsIfEmpty();
		}
		ipManager.serverEnv = ipManager.getEnv();
		// An unrecognized server environment falls back to 4.
		if (!ipManager.isValidEnv(ipManager.serverEnv)) {
			ipManager.serverEnv = 4;
		}
		MessageDispatcher.getInstance().sendEmptyMessage(4103);
		netManager.sslContext = netManager.createSslContext();
		com.vivo.libnet.core.NetManager netCore = com.vivo.libnet.core.NetManager.getInstance();
		NetStateListener stateListener = new NetStateListener(netManager);
		// The state listener is assigned under the libnet core's own lock; the core NetManager
		// then gets the same SSL context created just above.
		synchronized (netCore.lock) {
			netCore.stateListener = stateListener;
		}
		com.vivo.libnet.core.NetManager.getInstance().sslContext = netManager.sslContext;

		MessagePool messagePool = MessagePool.getInstance();
		if (messagePool.messageMap == null) {
			messagePool.messageMap = new HashMap<>();
		}
		if (messagePool.recycleList == null) {
			messagePool.recycleList = new ArrayList<>();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ctx.registerReceiver(networkReceiver, filter);

		// A download path equal to the bare default directory name is made absolute under the
		// app's files dir, e.g. "<filesDir>/" followed by that name.
		if (ImConfig.downloadDirectory.equals(imconfig.downloadPath)) {
			imconfig.downloadPath = ctx.getFilesDir() + "/" + ImConfig.downloadDirectory;
		}
		DownloadManager.getInstance().init(imconfig);

		this.initialized = true;
		return 0;
	}

	/**
	 * @param userId   用户名
	 * @param token    用户token
	 * @param callback 登录状态的回调
	 */
	public void login(String userId, String token, String groupId, MsgSendCallback callback) {
		// Account type 1 selects NameAccount in startLoginWithGroup, and groupId travels through
		// as the login's extra content.
		sendCommand(userId, token, 1, groupId, callback);
	}

	public void startLoginWithGroup(String user, String token, String groupId, int accountId, String content,
									MsgSendCallback callback, int timeout) {
		// The order of failures is: not initialized (checkInit), then 1006 when this user is
		// already logged in, then 1007 when the user, token or account type is invalid.
		if (!checkInit(callback)) {
			return;
		}
		BaseSendMsgCallback cb = new BaseSendMsgCallback(callback);
		ErrorResponse message = new PendingMessage();
		if (initialized && this.session != null) {
			if (getAccountManager() != null && getAccountManager().hasLogined(user)) {
				message.code = 1006;
				LogUtil.logError("IMManager", "login failed 1006");
				cb.onFailure(message);
				return;
			}
			AccountHelper.init();
			Account2 account = null;
			// Example: accountId 2 with a non-empty user and token builds an EmailAccount; a type
			// that AccountHelper rejects leaves account null and ends in 1007.
			if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(token) && AccountHelper.isValidType(accountId)) {
				ChannelKey key = new ChannelKey();
				key.channel = user;
				key.group = groupId;
				key.version = 1;
				key.token = token;
				key.sequence = accountId;
				if (accountId == 1) {
					account = new NameAccount(key);
				} else if (accountId == 2) {
					account = new EmailAccount(key);
				} else if (accountId == 3) {
					account = new PhoneAccount(key);
				}
			} else {
				LogUtil.logWarn("AcctCreator", "account info invalid!");
			}

			if (account == null) {
				LogUtil.logError("IMManager", "account info is null");
				message.code = 1007;
				cb.onFailure(message);
				return;
			}
			// Overwrites the name already set in the BaseAccount constructor with the same
			// getType() value, then attaches the extra content before the request is built.
			account.getInfo().name = account.getType();
			account.getInfo().extra = content;
			SendTask request = new LoginRequest(account, cb);
			// The timeout value is handed to setPriority before prepare dispatches the request.
			request.setPriority(timeout);
			request.prepare();
		} else {
			message.code = 1004;
			LogUtil.logError("IMManager", "login failed 1004");
			cb.onFailure(message);
		}
	}

	public Logger getSettings() {
		return settings;
	}

	public RetryStatusListener getConnection() {
		return connection;
	}

	public ImContext getSession() {
		return session;
	}

	@Override
	public int sendMessage(String token, String pool, MsgSendCallback callback) {
		// The arguments are forwarded by position: token becomes the user id and pool becomes the
		// token.
		return sendMessageWithFlag(token, pool, callback, BaseSender.getDefaultTimeout());
	}

	@Override
	public int sendBatch(ArrayList<String> users, int accountType, MsgSendCallback callback) {
		return sendBatchWithFlag(users, accountType, callback, BaseSender.getDefaultTimeout());
	}

	@Override
	public int sendMessageWithFlag(String userid, String token, MsgSendCallback callback, int timeout) {
		if (!checkInit(callback)) {
			return -1;
		}
		int status = 0;
		BaseSendMsgCallback cb = new BaseSendMsgCallback(callback);
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
			ErrorResponse message = new PendingMessage();
			message.code = 1007;
			message.errMsg = "loginOut: 账号名和密码不能为空";
			cb.onFailure(message);
			LogUtil.logWarn("IMManager", "loginOut: 账号名和密码不能为空");
			return status;
		}
		if (getAccountManager().hasLogined(userid)) {
			return this.logout(userid, cb, timeout);
		} else {
			login(userid, token, null, new MsgSendCallback() {
				@Override
				public void onSuccess(DetailedStatusInfo response) {
					IMManager.this.logout(userid, cb, timeout);
				}

				@Override
				public void onFailure(StatusInfo cause) {
					// Login failure codes 1, 2, 9 and 10 are reported to the caller as a failure
					// carrying code 0. Every other code is passed through unchanged.
					switch (cause.getCode()) {
						case 1:
						case 2:
						case 9:
						case 10:
							PendingMessage response = new PendingMessage();
							response.code = 0;
							cb.onFailure(response);
							break;
						default:
							cb.onFailure(cause);
					}
				}
			});
		}
		return 0;
	}

	/**
	 * Returns -1 when uninitialized or when the uid is empty, 1 when no logged-in account matches,
	 * and 0 after a LoginOutRequest is sent. An empty uid that still matches an account returns -1
	 * without sending anything.
	 */
	public int logout(String uid, MsgSendCallback callback, int timeout) {
		LogUtil.logError("IMManager", "loginOut");
		if (!checkInit(callback)) {
			return -1;
		}
		int status = -1;
		BaseSendMsgCallback cb = new BaseSendMsgCallback(callback);
		if (!initialized) {
			ErrorResponse message = new PendingMessage();
			message.code = 1004;
			LogUtil.logError("IMManager", "loginOut failed 1004");
			cb.onFailure(message);
			return status;
		}
		if (!TextUtils.isEmpty(uid)) {
			status = 0;
		}
		Account2 account = getAccountManager().findAccount(uid);
		if (account == null) {
			LogUtil.logWarn("IMManager", "account is not login");
			status = 1;
			return status;
		}
		if (status == 0) {
			SendTask request = new LoginOutRequest(account, cb);
			request.setPriority(timeout);
			request.prepare();
		}

		return status;
	}

	@Override
	public int sendBatchWithFlag(ArrayList<String> users, int accountType, MsgSendCallback callback, int timeout) {
		if (!checkInit(callback)) {
			return -1;
		}

		int status = 0;
		// A negative timeout reports 1007 to the callback and returns -1. The status variable here
		// is only a branch flag.
		if (timeout < 0) {
			ErrorResponse message = new PendingMessage();
			message.code = 1007;
			if (callback != null) {
				callback.onFailure(message);
			}
			status = 0;
		} else {
			status = 1;
		}
		if (status == 0) {
			return -1;
		}
		status = -1;
		// An empty or null user list yields -1 without notifying the callback, but the account
		// type is still validated first.
		if (users != null && users.size() != 0) {
			status = 0;
		}
		// The account type must be a known ENM_QUERY_STATUS value. Example: timeout 5000, users
		// ["a"] and a valid type sends a QueryStatusRequest and returns 0.
		if (ImCs.ENM_QUERY_STATUS.forNumber(accountType) == null) {
			return -1;
		}
		if (status == 0) {
			BaseSender request = new QueryStatusRequest(users, accountType, callback);
			request.timeout = timeout;
			request.prepare();
		}

		return status;
	}

	public int getVersionCode() {
		// This constant is copied into the session's versionCode during init and matches
		// getVersion below.
		return 1061;
	}

	public String getVersion() {
		return "1.0.6.1";
	}

	@Override
	public ConversationLoader getConversation(String convId, String password) {
		ConversationLoader loader = null;
		if (!checkInit(null)) {
			return null;
		}
		ConversationCache cache = ConversationCache.getInstance();
		if (TextUtils.isEmpty(convId) || TextUtils.isEmpty(password)) {
			return null;
		}
		boolean isLogin = IMManager.getInstance().getAccountManager().hasLogined(convId);
		if (!isLogin) {
			LogUtil.logWarn("ConvManager", "createConv: " + "用户：" + convId + "未登录");
			return null;
		}
		String ID = ConversationCache.joinKeys(convId, password);
		boolean contain = cache.containsKey(ID);
		if (contain) {
			Object object = cache.cache.get(ID);
			// A cached entry that is not a ConversationLoader yields null rather than being
			// replaced.
			if (object instanceof ConversationLoader) {
				loader = (ConversationLoader) object;
			}
		} else {
			loader = new HttpConversationLoader(convId, password);
			cache.cache.put(ID, loader);
		}
		return loader;
	}

	public void setDebugMode(int environment) {
		IpManager.getInstance().switchServer(environment);
	}

	public synchronized LoginManager getAccountManager() {
		// Created lazily. release nulls this field, so the next call after release gets a fresh
		// LoginManager.
		if (accountManager == null) {
			accountManager = new LoginManager();
		}
		return accountManager;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	@Override
	public void reconnect() {
		// Reads the field directly instead of calling getAccountManager, so reconnect never
		// creates a manager; it does nothing until a current user exists.
		if (accountManager != null && !TextUtils.isEmpty(accountManager.getCurrentUser())) {
			NetManager.getInstance().connect();
		}
	}

	@Override
	public void registerListener(ReconnectListener listener) {
		this.listener = listener;
		// The same listener is also handed to NetManager as its config.
		NetManager.getInstance().config = listener;
	}

	public DownloadManager getMessageDispatcher() {
		return DownloadManager.getInstance();
	}

	@Override
	public synchronized void release() {
		if (!initialized) {
			LogUtil.logDebug("IMManager", "unInit: 无效的unInit,没有init");
			return;
		}
		// The flag is cleared first, so calls racing with teardown fail their checkInit instead of
		// using half-released components.
		this.initialized = false;

		MessageDispatcher.getInstance().release();
		SingleThreadHandler.getInstance().stop();

		// Uses session.context, so the session set up by init must still be present here; the null
		// check below comes after this use.
		session.context.unregisterReceiver(this.networkReceiver);
		NetManager.getInstance().uninit();
		MessagePool.getInstance().destroy();
		ConversationCache conversationCache = ConversationCache.getInstance();
		if (conversationCache.cache != null) {
			conversationCache.cache.clear();
		}
		if (session != null) {
			session.release();
		}
		if (dispatcher != null) {
			// The runtime components are cleared and the field set to null; nothing in init
			// recreates them.
			dispatcher.dispatcher = null;
			dispatcher.emptyHandler = null;
			dispatcher = null;
		}
		getMessageDispatcher().release();

		accountManager = null;
		session = null;
	}
}
