/*
 * Shows text labels in popup rows and passes each click, with the row's holder and current
 * position, to the OnItemClickListener. It keeps the caller's list itself, so the listener can
 * look up the label by that position in the same list.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.the.world.tv.R;

import java.util.List;

/** The labels of a popup list; a click hands the row and its position to the listener. */
public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupViewHolder> {
    private final Context context;
    private final List<String> labels;
    private final OnItemClickListener listener;

    public PopupAdapter(Context context, List<String> labels, OnItemClickListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_popup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupViewHolder holder, int position) {
        // Each bind sets the label and click handler again, because a recycled holder still
        // carries those of its previous row.
        holder.textView.setText(labels.get(position));
        // The position is read at click time instead of using the bound position, which may be out
        // of date after the list changed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public interface OnItemClickListener {
        void onItemClick(PopupViewHolder holder, int position);
    }

    public static class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public PopupViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_popup);
        }
    }
}
