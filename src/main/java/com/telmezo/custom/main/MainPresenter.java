/*
 * Sets up the main screen as a tabbed pager with a header. The constructor fills the bus field
 * from the application's injector. The CompositeViewPagerPresenter hooks below supply a header
 * sub-presenter, look up the pager and tab bar in the layout by id, and create the adapter. The
 * adapter serves two pages, episodes at position 0 and info at position 1, each as a new fragment
 * with a title from string resources.
 */
package com.telmezo.custom.main;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telmezo.custom.Application;
import com.telmezo.custom.common.CompositeViewPagerPresenter;
import com.telmezo.custom.common.Presenter;
import com.telmezo.custom.common.viewpager.FragmentStatePagerAdapter;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.bus.EventBus;

import javax.inject.Inject;

public class MainPresenter extends CompositeViewPagerPresenter {

    @Inject EventBus _bus;

    public MainPresenter() {
        Application.injector().inject(this);
    }

    @Override
    protected Presenter[] _createPresenters() {
        return new Presenter[]{ new MainHeaderPresenter() };
    }

    @Override
    protected ViewPager _getViewPager(View view) {
        return (ViewPager) view.findViewById(R.id.main_pager);
    }

    @Override
    protected TabLayout _getTabBar(View view) {
        return (TabLayout) view.findViewById(R.id.main_tabbar);
    }

    @Override
    protected PagerAdapter _getViewPagerAdapter(FragmentManager fragmentManager) {
        return new ShowPagerAdapter(fragmentManager);
    }

    public class ShowPagerAdapter extends FragmentStatePagerAdapter {

        public ShowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getPageTitle and createFragment treat any position other than 0
            // as the info page, so raising this count needs matching branches there.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from resources on each call, so they follow the current locale.
            return position == 0 ? MainPresenter.this.getResources().getString(R.string.main_tab_episodes) : MainPresenter.this.getResources().getString(R.string.main_tab_info);
        }

        @Override
        public Fragment createFragment(int position) {
            return position == 0 ? new MainEpisodesFragment() : new MainInfoFragment();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, which stays stable because the set of pages
            // never changes.
            return (long)position;
        }

    }

}
