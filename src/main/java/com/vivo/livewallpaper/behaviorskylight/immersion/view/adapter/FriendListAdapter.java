/*
 * Shows a list of UserInfoEntry rows, each with a name, a walk-count summary, an avatar, a
 * selection ring, status text and a reminder dot. bindFriend turns each entry's pal state into
 * status text, fade animations and a select icon. It also tags the avatar and row with their
 * position, so the two shared listeners can look the entry up again and report action 0 for a
 * click or 10 for a long click to a FriendActionListener. selectedPosition marks one row;
 * removeItem moves it so it stays inside the shrunken list and reports the new selection with
 * action 11. Text sizes shrink when the font scale level read at construction is above 6.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.BehaviorUtils;
import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.util.FontSizeUtils;
import com.vivo.livewallpaper.behaviorskylight.util.VivoThemeUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.common.widget.RoundedImageView;
import com.vivo.livewallpaper.vivoaccount.data.UserInfoEntry;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> {
    Context context;
    /**
     * One instance serves every row. The tag holds the position from the last bind, so rows that
     * shift must be rebound, as removeItem does with notifyItemRangeChanged, for the tag to match
     * entries.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                int position = (int) v.getTag();
                String openId = entries.get(position).getOpenId();
                actionListener.onAction(0, openId, entries.get(position), position);
            }
        }
    };
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (actionListener != null) {
                int position = (int) v.getTag();
                UserInfoEntry userInfoEntry = entries.get(position);
                String openId = userInfoEntry.getOpenId();
                // A long press on an entry in state 202 reports nothing; any other state reports
                // action 10.
                if (userInfoEntry.getPalState() != 202) {
                    actionListener.onAction(10, openId, entries.get(position), position);
                }
            }
            return false;
        }
    };
    /**
     * Held by reference, not copied. getItemCount and the listeners assume it is non-null.
     */
    List<UserInfoEntry> entries;
    private FriendActionListener actionListener;
    /**
     * Starts at 0, so the first row shows the selection ring until another position is set.
     */
    private int selectedPosition;
    /**
     * Read once here, so a font scale change made while the adapter exists takes effect only in a
     * new adapter.
     */
    private int screenLevel;

    public FriendListAdapter(Context context, ArrayList<UserInfoEntry> entries) {
        this.context = context;
        this.entries = entries;
        this.screenLevel = FontSizeUtils.getFontScaleLevel(context);
    }

    /**
     * Only the two walking texts fade to alpha 0 over 200 ms and then become GONE. Empty text is
     * hidden at once. Any other text, such as the not-near message, stays visible unchanged.
     */
    private void fadeOutStatus(TextView status) {
        String text = status.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(context.getResources().getString(R.string.on_other_walking))
                    || text.equals(context.getResources().getString(R.string.status_walking_with_me))) {
                status.animate()
                        .setDuration(200L)
                        .setInterpolator(new LinearInterpolator())
                        .alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                status.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        } else {
            status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }


    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this value and inflates one layout for every type, but
        // distinct types still get separate recycle pools.
        return entries.get(position).getType();
    }


    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        bindFriend(holder, position);
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFriendViewHolder(parent, viewType);
    }

    public void setActionListener(FriendActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void bindFriend(FriendViewHolder holder, int position) {
        // A null entry skips the row content but still falls through to the font-size step below.
        if (entries != null && entries.size() > 0) {
            UserInfoEntry userInfoEntry = entries.get(position);
            if (userInfoEntry != null) {
                if (!TextUtils.isEmpty(userInfoEntry.getNickName())) {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(userInfoEntry.getNickName());
                } else {
                    holder.nameView.setVisibility(View.GONE);
                }
                if (userInfoEntry.isLocalPalLogin()) {
                    holder.summaryView.setVisibility(View.GONE);
                } else {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    // The walk count both picks the plural form and fills the format argument.
                    holder.summaryView.setText(context.getResources()
                            .getQuantityString(R.plurals.walked_times, userInfoEntry.getPalWalkCount(),
                                    userInfoEntry.getPalWalkCount()));
                }
                String avartar = userInfoEntry.getAvartar();
                if (!TextUtils.isEmpty(avartar)) {

                    // No load starts when the avatar string is empty. Both drawable arguments are
                    // the same friend icon.
                    PhotoEngine.loadImage(R.mipmap.ic_item_light_window_friend_icon,
                            R.mipmap.ic_item_light_window_friend_icon, context, avartar, holder.iconView);
                }
                if (this.selectedPosition == position) {
                    holder.selectView.setVisibility(View.VISIBLE);
                    // The ring is tinted with the system primary color only when custom theme
                    // colors are supported and the color mode is non-zero; otherwise the filter is
                    // cleared so a recycled view does not keep an old tint.
                    if (VivoThemeUtils.isSupportThemeCustomColor()
                            && VivoThemeUtils.getSystemColorMode() != 0) {
                        holder.selectView.setColorFilter(VivoThemeUtils.getSystemPrimaryColor());
                    } else {
                        holder.selectView.clearColorFilter();
                    }
                } else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                }
                BehaviorUtils.setNightMode(holder.selectIcon, 0);
                if (userInfoEntry.getPalState() == 0 || userInfoEntry
                        .getPalState() == 1) {
                    // Cancelling with the listener removed first stops a pending fade-out from
                    // setting the view GONE after it is shown. Alpha is reset to 1 because a fade
                    // may have left it at 0.
                    holder.statusView.animate().setListener(null).cancel();
                    holder.statusView.setAlpha(1f);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.selectIcon.setVisibility(View.GONE);
                    if (userInfoEntry.isNear()) {
                        holder.statusView.setText("");
                    } else {
                        holder.statusView.setText(context.getResources().getString(R.string.status_not_near));
                    }
                } else if (userInfoEntry.getPalState() == 2) {
                    // State 2 shows the walking-elsewhere text when near and the not-near text
                    // otherwise.
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.selectIcon.setVisibility(View.GONE);
                    if (userInfoEntry.isNear()) {
                        holder.statusView.setText(context.getResources().getString(R.string.on_other_walking));
                        // Fades back to full alpha; setListener(null) drops any fade-out end
                        // listener that would hide the view.
                        holder.statusView.animate()
                                .setDuration(200L)
                                .setInterpolator(new LinearInterpolator())
                                .alpha(1f)
                                .setListener(null)
                                .start();
                    } else {
                        holder.statusView.animate().setListener(null).cancel();
                        holder.statusView.setAlpha(1f);
                        holder.statusView.setText(context.getResources().getString(R.string.status_not_near));
                    }
                } else if (userInfoEntry.getPalState() == 5) {
                    // State 5 clears walking text with a fade but keeps other text.
                    fadeOutStatus(holder.statusView);
                    holder.selectIcon.setVisibility(View.GONE);
                } else if (userInfoEntry.getPalState() == 202) {
                    LogUtils.debug("FriendListAdapter", "1userInfoEntry.getPalState():" + userInfoEntry.toString());
                    // State 202 is the one state that shows the select icon.
                    holder.statusView.setText(context.getString(R.string.status_walking_with_me));
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.animate()
                            .setDuration(200L)
                            .setInterpolator(new LinearInterpolator())
                            .alpha(1f)
                            .setListener(null)
                            .start();
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    // Any state not handled above is logged and then shown the same way as state
                    // 5.
                    LogUtils.error("FriendListAdapter", "error in state:" + userInfoEntry.getPalState());
                    fadeOutStatus(holder.statusView);
                    holder.selectIcon.setVisibility(View.GONE);
                }
                if (userInfoEntry.isShowRedPoint()) {
                    holder.reminderView.setVisibility(View.VISIBLE);
                } else {
                    holder.reminderView.setVisibility(View.GONE);
                }
                // The avatar gets click, long click and the position tag; the row layout gets only
                // the click listener and its own tag. Both listeners read the tag of the view that
                // was touched.
                holder.iconView.setOnClickListener(clickListener);
                holder.iconView.setTag(position);
                holder.iconView.setOnLongClickListener(longClickListener);
                holder.iconView.setTag(position);
                holder.itemLayout.setOnClickListener(clickListener);
                holder.itemLayout.setTag(position);
            }

            //缩放模式降低字号
            if (screenLevel > 6) {
                // Sizes are set in both branches so a recycled row is always reset. A level of 7
                // gives 10/8/8 sp for name, summary and status; a level of 6 or below gives
                // 13/10/10 sp.
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }
    }

    public FriendViewHolder createFriendViewHolder(ViewGroup parent, int viewType) {
        // Uses the constructor's context, and attachToRoot is false so RecyclerView adds the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_window_friends, parent,
                false);
        FriendViewHolder viewHolder = new FriendViewHolder(view);
        return viewHolder;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<UserInfoEntry> getEntries() {
        return entries;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is used so both the old and the new selected rows redraw their ring.
        notifyDataSetChanged();
    }

    /**
     * Keeps selectedPosition inside the list after the removal and reports the selected entry with
     * action 11. Example: with 4 entries, selection at 2, and position 0 removed, the size becomes
     * 3 and the selection moves to 1, the same friend as before.
     */
    public void removeItem(int position) {
        entries.remove(position);
        LogUtils.debug("FriendListAdapter", "removeItem: " + position + "  mList size" +
                entries.size() + " mTempSelectedPosition " + selectedPosition);
        // The selection now points one past the end. Example: 3 entries, selection at 2, position
        // 2 removed, so the size is 2 and the selection moves to 1 with a full rebind. If the list
        // becomes empty the selection resets to 0 and nothing is reported.
        if (selectedPosition == entries.size()) {
            this.selectedPosition--;
            if (selectedPosition < 0) {
                LogUtils.error("FriendListAdapter",
                        "mTempSelectedPosition  " + this.selectedPosition);
                selectedPosition = 0;
                notifyItemRemoved(position);
                return;
            }
            UserInfoEntry userInfoEntry = entries.get(selectedPosition);
            actionListener.onAction(11, userInfoEntry.getOpenId(), userInfoEntry, selectedPosition);
            notifyDataSetChanged();
            return;
        }
        // Only one friend left, select it automatically
        if (entries.size() == 1) {
            // With one entry left, position 0 is selected whatever the old selection was.
            selectedPosition = 0;
            UserInfoEntry userInfoEntry = entries.get(0);
            actionListener.onAction(11, userInfoEntry.getOpenId(), userInfoEntry,
                    selectedPosition);
        } else if (selectedPosition < entries.size()
                && entries.size() > 1) {
            // Removing a row above the selection shifts the selection up by one. Removing the
            // selected row itself keeps the index, so the next friend becomes selected.
            if (position < selectedPosition) {
                selectedPosition = selectedPosition - 1;
            }
            UserInfoEntry userInfoEntry = entries.get(selectedPosition);
            actionListener.onAction(11, userInfoEntry.getOpenId(), userInfoEntry,
                    selectedPosition);
        }
        notifyItemRemoved(position);
        // Rebinds every row from the removed position to the end so their position tags match the
        // shifted list.
        notifyItemRangeChanged(position, entries.size() - position);
    }

    interface FriendActionListener {

        /**
         * action is 0 for a click, 10 for a long click on an entry not in state 202, and 11 for
         * the selection chosen after a removal.
         */
        void onAction(int action, String openId, UserInfoEntry user, int position);

    }

    /**
     * Looks up each child view once when the holder is created, so bindFriend can reuse the views
     * without searching again.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView nameView;
        TextView summaryView;
        RoundedImageView iconView;
        TextView statusView;
        ImageView selectView;
        ImageView selectIcon;
        ImageView reminderView;

        FriendViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_light_window_friends_ll);
            nameView = itemView.findViewById(R.id.friend_name);
            summaryView = itemView.findViewById(R.id.friend_summary);
            iconView = itemView.findViewById(R.id.item_light_window_friend_icon);
            statusView = itemView.findViewById(R.id.friend_status);
            selectView = itemView.findViewById(R.id.iv_firend_select);
            selectIcon = itemView.findViewById(R.id.firend_select);
            reminderView = itemView.findViewById(R.id.firend_reminder);
        }
    }


}
