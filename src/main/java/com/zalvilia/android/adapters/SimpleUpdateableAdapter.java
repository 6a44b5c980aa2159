/*
 * Keeps the items in its own list, edited, instead of the base ArrayAdapter's storage, which stays
 * empty. add, addAll, remove, getItem and getCount are redirected to edited, and getResult hands
 * out that same list. Inherited methods that are not overridden, such as insert, clear or sort,
 * still act on the empty base list.
 */
package com.zalvilia.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SimpleUpdateableAdapter<T> extends ArrayAdapter<T>
{
    private ArrayList<T> edited = new ArrayList<>();

    public SimpleUpdateableAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(T object) {
        edited.add(object);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        edited.addAll(collection);
    }

    @Override
    public void addAll(T... items) {
        for (T s : items) {
            edited.add(s);
        }
    }

    public void updateItem(int index, T value) {
        edited.set(index,value);
    }

    @Override
    public T getItem(int position) {
        // A position past the end gives null instead of throwing, but a negative position still
        // throws.
        return position < edited.size() ? edited.get(position) : null;
    }

    @Override
    public void remove(T object) {
        edited.remove(object);
        // Only remove refreshes the view. After add, addAll, updateItem or removeIndex, the caller
        // has to call notifyDataSetChanged itself.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return edited.size();
    }

    public void removeIndex(int position) {
        edited.remove(position);
    }

    public boolean isItemLast(int index) {
        // True for the last index and anything beyond it. With 3 items, index 2 and index 5 are
        // both true. With no items, the count minus one is -1, so every index from -1 upward is
        // true.
        return getCount() - 1 <= index;
    }

    public List<T> getResult() {
        return edited;
    }
}
