/*
 * Keeps an ordered, untyped item list for RecyclerView adapters and signals each change to the
 * RecyclerView, along with optional click and long-click listeners that subclasses and their view
 * holders read through getters. Subclasses supply the views and binding, and they read items
 * through getItems().
 */
package adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of any object type; each subclass casts entries to its own model when binding.
     */
    private ArrayList items = new ArrayList();
    private ItemClickListener listener;
    private ItemLongClickListener secondaryListener;

    public void insertItem(int index, Object item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The size is read before clear(), since afterwards it is 0 and the removed range would be
     * empty.
     */
    public void clearItems() {
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the backing list itself, so changes made through it send no notification unless the
     * caller sends one.
     */
    public ArrayList getItems() {
        return items;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public ItemLongClickListener getSecondaryListener() {
        return secondaryListener;
    }

    public void removeItem(Object item) {
        int i = items.indexOf(item);
        if (i > -1) {
            items.remove(i);
            notifyDataSetChanged();
        }
    }

    public void removeItemAt(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSecondaryListener(ItemLongClickListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }
}
