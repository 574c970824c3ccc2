/*
 * Stand-in for the SimpleRecyclerView of the SimpleRecyclerView library, which no registry here
 * serves. Written from this app's callers (fragment_connect, ConnectFragment): a vertical list of
 * SimpleCells, each inflated from its layout, bound, and handing a tap to its cell's listener.
 */
package com.jaychang.srv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SimpleRecyclerView extends RecyclerView {

    private final List<SimpleCell> cells = new ArrayList<>();

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(new CellAdapter());
    }

    public void addCell(SimpleCell cell) {
        cells.add(cell);
        getAdapter().notifyItemInserted(cells.size() - 1);
    }

    public void removeAllCells() {
        cells.clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * A cell's layout is its view type, so rows of one layout share recycled holders.
     */
    private class CellAdapter extends Adapter<SimpleViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return cells.get(position).getLayoutRes();
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View cellView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            for (SimpleCell cell : cells) {
                if (cell.getLayoutRes() == viewType) {
                    return cell.onCreateViewHolder(parent, cellView);
                }
            }
            throw new IllegalStateException("no cell has layout " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
            SimpleCell cell = cells.get(position);
            cell.onBindViewHolder(holder, position, holder.itemView.getContext(), null);
            holder.itemView.setOnClickListener(v -> {
                if (cell.getOnCellClickListener() != null) {
                    cell.getOnCellClickListener().onCellClicked(cell.getItem());
                }
            });
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
    }
}
