/*
 * Shows the current show from DataManager on the info tab. onCreate asks the application injector
 * to fill the four @Inject fields. Then onViewCreated binds the views, colours the promo button,
 * fills the views from the show and subscribes to the application data update queue. That
 * subscription redoes the theme and the content on the main thread, and onDestroyView disposes of
 * it. Click handlers read the show again at tap time instead of keeping a copy, so they follow the
 * latest update.
 */
package com.telmezo.custom.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.UserApplicationDataUpdatedEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.custom.view.ViewUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.StringUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Info tab: the show's image, name, author and description, a promo for the Telmezo radio app and
 * the show's contacts; a contact row shows only when the show has that contact, and tapping its
 * value opens mail, Facebook, Twitter, the website, the dialer, SMS or Skype.
 */
public class MainInfoPresenter extends Presenter {

    /**
     * Null until the injection in onCreate, so anything that reads them must run after it.
     */
    @Inject DataManager _dataManager;
    @Inject EventBus _bus;
    @Inject ImageLoader _imageLoader;
    @Inject CustomAppConfig _config;

    /**
     * These are bound again on each onViewCreated, from the layout the fragment inflates; every id
     * used here must exist in that layout or the bind fails.
     */
    @BindView(R.id.main_info_show_image) ImageView _showImage;
    @BindView(R.id.main_info_show_name) TextView _showName;
    @BindView(R.id.main_info_author_name) TextView _authorName;
    @BindView(R.id.main_info_description) TextView _description;
    @BindView(R.id.main_info_promo_button) Button _promoButton;
    @BindView(R.id.main_info_email_label) TextView _contactEmailLabel;
    @BindView(R.id.main_info_email_value) TextView _contactEmailValue;
    @BindView(R.id.main_info_facebook_label) TextView _contactFacebookLabel;
    @BindView(R.id.main_info_facebook_value) TextView _contactFacebookValue;
    @BindView(R.id.main_info_twitter_label) TextView _contactTwitterLabel;
    @BindView(R.id.main_info_twitter_value) TextView _contactTwitterValue;
    @BindView(R.id.main_info_web_label) TextView _contactWebLabel;
    @BindView(R.id.main_info_web_value) TextView _contactWebValue;
    @BindView(R.id.main_info_phone_label) TextView _contactPhoneLabel;
    @BindView(R.id.main_info_phone_value) TextView _contactPhoneValue;
    @BindView(R.id.main_info_sms_label) TextView _contactSmsLabel;
    @BindView(R.id.main_info_sms_value) TextView _contactSmsValue;
    @BindView(R.id.main_info_skype_label) TextView _contactSkypeLabel;
    @BindView(R.id.main_info_skype_value) TextView _contactSkypeValue;

    /**
     * At most one live subscription per view: set in onViewCreated, disposed and cleared in
     * onDestroyView.
     */
    private Disposable _subscription;

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Binding comes first because _updateTheme and _hydrate write to the bound views.
        ButterKnife.bind(this, view);

        // The data already held is rendered at once, without waiting for an update event.
        _updateTheme();
        _hydrate();

        // The show and the colours come with the application data, so both follow its updates.
        _subscription = _bus.queue(AppEventQueues.USER_APPLICATION_DATA_UPDATED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserApplicationDataUpdated());
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Disposing stops update events from re-rendering views that are gone, and clearing the
        // field makes a repeated call do nothing.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroyView(activity);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Events
    //
    ////////////////////////////////////////////////////////////////////////////

    @OnClick({ R.id.main_info_show_image, R.id.main_info_show_name })
    void onShowNameClick() {
        // A null show (no data yet) makes the tap do nothing; with show id 42 the path is
        // "/show/42".
        Show show = _dataManager.getShow();
        if (show != null) {
            NavigationHelper.openTelmezoUrl(getActivity(), _config, "/show/" + show.getShowId());
        }
    }

    @OnClick(R.id.main_info_author_name)
    void onAuthorNameClick() {
        Show show = _dataManager.getShow();
        // No show, no author or an empty site URL all skip navigation; a site URL of "abc" gives
        // "/user/abc".
        User author = show != null ? show.getAuthor() : null;
        if (author != null && !StringUtil.isEmpty(author.getSiteUrl())) {
            NavigationHelper.openTelmezoUrl(getActivity(), _config, "/user/" + author.getSiteUrl());
        }
    }

