package com.telmezo.custom.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter backed by an in-memory list, where items are told apart by equals() on T.
 */
public abstract class ItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RxAdapter<T, VH> {

    private final ArrayList<T> _items;

    public ItemAdapter() {
        _items = new ArrayList<>();
    }

    public T get(int position) {
        // Positions out of range give null instead of throwing.
        return position >= 0 && position < _items.size() ? _items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    public int getItemIndex(T entity) {
        return _items.indexOf(entity);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void add(T entity) {
        // An item that equals one already held replaces it in place, so the list never holds
        // duplicates.
        if (_items.contains(entity)) {
            this.update(entity);
        }
        else {
            _items.add(entity);
            notifyItemInserted(_items.size() - 1);
        }
    }

    @Override
    public void add(int position, T entity) {
        if (_items.contains(entity)) {
            this.update(entity);
        }
        else {
            // Position is clamped to the range 0 to size; with 3 items, -2 becomes 0 and 10
            // becomes 3.
            position = Math.max(0, Math.min(position, _items.size()));
            _items.add(position, entity);
            notifyItemInserted(position);
        }
    }

    @Override
    public void update(T entity) {
        int position = _items.indexOf(entity);
        if (position >= 0) {
            _items.set(position, entity);
            notifyItemChanged(position);
        }
    }

    @Override
    public void remove(T entity) {
        int position = _items.indexOf(entity);
        if (position >= 0) {
            _items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void clear() {
        _items.clear();
        notifyDataSetChanged();
    }

    public void add(Collection<T> entities) {
        for (T entity : entities) {
            this.add(entity);
        }
    }

    public void update(Collection<T> entities) {
        for (T entity : entities) {
            this.update(entity);
        }
    }

    @Override
    protected void _onNext(List<T> items) {
        // Clear the list if we are refreshing it
        if (_refreshing) {
            _refreshing = false;
            _items.clear();
            notifyDataSetChanged();
        }

        // @NOTE We have got a new instance of T, so we have decide if this new instance
        //       represent an existing object or a new object. For now we rely on equals method
        //       implemented by the class T of which instances are contained in the adapter
        List<T> toAdd = new LinkedList<>();
        List<T> toUpdate = new LinkedList<>();

        for (T item : items) {
            // If an existing object is already containing in this adapter, that means
            // we will update it instead of adding a new one
            if(_items.contains(item)) {
                toUpdate.add(item);
            }
            // Otherwise adds the new object
            else {
                toAdd.add(item);
            }
        }

        // Add not contained new objects
        if(toAdd.size() > 0) {
            // New items are appended as one block, so a single range insert covers them.
            int initialSize = _items.size();

            for (T item : toAdd) {
                _items.add(item);
            }
            notifyItemRangeInserted(initialSize, toAdd.size());
        }

        // Update already contained objects
        for (T item : toUpdate) {
            // Items equal to existing ones keep their old position and are only replaced.
            int position = _items.indexOf(item);
            _items.set(position, item);
            notifyItemChanged(position);
        }
    }

    protected void _onCompleted() {
        // A refresh that completes without any page leaves the list empty.
        if (_refreshing) {
            _refreshing = false;
            _items.clear();
            notifyDataSetChanged();
        }
    }

    protected void _onError(Throwable e) {
        _refreshing = false;
    }
}
