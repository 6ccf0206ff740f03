/*
 * Hosts the chapters screen. It decodes the episode passed in the launch intent and gives it to a
 * PlayerChaptersPresenter. It also installs the toolbar as the action bar with an up arrow and
 * treats that arrow as a back press.
 */
package com.telmezo.custom.player.chapters;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.util.JsonUtil;

public class PlayerChaptersActivity extends BaseActivity {

    @BindView(R.id.chapters_toolbar) Toolbar _toolbar;

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Presenter onCreatePresenter() {
        // The intent must carry extras with an "episode" JSON string. Without extras, getExtras()
        // returns null and this line throws.
        String episodeJsonString = this.getIntent().getExtras().getString("episode");
        Episode episode = JsonUtil.safeJsonDecode(episodeJsonString, EpisodeJsonParser.DECODER);

        return new PlayerChaptersPresenter(episode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, and binding must come before
        // _prepareToolbar, which reads _toolbar.
        setContentView(R.layout.activity_chapters);
        ButterKnife.bind(this);

        _prepareToolbar();
    }

    // --- Helpers

    /**
     * Prepares the toolbar to show the back button
     */
    private void _prepareToolbar() {
        // This must come first, or getSupportActionBar() below returns null.
        setSupportActionBar(_toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.chapters_toolbar_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String _getAnalyticsScreenName() {
        return "/player/chapters";
    }

    // --

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, and returning true marks the event as handled.
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
