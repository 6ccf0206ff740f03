/*
 * Base list-row holder that can make its row span every column of a staggered grid.
 */
package com.telmezo.custom.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView, boolean fullspan) {
        super(itemView);

        if(fullspan) {
            // Only staggered-grid layout params carry a span flag; other layouts ignore the
            // request.
            if(itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }
        }
    }
}
