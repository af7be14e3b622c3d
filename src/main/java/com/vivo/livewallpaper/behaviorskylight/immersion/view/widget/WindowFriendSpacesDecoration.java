/*
 * Sets horizontal item offsets for a LinearLayoutManager list. Items get spaceSize on both sides.
 * The first and last items get edgeSpace on their outer side, with the sides swapped in
 * right-to-left locales, and a lone item gets edgeSpace on both sides. Top and bottom are never
 * touched.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.livewallpaper.behavior.util.LogUtils;
import com.vivo.springkit.util.SystemUtils;

/**
 * description: 窗口朋友列表间距设置
 */
public class WindowFriendSpacesDecoration extends RecyclerView.ItemDecoration {

    private int spaceSize;//条目间距
    private int edgeSpace;//起始或终点边距

    public WindowFriendSpacesDecoration(int space,int startOrEndSpace) {
        this.spaceSize = space;
        this.edgeSpace = startOrEndSpace;
        LogUtils.debug("SpacesItemDecorationWindowFriend","space = " + space +  "startOrEndSpace = " + startOrEndSpace);
    }

    @Override
    public void getItemOffsets(Rect inRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager. With no manager, the rect is left as passed in
        // and only an error is logged.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager == null){
            LogUtils.error("SpacesItemDecorationWindowFriend:","getItemOffsets layoutManager is null");
            return;
        }
        // These defaults also hold for vertical lists, since the branch below runs only for
        // horizontal orientation.
        inRect.left = spaceSize;
        inRect.right = spaceSize;
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            if(layoutManager.getItemCount() == 1) {
                inRect.left = edgeSpace;
                inRect.right = edgeSpace;
            } else if (parent.getChildAdapterPosition(view) == 0) {//第一个
                // Example: space 8 and edge 16 give item 0 left 16 and right 8 in a left-to-right
                // locale. Under RTL that item sits at the right end, so it gets left 8 and right
                // 16.
                if (SystemUtils.isRtlLocale()) {
                    inRect.left = spaceSize;
                    inRect.right = edgeSpace;
                } else {
                    inRect.left = edgeSpace;
                    inRect.right = spaceSize;
                }
            } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//最后一个
                if (SystemUtils.isRtlLocale()) {
                    inRect.left = edgeSpace;
                    inRect.right = spaceSize;
                } else {
                    inRect.left = spaceSize;
                    inRect.right = edgeSpace;
                }
            } else {//中间
                inRect.left = spaceSize;
                inRect.right = spaceSize;
            }
        }
    }
}
