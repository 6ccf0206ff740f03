/*
 * Connects a MainInfoPresenter to its inflated layout. The constructor looks up each required view
 * by id and casts it into the presenter's matching field. It also attaches debounced click
 * listeners that forward taps to the presenter's handler methods. The binding keeps its own
 * reference to every clickable view, so unbind can still detach the listeners after it has nulled
 * the presenter's fields. Binding and unbind form a pair, and a second unbind throws.
 */
package com.telmezo.custom.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.custom.prod.app_c_44864.R;

public class MainInfoPresenter_ViewBinding implements Unbinder {
  /**
   * Presenter being bound; unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private MainInfoPresenter target;

  /**
   * This field and the following View fields hold only the eleven clickable views, kept so unbind
   * can remove their listeners; the labels and the description get no listener and are not stored
   * here.
   */
  private View showImageView;

  private View showNameView;

  private View authorNameView;

  private View promoButtonView;

  private View contactEmailValueView;

  private View contactFacebookValueView;

  private View contactTwitterValueView;

  private View contactWebValueView;

  private View contactPhoneValueView;

  private View contactSmsValueView;

  private View contactSkypeValueView;

  /**
   * source is the root searched for every id; a missing required id makes the lookup throw with a
   * message built from the description string, so the layout must contain all of these ids.
   */
  public MainInfoPresenter_ViewBinding(final MainInfoPresenter target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found once, cast into the presenter
    // field, remembered in a binding field and then given its listener.
    View view;
    // The description string only feeds error messages, naming both the field and the click
    // handler tied to this id.
    view = Utils.findRequiredView(source, R.id.main_info_show_image, "field '_showImage' and method 'onShowNameClick'");
    // castView checks the found view against the expected class, so a layout with a different
    // widget type for this id fails here rather than at first use.
    target._showImage = Utils.castView(view, R.id.main_info_show_image, "field '_showImage'", ImageView.class);
    showImageView = view;
    // DebouncingOnClickListener filters out repeated taps in quick succession, so a double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The image and the name both call onShowNameClick, so tapping either one has the same
        // effect.
        target.onShowNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_info_show_name, "field '_showName' and method 'onShowNameClick'");
    target._showName = Utils.castView(view, R.id.main_info_show_name, "field '_showName'", TextView.class);
    showNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_info_author_name, "field '_authorName' and method 'onAuthorNameClick'");
    target._authorName = Utils.castView(view, R.id.main_info_author_name, "field '_authorName'", TextView.class);
    authorNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorNameClick();
      }
    });
    // The description is not clickable, so it is found and cast in one step and no binding field
    // keeps it.
    target._description = Utils.findRequiredViewAsType(source, R.id.main_info_description, "field '_description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_promo_button, "field '_promoButton' and method 'onPromoButtonClick'");
    target._promoButton = Utils.castView(view, R.id.main_info_promo_button, "field '_promoButton'", Button.class);
    promoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onPromoButtonClick receives the clicked view; castParam casts
        // it to Button, and the strings name the listener and handler parameters only for the
        // error message if that cast fails.
        target.onPromoButtonClick(Utils.<Button>castParam(p0, "doClick", 0, "onPromoButtonClick", 0));
      }
    });
    // Each contact row pairs a plain label, bound without a listener, with a clickable value that
    // forwards to its own handler; the same pattern repeats for Facebook, Twitter, web, phone, SMS
    // and Skype.
    target._contactEmailLabel = Utils.findRequiredViewAsType(source, R.id.main_info_email_label, "field '_contactEmailLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_email_value, "field '_contactEmailValue' and method 'onContactEmailClick'");
    target._contactEmailValue = Utils.castView(view, R.id.main_info_email_value, "field '_contactEmailValue'", TextView.class);
    contactEmailValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactEmailClick();
      }
    });
    target._contactFacebookLabel = Utils.findRequiredViewAsType(source, R.id.main_info_facebook_label, "field '_contactFacebookLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_facebook_value, "field '_contactFacebookValue' and method 'onContactFacebookClick'");
    target._contactFacebookValue = Utils.castView(view, R.id.main_info_facebook_value, "field '_contactFacebookValue'", TextView.class);
    contactFacebookValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactFacebookClick();
      }
    });
    target._contactTwitterLabel = Utils.findRequiredViewAsType(source, R.id.main_info_twitter_label, "field '_contactTwitterLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_twitter_value, "field '_contactTwitterValue' and method 'onContactTwitterClick'");
    target._contactTwitterValue = Utils.castView(view, R.id.main_info_twitter_value, "field '_contactTwitterValue'", TextView.class);
    contactTwitterValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactTwitterClick();
      }
    });
    target._contactWebLabel = Utils.findRequiredViewAsType(source, R.id.main_info_web_label, "field '_contactWebLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_web_value, "field '_contactWebValue' and method 'onContactWebClick'");
    target._contactWebValue = Utils.castView(view, R.id.main_info_web_value, "field '_contactWebValue'", TextView.class);
    contactWebValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactWebClick();
      }
    });
    target._contactPhoneLabel = Utils.findRequiredViewAsType(source, R.id.main_info_phone_label, "field '_contactPhoneLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_phone_value, "field '_contactPhoneValue' and method 'onContactPhoneClick'");
    target._contactPhoneValue = Utils.castView(view, R.id.main_info_phone_value, "field '_contactPhoneValue'", TextView.class);
    contactPhoneValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactPhoneClick();
      }
    });
    target._contactSmsLabel = Utils.findRequiredViewAsType(source, R.id.main_info_sms_label, "field '_contactSmsLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_sms_value, "field '_contactSmsValue' and method 'onContactSmsClick'");
    target._contactSmsValue = Utils.castView(view, R.id.main_info_sms_value, "field '_contactSmsValue'", TextView.class);
    contactSmsValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactSmsClick();
      }
    });
    target._contactSkypeLabel = Utils.findRequiredViewAsType(source, R.id.main_info_skype_label, "field '_contactSkypeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_info_skype_value, "field '_contactSkypeValue' and method 'onContactSkypeClick'");
    target._contactSkypeValue = Utils.castView(view, R.id.main_info_skype_value, "field '_contactSkypeValue'", TextView.class);
    contactSkypeValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactSkypeClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainInfoPresenter target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The local copy keeps the presenter reachable for the field resets below after the binding's
    // own reference is cleared.
    this.target = null;

    // All nineteen view fields set by the constructor are reset, so the presenter holds no views
    // after unbinding.
    target._showImage = null;
    target._showName = null;
    target._authorName = null;
    target._description = null;
    target._promoButton = null;
    target._contactEmailLabel = null;
    target._contactEmailValue = null;
    target._contactFacebookLabel = null;
    target._contactFacebookValue = null;
    target._contactTwitterLabel = null;
    target._contactTwitterValue = null;
    target._contactWebLabel = null;
    target._contactWebValue = null;
    target._contactPhoneLabel = null;
    target._contactPhoneValue = null;
    target._contactSmsLabel = null;
    target._contactSmsValue = null;
    target._contactSkypeLabel = null;
    target._contactSkypeValue = null;

    // Listeners are removed through the stored views, because the presenter's fields are already
    // null; this drops each anonymous listener's reference to the presenter from views that may
    // outlive it.
    showImageView.setOnClickListener(null);
    showImageView = null;
    showNameView.setOnClickListener(null);
    showNameView = null;
    authorNameView.setOnClickListener(null);
    authorNameView = null;
    promoButtonView.setOnClickListener(null);
    promoButtonView = null;
    contactEmailValueView.setOnClickListener(null);
    contactEmailValueView = null;
    contactFacebookValueView.setOnClickListener(null);
    contactFacebookValueView = null;
    contactTwitterValueView.setOnClickListener(null);
    contactTwitterValueView = null;
    contactWebValueView.setOnClickListener(null);
    contactWebValueView = null;
    contactPhoneValueView.setOnClickListener(null);
    contactPhoneValueView = null;
    contactSmsValueView.setOnClickListener(null);
    contactSmsValueView = null;
    contactSkypeValueView.setOnClickListener(null);
    contactSkypeValueView = null;
  }
}
