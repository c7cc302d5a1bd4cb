/*
 * Lists menu entries by name, reading each element of a list of Object as a MenuModel. Clicks go
 * to a ListListener with the holder and its current position. The adapter keeps the caller's list
 * itself, so when the caller changes that list it must notify the adapter.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.models.MenuModel;
import com.the.world.tv.R;

import java.util.ArrayList;

/** The categories a menu can be made from, by name; a click hands the row and its position to the listener. */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private final Context context;
    private final ArrayList<Object> items;
    private final ListListener listener;

    public MenuAdapter(Context context, ArrayList<Object> items, ListListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // Every item must be a MenuModel; any other object here throws ClassCastException during
        // binding.
        holder.textView.setText(((MenuModel) items.get(position)).getName());
        // getAdapterPosition is read when the row is clicked, so the reported position reflects
        // any insertions or removals since the bind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_menu);
        }
    }
}
