/*
 * Pager adapter that keeps an ordered, duplicate-free list of items and one fragment per shown
 * item. createFragment and destroyItem keep an item-to-fragment map limited to live fragments. add
 * and remove record, for each live fragment, its new position or POSITION_NONE. getItemPosition
 * hands each record to the pager once after notifyDataSetChanged, so pages move instead of being
 * rebuilt. Items act as hash keys and are compared with equals, so they need consistent equals and
 * hashCode.
 */
package com.telmezo.custom.common.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.telmezo.custom.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseViewPagerAdapter<T> extends FragmentStatePagerAdapter {
    public BaseViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Each fragment is recorded against its item so later add, remove and update calls can
        // find it.
        T item = _items.get(position);
        Fragment fragment = _instanceFragment(item);

        _fragmentsMap.put(item, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment bindedFragment = (Fragment)object;

        T item = null;
        // The search compares by identity because fragments are the map's values; removing the
        // entry keeps the map to fragments the pager still holds.
        Iterator<T> it = _fragmentsMap.keySet().iterator();
        while(it.hasNext()) {
            T key = it.next();

            if(_fragmentsMap.get(key) == bindedFragment) {
                item = key;
                break;
            }
        }

        if(item != null)
            _fragmentsMap.remove(item);

        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment)object;
        // Each recorded change is consumed by its first query, so a later notify reports the
        // fragment unchanged unless a new change was recorded.
        return _changes.containsKey(fragment) ? _changes.remove(fragment) : POSITION_UNCHANGED;
    }

    public T get(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < _items.size() ? _items.get(position) : null;
    }

    public int getItemIndex(T item) {
        return _items.indexOf(item);
    }

    public void add(List<T> toAdd) {
        add(_items.size(), toAdd);
    }

    public void add(int insertPosition, List<T> toAdd) {
        List<T> actualToAdd = new LinkedList<T>();
        // Items already present are skipped, so adding an existing item neither moves nor
        // duplicates it.
        for(T item : toAdd) {
            if(!_items.contains(item))
                actualToAdd.add(item);
        }

        if(!actualToAdd.isEmpty()) {
            // The insert position is clamped to 0..size, so any index is accepted.
            insertPosition = Math.min(Math.max(0, insertPosition), _items.size());

            // Mark the indexes, starting from the insertPosition, to be updated somehow
            for(int i = insertPosition; i < _items.size(); i++) {
                // Example: with items A, B, C and new item X inserted at 1, B's fragment is marked
                // for 2 and C's for 3, and then X goes in between.
                Fragment fragment = _fragmentsMap.get(_items.get(i));
                if(fragment != null)
                    _changes.put(fragment, i + actualToAdd.size());
            }

            // Add the items
            _items.addAll(insertPosition, actualToAdd);

            // Notify changes
            notifyDataSetChanged();
        }
    }

    public void remove(List<T> toRemove) {
        for(T item : toRemove) {
            // Example: removing A then B from A, B, C first marks B for 0 and C for 1, then marks
            // C for 0; the later mark overwrites the earlier one and leaves C at its final index.
            int indexToRemove = _items.indexOf(item);
            if(indexToRemove == -1)
                continue;

            // Mark the next indexes, starting from the indexToRemove, to be updated somehow
            for(int i = indexToRemove + 1; i < _items.size(); i++) {
                Fragment fragment = _fragmentsMap.get(_items.get(i));
                if(fragment != null)
                    _changes.put(fragment, i - 1);
            }

            _items.remove(item);

            // Mark this item to be removed
            Fragment fragmentToRemove = _fragmentsMap.get(item);
            // The removed item's fragment, if live, is marked as having no position, so the pager
            // drops it.
            if(fragmentToRemove != null)
                _changes.put(fragmentToRemove, POSITION_NONE);
        }

        // Notify changes
        notifyDataSetChanged();
    }

    public void update(T item) {
        update(Collections.singletonList(item));
    }

    /**
     * Only items with a live fragment that is a BaseFragment get updateUI; any other item is
     * ignored.
     */
    public void update(List<T> items) {
        for(T item : items) {
            Fragment fragment = _fragmentsMap.get(item);
            if(fragment != null && fragment instanceof BaseFragment)
                ((BaseFragment) fragment).updateUI();
        }
    }

    protected abstract Fragment _instanceFragment(T item);

    private final ArrayList<T> _items = new ArrayList<>();
    private final HashMap<T, Fragment> _fragmentsMap = new HashMap<>();
    /**
     * Pending positions per fragment, filled by add and remove and drained by getItemPosition.
     */
    private final HashMap<Fragment, Integer> _changes = new HashMap<>();
}
