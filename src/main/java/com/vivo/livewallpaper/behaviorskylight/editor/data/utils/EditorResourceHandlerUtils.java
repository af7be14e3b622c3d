/*
 * Keeps the wallpaper editor's list of downloadable style resources in step with a theme resource
 * service reached through a bound AIDL interface. handleLocalOnlineResume starts the chain: it
 * binds the service if needed, onServiceConnected fetches the installed list, and on Wi-Fi the
 * online list follows. Each response is parsed into mStyleResMap and mResIdMap, then handed to
 * EditorDataAdapter on the main thread through mHandler. Download, pause, cancel and delete
 * requests look up a ResItem by composed style id and send its JSON to the service. The service's
 * DownloadCallback events update those same items and post per-item refreshes, and the parse and
 * sync methods that rewrite the shared maps are synchronized on the instance because binder
 * threads and the main thread both reach them.
 */
package com.vivo.livewallpaper.behaviorskylight.editor.data.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.evmerel.resplatform.ClientCallback;
import com.evmerel.resplatform.IResPlatform;
import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.WallpaperApplication;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.DownloadCallback;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.fragment.ImagePathListener;
import com.vivo.livewallpaper.behaviorskylight.util.NetworkUtils;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesOnlineBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.beans.ResourceListVo;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorResourceHandlerUtils {
	/**
	 * Binding targets THEME_EX_PACKAGE_NAME when it is installed and THEME_PACKAGE_NAME otherwise
	 * (see connectNovolandService).
	 */
	private final static String THEME_PACKAGE_NAME = "com.evmerel.lite.theme";
	private final static String THEME_EX_PACKAGE_NAME = "com.evmerel.theme";
	/**
	 * Float meta-data key read from the extended package; a value of at least 1.0 lets
	 * handleLocalOnlineResume use the service.
	 */
	private static final String THEME_RES_METADATA_VERSION = "themeres.support.novoland.version";
	private final static String THEME_RES_ACTION = "com.evmerel.theme.novoland";
	public static final String THEME_IMAGE_URI = "content://com.android.theme.novoland.db.info";

	/**
	 * Tag values accepted by getThemeImageUri; any other tag yields a null path.
	 */
	public static final String THEME_RES_TAG_FILE = "filePath";
	public static final String THEME_RES_TAG_THUMB = "thumbPath";

	private final static String TAG = "EditorResourceHandlerUtils";
	/**
	 * Created lazily under M_LOCK by getInstance.
	 */
	private static EditorResourceHandlerUtils mInstance = null;
	private static final Object M_LOCK = new Object();

	/**
	 * Message codes handled by mHandler; MSG_UPDATE_LIST_VIEW carries the composed style id in
	 * arg1 and the final state in arg2.
	 */
	private final static int MSG_UPDATE_LIST_VIEW = 1000;
	private final static int MSG_CONFORM_LOCAL_LIST = 2001;
	private final static int MSG_CONFORM_ONLINE_LIST = 2002;

	public static final int STYLE_TYPE_MULTIPLE = 1000;

	/**
	 * Resource type sent with every service call and used as the key of the thumb selector JSON
	 * built in doOnlineListTask.
	 */
	private final static int RES_TYPE = 104;
	private static final String VERSION_NAME = "1.0.0.0";
	private static final int VERSION_CODE = 1000000;
	private static final int SCENE_CODE = -1;

	public static final int THEME_NETWORK_TYPE_0 = 0;
	public static final int THEME_NETWORK_TYPE_1 = 1;
	public static final int THEME_NETWORK_TYPE_2 = 2;
	public static final int THEME_NETWORK_TYPE_3 = 3;
	public static final int THEME_NETWORK_TYPE_4 = 4;
	public static final int THEME_NETWORK_TYPE_5 = 5;
	/**
	 * The online list is requested only when NetworkUtils reports this code, while
	 * onConnectivityChange reloads for any type above 0.
	 */
	public static final int THEME_NETWORK_TYPE_WIFI = 100;

	public static final int THEME_LIST_STATE_DISCONNECT = 901;
	public static final int THEME_LIST_STATE_SUCCESS = 200;

	public static final int THEME_DOWNLOAD_STATE_UN = 1;
	public static final int THEME_DOWNLOAD_STATE_DO = 2;
	public static final int THEME_DOWNLOAD_STATE_DONE = 3;
	public static final int THEME_DOWNLOAD_STATE_UPDATE = 9;

	public static final int THEME_DOWNLOADING_STATE_DO = 192;
	public static final int THEME_DOWNLOADING_STATE_PAUSE = 193;

	/**
	 * Codes overlap across groups: 200 is also THEME_LIST_STATE_SUCCESS and 192 is also
	 * THEME_DOWNLOADING_STATE_DO, so a code only makes sense within the call that reports it.
	 */
	public static final int THEME_FINAL_STATE_BEGIN = 192;
	public static final int THEME_FINAL_STATE_SUCCESS = 200;
	public static final int THEME_FINAL_STATE_FAILED = 100001;
	public static final int THEME_FINAL_STATE_STOP = 100002;
	public static final int THEME_FINAL_STATE_ERROR = 194;

	/**
	 * Choices for the thumb selector; handleLocalOnlineResume sets mThumbSelectorId from its
	 * optional argument and falls back to RES_THUMB_SELECTOR_0.
	 */
	public static final int RES_THUMB_SELECTOR_0 = 0;
	public static final int RES_THUMB_SELECTOR_1 = 1;

	/**
	 * Created in init on the main looper, so every adapter sync and listener callback it
	 * dispatches runs on the main thread.
	 */
	private Handler mHandler = null;

	/**
	 * Held weakly so the editor screen can be collected; handleLocalOnlineResume replaces it, and
	 * both list messages notify it.
	 */
	private WeakReference<ResumeFinishListener> mResumeListener;

	/**
	 * Set in onServiceConnected and cleared on binder death or in disConnectNovolandService; the
	 * download, pause, resume, cancel, delete, preview and listener methods return early while it
	 * is null.
	 */
	private IResPlatform mController;

	/**
	 * True only from onServiceConnected until a disconnect, a binder death or
	 * disConnectNovolandService; connectNovolandService skips binding while it is true.
	 */
	private boolean mBind = false;

	/**
	 * Online list from the service; after parseOnlineResItems it also holds local entries whose
	 * style is missing online. While it is null, syncListWithDownloadInfo and
	 * syncListWithDeleteInfo update nothing.
	 */
	private ResourceListVo mResItems;
	/**
	 * When false, the list messages still notify the resume listener but skip the adapter sync.
	 */
	private boolean mIsConform = true;
	private int mThumbSelectorId = RES_THUMB_SELECTOR_0;
	/**
	 * Composed style id to the chosen ResItem, which is the highest edition seen for that style.
	 */
	private HashMap<Integer, ResItem> mStyleResMap;
	/**
	 * Resource id to composed style id. Every parsed resId is entered, including older editions
	 * that lost in mStyleResMap, so service events for those ids resolve to the kept item.
	 */
	private HashMap<String, Integer> mResIdMap;
	/**
	 * Composed ids of styles found only in the local list during an online parse; passed to the
	 * adapter with each list sync.
	 */
	private ArrayList<Integer> mDownloadedOffline;
	/**
	 * Installed list from the service, kept so it can be merged into the online list.
	 */
	private ResourceListVo mResLocalItems;

	/**
	 * Grows by one for each paddingImagePath call that passes a listener. Each fetch remembers its
	 * position and reads the entry back by index, until clearListenerWhenActivityDestroy empties
	 * the list.
	 */
	private ArrayList<WeakReference<ImagePathListener>> mImagePaddingListenerListener = new ArrayList<WeakReference<ImagePathListener>>();

	/**
	 * Pending download callbacks keyed by the style JSON given to handleDownloadStyle;
	 * downloadSuccessCallBack removes an entry once it has notified it.
	 */
	private ConcurrentHashMap<String, DownloadCallback> mListenerMap;

	/**
	 * Unlinks itself, forgets the dead controller and binds again, which leads back to
	 * onServiceConnected and a fresh list load.
	 */
	public IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			LogUtils.debug(TAG, "[binderDied]");
			if (mController != null) {
				mController.asBinder().unlinkToDeath(mDeathRecipient, 0);
				mController = null;
				mBind = false;
			}

			connectNovolandService();
		}
	};

	/**
	 * Registered with the service only after an online list has been conformed. Each event parses
	 * the JSON item, copies it into the matching entry, and posts a view update only when the
	 * download state or status code changed.
	 */
	private final com.evmerel.resplatform.DownloadCallback mListener = new com.evmerel.resplatform.DownloadCallback.DownloadCallbackStub() {

		@Override
		public void onConnectivityChange(int networkType) throws RemoteException {
			// A type of 0 does not count as connected; any higher type reloads the lists.
			if (networkType > 0) {
				obtainLocalOnlineList();
			}
		}

		@Override
		public void onResDownloadFailed(String resInfo, int finalState) throws RemoteException {
			ResItem t = GsonUtil.json2Bean(resInfo, ResItem.class);
			LogUtils.verbose(TAG, "[onResDownloadFailed] resId:" + t.getResId() + ",downloadState:" + t.getDownloadState() + ", finalStatus:" + finalState);
			if (syncListWithDownloadInfo(t, finalState)) {
				sendUpdateMsg(t.getResId(), finalState);
			}
		}

		@Override
		public void onResDownloadPaused(String resInfo, int finalState) throws RemoteException {
			ResItem t = GsonUtil.json2Bean(resInfo, ResItem.class);
			LogUtils.verbose(TAG, "[onResDownloadPaused]," + "resId:" + t.getResId() + ",downloadState:" + t.getDownloadState() + ", finalStatus:" + finalState);
			if (syncListWithDownloadInfo(t, finalState)) {
				sendUpdateMsg(t.getResId(), finalState);
			}
		}

		@Override
		public void onResDownloadProgressChange(String resInfo, int finalState) throws RemoteException {
			// Progress is stored in the entry on every event, but an event that only advances
			// progress posts no update.
			ResItem t = GsonUtil.json2Bean(resInfo, ResItem.class);
			LogUtils.verbose(TAG, "[onResDownloadProgressChange]" + " resId:" + t.getResId() + ",downloadState:" + t.getDownloadState() + ",progress:" + t.getProgress() + ", finalStatus:" + finalState);
			if (syncListWithDownloadInfo(t, finalState)) {
				sendUpdateMsg(t.getResId(), finalState);
			}
		}

		@Override
		public void onResDownloadSucceed(String resInfo, int finalState) throws RemoteException {
			ResItem t = GsonUtil.json2Bean(resInfo, ResItem.class);
			LogUtils.verbose(TAG, "[onResDownloadSucceed] resId:" + t.getResId() + ",downloadState:" + t.getDownloadState() + ", finalStatus:" + finalState);
			if (syncListWithDownloadInfo(t, finalState)) {
				sendUpdateMsg(t.getResId(), finalState);
			}

			// Runs whether or not the state changed, so a callback left pending by
			// handleDownloadStyle is answered on success.
			downloadSuccessCallBack(t);
		}
	};

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtils.debug(TAG, "[onServiceConnected]");
			try {
				// Without this link a crashed service would leave mController pointing at a dead
				// binder; with it, mDeathRecipient rebinds.
				service.linkToDeath(mDeathRecipient, 0);
			} catch (RemoteException e) {
				LogUtils.errorWithThrowable(TAG, "RemoteException", e);
			}

			mBind = true;
			mController = IResPlatform.Stub.asInterface(service);
			// The list load starts here because handleLocalOnlineResume returns right after
			// requesting the bind.
			obtainLocalOnlineList();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogUtils.debug(TAG, "[onServiceDisconnected]");
			// Only the flag is reset; mController stays set until binderDied or
			// disConnectNovolandService clears it.
			mBind = false;
		}
	};

	private final Context mContext;

	private final ThreadManager mThread;

	EditorDataAdapter mDataAdapter;

	public EditorResourceHandlerUtils() {
		// The context is assigned before init so the handler can use the application context's
		// main looper.
		mContext = WallpaperApplication.getAppContext();
		mThread = ThreadManager.getInstance();
		init();
	}

	/**
	 * Asks the service for the installed list. The response arrives on a binder thread, is parsed
	 * under the instance lock and is then posted to the main thread. The online request is chained
	 * only on Wi-Fi, so on other networks the editor works from the local list alone.
	 */
	private void doLocalOnlineListTask() {
		LogUtils.debug(TAG, "[doLocalOnlineListTask]");
		try {
			mController.loadResource(RES_TYPE, null, new ClientCallback.ClientCallbackStub() {

				@Override
				public void onResponse(String responseData) throws RemoteException {
					LogUtils.verbose(TAG, "[doLocalOnlineListTask] response is " + responseData);
					mResLocalItems = GsonUtil.json2Bean(responseData, ResourceListVo.class);
					parseLocalResItems();
					// Dropping a queued conform message first means a burst of responses is synced
					// once, using the latest mResLocalItems.
					mHandler.removeMessages(MSG_CONFORM_LOCAL_LIST);
					mHandler.sendEmptyMessage(MSG_CONFORM_LOCAL_LIST);
					int networkCode = NetworkUtils.currentNetworkStateCode(mContext);
					LogUtils.debug(TAG, "[doLocalOnlineListTask] networkType=" + networkCode);
					if (networkCode == THEME_NETWORK_TYPE_WIFI) {
						doOnlineListTask();
					}
				}
			});
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[doLocalOnlineListTask] error: ", e);
		}
	}

	/**
	 * Requests the online list with a thumb selector JSON keyed by RES_TYPE; with mThumbSelectorId
	 * 1 the selector is {"104":[1]}. Each response replaces mResItems, and only a success stat
	 * with at least one entry leads to a merge and a conform message.
	 */
	private void doOnlineListTask() {
		LogUtils.debug(TAG, "[doOnlineListTask]");
		try {
			JSONObject sceneInfoJsonObject = new JSONObject();
			sceneInfoJsonObject.put("includePreview", true);

			JSONObject resThumbJsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			array.put(mThumbSelectorId);
			resThumbJsonObject.put(String.valueOf(RES_TYPE), array);

			LogUtils.debug(TAG, "[doOnlineListTask] thumbSelector=" + resThumbJsonObject.toString());
			mController.applyThemeConfig(RES_TYPE, THEME_NETWORK_TYPE_1, 10, "com.vivo.livewallpaper.behaviorskylight", VERSION_NAME, VERSION_CODE, sceneInfoJsonObject.toString(), null, SCENE_CODE, resThumbJsonObject.toString(), new ClientCallback.ClientCallbackStub() {

				@Override
				public void onResponse(String responseData) throws RemoteException {
					LogUtils.verbose(TAG, "[doOnlineListTask] response is " + responseData);
					mResItems = GsonUtil.json2Bean(responseData, ResourceListVo.class);
					LogUtils.verbose(TAG, "[doOnlineListTask] response is res size=" + mResItems.getResourceCenterList().size());
					if (mResItems != null && mResItems.getStat() == THEME_LIST_STATE_SUCCESS && mResItems.getResourceCenterList().size() > 0) {
						parseOnlineResItems();
						mHandler.removeMessages(MSG_CONFORM_ONLINE_LIST);
						mHandler.sendEmptyMessage(MSG_CONFORM_ONLINE_LIST);
					}
				}
			});
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[doOnlineListTask] error: ", e);
		}
	}

	/**
	 * Rebuilds the online-style JSON from the resource's composed id and uses it to find the
	 * waiting callback. The lookup hits only when that JSON equals the string handleDownloadStyle
	 * stored, so both sides must serialize the same fields in the same way. A resId missing from
	 * mResIdMap fails the unboxing; that failure is caught and the callback keeps waiting.
	 */
	private synchronized void downloadSuccessCallBack(ResItem t) {
		try {
			String resId = t.getResId();
			int styleTypeId = mResIdMap.get(resId);
			int[] styleTypeAndId = mDataAdapter.splitStyleTypeId(styleTypeId);
			int styleType = styleTypeAndId[0];
			int styleId = styleTypeAndId[1];
			StylesOnlineBean.StyleOnlineBean key = EditorItemUtils.createStyleOnlineBean(styleType, styleId);
			String json = GsonUtil.bean2Json(key);
			if (mListenerMap.containsKey(json)) {
				StylesBean.StyleLocalBean value = EditorItemUtils.createStyleLocalBean(styleType, styleId, false, EditorItemUtils.getItemPath(mStyleResMap.get(styleTypeId), styleType, styleId, false));
				DownloadCallback listener = mListenerMap.get(json);
				String onlineJson = GsonUtil.bean2Json(value);
				if (listener != null) {
					LogUtils.debug(TAG, "[onResDownloadSucceed] onDownloaded: " + onlineJson);
					listener.onDownloaded(onlineJson);
				}
				// Removing the entry means each registered callback is answered at most once.
				mListenerMap.remove(json);
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[onResDownloadSucceed] listener error: ", e);
		}
	}

	/**
	 * All callers of this method share one instance, so the maps, binding and handler they use
	 * exist once.
	 */
	public static EditorResourceHandlerUtils getInstance() {
		synchronized (M_LOCK) {
			if (mInstance != null) {
				return mInstance;
			}

			mInstance = new EditorResourceHandlerUtils();
			return mInstance;
		}
	}

	/**
	 * Resolves resId through mResIdMap to the kept item. A tag other than the two constants, or an
	 * unknown resId, returns null.
	 */
	private String getThemeImageUri(String resId, String tag) {
		LogUtils.debug(TAG, "[getThemeImageUri] resId=" + resId + ", tag=" + tag);
		String resFilePath = null;
		switch (tag) {
			case THEME_RES_TAG_FILE:
				ResItem resItem = mStyleResMap.get(mResIdMap.get(resId));
				if (resItem != null) {
					resFilePath = resItem.getFilePath();
				}
				break;

			case THEME_RES_TAG_THUMB:
				resItem = mStyleResMap.get(mResIdMap.get(resId));
				if (resItem != null) {
					resFilePath = resItem.getThumbPath();
				}
				break;

		}

		LogUtils.debug(TAG, "[getThemeImageUri] uri=" + resFilePath);
		return resFilePath;
	}

	/**
	 * Returns 1 when the extended package is missing, so binding falls back to the lite package.
	 * When that package is installed, the version comes from its meta-data. A missing key or a
	 * failed lookup leaves 0, which makes handleLocalOnlineResume skip the service.
	 */
	private float getThemeResSupportVersion() {
		float themeVersion = 0.0f;
		boolean isThemeExInstall = BehaviorUtils.isPackageInstalled(mContext, THEME_EX_PACKAGE_NAME);
		LogUtils.debug(TAG, "[getThemeResSupportVersion] isThemeExInstall: " + isThemeExInstall);
		if (!isThemeExInstall) {
			themeVersion = 1;
			LogUtils.debug(TAG, "[getThemeResSupportVersion] themeVersion: " + themeVersion);
			return themeVersion;
		}

		try {
			ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(THEME_EX_PACKAGE_NAME, PackageManager.GET_META_DATA);
			if (applicationInfo.metaData.containsKey(THEME_RES_METADATA_VERSION)) {
				themeVersion = applicationInfo.metaData.getFloat(THEME_RES_METADATA_VERSION);
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[getThemeResSupportVersion] error: ", e);
		}

		LogUtils.debug(TAG, "[getThemeResSupportVersion] themeVersion: " + themeVersion);
		return themeVersion;
	}

	/**
	 * Builds the shared maps and the main-thread handler; it is called only from the constructor.
	 */
	private synchronized void init() {
		long st = System.currentTimeMillis();
		mStyleResMap = new HashMap<Integer, ResItem>();
		mResIdMap = new HashMap<String, Integer>();
		mDownloadedOffline = new ArrayList<Integer>();
		mDataAdapter = EditorDataAdapter.getInstance();
		mListenerMap = new ConcurrentHashMap<String, DownloadCallback>();
		mHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_UPDATE_LIST_VIEW:
						// The item is looked up again on the main thread, so the adapter sees
						// whatever mStyleResMap holds when the message is handled.
						int styleTypeId = msg.arg1;
						int finalStaus = msg.arg2;
						ResItem resItem = mStyleResMap.get(styleTypeId);
						if (mDataAdapter != null && resItem != null) {
							mDataAdapter.syncStyleResourceState(resItem, finalStaus);
						}
						break;

					case MSG_CONFORM_LOCAL_LIST:
						// The resume listener is told first, even when mIsConform is false.
						if (mResumeListener != null) {
							ResumeFinishListener listener = mResumeListener.get();
							if (listener != null) {
								listener.onResumeFinish();
							}
						}

						if (mIsConform && mDataAdapter != null) {
							mDataAdapter.syncLocalOnlineListResource(mResLocalItems, mResIdMap, mDownloadedOffline);
						}
						break;

					case MSG_CONFORM_ONLINE_LIST:
						if (mResumeListener != null) {
							ResumeFinishListener listener = mResumeListener.get();
							if (listener != null) {
								listener.onResumeFinish();
							}
						}

						if (mIsConform && mDataAdapter != null) {
							mDataAdapter.syncLocalOnlineListResource(mResItems, mResIdMap, mDownloadedOffline);
						}

						// Download callbacks are registered only here, once an online list is in
						// mResItems; before that, syncListWithDownloadInfo would reject every
						// event.
						registerDownloadCallBack();
						break;

					default:
						LogUtils.error(TAG, "[handleMessage] error msg= " + msg.what);
						break;
				}
			}
		};

		LogUtils.debug(TAG, "[init] time=" + (System.currentTimeMillis() - st));
	}

	/**
	 * Does nothing until a controller is bound; onServiceConnected calls it again once one is.
	 */
	private void obtainLocalOnlineList() {
		LogUtils.debug(TAG, "[obtainLocalOnlineList]");
		if (mController != null) {
			doLocalOnlineListTask();
		}
	}

	/**
	 * Rebuilds both maps from the installed list, keeping for each style the entry with the
	 * highest edition. Example: resources A (edition 2) and B (edition 3) whose extra gives the
	 * same composed id leave B in mStyleResMap, while both A and B map to that id in mResIdMap.
	 * Both maps are cleared even when the list is null, and mDownloadedOffline is reset only on a
	 * success stat.
	 */
	private synchronized void parseLocalResItems() {
		LogUtils.debug(TAG, "[parseLocalResItems]");
		mStyleResMap.clear();
		mResIdMap.clear();
		if (mResLocalItems == null) {
			LogUtils.error(TAG, "[parseLocalResItems] error resItems is null");
			return;
		}

		if (mResLocalItems.getStat() == THEME_LIST_STATE_SUCCESS) {
			mDownloadedOffline.clear();
			ResItem temp;
			int styleTypeId;
			// The loop's update clause records each resId after the body runs, including entries
			// that lost the edition comparison.
			for (Iterator<ResItem> iterator = mResLocalItems.getResourceCenterList().iterator(); iterator.hasNext(); mResIdMap.put(temp.getResId(), styleTypeId)) {
				temp = iterator.next();
				String extra = temp.getExtra();
				styleTypeId = mDataAdapter.getStyleTypeId(extra);
				if (!mStyleResMap.containsKey(styleTypeId) || (mStyleResMap.get(styleTypeId) != null && mStyleResMap.get(styleTypeId).getEdition() < temp.getEdition())) {
					mStyleResMap.put(styleTypeId, temp);
				}
			}
		}
	}

	/**
	 * Rebuilds the maps from the online list and then merges the installed list into it. A local
	 * style missing online is appended to mResItems, kept in mStyleResMap and recorded in
	 * mDownloadedOffline. A local entry with a higher edition than the online one goes to
	 * syncListWithDownloadInfo, which copies its state onto whichever entry its resId already maps
	 * to from the online parse.
	 */
	private synchronized void parseOnlineResItems() {
		LogUtils.debug(TAG, "[parseOnlineResItems]");
		parseResItems();
		if (mResLocalItems == null) {
			LogUtils.error(TAG, "[parseResItemsNoClear] error resItems is null");
			return;
		}

		if (mResLocalItems.getStat() == THEME_LIST_STATE_SUCCESS) {
			mDownloadedOffline.clear();
			ResItem temp;
			int styleTypeId;
			for (Iterator<ResItem> iterator = mResLocalItems.getResourceCenterList().iterator(); iterator.hasNext(); mResIdMap.put(temp.getResId(), styleTypeId)) {
				temp = iterator.next();
				String extra = temp.getExtra();
				styleTypeId = mDataAdapter.getStyleTypeId(extra);
				if (!mStyleResMap.containsKey(styleTypeId)) {
					mResItems.getResourceCenterList().add(temp);
					mStyleResMap.put(styleTypeId, temp);
					mDownloadedOffline.add(styleTypeId);
				} else if (mStyleResMap.get(styleTypeId) != null && mStyleResMap.get(styleTypeId).getEdition() < temp.getEdition()) {
					// finalState is not read inside syncListWithDownloadInfo, so the -1 has no
					// effect there.
					syncListWithDownloadInfo(temp, -1);
				}
			}
		}
	}

	/**
	 * Applies the same edition rule as parseLocalResItems, but to mResItems. It leaves
	 * mDownloadedOffline untouched; parseOnlineResItems resets that list itself when the local
	 * list succeeded.
	 */
	private synchronized void parseResItems() {
		LogUtils.debug(TAG, "[parseResItems]");
		mStyleResMap.clear();
		mResIdMap.clear();
		if (mResItems == null) {
			LogUtils.error(TAG, "[parseResItems] error resItems is null");
			return;
		}

		if (mResItems.getStat() == THEME_LIST_STATE_SUCCESS) {
			ResItem temp;
			int styleTypeId;
			for (Iterator<ResItem> iterator = mResItems.getResourceCenterList().iterator(); iterator.hasNext(); mResIdMap.put(temp.getResId(), styleTypeId)) {
				temp = iterator.next();
				String extra = temp.getExtra();
				styleTypeId = mDataAdapter.getStyleTypeId(extra);
				if (!mStyleResMap.containsKey(styleTypeId) || (mStyleResMap.get(styleTypeId) != null && mStyleResMap.get(styleTypeId).getEdition() < temp.getEdition())) {
					mStyleResMap.put(styleTypeId, temp);
				}
			}
		}
	}

	/**
	 * A pending update for the same item is dropped before the new one is queued, so when one
	 * resource changes in quick succession only its most recent update reaches the adapter.
	 */
	private void sendUpdateMsg(String resId, int finalState) {
		Message message = new Message();
		message.what = MSG_UPDATE_LIST_VIEW;
		try {
			ResItem resItem = mStyleResMap.get(mResIdMap.get(resId));
			if (resItem == null) {
				return;
			}

			mHandler.removeMessages(MSG_UPDATE_LIST_VIEW, resItem);
			message.obj = resItem;
			String extra = resItem.getExtra();
			// The composed id is recomputed from extra; the handler uses it as the key to look the
			// item up again.
			int styleTypeId = mDataAdapter.getStyleTypeId(extra);
			message.arg1 = styleTypeId;
			message.arg2 = finalState;
			mHandler.sendMessage(message);
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[sendUpdateMsg] error: ", e);
		}
	}

	/**
	 * Resets the entry to not downloaded, with zero progress and an empty file path. It returns
	 * true whenever mResItems exists, so deleteResItem always goes on to sendUpdateMsg. An unknown
	 * resId only logs the caught exception.
	 */
	private synchronized boolean syncListWithDeleteInfo(String resId) {
		if (mResItems == null) {
			LogUtils.error(TAG, "[syncListWithDeleteInfo] error: mResItems is null");
			return false;
		}

		try {
			ResItem resItem = mStyleResMap.get(mResIdMap.get(resId));
			resItem.setProgress(0);
			resItem.setDownloadState(THEME_DOWNLOAD_STATE_UN);
			resItem.setDownloadingStatusCode(THEME_DOWNLOADING_STATE_DO);
			resItem.setFilePath("");
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[syncListWithDeleteInfo] error: ", e);
		}

		return true;
	}

	/**
	 * Copies progress, states and edition from the event into the kept entry, and returns true
	 * only if downloadState or downloadingStatusCode differed. Example: a stored entry at state 2,
	 * code 192 that receives state 2, code 192, progress 40 takes the new progress and returns
	 * false. A later event with state 3 returns true and also copies the file path. An unknown
	 * resId returns false.
	 */
	private synchronized boolean syncListWithDownloadInfo(ResItem t, int finalState) {
		if (mResItems == null) {
			LogUtils.error(TAG, "[syncListWithDownloadInfo] error: mResItems is null");
			return false;
		}

		boolean statusChage = false;
		try {
			ResItem resItem = mStyleResMap.get(mResIdMap.get(t.getResId()));
			if (resItem == null) {
				return false;
			}

			resItem.setProgress(t.getProgress());
			if (resItem.getDownloadState() != t.getDownloadState() || resItem.getDownloadingStatusCode() != t.getDownloadingStatusCode()) {
				statusChage = true;
			} else {
				statusChage = false;
			}

			resItem.setDownloadState(t.getDownloadState());
			resItem.setDownloadingStatusCode(t.getDownloadingStatusCode());
			resItem.setEdition(t.getEdition());
			if (t.getDownloadState() == THEME_DOWNLOAD_STATE_DONE) {
				resItem.setFilePath(t.getFilePath());
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[syncListWithDownloadInfo] error: ", e);
		}

		return statusChage;
	}

	/**
	 * Composes the style id, looks up the kept entry and sends its JSON to the service. An unbound
	 * service or an unknown style does nothing, and remote errors are only logged.
	 */
	public void cancelDownloadResItem(int styleType, int styleId) {
		LogUtils.debug(TAG, "[cancelDownloadResItem] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem != null) {
				mController.downloadPackage(GsonUtil.bean2Json(resItem));
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[cancelDownloadResItem] e=", e);
		}
	}

	/**
	 * Drops every image listener, so fetches already in flight find no listener at their index
	 * while the list stays empty; it also clears the resume listener's reference.
	 */
	public void clearListenerWhenActivityDestroy() {
		mImagePaddingListenerListener.clear();
		if (null != mResumeListener) {
			mResumeListener.clear();
		}
	}

	/**
	 * Binds to the extended package when it is installed, otherwise to the lite one, using the
	 * same action. mBind turns true only in onServiceConnected, so a call made while a bind is
	 * pending binds again.
	 */
	public synchronized void connectNovolandService() {
		LogUtils.debug(TAG, "[connectNovolandService] mBind=" + mBind);
		if (mBind) {
			return;
		}

		Intent intent = new Intent();
		boolean isThemeExInstall = BehaviorUtils.isPackageInstalled(mContext, THEME_EX_PACKAGE_NAME);
		LogUtils.debug(TAG, "[connectNovolandService] isThemeExInstall ->" + isThemeExInstall);
		final String PACKAGE_NAME = isThemeExInstall ? THEME_EX_PACKAGE_NAME : THEME_PACKAGE_NAME;
		intent.setPackage(PACKAGE_NAME);
		intent.setAction(THEME_RES_ACTION);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void deleteResItem(int styleType, int styleId) {
		LogUtils.debug(TAG, "[deleteResItem] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			final int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			final ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem != null) {
				// The response arrives on a binder thread. Only a "100" reply resets the entry and
				// posts an update with final state 0.
				mController.installResource(RES_TYPE, GsonUtil.bean2Json(resItem), new ClientCallback.ClientCallbackStub() {

					@Override
					public void onResponse(String responseData) throws RemoteException {
						if (responseData.equals("100")) {
							LogUtils.debug(TAG, "[deleteResItem] success, styleTypeId=" + styleTypeId);
							if (syncListWithDeleteInfo(resItem.getResId())) {
								sendUpdateMsg(resItem.getResId(), 0);
							}
						}
					}
				});
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[deleteResItem] e=", e);
		}
	}

	/**
	 * Queued messages are removed first, so pending list syncs no longer reach the adapter.
	 * Listeners are removed before unbinding because disConnectNovolandService clears mController,
	 * and unregisterDownloadCallBack returns early once it is null.
	 */
	public void destroy() {
		mThread.closeThreadPool();
		mHandler.removeCallbacksAndMessages(null);
		unregisterDownloadCallBack();
		disConnectNovolandService();
	}

	/**
	 * mBind and mController are reset only when a controller exists. After onServiceDisconnected,
	 * mBind is already false, so this method does not unbind.
	 */
	public synchronized void disConnectNovolandService() {
		LogUtils.debug(TAG, "[disConnectNovolandService] mBind=" + mBind);
		if (mBind) {
			mContext.unbindService(mConnection);
			if (mController != null) {
				mController.asBinder().unlinkToDeath(mDeathRecipient, 0);
				mController = null;
				mBind = false;
			}
		}
	}

	/**
	 * Sends the entry's JSON with this package's version details. Callers learn the outcome only
	 * through the events that reach mListener.
	 */
	public void downloadResItem(int styleType, int styleId) {
		LogUtils.debug(TAG, "[downloadResItem] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem != null) {
				mController.saveConfig(GsonUtil.bean2Json(resItem), "com.vivo.livewallpaper.behaviorskylight", VERSION_NAME, VERSION_CODE, null);
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[downloadResItem] e=", e);
		}
	}

	/**
	 * Ignores styles the adapter counts as local online ones and styles with no kept entry. A
	 * request is sent only when the derived state is 101 or 102.
	 */
	public synchronized void handleCancelDownloadStyle(String styleOnlineJson) {
		LogUtils.debug(TAG, "[handleCancelDownloadStyle] styleOnline=" + styleOnlineJson);
		StylesOnlineBean.StyleOnlineBean styleOnline = GsonUtil.json2Bean(styleOnlineJson, StylesOnlineBean.StyleOnlineBean.class);
		if (styleOnline == null) {
			return;
		}

		int styleId = styleOnline.getStyleId();
		int styleType = styleOnline.getStyleType();
		if (mDataAdapter.isLocalOnlineStyle(styleType, styleId)) {
			return;
		}

		int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
		ResItem resItem = mStyleResMap.get(styleTypeId);
		if (resItem == null) {
			return;
		}

		int downFinalState = EditorItemUtils.getDownloadState(resItem, false);
		if (downFinalState == 102 || downFinalState == 101) {
			cancelDownloadResItem(styleType, styleId);
		}
	}

	/**
	 * Answers at once in two cases: local online styles get a bean built from the editor item, and
	 * a derived state of 103 gets a bean with the entry's item path. State 102 returns without
	 * storing the callback. Otherwise the callback is stored under the exact input string, which
	 * downloadSuccessCallBack must reproduce, and the download request is sent.
	 */
	public synchronized void handleDownloadStyle(String styleOnlineJson, DownloadCallback callback) {
		LogUtils.debug(TAG, "[handleDownloadStyle] styleOnline=" + styleOnlineJson);
		StylesOnlineBean.StyleOnlineBean styleOnline = GsonUtil.json2Bean(styleOnlineJson, StylesOnlineBean.StyleOnlineBean.class);
		if (styleOnline == null) {
			return;
		}

		int styleId = styleOnline.getStyleId();
		int styleType = styleOnline.getStyleType();
		if (mDataAdapter.isLocalOnlineStyle(styleType, styleId)) {
			EditorItem value = EditorItemUtils.createEditorItem(styleType, styleId, null, true);
			StylesBean.StyleLocalBean localBean = EditorItemUtils.createStyleLocalBean(styleType, value.getStyleId(), value.isSystemRes(), value.getStylePath());
			if (callback != null) {
				callback.onDownloaded(GsonUtil.bean2Json(localBean));
			}

			return;
		}

		int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
		ResItem resItem = mStyleResMap.get(styleTypeId);
		if (resItem == null) {
			return;
		}

		int downFinalState = EditorItemUtils.getDownloadState(resItem, false);
		if (downFinalState == 103) {
			if (callback != null) {
				StylesBean.StyleLocalBean localBean = EditorItemUtils.createStyleLocalBean(styleType, styleId, false, EditorItemUtils.getItemPath(resItem, styleType, styleId, false));
				callback.onDownloaded(GsonUtil.bean2Json(localBean));
			}

			return;
		}

		if (downFinalState == 102) {
			return;
		}

		if (callback != null) {
			mListenerMap.put(styleOnlineJson, callback);
		}

		downloadResItem(styleType, styleId);
	}

	/**
	 * The optional argument picks the thumb selector for the next online request. With a bound
	 * service the lists reload at once; otherwise the method only binds and onServiceConnected
	 * does the load. The listener is called only from the list messages, so with a version below
	 * 1.0 it is never called.
	 */
	public synchronized void handleLocalOnlineResume(ResumeFinishListener listener, boolean isConform, int... replace) {
		long st = System.currentTimeMillis();
		if (null != mResumeListener) {
			mResumeListener.clear();
		}

		mResumeListener = new WeakReference<ResumeFinishListener>(listener);
		mIsConform = isConform;
		if (replace.length > 0) {
			mThumbSelectorId = replace[0];
		} else {
			mThumbSelectorId = RES_THUMB_SELECTOR_0;
		}

		// the resource service is only used when the theme app supports version 1.0 or later
		float version = getThemeResSupportVersion();
		if (version >= 1.0) {
			if (!mBind) {
				connectNovolandService();
				return;
			}

			obtainLocalOnlineList();
		}

		LogUtils.debug(TAG, "[handleOnlineLocalResume] time=" + (System.currentTimeMillis() - st));
	}

	/**
	 * Looks up the file or thumb path by tag and asks the service for a preview. The reply is
	 * posted to the main thread and delivered to the listener stored at the index captured here.
	 * No reply reaches a caller that gave no listener, or whose listener has been collected.
	 */
	public synchronized void paddingImagePath(int styleType, int styleId, String tag, final ImagePathListener listener) {
		LogUtils.debug(TAG, "[paddingImagePath] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem == null) {
				return;
			}

			String resId = resItem.getResId();
			if (resId == null) {
				return;
			}

			String uri = getThemeImageUri(resId, tag);
			int size = -1;
			if (listener != null) {
				size = mImagePaddingListenerListener.size();
				mImagePaddingListenerListener.add(new WeakReference<ImagePathListener>(listener));
			}
			// position of the listener in mImagePaddingListenerListener, -1 when none was given
			final int index = size;
			mController.fetchPreview(RES_TYPE, resId, uri, new ClientCallback.ClientCallbackStub() {
				@Override
				public void onResponse(final String responseData) throws RemoteException {
					if (mHandler == null) {
						return;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (index >= 0 && mImagePaddingListenerListener.size() > index) {
								ImagePathListener l = mImagePaddingListenerListener.get(index).get();
								if (l != null) {
									l.onImagePathResponse(responseData);
								}
							}
						}
					});
				}
			});
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[paddingImagePath] e=", e);
		}
	}

	/**
	 * Uses the same lookup as the other per-style requests; a missing entry sends nothing.
	 */
	public void pauseDownloadResItem(int styleType, int styleId) {
		LogUtils.debug(TAG, "[pauseDownloadResItem] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem != null) {
				mController.deletePackage(GsonUtil.bean2Json(resItem));
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[pauseDownloadResItem] e=", e);
		}
	}

	/**
	 * Called from the online-list message each time a list is conformed. Registration errors are
	 * logged only at debug level.
	 */
	public synchronized void registerDownloadCallBack() {
		if (mController == null) {
			return;
		}

		try {
			mController.addListener(RES_TYPE, RES_TYPE, mListener);
			LogUtils.debug(TAG, "[registerDownloadCallBack]");
		} catch (Exception e) {
			LogUtils.debugWithThrowable(TAG, "[registerDownloadCallBack] error: ", e);
		}
	}

	/**
	 * Uses the same lookup as the other per-style requests; a missing entry sends nothing and
	 * errors are only logged.
	 */
	public void resumeDownloadResItem(int styleType, int styleId) {
		LogUtils.debug(TAG, "[resumeDownloadResItem] styleType=" + styleType + ", styleId=" + styleId);
		if (mController == null) {
			return;
		}

		try {
			int styleTypeId = mDataAdapter.composeStyleId(styleType, styleId);
			ResItem resItem = mStyleResMap.get(styleTypeId);
			if (resItem != null) {
				mController.cancelTask(GsonUtil.bean2Json(resItem));
			}
		} catch (Exception e) {
			LogUtils.errorWithThrowable(TAG, "[resumeDownloadResItem] e=", e);
		}
	}

	/**
	 * Called from destroy before the unbind. A RemoteException and any other failure are both only
	 * logged, with different messages.
	 */
	public synchronized void unregisterDownloadCallBack() {
		if (mController == null) {
			return;
		}

		String str = "[unregisterDownloadCallBack] error: ";
		try {
			mController.removeListener(RES_TYPE, RES_TYPE, mListener);
			LogUtils.debug(TAG, "[unregisterDownloadCallBack]");
		} catch (RemoteException e) {
			str = "[unregisterDownloadCallBack] remote error: ";
			LogUtils.debugWithThrowable(TAG, str, e);
		} catch (Exception e2) {
			LogUtils.debugWithThrowable(TAG, str, e2);
		}
	}
}
