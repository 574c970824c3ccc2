/*
 * Stand-in for the SimpleViewHolder of the SimpleRecyclerView library, which no registry here
 * serves. Written from this app's callers (BleCell): only what they use.
 */
package com.jaychang.srv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
