package io.nn.lpop;

import androidx.recyclerview.widget.RecyclerView;

/** Told which row of a list was chosen. */
public interface ListListener {
    void onItemClick(RecyclerView.ViewHolder holder, int position);
}
