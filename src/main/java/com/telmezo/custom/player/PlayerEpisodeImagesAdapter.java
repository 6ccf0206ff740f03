/*
 * Pages through a list of episodes, creating one PlayerEpisodeImageFragment for each episode.
 */
package com.telmezo.custom.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telmezo.custom.common.viewpager.BaseViewPagerAdapter;
import com.telmezo.data.models.Episode;

public class PlayerEpisodeImagesAdapter extends BaseViewPagerAdapter<Episode>
{
    public PlayerEpisodeImagesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment _instanceFragment(Episode item) {
        return PlayerEpisodeImageFragment.newInstance(item);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the episode id rather than the index, so the id follows the episode,
        // not its position in the list.
        return get(position).getEpisodeId();
    }
}
