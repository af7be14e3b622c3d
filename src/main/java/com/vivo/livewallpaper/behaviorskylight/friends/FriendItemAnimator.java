package com.vivo.livewallpaper.behaviorskylight.friends;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the friends list when FriendsAdapter inserts, moves or removes rows.
 */
public class FriendItemAnimator extends DefaultItemAnimator {
}
