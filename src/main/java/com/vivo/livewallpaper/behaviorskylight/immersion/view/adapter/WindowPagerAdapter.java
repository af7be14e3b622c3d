/*
 * Supplies the four pages of a pager: cloak, hair, action and friends. Each page gets its own
 * layout, view holder and presenter, and each presenter is created once and reused if its page is
 * recreated. A data listener is registered with the EditorDataAdapter singleton under key 10000.
 * It forwards refresh and item-state events to the cloak presenter (sub-type 1) and the hair
 * presenter (sub-type 0). Binding the cloak or hair page starts a local/online resource resume, at
 * most one at a time. The host reports page changes through onPageSelected and tears down with
 * releaseResources and clearHandlers.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.editor.Messenger.ClientMessenger;
import com.vivo.livewallpaper.behaviorskylight.editor.data.ResumeFinishListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.items.EditorItem;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataAdapter;
import com.vivo.livewallpaper.behaviorskylight.editor.data.manager.EditorDataListener;
import com.vivo.livewallpaper.behaviorskylight.editor.data.utils.EditorResourceHandlerUtils;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.DismissListener;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.EditorPresenter;
import com.vivo.livewallpaper.behaviorskylight.immersion.friends.FriendsPresenter;

public class WindowPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LightWindowAdapter";
    private final Context mContext;
    private ResumeFinishListener resumeFinishListener;
    private CloakPagerViewHolder cloakPagerViewHolder;
    private HairPagerViewHolder hairPagerViewHolder;
    private ActionPagerViewHolder actionPagerViewHolder;

    private EditorPresenter dressHandler;
    private EditorPresenter hairHandler;
    private EditorPresenter actionHandler;

    private FriendsPagerViewHolder friendsPagerViewHolder;
    private FriendsPresenter friendsHandler;

    private DismissListener actionListener;
    /**
     * Events arriving before the matching page has been created are dropped, because its presenter
     * is still null.
     */
    private EditorDataListener dataListener = new EditorDataListener() {
        @Override
        public void onDataConformed() {
            if (dressHandler != null) {
                // The refresh codes match the sub-types used below: 1 for dress, 0 for hair.
                dressHandler.refreshOnlineList(1);
            }
            if (hairHandler != null) {
                hairHandler.refreshOnlineList(0);
            }
        }

        @Override
        public void onItemStateChanged(EditorItem item, int dataType, int subType) {
            // Sub-types other than 0 and 1 are ignored.
            if (subType == 1) {
                if (dressHandler == null) {
                    return;
                }
                dressHandler.onItemStateChanged(item, dataType, subType);
            } else if (subType == 0) {
                if (hairHandler == null) {
                    return;
                }
                hairHandler.onItemStateChanged(item, dataType, subType);
            }
        }
    };
    /**
     * True while no resume is running. resumeEditorData sets it to false, and the resume-finish
     * callback sets it back to true, so repeated binds during a resume start no second one.
     */
    private boolean isResuming = true;

    /**
     * Tab数量
     */
    private static final int TAB_COUNT = 4;
    /**
     * 服饰
     */
    private static final int CLOAK_TAB = 0;
    /**
     * 发饰
     */
    private static final int HAIR_TAB = 1;
    /**
     * 动作
     */
    private static final int ACTION_TAB = 2;

    /**
     * 朋友
     */
    private static final int FRIENDS_TAB = 3;

    public WindowPagerAdapter(Context context, DismissListener actionListener) {
        mContext = context;
        this.actionListener = actionListener;
        // Key 10000 is also used in releaseResources to remove this listener.
        EditorDataAdapter.getInstance().setDataListener(10000, dataListener);
    }

    /**
     * Disables both download callbacks on ClientMessenger, then asks EditorResourceHandlerUtils to
     * resume local and online resources with arguments true and 1. The listener created here
     * re-enables later resumes when it is called.
     */
    private void resumeEditorData() {
        if (!isResuming) {
            return;
        }
        isResuming = false;
        resumeFinishListener = () -> {
            LogUtils.debug(TAG, "[onResumeFinish]");
            isResuming = true;
        };
        ClientMessenger.getInstance().setDownloadCallbackEnabled(false, false);
        EditorResourceHandlerUtils.getInstance().handleLocalOnlineResume(resumeFinishListener, true, 1);
    }

    @Override
    public int getItemCount() {
        return TAB_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position for 0 to 3. Since getItemCount is 4, the default branch only
        // covers out-of-range positions.
        switch (position) {
            case CLOAK_TAB: {
                return 0;
            }
            case HAIR_TAB: {
                return 1;
            }
            case ACTION_TAB: {
                return 2;
            }
            case FRIENDS_TAB: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.debug(TAG, "[onCreateViewHolder] viewType=" + viewType);
        // The lazy null checks keep one presenter per page. A recreated holder therefore gets the
        // same presenter and the same state.
        if (viewType == 0) {
            View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_window_pager_cloak_item2, parent, false);
            if (dressHandler == null) {
                dressHandler = new EditorPresenter();
            }
            return new CloakPagerViewHolder(pagerItemView, dressHandler);
        }
        if (viewType == 1) {
            View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_window_pager_hair_item, parent, false);
            if (hairHandler == null) {
                hairHandler = new EditorPresenter();
            }
            return new HairPagerViewHolder(pagerItemView, hairHandler);
        }
        if (viewType == 2) {
            View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_window_pager_action_item, parent, false);
            if (actionHandler == null) {
                actionHandler = new EditorPresenter();
            }
            return new ActionPagerViewHolder(pagerItemView, actionHandler);
        }
        if (viewType == 3) {
            View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_window_pager_friends_item, parent, false);
            if (friendsHandler == null) {
                friendsHandler = new FriendsPresenter();
            }
            return new FriendsPagerViewHolder(pagerItemView, friendsHandler);
        } else {
            // Only reached for a view type other than 0 to 3.
            View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_window_pager_item, parent, false);
            return new FallbackViewHolder(pagerItemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind stores the holder so that page-change and teardown calls can reach it, then
        // initialises its view. The friends holder also receives the dismiss listener.
        LogUtils.debug(TAG, "[onBindViewHolder] position=" + position);
        if (holder instanceof CloakPagerViewHolder) {
            cloakPagerViewHolder = (CloakPagerViewHolder) holder;
            // Binding the cloak or hair page requests a resume, which is skipped while one is
            // already running.
            cloakPagerViewHolder.initView();
            resumeEditorData();
        }
        if (holder instanceof HairPagerViewHolder) {
            hairPagerViewHolder = (HairPagerViewHolder) holder;
            hairPagerViewHolder.initView();
            resumeEditorData();
        } else if (holder instanceof ActionPagerViewHolder) {
            actionPagerViewHolder = (ActionPagerViewHolder) holder;
            actionPagerViewHolder.initView();
        } else if (holder instanceof FriendsPagerViewHolder) {
            friendsPagerViewHolder = (FriendsPagerViewHolder) holder;
            friendsPagerViewHolder.initView(actionListener);
        }
    }

    /**
     * First unregisters the key-10000 data listener and clears the resource handler's listeners,
     * then notifies each bound holder that the window is going away, and finally unbinds the
     * messenger server. Holders that were never bound are skipped.
     */
    public void releaseResources() {
        dataListener = null;
        EditorDataAdapter.getInstance().setDataListener(10000, null);
        resumeFinishListener = null;
        EditorResourceHandlerUtils.getInstance().clearListenerWhenActivityDestroy();
        if (friendsPagerViewHolder != null) {
            friendsPagerViewHolder.onWindowExit();
        }
        if (cloakPagerViewHolder != null) {
            cloakPagerViewHolder.onRecycle();
        }
        if (hairPagerViewHolder != null) {
            hairPagerViewHolder.onDestroy();
        }
        if (actionPagerViewHolder != null) {
            actionPagerViewHolder.onWindowExit();
        }
        ClientMessenger.getInstance().unbindMessengerServer();
    }

    /**
     * Clears each presenter's referent, then drops the stored action, friends and cloak holders,
     * the hair presenter and the dismiss listener.
     */
    public void clearHandlers() {
        if (dressHandler != null) {
            dressHandler.clearReferent();
        }
        if (hairHandler != null) {
            hairHandler.clearReferent();
        }
        if (actionHandler != null) {
            actionHandler.clearReferent();
        }
        if (friendsHandler != null) {
            friendsHandler.clearReferent();
        }
        actionPagerViewHolder = null;
        friendsPagerViewHolder = null;
        cloakPagerViewHolder = null;
        hairHandler = null;
        actionListener = null;
    }

    /**
     * The action holder is told on every page change whether it is now selected or unselected. The
     * friends, cloak and hair holders are only told when their own page is selected. For example,
     * position 0 unselects the action page and calls onDressPageSelected on the cloak holder.
     */
    public void onPageSelected(int position) {
        if (position == ACTION_TAB) {
            if (actionPagerViewHolder != null) {
                actionPagerViewHolder.onPageSelected();
            }
        } else if (actionPagerViewHolder != null) {
            actionPagerViewHolder.onPageUnselected();
        }

        if (position == FRIENDS_TAB) {
            if (friendsPagerViewHolder != null) {
                friendsPagerViewHolder.onFriendsPageSelected();
            }
        }else if (position == CLOAK_TAB) {
            if (cloakPagerViewHolder != null) {
                cloakPagerViewHolder.onDressPageSelected();
            }
        }else if (position == HAIR_TAB) {
            if (hairPagerViewHolder != null) {
                hairPagerViewHolder.onDressPageSelected();
            }
        }
    }
}
