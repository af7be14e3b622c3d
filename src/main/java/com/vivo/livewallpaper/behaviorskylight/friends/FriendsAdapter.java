/*
 * Drives a RecyclerView over a shared FriendItem list where each item's type doubles as its view
 * type: 0, 2 and 4 inflate section titles, 6 an empty-state row, and every other type a pal row
 * whose buttons, badge and summary are set in onBindViewHolder. Clicks and long clicks read the
 * row index back from the view tag and report a numeric action code to the OnItemActionListener.
 * The insert, replace, move and remove methods edit the list in place and then notify ranges
 * reaching to the end, because each row's bottom margin and each title's top margin depend on the
 * neighbouring items. Moving or removing the only row under a title other than type 4 also removes
 * that title.
 */
package com.vivo.livewallpaper.behaviorskylight.friends;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.livewallpaper.behaviorskylight.R;
import com.vivo.livewallpaper.behaviorskylight.util.TypefaceUtils;
import com.vivo.livewallpaper.common.image.PhotoEngine;
import com.vivo.livewallpaper.util.DisplayUtil;
import com.vivo.vivowidget.AnimRoundRectButton;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list object, so a change made outside this class needs a matching
     * notify call before the next layout.
     */
    private final ArrayList<FriendItem> friends;
    private final Context context;
    /**
     * Null until setListener is called; both click listeners do nothing while it is null.
     */
    private OnItemActionListener listener;

    public FriendsAdapter(Context context, ArrayList<FriendItem> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 3 and 5, like any other value not listed here, fall through to the pal row
        // layout.
        if (viewType == 0 || viewType == 4 || viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_friends_title, parent, false);
            return new TitleHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_friends_nofriend, parent, false);
            return new NoFriendHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_friends_palinfo, parent, false);
            return new FriendHolder(view);
        }
    }

    /**
     * Reported as a removal plus an insertion at the same index, so RecyclerView treats it as a
     * new row; the rows below are then rebound so their margins and tags follow.
     */
    public void replaceItem(int position, FriendItem replaceItem) {
        notifyItemRemoved(position);
        friends.set(position, replaceItem);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, friends.size() - position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    FriendItem item = friends.get(position + 1);
                    titleHolder.titleText.setText(context.getResources().getString(R.string.walking));
                    titleHolder.titleRect.setForeground(
                            new ColorDrawable(context.getColor(R.color.item_rect_green)));
                    break;
                case 4:
                    titleHolder.titleText.setText(context.getResources().getString(R.string.my_friends));
                    titleHolder.titleRect.setForeground(
                            new ColorDrawable(context.getColor(R.color.item_rect_blue)));
                    break;
                case 2:
                    titleHolder.titleText.setText(context.getResources().getString(R.string.friend_request));
                    titleHolder.titleRect.setForeground(
                            new ColorDrawable(context.getColor(R.color.item_rect_blue)));
                    break;
            }

            // If both locale flags are set, the later 0.1 spacing wins.
            if (FriendsActivity.isEnglishLocale) {
                titleHolder.titleText.setLetterSpacing(0);
            }
            if (FriendsActivity.isMyanmarOrSinhalaLocale) {
                titleHolder.titleText.setLetterSpacing(0.1f);
            }
            titleHolder.titleText.setTypeface(TypefaceUtils.getWeightTypeface(85));

            // A margin end of 1 marks a title that got the extra top margin of the first row
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) titleHolder.titleParent.getLayoutParams();
            // Only a title at position 0 gets the 9dp top margin; a recycled holder still carrying
            // the marker is reset to 16dp, and any other holder keeps its params, so the early
            // return skips setLayoutParams.
            if (position == 0 && isTitleType(viewType)) {
                layoutParams.setMargins(0, (int) DisplayUtil.dpToPx(9), 0, 0);
                layoutParams.setMarginEnd(1);
            } else if (layoutParams.getMarginEnd() == 1) {
                layoutParams.setMarginEnd(0);
                layoutParams.setMargins(0, (int) DisplayUtil.dpToPx(16), 0, 0);
            } else {
                return;
            }
            titleHolder.titleParent.setLayoutParams(layoutParams);
        } else if (holder instanceof FriendHolder) {
            FriendHolder friendHolder = (FriendHolder) holder;

            int viewType;
            FriendItem item = friends.get(position);

            // The holder's own view type is used, which matches friends.get(position).type at bind
            // time.
            viewType = holder.getItemViewType();
            Resources resources = context.getResources();
            float defaultTextSize = resources.getDimension(R.dimen.name_maxwidth_in_friends);
            // Only types 1 and 5 set buttons and summary here; any other pal type goes straight to
            // the shared name, avatar and listener setup below.
            switch (viewType) {
                case 1:
                    int maxNameWidth;
                    maxNameWidth = (int) context.getResources().getDimension(R.dimen.name_maxwidth_in_walking);
                    // A single-mode row shows two buttons, red end-walking and blue start-walking,
                    // with the narrower walking widths; otherwise only one red end-walking button
                    // is shown and the wider friends widths apply.
                    if (item.isSingle) {
                        friendHolder.secondaryButton.setBgColor(
                                context.getColor(R.color.stroke_color_red));
                        friendHolder.secondaryButton.setTextColor(
                                context.getColor(R.color.item_button_text_color_red));
                        friendHolder.secondaryButton.setShowLineBg(false);
                        friendHolder.secondaryButton.setShowRoundRectBg(true);

                        friendHolder.secondaryButton.setText(context.getString(R.string.end_walking_short));
                        friendHolder.secondaryButton.setVisibility(View.VISIBLE);
                        friendHolder.primaryButton.setVisibility(View.VISIBLE);

                        friendHolder.primaryButton.setBgColor(
                                context.getColor(R.color.stroke_color_blue));
                        friendHolder.primaryButton.setTextColor(
                                context.getColor(R.color.item_button_text_color_blue));
                        friendHolder.primaryButton.setShowLineBg(false);
                        friendHolder.primaryButton.setShowRoundRectBg(true);

                        friendHolder.primaryButton.setText(context.getString(R.string.friends_start_light_walking));

                        friendHolder.nameView.setMaxWidth(maxNameWidth);
                        friendHolder.summaryView.setMaxWidth(maxNameWidth);
                    } else {
                        friendHolder.secondaryButton.setVisibility(View.GONE);
                        friendHolder.primaryButton.setVisibility(View.VISIBLE);

                        friendHolder.primaryButton.setBgColor(
                                context.getColor(R.color.stroke_color_red));
                        friendHolder.primaryButton.setTextColor(
                                context.getColor(R.color.item_button_text_color_red));
                        friendHolder.primaryButton.setShowLineBg(false);
                        friendHolder.primaryButton.setShowRoundRectBg(true);

                        friendHolder.primaryButton.setText(context.getString(R.string.end_walking_short));

                        maxNameWidth = (int) context.getResources().getDimension(R.dimen.name_maxwidth_in_friends);
                        friendHolder.nameView.setMaxWidth(maxNameWidth);
                        maxNameWidth =
                                (int) context.getResources().getDimension(R.dimen.summary_maxwidth_in_friends);
                        friendHolder.summaryView.setMaxWidth(maxNameWidth);
                    }
                    // Summary and icon are set after both branches, so every type 1 row reads as
                    // walking with me and hides the state icon.
                    friendHolder.summaryView.setVisibility(View.VISIBLE);
                    friendHolder.summaryView.setText(context.getString(R.string.status_walking_with_me));
                    friendHolder.iconView.setVisibility(View.GONE);
                    break;
                case 5:
                    // Three cases follow from the sign flag: 1 shrinks the badge away and restores
                    // the blue start button, 0 grows the badge back with the yellow
                    // check-invitation button, and -1 keeps whatever the invite-time branch below
                    // set.
                    boolean isActiveLight = item.getSignDisappear() == 1;
                    friendHolder.secondaryButton.setVisibility(View.GONE);
                    friendHolder.primaryButton.setBgColor(
                            context.getColor(R.color.stroke_color_blue));
                    friendHolder.primaryButton.setTextColor(
                            context.getColor(R.color.item_button_text_color_blue));
                    friendHolder.primaryButton.setShowLineBg(false);
                    friendHolder.primaryButton.setShowRoundRectBg(true);
                    // With no invite time the badge is hidden outright; with one, the button turns
                    // yellow and opens the invitation.
                    if (item.getInviteTime() == 0) {
                        friendHolder.signInviteView.setVisibility(View.GONE);
                        friendHolder.primaryButton.setText(context.getString(R.string.friends_start_light_walking));
                    } else {
                        friendHolder.primaryButton.setText(
                                context.getString(R.string.friends_check_light_walking_invitation));
                        friendHolder.primaryButton.setTextColor(context.getColor(R.color.sign_yellow));
                        friendHolder.primaryButton.setBgColor(
                                context.getColor(R.color.sign_all_yellow));

                        friendHolder.signInviteView.setBackground(
                                context.getDrawable(R.drawable.ic_sign_invite_yellow));
                        friendHolder.signInviteView.setText(context.getString(R.string.sign_light_invitation));
                        friendHolder.signInviteView.setVisibility(View.VISIBLE);
                    }
                    // The animation only scales the badge to 0; its visibility is not changed, so
                    // it still takes layout space.
                    if (isActiveLight) {
                        playScaleAnimation(friendHolder.signInviteView,
                                View.GONE);
                        friendHolder.primaryButton.setBgColor(
                                context.getColor(R.color.stroke_color_blue));
                        friendHolder.primaryButton.setTextColor(
                                context.getColor(R.color.item_button_text_color_blue));
                        friendHolder.primaryButton.setShowLineBg(false);
                        friendHolder.primaryButton.setShowRoundRectBg(true);
                        friendHolder.primaryButton.setText(context.getString(R.string.friends_start_light_walking));
                    } else if (item.getSignDisappear() == 0) {
                        friendHolder.signInviteView.setVisibility(View.VISIBLE);
                        playScaleAnimation(friendHolder.signInviteView, View.VISIBLE);
                        friendHolder.primaryButton.setText(
                                context.getString(R.string.friends_check_light_walking_invitation));
                        friendHolder.primaryButton.setTextColor(context.getColor(R.color.sign_yellow));
                        friendHolder.primaryButton.setBgColor(
                                context.getColor(R.color.sign_all_yellow));
                        friendHolder.signInviteView.setBackground(
                                context.getDrawable(R.drawable.ic_sign_invite_yellow));
                        friendHolder.signInviteView.setText(context.getString(R.string.sign_light_invitation));

                        item.setSignDisappear(0);

                    }
                    friendHolder.summaryView.setVisibility(View.VISIBLE);
                    friendHolder.iconView.setVisibility(View.VISIBLE);
                    // The summary is 11sp for a Chinese locale and 10sp otherwise.
                    if (FriendsActivity.isChineseLocale) {
                        friendHolder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else {
                        friendHolder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                    // Each known state sets avatar opacity, state icon and a plural walk-count
                    // summary, for example walkedCount 3 passes 3 both as the quantity and as the
                    // format argument; 202 also prefixes the bracketed on-other-walking text.
                    switch (item.state) {
                        case 200:
                            friendHolder.avatarView.setAlpha(1f);
                            friendHolder.iconView.setImageResource(R.drawable.vd_state_online);
                            friendHolder.summaryView.setText(this.context.getResources()
                                    .getQuantityString(R.plurals.walked_times, item.walkedCount,
                                            item.walkedCount));

                            friendHolder.primaryButton.setEnabled(true);
                            break;
                        case 201:
                            friendHolder.avatarView.setAlpha(0.5f);
                            friendHolder.iconView.setImageResource(R.drawable.vd_state_offline);
                            String detail = this.context.getResources()
                                    .getQuantityString(R.plurals.walked_times, item.walkedCount,
                                            item.walkedCount);
                            friendHolder.summaryView.setText(detail);
                            break;
                        case 202:
                            friendHolder.avatarView.setAlpha(1f);
                            friendHolder.iconView.setImageResource(R.drawable.vd_state_online);
                            friendHolder.summaryView.setText(
                                    "[" + this.context.getResources().getString(R.string.on_other_walking) + "]"
                                            + this.context.getResources()
                                            .getQuantityString(R.plurals.walked_times, item.walkedCount,
                                                    item.walkedCount));
                            break;
                        // An unknown state hides both the summary and the state icon, so the row
                        // shows only name, avatar and buttons.
                        default:
                            LogUtils.error("FriendsAdapter", "error in state:" + item.state);
                            friendHolder.summaryView.setVisibility(View.GONE);
                            friendHolder.iconView.setVisibility(View.GONE);
                            friendHolder.primaryButton.setEnabled(true);
                            break;
                    }
                    break;
            }

            friendHolder.nameView.setText(item.name);
            String url = item.palIcon;
            // A null icon skips loading and shows the error drawable directly.
            if (url != null) {
                PhotoEngine.loadImage(R.drawable.vd_avatar_placeholder, R.drawable.vd_avatar_error, context, url,
                        friendHolder.avatarView);
            } else {
                // avatar has no icon
                friendHolder.avatarView.setImageResource(R.drawable.vd_avatar_error);
            }

            // Only the secondary button and the name get the medium face; the primary button keeps
            // its own typeface.
            Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            friendHolder.secondaryButton.setTypeface(mediumTypeface);
            friendHolder.nameView.setTypeface(mediumTypeface);

            // Tags carry the bound position for the listeners; the range-changed notifications in
            // the edit methods rebind shifted rows so these tags keep pointing at the right list
            // index.
            friendHolder.secondaryButton.setOnClickListener(clickListener);
            friendHolder.secondaryButton.setTag(position);
            friendHolder.primaryButton.setOnClickListener(clickListener);
            friendHolder.primaryButton.setTag(position);
            friendHolder.avatarView.setOnClickListener(clickListener);
            friendHolder.avatarView.setTag(position);
            friendHolder.parentLayout.setOnLongClickListener(longClickListener);
            friendHolder.parentLayout.setTag(position);
            // A margin end of 1 marks a row directly followed by a title
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) friendHolder.parentLayout.getLayoutParams();
            // A row directly followed by a title gets no bottom margin plus the marker; a recycled
            // holder with the marker gets its 10dp bottom margin back; otherwise params are left
            // alone, and the last row always takes one of the latter two paths.
            if (position < friends.size() - 1 && isTitleType(friends.get(position + 1).type)) {
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.setMarginEnd(1);
            } else if (layoutParams.getMarginEnd() == 1) {
                layoutParams.setMarginEnd(0);
                layoutParams.setMargins(0, 0, 0, (int) DisplayUtil.dpToPx(10));
            } else {
                return;
            }
            friendHolder.parentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type drives both layout choice in onCreateViewHolder and binding in
        // onBindViewHolder.
        return friends.get(position).type;
    }

    // Types 0, 4 and 2 are section titles
    private boolean isTitleType (int i) {
        return i == 0 || i == 4 || i == 2;
    }

    /**
     * Example: inserting at 2 leaves 5 items, giving a range that starts at 1 with a count of 4.
     * The range starts one row higher because that row's margin depends on what now follows it.
     */
    public void insertItem(int position, FriendItem friendItem) {
        friends.add(position, friendItem);
        notifyItemInserted(position);
        notifyItemRangeChanged(Math.max(position - 1, 0), friends.size() - Math.max(position - 1, 0));
    }

    /**
     * True when the item at index directly follows a title other than type 4 and is either last or
     * followed by another title, meaning it is the only row in its section. Example: for types [0,
     * pal, 4, pal], index 1 gives true, while index 3 gives false because the title above it is
     * type 4.
     */
    private boolean needsTitleRemoval (int index) {
        boolean result = false;
        if (index > 0) {
            result = isTitleType(friends.get(index - 1).type);
            if (friends.get(index - 1).type == 4) {
                result = false;
            }
        }
        // At the last index this check is skipped, so the result from the title above stands.
        if (index < friends.size() - 1) {
            result &= isTitleType(friends.get(index + 1).type);
        }

        return result;
    }

    /**
     * Takes the title check before the move, since afterwards index from holds a different item.
     * Only downward moves change anything: with to less than or equal to from, both the swap
     * helper and the notify loop do nothing, but rows from from onward are still rebound. Example:
     * from 2, to 4 swaps twice and reports moves 2 to 3 and 3 to 4.
     */
    public void moveFriends(int from, int to) {
        boolean needRemoveTitle = needsTitleRemoval(from);
        moveElement(friends, from, to);
        for (int i = from; i < to; i++) {
            notifyItemMoved(i, i + 1);
        }
        notifyItemRangeChanged(from, friends.size() - from);
        if (needRemoveTitle) {
            // needsTitleRemoval is true only when from is above 0, so from - 1 is a valid index;
            // removing it shifts every later row up by one, which the following range rebinds.
            friends.remove(from - 1);
            notifyItemRemoved(from - 1);
            notifyItemRangeChanged(from - 1, friends.size() - (from - 1));
        }
    }

    /**
     * Bubbles the element down by adjacent swaps, so the items in between shift up by one; for
     * example [a, b, c, d] moved from 0 to 2 becomes [b, a, c, d] and then [b, c, a, d]. toIndex
     * must be below the list size.
     */
    private static <E> void moveElement(List<E> list, int fromIndex, int toIndex) {
        if (toIndex <= fromIndex) {
            return;
        }
        for (int i = fromIndex; i < toIndex; i++) {
            E remove = list.get(i);
            list.set(i, list.get(i + 1));
            list.set(i + 1, remove);
        }
    }

    public void removeItem(int index) {
        // Checked before removing, because afterwards the neighbours of index are different items.
        boolean needRemoveTitle = needsTitleRemoval(index);
        LogUtils.debug("FriendsAdapter", "If remove title: " + needRemoveTitle);
        friends.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, friends.size() - index);
        if (needRemoveTitle) {
            // The orphaned title sits just above the removed row, and index is above 0 whenever
            // this runs.
            friends.remove(index - 1);
            notifyItemRemoved(index - 1);
            notifyItemRangeChanged(index - 1, friends.size() - (index - 1));
        }
    }

    /**
     * Long press on type 3 reports 900, on type 5 reports 901, and on any other type reports 0.
     * Returning false leaves the long press unconsumed.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                int index = (int) v.getTag();
                String palVivoId = friends.get(index).palVivoId;
                int type = friends.get(index).type;

                int action = 0;
                switch (type) {
                    case 3:
                        action = 900;
                        break;
                    case 5:
                        action = 901;
                        break;
                }

                listener.onItemAction(action, palVivoId, friends.get(index), index);
            }
            return false;
        }
    };

    /**
     * Only the two buttons supply text; an avatar click leaves the text empty, so it can only
     * match the invite-time test.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int index = (int) v.getTag();
                FriendItem friendItem = friends.get(index);
                String palVivoId = friendItem.palVivoId;
                String buttonText = "";

                if (v.getId() == R.id.item_friend_button_2 || v.getId() == R.id.item_friend_button_3) {
                    buttonText = ((TextView) v).getText().toString();
                }

                // The action is chosen by the text of the clicked button
                int action = 0;
                if (context.getString(R.string.end_walking_short).equals(buttonText)) {
                    action = 905;
                } else if (context.getString(R.string.friends_start_light_walking).equals(buttonText)) {
                    action = 903;
                } else if ((v.getId() == R.id.item_friend_avatar && friendItem.getInviteTime() != 0)
                        || context.getString(R.string.friends_check_light_walking_invitation).equals(buttonText)) {
                    action = 907;
                }
                listener.onItemAction(action, palVivoId, friends.get(index), index);
            }
        }
    };

    /**
     * The int only picks a direction: View.VISIBLE grows the view from scale 0 to 1, any other
     * value shrinks it from 1 to 0, each over 250 ms with an ease curve. Both animators are built
     * on every call, but only one is played.
     */
    private void playScaleAnimation(TextView textView, int gone) {
        AnimatorSet animator = new AnimatorSet();

        ValueAnimator animatorScaleDown = ValueAnimator.ofFloat(1f, 0f);
        animatorScaleDown.setDuration(250);
        animatorScaleDown.setInterpolator(CubicBezierInterpolators.Type.EASE.create());

        ValueAnimator animatorSetScaleUp = ValueAnimator.ofFloat(0f, 1f);
        animatorSetScaleUp.setDuration(250);
        animatorSetScaleUp.setInterpolator(CubicBezierInterpolators.Type.EASE.create());

        animatorScaleDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                textView.setScaleX(animatedValue);
                textView.setScaleY(animatedValue);
            }
        });
        animatorSetScaleUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                textView.setScaleX(animatedValue);
                textView.setScaleY(animatedValue);
            }
        });
        if (gone == View.VISIBLE) {
            animator.play(animatorSetScaleUp);
        } else {
            animator.play(animatorScaleDown);
        }
        animator.start();
    }

    /**
     * Holds the section title views; titleParent carries the layout params whose margin end marks
     * the first-row top margin.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final View titleRect;
        private final ConstraintLayout titleParent;

        TitleHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            titleRect = itemView.findViewById(R.id.title_rect);
            titleParent = itemView.findViewById(R.id.title_parent);
        }
    }

    /**
     * Holds one pal row; the primary button is the item_friend_button_3 view and the secondary
     * button is item_friend_button_2, the two ids the click listener reads text from.
     */
    private class FriendHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView summaryView;
        private final AnimRoundRectButton primaryButton;
        private final ImageView avatarView;
        private final AnimRoundRectButton secondaryButton;
        private final ConstraintLayout parentLayout;
        private final ImageView iconView;
        private final TextView signInviteView;

        FriendHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_friend_name);
            this.summaryView = itemView.findViewById(R.id.item_friend_summary);
            this.avatarView = itemView.findViewById(R.id.item_friend_avatar);
            this.primaryButton = itemView.findViewById(R.id.item_friend_button_3);
            this.secondaryButton = itemView.findViewById(R.id.item_friend_button_2);
            this.parentLayout = itemView.findViewById(R.id.item_friend_parent);
            this.iconView = itemView.findViewById(R.id.item_friend_icon);
            this.signInviteView = itemView.findViewById(R.id.sign_check_invite);
        }
    }

    /**
     * onBindViewHolder sets nothing on this holder, so the empty-state row shows its layout as
     * inflated.
     */
    private class NoFriendHolder extends RecyclerView.ViewHolder {

        private final TextView noFriendText;

        NoFriendHolder(View itemView) {
            super(itemView);
            noFriendText = itemView.findViewById(R.id.item_no_friend_text);
        }
    }

    /**
     * Receives the action code from the click listeners together with the row's id, item and the
     * index taken from the view tag at bind time.
     */
    interface OnItemActionListener {

        void onItemAction(int action, String palId, FriendItem friendItem, int index);
    }
}
