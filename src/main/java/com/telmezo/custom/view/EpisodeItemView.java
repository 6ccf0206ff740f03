/*
 * Renders one episode as a list row: its title, a details line with date, duration and like and
 * message counts, a live badge, and a play, pause or loading icon that follows the shared
 * PlaybackManager state. Child views are bound in onAttachedToWindow and unbound in
 * onDetachedFromWindow. _updateView does nothing until the view is both attached and holds an
 * episode, so a setEpisode before attach is rendered on the next attach. Playback state is read
 * only when _updateView runs, so the icon changes only on a later setEpisode or re-attach. Taps
 * and long presses pass the episode to the ActionListener.
 */
package com.telmezo.custom.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telmezo.custom.Application;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.Episode;
import com.telmezo.data.playback.PlaybackManager;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;

public class EpisodeItemView extends FrameLayout
{
    /**
     * Callbacks for the row's two gestures. The listeners are installed only after an episode has
     * been rendered, but they read _episode at click time, so a later setEpisode(null) makes them
     * pass null.
     */
    public interface ActionListener
    {
        /**
         * Fired on a tap.
         */
        void onEpisodeActionPlay(Episode episode);

        /**
         * Fired on a long press, which counts as consumed only when a listener is set.
         */
        void onEpisodeActionInfo(Episode episode);
    }

    /**
     * Injected dependencies.
     */
    @Inject
    PlaybackManager _playbackManager;

    @Inject
    ImageLoader _imageLoader;

    /**
     * Supplies the application object whose colors tint the three play-state icons.
     */
    @Inject
    DataManager _dataManager;

    /**
     * UI element accessors
     */
    @BindView(R.id.episode_item_title)
    public TextView _title;

    @BindView(R.id.episode_item_details)
    public TextView _details;

    @BindView(R.id.episode_item_live_badge)
    public View _liveBadge;

    @BindView(R.id.episode_item_play_action_play)
    public ImageView _playIcon;

    @BindView(R.id.episode_item_play_action_pause)
    public ImageView _pauseIcon;

    @BindView(R.id.episode_item_play_action_loading)
    public ProgressBar _loadingIcon;

    /**
     * If true, the view is attached to the Window.
     */
    private boolean _attached;

    /**
     * Reference episode.
     */
    private Episode _episode;

    /**
     * Active hashtag.
     */
    private String _currentTag;

    /**
     * Action listener.
     */
    private ActionListener _actionListener;

    /**
     * Icon drawables.
     */
    private Drawable _likesIcon;
    /**
     * Both badge icons are loaded and tinted once in _init and reused by every details line. Their
     * bounds are set there so an ImageSpan can draw them.
     */
    private Drawable _messagesIcon;

    /**
     * ButterKnife Unbinder
     */
    private Unbinder _unbinder;

    public EpisodeItemView(Context context)
    {
        super(context);
        _init();
    }

