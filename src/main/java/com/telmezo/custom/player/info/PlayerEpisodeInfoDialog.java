/*
 * Shows one episode's details in a dialog. The episode is held until the base dialog asks for a
 * presenter, which receives it, and the dialog's height is capped at three quarters of the
 * measured height.
 */
package com.telmezo.custom.player.info;

import android.os.Bundle;

import com.telmezo.custom.BaseActivity;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.dialog.BaseDialog;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.Episode;

public class PlayerEpisodeInfoDialog extends BaseDialog {
    private final Episode _episode;

    public PlayerEpisodeInfoDialog(BaseActivity activity, Episode episode) {
        super(activity);
        _episode = episode;
    }

    @Override
    protected Presenter onCreatePresenter() {
        return new PlayerEpisodeInfoPresenter(_episode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_info_dialog);
    }

    /**
     * Rounds to the nearest pixel: a measured 1000 gives 750, and 999 gives 749.25, which becomes
     * 749.
     */
    @Override
    protected int _getExpectedHeight(int measuredHeight)
    {
        return Math.round(measuredHeight * 0.75f);
    }

    @Override
    protected String _getAnalyticsScreenName() {
        // Path reported as this dialog's analytics screen name.
        return "/episode-info";
    }

}
