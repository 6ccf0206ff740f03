/*
 * Lists an episode's chapters, one row each, and marks the chapter that is playing by bolding its
 * title and hiding its start time. The owner calls onCreate first, which injects the services that
 * binding and clicks rely on, and then pushes the playing chapter through setPlayingChapter, which
 * updates only the rows that change. Tapping a row seeks to the chapter start, resumes playback
 * and finishes the adapter; the link button goes through ChapterLinkOnClickListener's
 * confirmation.
 */
package com.telmezo.custom.player.chapters;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.adapter.ItemAdapter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.managers.EpisodeChaptersManager;
import com.telmezo.data.models.EpisodeChapter;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.util.FormatUtil;

import javax.inject.Inject;

public class EpisodeChapterAdapter extends ItemAdapter<EpisodeChapter, ChapterViewHolder> {

    // Models
    private EpisodeChapter _playingChapter;

    @Inject ImageLoader _imageLoader;
    @Inject PlaybackManager _playbackManager;
    @Inject EpisodeChaptersManager _chaptersManager;
    @Inject DataManager _dataManager;

    /**
     * Passing null clears the highlight. For example, a move from chapter A to B updates A and
     * then B, and a repeated call with B returns at once.
     */
    public void setPlayingChapter(EpisodeChapter chapter) {
        // Do nothing if the new chapter is equal to the playing one
        if (chapter != null && _playingChapter != null && chapter.equals(_playingChapter)) {
            return;
        }

        // Swaps the old playing chapter with the new one
        EpisodeChapter oldPlaying = _playingChapter;

        // This is assigned before the update calls, so any rebind they cause compares rows against
        // the new value in onBindViewHolder.
        _playingChapter = chapter;

        // Refresh the old chapter
        if (oldPlaying != null) {
            this.update(oldPlaying);
        }

        // Refresh the new chapter
        if (chapter != null) {
            this.update(chapter);
        }
    }

    // --

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(BaseActivity activity) {
        // Injection follows super.onCreate. Until it runs, the injected fields are null and
        // binding a row would fail.
        super.onCreate(activity);

        // Inject dependencies
        Application.injector().inject(this);
    }

    // --

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_list_item, parent, false);

        return new ChapterViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        EpisodeChapter chapter = this.get(position);
        UserApplication app = _dataManager.getApplication();

        // The chapter must be non-null. A null _playingChapter just makes this false.
        boolean isPlaying = chapter.equals(_playingChapter);

        // Theme colors
        ViewUtil.applyColor(getActivity(), app, holder.image);

        // Image
        if (chapter.getImageOriginalUrl() != null) {
            _imageLoader.loadThumbnail(getActivity(), chapter.getImageOriginalUrl(), holder.image);

            holder.image.setVisibility(View.VISIBLE);
        }
        else {
            holder.image.setVisibility(View.GONE);
        }

        // Title
        holder.title.setText(_getFormattedTitle(chapter.getTitle(), isPlaying));

        // Time
        holder.time.setText(FormatUtil.formatMinutesMillis(chapter.getStartsAt()));
        holder.time.setVisibility(isPlaying ? View.GONE : View.VISIBLE);

        // Link
        holder.link.setVisibility(chapter.getExternalUrl() == null ? View.GONE : View.VISIBLE);

        // Assigns click listeners
        holder.itemView.setOnClickListener(new ChapterClickListener(chapter));
        // Listeners are rebuilt on every bind because recycled holders show different chapters.
        // The link listener is set even when the button is hidden, and it ignores a null url.
        holder.link.setOnClickListener(new ChapterLinkOnClickListener(getActivity(), _dataManager, chapter));
    }

    // --

    /**
     * Renders the title of the chapter
     */
    @SuppressWarnings("deprecation")
    private Spanned _getFormattedTitle(String title, boolean isPlaying) {
        // The title itself is also parsed as HTML, so any tags or entities in it take effect. A
        // playing "Intro" becomes "<b>Intro</b>" and shows bold, and a null title shows as the
        // text null.
        return Html.fromHtml(String.format(isPlaying ? "<b>%s</b>" : "%s", title));
    }

    // --

    /**
     * An implementation of the {@link android.view.View.OnClickListener} interface use by views to seek
     * to the {@link EpisodeChapter}
     */
    private class ChapterClickListener implements View.OnClickListener {

        private final EpisodeChapter _chapter;

        public ChapterClickListener(EpisodeChapter chapter) {
            _chapter = chapter;
        }

        /**
         * Seeking before play makes playback resume at the chapter start rather than at the old
         * position.
         */
        @Override
        public void onClick(View view) {
            // Seek to the chapter position
            _playbackManager.seek(_chapter.getStartsAt());

            // Continue play it
            _playbackManager.play();

            // Close the activity
            EpisodeChapterAdapter.this.finish();
        }
    }
}
