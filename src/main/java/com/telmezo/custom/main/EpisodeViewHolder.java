/*
 * RecyclerView holder that keeps a typed EpisodeItemView next to the container view it passes to
 * the base class.
 */
package com.telmezo.custom.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmezo.custom.view.EpisodeItemView;

class EpisodeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Episode view
     */
    public final EpisodeItemView episodeView;

    /**
     * Constructor.
     *
     * @param containerView
     * @param itemView
     */
    public EpisodeViewHolder(View containerView, EpisodeItemView itemView) {
        super(containerView);
        // MainEpisodesAdapter passes the same inflated view as both arguments.
        episodeView = itemView;
    }
}
