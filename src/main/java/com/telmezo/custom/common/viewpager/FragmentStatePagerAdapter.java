package com.telmezo.custom.common.viewpager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter whose pages are fragments that are removed when they leave the pager, keeping
 * their saved state to restore them when they come back. Unlike the support library's one, pages
 * are kept by item id instead of by position, so an item keeps its fragment and state when items
 * are inserted or removed before it (see BaseViewPagerAdapter.getItemPosition).
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager _fragmentManager;
    private FragmentTransaction _currentTransaction;
    /**
     * Fragments now in the pager by item id; instantiateItem reuses these, so each id has at most
     * one live fragment.
     */
    private final HashMap<Long, Fragment> _fragments = new HashMap<>();
    /**
     * States of removed pages; an entry stays after its page is re-created, until a later removal
     * replaces it.
     */
    private final HashMap<Long, Fragment.SavedState> _savedStates = new HashMap<>();
    private Fragment _primaryItem;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        _fragmentManager = fragmentManager;
    }

    /**
     * Creates the fragment of the page at this position.
     */
    public abstract Fragment createFragment(int position);

    /**
     * The id identifying the page's item; by default its position, so subclasses whose items move
     * must return a stable id.
     */
    public long getItemId(int position) {
        // With this default, inserting an item at position 0 makes the old first page answer to id
        // 1, taking the second page's fragment.
        return position;
    }

    /**
     * The fragment of the page currently shown, or null before the pager picked one.
     */
    public Object getPrimaryItem() {
        return _primaryItem;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        long itemId = getItemId(position);

        Fragment fragment = _fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        }

        // One transaction collects every add and remove of an update pass; finishUpdate commits
        // it.
        if (_currentTransaction == null) {
            _currentTransaction = _fragmentManager.beginTransaction();
        }

        fragment = createFragment(position);
        Fragment.SavedState savedState = _savedStates.get(itemId);
        if (savedState != null) {
            // Must be set before the fragment is added; the fragment manager refuses it on an
            // active fragment.
            fragment.setInitialSavedState(savedState);
        }
        // Only the primary page shows its menu and counts as visible; setPrimaryItem switches it.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        _fragments.put(itemId, fragment);
        _currentTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (_currentTransaction == null) {
            _currentTransaction = _fragmentManager.beginTransaction();
        }

        // Looked up by identity: after a change the position given here may be the page's old one.
        Long itemId = _findItemId(fragment);
        if (itemId != null) {
            _fragments.remove(itemId);
            // A fragment not yet added has no state to save, so its earlier saved state, if any,
            // is kept.
            if (fragment.isAdded()) {
                _savedStates.put(itemId, _fragmentManager.saveFragmentInstanceState(fragment));
            }
        }

        // Removed even when its id is unknown, so the fragment always leaves the container.
        _currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        // Calling again with the same fragment changes nothing, so the hints aren't toggled on
        // every pass.
        if (fragment != _primaryItem) {
            if (_primaryItem != null) {
                _primaryItem.setMenuVisibility(false);
                _primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            _primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (_currentTransaction != null) {
            // Runs the adds at once, so the fragments' views exist when the pager calls
            // isViewFromObject; state loss is allowed so updates after state saving don't throw.
            _currentTransaction.commitNowAllowingStateLoss();
            _currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment's view is null until its add has been committed.
        return ((Fragment) object).getView() == view;
    }

    /**
     * Keeps the live fragments (the fragment manager restores them) and the saved states of the
     * removed ones, both under their item id.
     */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();

        for (Map.Entry<Long, Fragment> entry : _fragments.entrySet()) {
            // Only added fragments can be put into the bundle; the others are skipped.
            if (entry.getValue().isAdded()) {
                // Keys are "f" or "s" plus the item id, so id 42 gives "f42"; restoreState parses
                // the id back from them.
                _fragmentManager.putFragment(state, "f" + entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<Long, Fragment.SavedState> entry : _savedStates.entrySet()) {
            state.putParcelable("s" + entry.getKey(), entry.getValue());
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state == null) {
            return;
        }

        Bundle bundle = (Bundle) state;
        // Needed so the Fragment.SavedState entries can be read back from the bundle.
        bundle.setClassLoader(loader);
        _fragments.clear();
        _savedStates.clear();

        for (String key : bundle.keySet()) {
            // Every key must be one letter followed by a decimal id, as saveState writes them:
            // "s42" gives 42.
            long itemId = Long.parseLong(key.substring(1));

            if (key.startsWith("f")) {
                // The fragment manager re-created these fragments; the pager takes them back
                // instead of creating second ones.
                Fragment fragment = _fragmentManager.getFragment(bundle, key);
                if (fragment != null) {
                    // Restored fragments start without a menu like new ones; setPrimaryItem turns
                    // it on for the shown page.
                    fragment.setMenuVisibility(false);
                    _fragments.put(itemId, fragment);
                }
            } else if (key.startsWith("s")) {
                Fragment.SavedState savedState = bundle.getParcelable(key);
                _savedStates.put(itemId, savedState);
            }
        }
    }

    private Long _findItemId(Fragment fragment) {
        // A linear scan by identity, since the map is keyed by id, not by fragment.
        for (Map.Entry<Long, Fragment> entry : _fragments.entrySet()) {
            if (entry.getValue() == fragment) {
                return entry.getKey();
            }
        }

        return null;
    }
}
