/*
 * Shows one episode's chat messages in a vertical list and keeps that list in step with realtime
 * chat changes and with local send, delete, report and block actions. The constructor fills the
 * injected fields and stores the episode. onViewCreated gives the pager the items returned by the
 * chat manager's switchTo for this episode, runs the base setup, then opens nine event
 * subscriptions. Each subscription is observed on the main thread and handled by an inner consumer
 * that adds, updates or removes adapter rows. All subscriptions share one CompositeDisposable that
 * onDestroyView disposes, and onResume and onPause recompute whether the chat manager may mark
 * messages read.
 */
package com.telmezo.custom.player.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.ToastHelper;
import com.telmezo.custom.common.ListPresenter;
import com.telmezo.custom.common.adapter.RxAdapter;
import com.telmezo.custom.common.pager.Pager;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EpisodeMessageDeleteStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageReportStateChangeEvent;
import com.telmezo.data.events.EpisodeMessageSendStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.managers.ChatManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.User;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * List presenter whose pager, adapter and layout manager are built by the three factory overrides,
 * and whose rows change in response to the event handlers opened in onViewCreated.
 */
public class ChatMessagesPresenter extends ListPresenter<EpisodeMessage> {

    private Episode _episode;
    private List<User> _users;
    /**
     * Holds every subscription opened in onViewCreated; it is null before that call and again
     * after onDestroyView.
     */
    private CompositeDisposable _subscription;

    @Inject EventBus _bus;
    @Inject ApiClient _api;
    @Inject EpisodeRepository _repository;
    @Inject ChatManager _chatManager;
    @Inject UserManager _userManager;

    public ChatMessagesPresenter(Episode episode, DataManager dataManager) {
        super(dataManager);

        // Fills the @Inject fields; the pager, the event subscriptions and the read-state updates
        // all depend on them.
        Application.injector().inject(this);

        this._episode = episode;
        this._users  = new LinkedList<>();
    }

    @Override
    protected Pager _createPager() {
        // onViewCreated casts getPager() back to ChatMessagesPager, so this must keep returning
        // that type.
        return new ChatMessagesPager(_api, _episode);
    }

    @Override
    protected RxAdapter _createAdapter() {
        // _removeMessagesFromUser and HandleBlockUser cast getAdapter() to ChatMessagesAdapter, so
        // this must keep returning that type.
        return new ChatMessagesAdapter(this._episode);
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        // Default vertical orientation; position 0 is the first row, which is where new and
        // sending messages are inserted.
        return new LinearLayoutManager(context);
    }

    /**
     * The pager receives its initial items before the base setup runs. Afterwards five bus queues
     * and four chat manager streams are subscribed, and every handler runs on the main thread
     * because each one touches the adapter or the list view.
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        ((ChatMessagesPager)getPager()).setInitialItems(_chatManager.switchTo(_episode));

        // Runs after setInitialItems so the items returned by switchTo are already on the pager
        // when the base class sets up the list.
        super.onViewCreated(activity, view, savedInstanceState);

        // Subscribe to events
        _subscription = new CompositeDisposable(
            _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserApplicationDataUpdated()),

            this._chatManager.observeRealtimeMessageAdded()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleNewMessages()),

            this._chatManager.observeRealtimeMessageDeleted()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDeletedMessages()),

            this._chatManager.observeRealtimeMessageUpdated()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUpdatedMessages()),

            this._chatManager.observeRealtimeBlockedUser()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleBlockedUsers()),

            _bus.queue(EventQueues.EPISODE_MESSAGE_SEND_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleSendMessage()),

            _bus.queue(EventQueues.EPISODE_MESSAGE_DELETE_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDeleteMessage()),

            _bus.queue(EventQueues.EPISODE_MESSAGE_REPORT_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleReportMessage()),

            _bus.queue(EventQueues.USER_BLOCK_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleBlockUser())
        );
    }

    @Override
    public void onResume() {
        // _updateCanRead reads isResumed(), so it runs after the base class has handled the
        // lifecycle change.
        super.onResume();

        _updateCanRead();
    }

    @Override
    public void onPause() {
        super.onPause();

        // After pausing, isResumed() is false, so this call turns reading off whatever the scroll
        // position.
        _updateCanRead();
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Disposing before the base teardown stops all nine handlers from reaching the adapter or
        // list view once the view is gone; the null check covers a view that was never created.
        if(_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    /**
     * canScrollVertically with -1 is false only when the list cannot move further up, so reading
     * is on only when both conditions hold. For example, resumed with the first row at the top
     * gives true; resumed but scrolled down one row gives false; paused gives false at any
     * position.
     */
    protected void _updateCanRead() {
        // Messages can be read only while resumed and scrolled to the top of the list
        boolean canRead = isResumed() && !ViewCompat.canScrollVertically(getListView(), -1);

        _chatManager.setCanReadMessages(canRead);
    }

