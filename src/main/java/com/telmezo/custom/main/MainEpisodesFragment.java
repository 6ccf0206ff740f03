/*
 * Fragment for the main episode list: it inflates fragment_main_episodes and hands the list logic
 * to a MainEpisodesPresenter built with the injected DataManager.
 */
package com.telmezo.custom.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.Application;
import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.prod.app_c_44864.R;

import javax.inject.Inject;

public class MainEpisodesFragment extends BaseFragment {

    /**
     * The global manager of data.
     */
    @Inject
    DataManager _dataManager;

    /**
     * onCreate.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inject dependencies
        Application.injector().inject(this);

        // Injection comes before super.onCreate, so _dataManager is already set if the base class
        // asks for the presenter during onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * On create presenter
     *
     * @return Presenter.
     */
    @Override
    protected Presenter onCreatePresenter() {
        // Relies on _dataManager having been injected; before onCreate it is still null.
        return new MainEpisodesPresenter(_dataManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_main_episodes, container, false);
    }
}
