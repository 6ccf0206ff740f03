/*
 * Hosts one episode's artwork page: newInstance stores the episode in the argument bundle,
 * onCreatePresenter reads it back to build a PlayerEpisodeImagePresenter, and onCreateView
 * inflates the page layout.
 */
package com.telmezo.custom.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.models.Episode;

public class PlayerEpisodeImageFragment extends BaseFragment {

  public static PlayerEpisodeImageFragment newInstance(Episode episode) {
    Bundle args = new Bundle();
    // The "episode" key must match the key read in onCreatePresenter; fragment arguments are
    // restored when the system recreates the fragment.
    args.putSerializable("episode", episode);

    PlayerEpisodeImageFragment fragment = new PlayerEpisodeImageFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected Presenter onCreatePresenter() {
    return new PlayerEpisodeImagePresenter((Episode) getArguments().getSerializable("episode"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.player_episode_image, container, false);
  }
}
