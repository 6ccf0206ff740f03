/*
 * Adapts a wrapped adapter's holder to the status adapter, sharing its item view and keeping it
 * for binding calls.
 */
package com.telmezo.custom.common.adapter;

import android.support.v7.widget.RecyclerView;

class WrapperViewHolder extends BaseViewHolder {
    public final RecyclerView.ViewHolder originalHolder;

    public WrapperViewHolder(RecyclerView.ViewHolder originalHolder) {
        super(originalHolder.itemView, false);
        this.originalHolder = originalHolder;
    }
}
