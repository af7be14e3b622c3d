/*
 * Plain view holder with no behaviour, returned by the pager adapter for a view type other than 0
 * to 3.
 */
package com.vivo.livewallpaper.behaviorskylight.immersion.view.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class FallbackViewHolder extends RecyclerView.ViewHolder {
    FallbackViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
