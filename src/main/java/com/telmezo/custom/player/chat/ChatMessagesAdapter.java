/*
 * Binds the chat messages of one episode to list rows. Each row goes on the right when the
 * logged-in user wrote it and on the left otherwise, and shows a host badge, the pending or failed
 * state, and a popup menu. The same _can* checks decide at bind time whether the menu button
 * appears and, when it is tapped, which items the popup shows, so the two always agree. Report and
 * resend go straight to the episode manager, while block and delete first ask for confirmation
 * through a dialog. The injected fields are filled in the constructor, before any row is bound.
 */
package com.telmezo.custom.player.chat;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.emojione.Emojione;
import com.telmezo.custom.Application;
import com.telmezo.custom.common.adapter.ItemAdapter;
import com.telmezo.custom.common.dialog.DialogBuilder;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.models.UserApplication;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.util.FormatUtil;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ChatMessagesAdapter extends ItemAdapter<EpisodeMessage, EpisodeMessageViewHolder>  {

    @Inject ImageLoader _imageLoader;

    @Inject UserManager _userManager;

    @Inject EpisodeManager _episodeManager;

    @Inject DataManager _dataManager;

    private final Episode _episode;

    protected ChatMessagesAdapter(Episode episode) {
        super();

        Application.injector().inject(this);

        _episode = episode;
    }

    @Override
    public EpisodeMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_messages_item, parent, false);

        return new EpisodeMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EpisodeMessageViewHolder holder, int position) {
        // Colors are reapplied on every bind because holders are recycled between rows.
        _applyTheme(holder);

        EpisodeMessage message = get(position);
        // This may be null for a message without status metadata; it is then treated as neither
        // pending nor failed, as the _can* checks also allow null.
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        // Check if the message has been sent by the host and/or by you
        boolean isHost = _isHost(message);
        // Is false when nobody is logged in, so every message then goes on the left.
        boolean isYou = _isYou(message);

        // Show the correct side
        holder.leftUser.setVisibility(isYou ? View.GONE : View.VISIBLE);
        holder.rightUser.setVisibility(isYou ? View.VISIBLE : View.GONE);

        // Reset the image
        ImageView image = isYou ? holder.rightImage : holder.leftImage;
        // The placeholder is set before the thumbnail load, so a recycled row does not keep the
        // previous author's image while the new one loads.
        image.setImageResource(R.drawable.ic_user_placeholder);
        _imageLoader.loadThumbnail(getActivity(), message.getAuthorImageOriginalUrl(), image);

        // Show the host badge
        holder.leftHost.setVisibility(!isYou && isHost ? View.VISIBLE : View.GONE);
        holder.rightHost.setVisibility(isYou && isHost ? View.VISIBLE : View.GONE);

        // Set the sender
        holder.sender.setText(message.getAuthorFullname());

        // Set the timestamp
        holder.timestamp.setText(FormatUtil.formatTimeAgo(getActivity(), FormatUtil.parseISODateTimeUTC(message.getCreatedAt()).getTime()));

        // Set the text
        holder.text.setText(Emojione.shortnameToUnicode(message.getText(), true));

        // Add a menu if it's relevant to the current status
        boolean menuVisible = (_canBan(message, false) || _canDelete(message, false) || _canResend(message) || _canBan(message, true) || _canDelete(message, true) || _canReport(message));

        // The container collapses when no action applies. While the message is pending, the button
        // becomes INVISIBLE rather than GONE, so the row keeps its layout.
        holder.menuContainer.setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        holder.menu.setVisibility((status == null || status.isPending() == false) && menuVisible ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind so that it captures the message now in this row. The
        // menu items themselves are worked out again when it is clicked.
        holder.menu.setOnClickListener(new MenuClickListener(message, _dataManager));

        // Show the status indicator if it's pending
        holder.status.setVisibility(status != null && status.isPending() ? View.VISIBLE : View.INVISIBLE);

        // Add a retry button if it's failed
        holder.retry.setVisibility(status != null && status.isFailure() ? View.VISIBLE : View.GONE);

        // Reduce the opacity if it's pending
        holder.container.setAlpha(status != null && status.isPending() ? .25f : 1f);

        // Add a "New messages" badge if this is a new one
        boolean isNew = message.getMetadata("new", boolean.class, false);

        // A message without "new" metadata falls back to false and shows no badge.
        holder.new_message.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    protected boolean _isYou(EpisodeMessage message) {
        User you = _userManager.getLoggedUser();

        return you != null && message.getAuthorId() == you.getUserId();
    }

    protected boolean _isHost(EpisodeMessage message) {
        return _episode.getAuthorId() == message.getAuthorId();
    }

    /**
     * Only the episode's author, the host, counts as a moderator. A guest who is not logged in
     * never does.
     */
    protected boolean _canModify() {
        User you = _userManager.getLoggedUser();

        return you != null && _episode.getAuthorId() == you.getUserId();
    }

    /**
     * Reporting is offered only to a logged-in user who is not the host, on a message that is not
     * pending and was written by someone else.
     */
    protected boolean _canReport(EpisodeMessage message) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        return (status == null || status.isPending() == false) &&
               _userManager.isUserLogged() &&
               _canModify() == false &&
               _isYou(message) == false;
    }

    /**
     * Only the host can ban, and never on the host's own messages. forRetry splits this into two
     * mutually exclusive items: with true the status must be BAN_FAILURE, with false it must be
     * anything else, including null. For example, when the host looks at another user's message
     * whose status is BAN_FAILURE, the false call returns false and the true call returns true, so
     * only the retry-block item shows.
     */
    protected boolean _canBan(EpisodeMessage message, boolean forRetry) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        if(status != null && status.isPending()) {
            return false;
        }

        User you = _userManager.getLoggedUser();

        boolean allowed = _canModify() && you != null && you.getUserId() != message.getAuthorId();

        return allowed && forRetry == (status == EpisodeMessage.Status.BAN_FAILURE);
    }

    /**
     * The host can delete any message, and any logged-in user can delete their own. The same
     * forRetry split applies, keyed on DELETE_FAILURE. A message with SEND_FAILURE therefore
     * passes the false call, so its author sees Delete next to Retry send.
     */
    protected boolean _canDelete(EpisodeMessage message, boolean forRetry) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        if(status != null && status.isPending()) {
            return false;
        }

        User you = _userManager.getLoggedUser();

        boolean allowed = _canModify() || (you != null && you.getUserId() == message.getAuthorId());

        return allowed && forRetry == (status == EpisodeMessage.Status.DELETE_FAILURE);
    }

    /**
     * Depends only on the status, with no permission check.
     */
    protected boolean _canResend(EpisodeMessage message) {
        EpisodeMessage.Status status = message.getMetadata("status", EpisodeMessage.Status.class);

        return status == EpisodeMessage.Status.SEND_FAILURE;
    }

    /**
     * Scans every item in adapter order and returns the matches in a new list. It returns an empty
     * list when nothing matches.
     */
    public List<EpisodeMessage> getItemsByAuthorId(int authorId) {
        List<EpisodeMessage> messages = new LinkedList<EpisodeMessage>();

        for(int i=0; i < this.getItemCount(); i++) {
            EpisodeMessage message = this.get(i);
            if(message.getAuthorId() == authorId) {
                messages.add(message);
            }
        }

        return messages;
    }

    public void removeByAuthorId(int authorId) {
        // The matches are collected first and removed afterwards, so the scan over indices is not
        // disturbed by removals.
        List<EpisodeMessage> messages = getItemsByAuthorId(authorId);

        for(EpisodeMessage message : messages) {
            this.remove(message);
        }
    }

    private class MenuClickListener implements View.OnClickListener {

        private final EpisodeMessage _message;
        private final DataManager _manager;

        public MenuClickListener(EpisodeMessage message, DataManager manager) {
            _message = message;
            _manager = manager;
        }

        @Override
        public void onClick(View v) {

            // The application is read once per click and then used to style the confirmation
            // dialogs.
            final UserApplication application = _manager.getApplication();
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_chat, popupMenu.getMenu());
            popupMenu.getMenu().findItem(R.id.action_block).setVisible(_canBan(_message, false));
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(_canDelete(_message, false));
            popupMenu.getMenu().findItem(R.id.action_retry_send).setVisible(_canResend(_message));
            popupMenu.getMenu().findItem(R.id.action_retry_block).setVisible(_canBan(_message, true));
            popupMenu.getMenu().findItem(R.id.action_retry_delete).setVisible(_canDelete(_message, true));
            popupMenu.getMenu().findItem(R.id.action_report).setVisible(_canReport(_message));
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The status is read when an item is clicked, not when the row was bound. It
                    // is final so the delete dialog's callback can use it later.
                    final EpisodeMessage.Status status = _message.getMetadata("status", EpisodeMessage.Status.class);

                    switch (item.getItemId()) {
                        case R.id.action_report:
                            _episodeManager.reportMessage(_message);
                            break;
                        // The normal and retry block items share the same confirmation and call.
                        case R.id.action_retry_block:
                        case R.id.action_block:

                            // Ask to block the user
                            DialogBuilder.confirmation(
                                getActivity(),
                                application,
                                getResources().getString(R.string.chat_block_user_confirm_title),
                                getResources().getString(R.string.chat_block_user_confirm_yes),
                                new DialogBuilder.ConfirmationDialogListener() {
                                    @Override
                                    public void onYes() {
                                        // Builds a User from the author fields the message
                                        // carries, which is what blockUser takes.
                                        User author = new User(_message.getAuthorId())
                                            .setFullname(_message.getAuthorFullname())
                                            .setImageOriginalUrl(_message.getAuthorImageOriginalUrl());

                                        _userManager.blockUser(author);
                                    }
                                }
                            );

                            break;
                        case R.id.action_retry_delete:
                        case R.id.action_delete:

                            // Ask to delete the message
                            DialogBuilder.confirmation(
                                getActivity(),
                                application,
                                getResources().getString(R.string.chat_delete_message_confirm_title),
                                getResources().getString(R.string.chat_delete_message_confirm_yes),
                                new DialogBuilder.ConfirmationDialogListener() {
                                    @Override
                                    public void onYes() {
                                        // A message that failed to send is dropped from the
                                        // adapter instead of being passed to deleteMessage.
                                        if(status == EpisodeMessage.Status.SEND_FAILURE) {
                                            ChatMessagesAdapter.this.remove(_message);
                                        }
                                        else {
                                            _episodeManager.deleteMessage(_message);
                                        }
                                    }
                                }
                            );

                            break;
                        case R.id.action_retry_send:
                            _episodeManager.postMessage(_message);
                            break;
                    }

                    // Every click is reported as handled, including ids not listed in the switch.
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Colors both sides' images and badges on every bind, since either side may become visible
     * when the holder is reused.
     */
    private void _applyTheme(EpisodeMessageViewHolder holder) {
        UserApplication application = _dataManager.getApplication();

        ViewUtil.applyColor(getActivity(), application, holder.leftImage);
        ViewUtil.applyColor(getActivity(), application, holder.leftHost);
        ViewUtil.applyColor(getActivity(), application, holder.rightImage);
        ViewUtil.applyColor(getActivity(), application, holder.rightHost);
        ViewUtil.applyColor(getActivity(), application, holder.status);
        ViewUtil.applyLinksColor(getActivity(), application, holder.text);
    }
}
