/*
 * Hosts the player screen: it sets the player layout, gets its fields injected, binds the toolbar
 * and shows it as an untitled action bar whose up arrow acts as back. What the screen shows and
 * does comes from the two presenters it returns, the episode carousel and the playback controls,
 * handed together to one CompositeArrayPresenter.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.CompositeArrayPresenter;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;

import javax.inject.Inject;

public class PlayerActivity extends BaseActivity {

    @SuppressWarnings("unused")
    @Inject DataManager    _dataManager;
    @SuppressWarnings("unused")
    @Inject EventBus       _bus;

    @BindView(R.id.player_toolbar)
    Toolbar _toolbar;

    @Override
    protected String _getAnalyticsScreenName() {
        return "/player";
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new CompositeArrayPresenter(new PlayerCarouselPresenter(getSupportFragmentManager()), new PlayerControlsPresenter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_player);

        // Inject fields
        Application.injector().inject(this);

        // Prepare views
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, since _toolbar is only set by that binding, which in
        // turn needs the layout set above.
        _prepareToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // The up arrow enabled in _prepareToolbar reports android.R.id.home and is treated as a
        // back press; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void _prepareToolbar() {
        setSupportActionBar(_toolbar);
        // getSupportActionBar() returns this toolbar only once setSupportActionBar has run, so
        // these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }
}