    /**
     * Remove all the messages from the specified user
     */
    private void _removeMessagesFromUser(int userId) {
        // The cast relies on _createAdapter; removeByAuthorId drops every row whose author id
        // matches, and a user with no rows leaves the list unchanged.
        ChatMessagesAdapter adapter = (ChatMessagesAdapter)getAdapter();

        adapter.getItemsByAuthorId(userId);

        // Remove all the messages from the list
        adapter.removeByAuthorId(userId);
    }

    /**
     * Handle send episode message state events
     */
    public class HandleSendMessage extends DefaultConsumer<EpisodeMessageSendStateChangeEvent> {
        @Override
        protected void _accept(EpisodeMessageSendStateChangeEvent event) {
            // SENDING inserts the message at the top; later states change the status metadata on
            // the same message and re-render it in place through update.
            switch(event.getState()) {
                case SENDING:
                    // Add the message to the list with the "sending" status
                    getAdapter().add(0, event.getMessage().setMetadata("status",  EpisodeMessage.Status.SENDING));

                    // Scroll to the added message
                    getListView().smoothScrollToPosition(0);
                    break;
                // Replaces the row inserted at SENDING with the message now marked SEND_SUCCESS.
                case SEND_SUCCESS:
                    getAdapter().update(event.getMessage().setMetadata("status", EpisodeMessage.Status.SEND_SUCCESS));
                    break;
                case SEND_FAILURE:
                    // If we have an unauthorized error the message should be removed from the list
                    if (event.isUnauthorizedError()) {
                        // For an unauthorized failure the row is removed instead of marked, and
                        // the banned message is shown in place of the generic send error.
                        getAdapter().remove(event.getMessage());
                        ToastHelper.displayError(
                                getActivity(),
                                getResources().getString(R.string.chat_error_banned)
                        );
                    } else {
                        // Other failures keep the row and mark it SEND_FAILURE so it stays visible
                        // as failed.
                        getAdapter().update(event.getMessage().setMetadata("status", EpisodeMessage.Status.SEND_FAILURE));
                        ToastHelper.displayError(
                                getActivity(),
                                getResources().getString(R.string.chat_send_error)
                        );
                    }
                    break;
            }
        }
    }

    /**
     * Handle delete episode message event
     */
    public class HandleDeleteMessage extends DefaultConsumer<EpisodeMessageDeleteStateChangeEvent> {

        @Override
        protected void _accept(EpisodeMessageDeleteStateChangeEvent event) {
            // DELETING and DELETE_FAILURE re-render the message exactly as it arrives in the
            // event, without setting status metadata here; only DELETE_SUCCESS removes the row.
            switch(event.getState()) {

                // Update message state to deleting
                case DELETING :
                    getAdapter().update(event.getMessage());
                    break;
                // Delete message success
                case DELETE_SUCCESS:
                    getAdapter().remove(event.getMessage());
                    break;
                // Delete message error
                case DELETE_FAILURE:
                    getAdapter().update(event.getMessage());
                    // The failed message stays in the list, and a toast reports the error.
                    ToastHelper.displayError(
                            getActivity(),
                            getResources().getString(R.string.chat_delete_error)
                    );
                    break;
            }
        }
    }

    /**
     * Handle report message event
     */
    private class HandleReportMessage extends DefaultConsumer<EpisodeMessageReportStateChangeEvent> {

