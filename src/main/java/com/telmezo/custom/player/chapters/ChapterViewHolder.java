/*
 * Holds the four views of one chapter row, which EpisodeChapterAdapter fills on every bind.
 * ButterKnife.bind in the constructor sets the annotated fields from the row view through
 * ChapterViewHolder_ViewBinding.
 */
package com.telmezo.custom.player.chapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.prod.app_c_44864.R;

/**
 * A {@link RecyclerView.ViewHolder} implementation for {@link EpisodeChapter}
 */
class ChapterViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.chapter_item_time) TextView time;
    @BindView(R.id.chapter_item_image) ImageView image;
    @BindView(R.id.chapter_item_title) TextView title;
    @BindView(R.id.chapter_item_link) ImageButton link;

    ChapterViewHolder(View view) {
        super(view);

        // This runs in the constructor so the fields are set before the adapter first binds this
        // holder.
        ButterKnife.bind(this, view);
    }
}
