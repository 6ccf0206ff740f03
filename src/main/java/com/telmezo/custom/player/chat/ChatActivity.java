/*
 * Hosts the chat screen for one episode. It sets up the toolbar with a back arrow, decodes the
 * episode passed in the launching intent, and hands it to a composite of a message-list presenter
 * and a message-form presenter. Dependencies are injected in the constructor, so _dataManager is
 * already set when onCreatePresenter runs.
 */
package com.telmezo.custom.player.chat;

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
import com.telmezo.data.models.Episode;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.util.JsonUtil;

import javax.inject.Inject;

public class ChatActivity extends BaseActivity {

    @Inject
    DataManager _dataManager;

    @BindView(R.id.chat_toolbar)
    Toolbar _toolbar;

    /**
     * Injection runs here rather than in onCreate, so the fields are filled before any lifecycle
     * callback, onCreatePresenter included.
     */
    public ChatActivity() {
        Application.injector()
            .inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        // Binding must follow setContentView, because it looks up views in the layout that was
        // just inflated.
        ButterKnife.bind(this);

        _prepareToolbar();
    }

    private void _prepareToolbar() {
        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.chat_toolbar_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Presenter onCreatePresenter() {
        // The episode arrives as a JSON string under the "episode" extra and is decoded with
        // EpisodeJsonParser; both presenters receive the same Episode instance.
        final Episode episode = JsonUtil.safeJsonDecode(
            getIntent().getExtras().getString("episode"),
            EpisodeJsonParser.DECODER);

        return new CompositeArrayPresenter(
            new ChatMessagesPresenter(episode, _dataManager),
            new ChatFormPresenter(episode));
    }

    @Override
    protected String _getAnalyticsScreenName() {
        return "/player/chat";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {
            // The up arrow enabled in _prepareToolbar behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
}