    public EpisodeItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _init();
    }

    public EpisodeItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        _init();
    }

    /**
     * Set current hashtag.
     */
    public void setCurrentHashtag(String tag)
    {
        _currentTag = tag;
    }

    /**
     * Set the action listener.
     */
    public void setActionListener(ActionListener listener)
    {
        _actionListener = listener;
    }

    /**
     * Called when the view is attached to the Window.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Binding runs on each attach and unbinding on each detach, so the view fields are only
        // non-null while attached.
        _unbinder = ButterKnife.bind(this);

        // Set before _updateView, whose guard would otherwise return at once. In edit mode the
        // injected managers are null, so rendering is skipped there.
        _attached = true;
        if (!isInEditMode()) {
            _updateView();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cleared before unbinding so that a setEpisode made while detached stops at the guard
        // instead of touching the nulled view fields.
        _attached = false;

        if (_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Set the episode.
     */
    public void setEpisode(Episode episode)
    {
        // The episode is stored even while detached; rendering then waits for onAttachedToWindow.
        _episode = episode;
        _updateView();
    }

    private void _init()
    {
        _attached = false;
        _episode = null;

        _likesIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.badge_likes, null);
        // Without bounds an ImageSpan has a zero-size drawable to draw. MULTIPLY darkens the badge
        // art by the disabled-text color.
        _likesIcon.setBounds(0, 0, _likesIcon.getIntrinsicWidth(), _likesIcon.getIntrinsicHeight());
        _likesIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_disabled_on_light), PorterDuff.Mode.MULTIPLY);

        _messagesIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.badge_comments, null);
        _messagesIcon.setBounds(0, 0, _messagesIcon.getIntrinsicWidth(), _messagesIcon.getIntrinsicHeight());
        _messagesIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_disabled_on_light), PorterDuff.Mode.MULTIPLY);

        /* Dependency injection */
        if (!isInEditMode()) {
            // Skipped in edit mode, which leaves the three managers null. This is why
            // onAttachedToWindow also skips rendering there.
            Application.injector().inject(this);
        }
    }

    private void _updateView()
    {
        if (!_attached || _episode == null) {
            return;
        }

        // safeEquals is used because there may be no current episode.
        boolean isCurrent = (ObjectUtil.safeEquals(_episode, _playbackManager.getCurrentEpisode()));
        boolean playing   = (_playbackManager.getState() == PlaybackManager.State.PLAYING);
        // Buffering counts as loading, so it shows the spinner and a bold title as well.
        boolean loading   = (_playbackManager.getState() == PlaybackManager.State.LOADING || _playbackManager.getState() == PlaybackManager.State.BUFFERING);

        // Update the UI: title
        _title.setText(_buildTitleText(isCurrent && (playing || loading)));

        // Update the UI: details
        _details.setText(_buildDetailsText());

        // Update the UI: live badge
        _liveBadge.setVisibility(_episode.isLive() ? View.VISIBLE : View.GONE);

        // Update click listener and content description
        setOnClickListener(new ItemClickListener());
        // Fresh listeners are installed on each update. They read _episode when clicked, not when
        // created.
        setOnLongClickListener(new ItemLongClickListener());
        setContentDescription(_episode.getTitle());

        // Apply colors
        ViewUtil.applyColor(getContext(), _dataManager.getApplication(), _playIcon);
        // Tinting is redone on every update from the application returned by the data manager.
        ViewUtil.applyColor(getContext(), _dataManager.getApplication(), _pauseIcon);
        ViewUtil.applyColor(getContext(), _dataManager.getApplication(), _loadingIcon);

        // The current episode shows the spinner while loading and the pause icon while playing.
        // Every other case shows the play icon, including the current episode when it is paused or
        // stopped.
        if (isCurrent && loading) {
            _playIcon.setVisibility(View.GONE);
            _pauseIcon.setVisibility(View.GONE);
            _loadingIcon.setVisibility(View.VISIBLE);

        } else if (isCurrent && playing) {
            _playIcon.setVisibility(View.GONE);
            _pauseIcon.setVisibility(View.VISIBLE);
            _loadingIcon.setVisibility(View.GONE);

        } else {
            _playIcon.setVisibility(View.VISIBLE);
            _pauseIcon.setVisibility(View.GONE);
            _loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Bolds the whole title when isPlaying is true. The caller passes true for the current episode
     * while it is playing, loading or buffering.
     */
    private CharSequence _buildTitleText(boolean isPlaying)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString title = new SpannableString(_episode.getTitle());

        if (isPlaying) {
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.append(title);
        return builder;
    }

    /**
     * Builds e.g. "<date> - <length>    [like] 3    " for a past episode with three likes and no
     * messages. Live episodes drop the date and duration part, and counts of zero or less are left
     * out.
     */
    private CharSequence _buildDetailsText()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (!_episode.isLive()) {
            // Date
            builder.append(FormatUtil.formatHumanLongDate(getContext(), _episode.getPublishedAtDate()));

            // Duration
            builder.append(" - ");
            builder.append(FormatUtil.formatRoundedHumanLength(getContext(), _episode.getDuration()));

            // Margin
            builder.append("    ");
        }

        // Likes
        if (_episode.getLikesCount() > 0) {
            // "X" is a placeholder character. The ImageSpan over index 0 to 1 draws the icon in
            // its place, and the two spaces separate the icon from the number.
            SpannableString ss = new SpannableString("X  ");
            ss.setSpan(new ImageSpan(_likesIcon, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(ss);
            // Appends the count as decimal text.
            builder.append("" + _episode.getLikesCount());
            builder.append("    ");
        }

        // Messages
        if (_episode.getMessagesCount() > 0) {
            SpannableString ss = new SpannableString("X  ");
            ss.setSpan(new ImageSpan(_messagesIcon, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(ss);
            builder.append("" + _episode.getMessagesCount());
        }

        return builder;
    }

    private class ItemClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (_actionListener != null) {
                _actionListener.onEpisodeActionPlay(_episode);
            }
        }
    }

    private class ItemLongClickListener implements OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // Returning false leaves the long press unconsumed for the framework.
            boolean handled = false;

            if (_actionListener != null) {
                _actionListener.onEpisodeActionInfo(_episode);
                handled = true;
            }

            return handled;
        }
    }
}