        @Override
        protected void _accept(EpisodeMessageReportStateChangeEvent event) {
            // Update message
            getAdapter().update(event.getMessage());

            // Only the two final states show a toast, and both go through displayError with
            // different strings.
            switch(event.getState()) {

                // Success
                case REPORT_SUCCESS:
                    ToastHelper.displayError(
                            getActivity(),
                            getResources().getString(R.string.chat_report_abuse_success)
                    );
                    break;

                // Failure
                case REPORT_FAILURE:
                    ToastHelper.displayError(
                            getActivity(),
                            getResources().getString(R.string.chat_report_abuse_failure)
                    );

                    break;
            }
        }
    }

    /**
     * Handle blocked user event
     */
    private class HandleBlockedUsers extends DefaultConsumer<User> {
        @Override
        protected void _accept(User user) {
            // Removes every row by the blocked user's id once the chat manager reports the block.
            _removeMessagesFromUser(user.getUserId());
        }
    }

    /**
     * Handle user block state change
     */
    public class HandleBlockUser extends DefaultConsumer<UserBlockStateChangeEvent> {

        @Override
        protected void _accept(UserBlockStateChangeEvent event) {
            // The cast relies on _createAdapter; user is the account being blocked, and its id
            // selects the rows.
            ChatMessagesAdapter adapter = (ChatMessagesAdapter) getAdapter();
            User user = event.getUser();

            // BLOCKING and BLOCK_FAILURE mark all of the user's rows with a status and redraw
            // them; BLOCK_SUCCESS removes those rows, and only failure shows a toast.
            switch(event.getState()) {

                // Blocking user
                case BLOCKING:

                    // Get all messages related to this user
                    List<EpisodeMessage> messages = adapter.getItemsByAuthorId(user.getUserId());

                    // Update messages status and re-render adapter
                    _updateMessageStatus(messages, EpisodeMessage.Status.BANNING);
                    // _updateMessageStatus changes the listed message objects directly, so passing
                    // the same list to update redraws them with the new status.
                    adapter.update(messages);

                    break;

                // Success
                case BLOCK_SUCCESS:

                    // Remove all messages related to this user from the list
                    _removeMessagesFromUser(user.getUserId());
                    break;

                // Error
                case BLOCK_FAILURE:
                    // Get all messages related to this user
                    messages = adapter.getItemsByAuthorId(user.getUserId());

                    // Update messages status and re-render adapter
                    _updateMessageStatus(messages, EpisodeMessage.Status.BAN_FAILURE);
                    // Marks the same rows BAN_FAILURE, replacing the BANNING status set earlier,
                    // and redraws them.
                    adapter.update(messages);

                    ToastHelper.displayError(
                        getActivity(),
                        getResources().getString(R.string.chat_block_error)
                    );
                    break;
            }
        }

        /**
         * Writes the status metadata on each message in the list; an empty list changes nothing.
         */
        private void _updateMessageStatus(List<EpisodeMessage> messages, EpisodeMessage.Status status) {
            for (EpisodeMessage message : messages) {
                message.setMetadata("status", status);
            }
        }
    }

    /**
     * Handle added messages
     */
    public class HandleNewMessages extends DefaultConsumer<EpisodeMessage> {
        @Override
        protected void _accept(EpisodeMessage message) {
            // Realtime messages go to position 0 like sent ones, but without the smooth scroll
            // that SENDING triggers.
            getAdapter().add(0, message);
        }
    }

    /**
     * Handle updated messages
     */
    public class HandleUpdatedMessages extends DefaultConsumer<EpisodeMessage> {
        @Override
        protected void _accept(EpisodeMessage message) {
            // Redraws the row for this message with the realtime data.
            getAdapter().update(message);
        }
    }

    /**
     * Handle deleted messages
     */
    public class HandleDeletedMessages extends DefaultConsumer<EpisodeMessage> {
        @Override
        protected void _accept(EpisodeMessage message) {
            // Drops the row for this message when the realtime stream reports a deletion.
            getAdapter().remove(message);
        }
    }

    /**
     * Handle application data update
     */
    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            // Redraws every row without changing the list items.
            getAdapter().notifyDataSetChanged();
        }
    }
}
