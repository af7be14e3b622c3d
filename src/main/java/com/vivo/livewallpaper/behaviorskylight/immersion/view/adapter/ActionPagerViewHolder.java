/*
 * Drives the action page of the immersion window: a preview animation on a PAG view, a horizontal
 * list of action items and a send button. initView reads the accompany state to pick between the
 * action view and the "not in companion mode" hint. It then loads the action items, wires item
 * clicks to preview and highlight them, wires the button to push the chosen action id to the
 * provider and to analytics, and registers a local broadcast receiver. The receiver flips the
 * visibility as walks start and end and shows a "sent" label that resetSendTextTask clears after
 * one second. Callers must call initView before the page callbacks, and onWindowExit must run to
 * unregister the receiver and drop pending resets.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.WallpaperApplication;
import com.vivo.livewallpaper.behavior.analytics.DataAnalyticsManager;
import com.vivo.livewallpaper.behavior.bridge.BehaviorDataStore;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.LiveWallpaperService;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.beans.AccompanyBean;
import com.vivo.livewallpaper.behaviorskylight.beans.EditorEventBean;
import com.vivo.livewallpaper.behaviorskylight.beans.StylesBean;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.GsonUtil;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.EditorPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.action.ActionAnimator;
import com.vivo.livewallpaper.behaviorskylight.immersion.view.window.base.StyleEditListener;
import com.vivo.livewallpaper.behaviorskylight.util.SkyLightUtils;
import com.vivo.livewallpaper.vivoaccount.VivoAccountManager;

import java.util.ArrayList;

import org.libpag.PAGView;

class ActionPagerViewHolder extends RecyclerView.ViewHolder implements StyleEditListener {

    private static final String TAG = "ActionPagerViewHolder";
    /**
     * Position of the item marked as selected when the list is first built.
     */
    private final int initialIndex = 0;
    private ActionsAdapter mActionAdapter;
    /**
     * Action id sent by the button. It stays 1 until the first item click reads the id from the
     * animator.
     */
    private int mCurrentActionId = 1;
    private final ConstraintLayout mLoginView;
    private final TextView mNotCompanionView;
    private final PAGView mActionPageView;
    private final RecyclerView mActionRecyclerView;
    private final Button mActionApplyButton;
    private ArrayList<EditorItem> mDataList;
    private final ActionAnimator animController;
    /**
     * Position of the highlighted item. The click listener uses it to clear the old highlight and
     * onPageSelected uses it to scroll back.
     */
    private int mCurrentClickIndex = 0;
    /**
     * While true, resetSendTextTask leaves the "sent" label in place. onPageSelected and
     * onWindowExit reset it to false.
     */
    private boolean isSendLocked = false;
    /**
     * Bound to the main looper so the delayed label reset runs on the UI thread, where the button
     * may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    ActionPagerViewHolder(View itemView, EditorPresenter editorPresenter) {
        super(itemView);
        // Registers this holder with the presenter before any view lookup, so the presenter holds
        // a reference from construction on.
        bindHost(editorPresenter);
        mLoginView = itemView.findViewById(R.id.cy_light_window_action_login_view);
        mNotCompanionView = itemView.findViewById(R.id.light_window_action_not_companion_view);

        mActionPageView = itemView.findViewById(R.id.action_item_page_view);
        mActionRecyclerView = itemView.findViewById(R.id.actionRecyclerView);
        mActionApplyButton = itemView.findViewById(R.id.actionApplyButton);

        animController = new ActionAnimator(itemView.getContext());
    }


    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                LogUtils.info(TAG, "mBroadcastReceiver action: " + action);
                // A started or agreed walk means companion mode is active, so the action page is
                // shown.
                if ("vivo.behaviorskylight.broadcast.start_friend_walk".equals(action)
                        || "vivo.behaviorskylight.broadcast.agree_friend_walk".equals(action)) {
                    updateVisibility(0);
                } else if ("vivo.behaviorskylight.broadcast.action.accept.star.accompany".equals(action)) {
                    String targetId = intent.getStringExtra("targetId");
                    // The target id is only logged, and only when fromService is true, which is
                    // the default when the extra is absent.
                    boolean fromService = intent.getBooleanExtra("fromService", true);
                    if (fromService) {
                        LogUtils.info(TAG, "BROADCAST_ACCEPT_STAR_ACCOMPANY：" + targetId);
                    }
                } else if ("vivo.behaviorskylight.broadcast.action.single_success".equals(action)) {
                    updateVisibility(0);
                } else if ("vivo.behaviorskylight.broadcast.end_single_friend_walk".equals(action)) {
                    String openId = intent.getStringExtra("openId");
                    boolean single = intent.getBooleanExtra("single", false);
                    LogUtils.info(TAG, "BROADCAST_END_SINGLE_WALK：" + openId + single);
                    // An ended walk, single or paired, switches to the "not in companion mode"
                    // hint.
                    updateVisibility(2);
                } else if ("vivo.behaviorskylight.broadcast.end_friend_walk".equals(action)) {
                    updateVisibility(2);
                } else if ("vivo.behaviorskylight.broadcast.action.send.self_success".equals(action)) {//发送成功
                    if (mActionApplyButton != null) {
                        // The button text doubles as the sent state. While it reads send_success,
                        // the button's click handler returns without sending again.
                        mActionApplyButton.setText(mActionApplyButton.getContext().getResources().getString(R.string.send_success));
                    }
                    // Example: a success broadcast at time 0 shows the success label, and at 1000
                    // ms the label returns to the send text unless isSendLocked is set.
                    handler.postDelayed(resetSendTextTask, 1000);
                } else if ("vivo.behaviorskylight.broadcast.action.end.friend.walk.notice".equals(action)) {
                    updateVisibility(2);
                } else if ("vivo.behaviorskylight.broadcast.action.friend.walking.me.notice".equals(action)) {
                    updateVisibility(0);
                } else if ("vivo.behaviorskylight.broadcast.single_friend_succes".equals(action)) {
                    updateVisibility(0);
                }

            } catch (Exception e) {
                // Any exception from reading the intent or updating views is logged, so one bad
                // broadcast cannot crash the receiver.
                LogUtils.errorWithThrowable(TAG, "mBroadcastReceiver E", e);
            }
        }
    };
    private final Runnable resetSendTextTask = new Runnable() {
        @Override
        public void run() {
            if (isSendLocked) {
                return;
            }
            mActionApplyButton.setText(mActionApplyButton.getContext().getResources().getString(R.string.light_window_send_message));
        }
    };

    /**
     * Several registered actions, such as the friend-request ones, have no branch in the receiver,
     * so they are only logged.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("vivo.behaviorskylight.broadcast.end_friend_walk");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.add_friend_request");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.agree_add_friends");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.start_friend_walk");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.request_accompany");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.agree_friend_walk");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.accept.star.accompany");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.send.self_success");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.single_friend_succes");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.single_success");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.end_single_friend_walk");

        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.end.friend.walk.notice");
        intentFilter.addAction("vivo.behaviorskylight.broadcast.action.friend.walking.me.notice");
        // LocalBroadcastManager delivers only broadcasts sent inside this process, using the
        // application context rather than the item view.
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(WallpaperApplication.getAppContext()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * true calls destroyAnimation and false calls cancelAnimation. onWindowExit passes true and
     * onPageUnselected passes false.
     */
    private void setAnimationPlaying(boolean isPlaying) {
        if (animController == null) {
            return;
        }
        if (isPlaying) {
            animController.destroyAnimation();
        } else {
            animController.cancelAnimation();
        }
    }

    // 0 shows the action page, 2 shows the "not in companion mode" hint
    private void updateVisibility(int visible) {
        switch (visible) {
            case 0:
                mLoginView.setVisibility(View.VISIBLE);
                mNotCompanionView.setVisibility(View.GONE);
                break;
            case 2:
                mLoginView.setVisibility(View.GONE);
                mNotCompanionView.setVisibility(View.VISIBLE);
                break;
            // Values other than 0 and 2 leave both views unchanged.
            default:
                break;
        }
    }

    /**
     * The action id rides in the rawX field of the event bean. The bean is serialized to JSON and
     * written through SkyLightUtils to the BehaviorProvider authority.
     */
    private void sendActionEvent(int actionId) {
        EditorEventBean editorEventBean = new EditorEventBean();
        editorEventBean.setEventType(-100);
        editorEventBean.setRawX(actionId);
        editorEventBean.setRawY(0F);
        SkyLightUtils.getInstance().setEditorEvent("com.vivo.livewallpaper.behaviorskylight.settings.BehaviorProvider",
                GsonUtil.bean2Json(editorEventBean));
    }


    public void initView() {

        // With no item animator, the notifyItemChanged calls below rebind the highlight without a
        // change animation.
        mActionRecyclerView.setItemAnimator(null);
        // The login state is only logged here. It does not affect what is shown.
        boolean isLogin = VivoAccountManager.getInstance(com.vivo.livewallpaper.behaviorskylight.WallpaperApplication.getAppContext()).isLoggedIn();
        AccompanyBean accompanyBean = BehaviorDataStore.getInstance().getAccompanyBean();
        LogUtils.debug(TAG, "isLogin " + isLogin + ", isAccompany =" + accompanyBean.isAccompany() + ", isSingle =" + accompanyBean.isSingle());
        // The hint is shown only when neither accompany nor single mode is on; either mode shows
        // the action page.
        if (!accompanyBean.isAccompany() && !accompanyBean.isSingle()) {
            updateVisibility(2);
        } else {
            updateVisibility(0);
        }
        //动作动画信息，从编辑素材数据获取
        mDataList = EditorDataAdapter.getInstance().getInnerStyleList(100);
        // The list must hold at least one item, or get(0) throws IndexOutOfBoundsException.
        mDataList.get(initialIndex).setCurrentClick(true);
        mActionAdapter = new ActionsAdapter(mDataList);
        mActionAdapter.setItemClickListener((holder, view, data, position) -> {
            playItem(data);
            // playItem rebuilds the animation for the clicked item first, so the action id read
            // next belongs to that item.
            animController.togglePlayback();
            int actionId = animController.getActionId();
            mCurrentActionId = actionId;
            // Switching to a different item clears a leftover "sent" label, so the new action can
            // be sent at once.
            if (mCurrentClickIndex != position) {//判断切换不同动作
                if (mActionApplyButton.getText().toString().equals(mActionApplyButton.getContext().getResources().getString(R.string.send_success))) {
                    mActionApplyButton.setText(mActionApplyButton.getContext().getResources().getString(R.string.light_window_send_message));
                }
            }
            // Example: with item 0 highlighted, a click on position 3 unhighlights and rebinds 0,
            // highlights and rebinds 3, and stores 3. A repeat click on 3 only rebinds 3.
            if (mCurrentClickIndex != position) {
                mDataList.get(mCurrentClickIndex).setCurrentClick(false);
                mActionAdapter.notifyItemChanged(mCurrentClickIndex);
            }
            mDataList.get(position).setCurrentClick(true);
            mActionAdapter.notifyItemChanged(position);
            mCurrentClickIndex = position;
        });
        mActionRecyclerView.setAdapter(mActionAdapter);
        registerReceiver();
        LogUtils.debug(TAG, "[initView]");

        mActionApplyButton.setOnClickListener(view -> {
            // Returns without sending while the label reads send_success, which stops repeat sends
            // until the reset task or an item switch restores the text.
            if (mActionApplyButton.getText().toString().equals(mActionApplyButton.getContext().getResources().getString(R.string.send_success))) {
                LogUtils.info(TAG, "[OnClickListener]  mActionApplyButton return =" + mActionApplyButton.getText().toString());
                return;
            }
            if (mActionAdapter != null) {
                LogUtils.info(TAG, "[OnClickListener] mActionApplyButton mCurrentActionId =" + mCurrentActionId);
                // The index can fall outside the list after a data change, so the scroll only runs
                // when it is inside the current list size.
                if (mCurrentClickIndex < mDataList.size()) {
                    mActionRecyclerView.scrollToPosition(mCurrentClickIndex);
                }
                sendActionEvent(mCurrentActionId);
                animController.togglePlayback();
                // Three analytics reports follow each send, each carrying the current action id
                // where it is passed.
                DataAnalyticsManager.reportActionPageFrom(2);
                DataAnalyticsManager.reportEditorButton(5, LiveWallpaperService.interactionMode,
                        3, 2, 100, mCurrentActionId);
                DataAnalyticsManager.reportModeRecord(1, 1, mCurrentActionId);
            }
        });
        // The first item is previewed at once, to match the item highlighted above.
        playItem(mDataList.get(0));
        // Playback only starts here in accompany mode. In single mode it waits for onPageSelected.
        if (accompanyBean.isAccompany()) {
            onPageSelected();
        }
    }

    /**
     * The two StyleEditListener callbacks below, and onItemChanged further down, do nothing for
     * this page.
     */
    @Override
    public void onItemsLoaded(int type, ArrayList<EditorItem> items) {

    }

    @Override
    public void onStyleSelected(StylesBean.StyleLocalBean item) {
    }


    public void playItem(EditorItem item) {
        // The current animation is cancelled before the new item is loaded into the PAG view, so
        // two animations never share it.
        animController.cancelAnimation();
        animController.initAnimation(mActionPageView, item);
    }

    public void onPageSelected() {
        LogUtils.debug(TAG, "onActionPageSelected");
        // Clears the send lock so a pending label reset can run again on this visit.
        isSendLocked = false;
        if (animController != null) {
            animController.togglePlayback();
        }
        if (mActionRecyclerView != null) {
            mActionRecyclerView.scrollToPosition(mCurrentClickIndex);
        }
    }

    /**
     * Destroys the animation, unregisters the receiver and removes any queued label reset, so no
     * callback touches the views after the window closes.
     */
    public void onWindowExit() {
        LogUtils.debug(TAG, "onWindowExit");
        setAnimationPlaying(true);
        unregisterReceiver();
        isSendLocked = false;
        handler.removeCallbacks(resetSendTextTask);
    }

    @Override
    public void onItemChanged(EditorItem item, int selected, int in) {

    }

    /**
     * Cancels the animation, which onPageSelected can later toggle back on.
     */
    public void onPageUnselected() {
        LogUtils.debug(TAG, "onActionPageUnSelected");
        setAnimationPlaying(false);
    }

    public void bindHost(EditorPresenter host) {
        // A null host is ignored, leaving the holder unregistered.
        if (host != null) {
            host.setReferent(this);
        }
    }
}
