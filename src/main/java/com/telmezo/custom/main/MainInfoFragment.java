package com.telmezo.custom.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;

/**
 * Info tab of the main screen: the show, its author and its contacts; the view logic lives in
 * MainInfoPresenter.
 */
public class MainInfoFragment extends BaseFragment {

    /**
     * Each call builds a fresh presenter, so nothing carries over from an earlier one.
     */
    @Override
    protected Presenter onCreatePresenter() {
        return new MainInfoPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; true would return the container instead.
        return inflater.inflate(R.layout.fragment_main_info, container, false);
    }
}
