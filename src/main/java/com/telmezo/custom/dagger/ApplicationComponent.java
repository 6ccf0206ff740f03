/*
 * Declares one inject method for each class whose instances receive their dependencies through
 * this interface. The classes include the application, the base activity and fragment, the
 * authentication, main, player and chat presenters and screens, and the push, notification and
 * playback services. Adapters, pagers and a list item view are covered as well. Each method takes
 * the instance to fill and returns nothing, so the object is passed in rather than created here.
 * Java picks an overload by the argument's static type, so an object seen through a base type such
 * as BaseActivity selects that base overload, not the one for its own class.
 */
package com.telmezo.custom.dagger;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.LoadingActivity;
import com.telmezo.custom.auth.AuthActivity;
import com.telmezo.custom.auth.AuthFacebookPresenter;
import com.telmezo.custom.auth.AuthLoginPresenter;
import com.telmezo.custom.auth.AuthSignupPresenter;
import com.telmezo.custom.auth.AuthTwitterPresenter;
import com.telmezo.custom.auth.AuthWallPresenter;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.deeplink.DeeplinkActivity;
import com.telmezo.custom.expired.ExpiredActivity;
import com.telmezo.custom.firebase.AppFcmReceiverService;
import com.telmezo.custom.firebase.AppFcmTokenService;
import com.telmezo.custom.main.MainActivity;
import com.telmezo.custom.main.MainEpisodesAdapter;
import com.telmezo.custom.main.MainEpisodesFragment;
import com.telmezo.custom.main.MainEpisodesPager;
import com.telmezo.custom.main.MainEpisodesPresenter;
import com.telmezo.custom.main.MainHeaderPresenter;
import com.telmezo.custom.main.MainInfoPresenter;
import com.telmezo.custom.main.MainPresenter;
import com.telmezo.custom.miniplayer.MiniPlayerPresenter;
import com.telmezo.custom.playback.PlaybackRemoteControlReceiver;
import com.telmezo.custom.player.PlayerActivity;
import com.telmezo.custom.player.PlayerCarouselPresenter;
import com.telmezo.custom.player.PlayerControlsPresenter;
import com.telmezo.custom.player.PlayerEpisodeImagePresenter;
import com.telmezo.custom.player.chapters.EpisodeChapterAdapter;
import com.telmezo.custom.player.chapters.PlayerChaptersPresenter;
import com.telmezo.custom.player.chat.ChatActivity;
import com.telmezo.custom.player.chat.ChatFormPresenter;
import com.telmezo.custom.player.chat.ChatMessagesAdapter;
import com.telmezo.custom.player.chat.ChatMessagesPager;
import com.telmezo.custom.player.chat.ChatMessagesPresenter;
import com.telmezo.custom.player.info.PlayerEpisodeInfoPresenter;
import com.telmezo.custom.system.SystemNotificationsService;
import com.telmezo.custom.system.modules.BaseSystemNotificationModule;
import com.telmezo.custom.system.modules.PlaybackSystemNotificationModule;
import com.telmezo.custom.view.EpisodeItemView;

/**
 * Has no method other than these overloads, so a class without its own or a base-type overload
 * cannot be passed in.
 */
public interface ApplicationComponent {

    /**
     * Takes the same Application type that ApplicationModule stores and hands to
     * VisibleActivityStateSource.
     */
    void inject(Application application);

    /**
     * Inside BaseActivity, this has static type BaseActivity, so a call made there binds to this
     * overload even when the object is a subclass instance with its own overload.
     */
    void inject(BaseActivity activity);

    /**
     * The same static-type rule applies to code inside BaseFragment: it reaches only this
     * overload.
     */
    void inject(BaseFragment fragment);

    void inject(LoadingActivity activity);

    void inject(AuthActivity activity);

    void inject(AuthFacebookPresenter authFacebookPresenter);

    void inject(AuthLoginPresenter authLoginPresenter);

    void inject(AuthSignupPresenter authSignupPresenter);

    void inject(AuthTwitterPresenter authTwitterPresenter);

    void inject(AuthWallPresenter authWallPresenter);

    /**
     * Dialogs are reached only through the BaseDialog type, with no overloads for individual
     * dialog classes.
     */
    void inject(BaseDialog dialog);

    void inject(DeeplinkActivity deeplinkActivity);

    void inject(ExpiredActivity expiredActivity);

    /**
     * Push-message and token services each have their own overload and are injected independently
     * of any activity.
     */
    void inject(AppFcmReceiverService appFcmReceiverService);

    void inject(AppFcmTokenService appFcmTokenService);

    void inject(MainActivity mainActivity);

    /**
     * Adapters and pagers go through the same interface, so list and paging helpers can receive
     * the same collaborators as the presenters.
     */
    void inject(MainEpisodesAdapter mainEpisodesAdapter);

    void inject(MainEpisodesFragment mainEpisodesFragment);

    void inject(MainEpisodesPager mainEpisodesPager);

    void inject(MainEpisodesPresenter mainEpisodesPresenter);

    void inject(MainHeaderPresenter mainHeaderPresenter);

    void inject(MainInfoPresenter mainInfoPresenter);

    void inject(MainPresenter mainPresenter);

    void inject(MiniPlayerPresenter miniPlayerPresenter);

    /**
     * A receiver for remote playback controls, listed apart from the playback presenters.
     */
    void inject(PlaybackRemoteControlReceiver playbackRemoteControlReceiver);

    void inject(PlayerActivity playerActivity);

    void inject(PlayerCarouselPresenter playerCarouselPresenter);

    void inject(PlayerControlsPresenter playerControlsPresenter);

    void inject(PlayerEpisodeImagePresenter playerEpisodeImagePresenter);

    /**
     * The chapter and chat adapters and pagers need entries here as well as their presenters.
     */
    void inject(EpisodeChapterAdapter episodeChapterAdapter);

    void inject(PlayerChaptersPresenter playerChaptersPresenter);

    void inject(ChatActivity chatActivity);

    void inject(ChatFormPresenter chatFormPresenter);

    void inject(ChatMessagesAdapter chatMessagesAdapter);

    void inject(ChatMessagesPager chatMessagesPager);

    void inject(ChatMessagesPresenter chatMessagesPresenter);

    void inject(PlayerEpisodeInfoPresenter playerEpisodeInfoPresenter);

    void inject(SystemNotificationsService systemNotificationsService);

    /**
     * The base notification module and its playback subclass have separate overloads; which one
     * runs depends on the static type at the call site.
     */
    void inject(BaseSystemNotificationModule baseSystemNotificationModule);

    void inject(PlaybackSystemNotificationModule playbackSystemNotificationModule);

    /**
     * A single view class is injected directly, so the view gets its collaborators itself rather
     * than from a presenter.
     */
    void inject(EpisodeItemView episodeItemView);
}