    @OnClick(R.id.main_info_promo_button)
    void onPromoButtonClick(Button button) {
        // The show is passed as read here, null included.
        NavigationHelper.openTelmezoRadioApp(getActivity(), _config, _dataManager.getShow());
    }

    // The value views are visible only when the show has that contact, so the show is not null
    // in the handlers below.

    @OnClick(R.id.main_info_email_value)
    void onContactEmailClick() {
        NavigationHelper.openMail(getActivity(), _dataManager.getShow().getEmail());
    }

    @OnClick(R.id.main_info_facebook_value)
    void onContactFacebookClick() {
        NavigationHelper.openUrl(getActivity(), _dataManager.getShow().getFacebookUrl());
    }

    @OnClick(R.id.main_info_twitter_value)
    void onContactTwitterClick() {
        NavigationHelper.openTwitterUserPage(getActivity(), _dataManager.getShow().getTwitterName());
    }

    @OnClick(R.id.main_info_web_value)
    void onContactWebClick() {
        NavigationHelper.openUrl(getActivity(), _dataManager.getShow().getWebsiteUrl());
    }

    @OnClick(R.id.main_info_phone_value)
    void onContactPhoneClick() {
        NavigationHelper.openTelephoneCall(getActivity(), _dataManager.getShow().getTelephoneNumber());
    }

    @OnClick(R.id.main_info_sms_value)
    void onContactSmsClick() {
        NavigationHelper.openTelephoneSms(getActivity(), _dataManager.getShow().getSmsNumber());
    }

    @OnClick(R.id.main_info_skype_value)
    void onContactSkypeClick() {
        NavigationHelper.openSkypeCall(getActivity(), _dataManager.getShow().getSkypeName());
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // UI Rendering
    //
    ////////////////////////////////////////////////////////////////////////////

    private void _updateTheme() {
        // The colour comes from the application settings, not from the show, and only the promo
        // button takes it.
        ViewUtil.applyColor(getActivity(), _dataManager.getApplication(), _promoButton);
    }

    /**
     * Runs again on every application data update, so each view state is set explicitly.
     */
    private void _hydrate() {
        Show show = _dataManager.getShow();
        // With no show the views keep what they last showed: the layout defaults, or an earlier
        // show's data.
        if (show == null) return;

        User author = show.getAuthor();

        _imageLoader.loadThumbnail(getActivity(), show.getImageOriginalUrl(), _showImage);
        _showName.setText(show.getTitle());
        // Text and visibility are both set on every run, so a show that regains an author shows
        // the name again after an update.
        _authorName.setText(author != null ? author.getFullname() : null);
        _authorName.setVisibility(author != null ? View.VISIBLE : View.GONE);
        _description.setText(show.getDescription());

        _hydrateContact(_contactEmailLabel, _contactEmailValue, show.getEmail());
        _hydrateContact(_contactFacebookLabel, _contactFacebookValue, show.getFacebookUrl());
        _hydrateContact(_contactTwitterLabel, _contactTwitterValue, show.getTwitterName());
        _hydrateContact(_contactWebLabel, _contactWebValue, show.getWebsiteUrl());
        _hydrateContact(_contactPhoneLabel, _contactPhoneValue, show.getTelephoneNumber());
        _hydrateContact(_contactSmsLabel, _contactSmsValue, show.getSmsNumber());
        _hydrateContact(_contactSkypeLabel, _contactSkypeValue, show.getSkypeName());
    }

    private void _hydrateContact(TextView label, TextView value, String contact) {
        // An empty contact hides the label and the value together, which is what makes the
        // unguarded getShow() calls in the contact handlers reachable only with a show. For
        // example, email "" gives GONE for both, and phone "555" gives VISIBLE. The text is set
        // even when hidden.
        int visibility = StringUtil.isEmpty(contact) ? View.GONE : View.VISIBLE;

        label.setVisibility(visibility);
        value.setVisibility(visibility);
        value.setText(contact);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Consumers
    //
    ////////////////////////////////////////////////////////////////////////////

    private class HandleUserApplicationDataUpdated extends DefaultConsumer<UserApplicationDataUpdatedEvent> {
        /**
         * Runs on the main thread because of observeOn in onViewCreated. The event's content is
         * not read; both steps reload from DataManager.
         */
        @Override
        protected void _accept(UserApplicationDataUpdatedEvent event) {
            _updateTheme();
            _hydrate();
        }
    }
}
