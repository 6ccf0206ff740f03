/*
 * Shows the expired screen by inflating its layout, injecting dependencies, binding views and
 * filling two hint texts from HTML string resources. It listens to the DATAMANAGER_STATE_CHANGE
 * queue on the main thread and ignores each event's payload. On every event it re-reads
 * DataManager's current state and, once that state is READY, opens the main screen and finishes.
 * The subscription is disposed in onDestroy, and the button hands the config and current show to
 * NavigationHelper.
 */
package com.telmezo.custom.expired;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.NavigationHelper;
import com.telmezo.custom.config.CustomAppConfig;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.data.events.DataManagerStateChangeEvent;
import com.telmezo.custom.events.AppEventQueues;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Screen shown when the app is expired. It leaves by itself once DataManager reports READY, and
 * its button points users to the Telmezo radio app.
 */
public class ExpiredActivity extends BaseActivity {

	@BindView(R.id.expired_listener_hint) TextView _listenerHint;
	/**
	 * The field name is spelled this way in ExpiredActivity_ViewBinding too, so a rename must
	 * change both.
	 */
	@BindView(R.id.expired_owner_hint) TextView _ownerrHint;

	// Dependancies
	EventBus _bus;
	/**
	 * Not annotated here, yet filled by ExpiredActivity_MembersInjector together with _bus and
	 * _dataManager.
	 */
	CustomAppConfig _config;
	DataManager _dataManager;

	// Subscriptions
	private Disposable _subscription;
	
	//---------------------------------------------------------------------------------------------
	// Ctor
	//---------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expired);
		// setContentView must come before ButterKnife.bind so the views exist, and _hydrate must
		// come after bind because the hint fields are null until then.
		Application.injector().inject(this);
		ButterKnife.bind(this);
		
		// Hydrate
		_hydrate();
		
		// Subscribe to data manager state changes
		_subscription = _bus
			.queue(AppEventQueues.DATAMANAGER_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleDataManagerStateChange());
	}

	@Override
	protected void onDestroy() {
		// Activity is destroyed, cancel any event subscription
		if (_subscription != null) {
			_subscription.dispose();
			// Cleared so a repeated destroy path does not dispose twice.
			_subscription = null;
		}

		super.onDestroy();
	}
	
	//---------------------------------------------------------------------------------------------
	// Hydration
	//---------------------------------------------------------------------------------------------
	
	private void _hydrate() {
		// The resource strings carry HTML markup, so they go through Html.fromHtml rather than
		// being set as plain text.
		_listenerHint.setText(Html.fromHtml(getResources().getString(R.string.expired_listener_hint)));
		_ownerrHint.setText(Html.fromHtml(getResources().getString(R.string.expired_owner_hint)));
	}

	//---------------------------------------------------------------------------------------------
	// View events handling
	//---------------------------------------------------------------------------------------------

	@OnClick(R.id.expired_get_button)
	void onGetRadioClick() {
		NavigationHelper.openTelmezoRadioApp(this, _config, _dataManager.getShow());
	}
	
	//---------------------------------------------------------------------------------------------
	// Application events handling
	//---------------------------------------------------------------------------------------------

	private void _onStateChange() {
		// Once the data manager is ready, we can move on
		if (_dataManager.getState() == DataManager.State.READY) {
			NavigationHelper.openMain(this);
			finish();
		}
	}

	//###############################################################################################
	// Inner classes
	//###############################################################################################

	private class HandleDataManagerStateChange extends DefaultConsumer<DataManagerStateChangeEvent> {

		@Override
		protected void _accept(DataManagerStateChangeEvent event) {
			_onStateChange();
		}

	}

}
