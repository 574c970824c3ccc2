/*
 * Stand-in for the SimpleCell of the SimpleRecyclerView library, which no registry here serves.
 * Written from this app's callers (BleCell, ConnectFragment): only what they use.
 */
package com.jaychang.srv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a SimpleRecyclerView: holds its item, names its layout, and makes and binds its
 * view holder.
 */
public abstract class SimpleCell<T, VH extends SimpleViewHolder> {

    public interface OnCellClickListener<T> {
        void onCellClicked(T item);
    }

    private final T item;
    private OnCellClickListener<T> onCellClickListener;

    public SimpleCell(T item) {
        this.item = item;
    }

    protected abstract int getLayoutRes();

    protected abstract VH onCreateViewHolder(ViewGroup parent, View cellView);

    protected abstract void onBindViewHolder(VH holder, int position, Context context, Object payload);

    public T getItem() {
        return item;
    }

    public void setOnCellClickListener(OnCellClickListener<T> onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    OnCellClickListener<T> getOnCellClickListener() {
        return onCellClickListener;
    }
}
