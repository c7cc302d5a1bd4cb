/*
 * Shows server names, one CheckedTextView per row, and records which positions are checked in a
 * SparseBooleanArray keyed by position, so the marks survive row recycling. Clicking a row flips
 * its mark and updates the view at once. It then calls the listener's onItemChecked, followed by
 * onItemClick. The marks are tied to positions, not names, so changing the names list leaves them
 * on the old positions.
 */
package common.player.app.core.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.the.world.tv.R;

import java.util.ArrayList;

/** The server names of the DNS dialog; a click toggles the row's check and hands its position to the listener. */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> names;
    private final ItemListener listener;
    /**
     * A position never put here reads as false.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public ServerListAdapter(Context context, ArrayList<String> names, ItemListener listener) {
        this.context = context;
        this.names = names;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dns_server, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.serverName.setText(names.get(position));
        // Reapplied on every bind, because a recycled view may still show another row's mark.
        holder.serverName.setChecked(checked.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, which may be stale
            // after the list changes.
            int clicked = holder.getAdapterPosition();
            boolean isChecked = !checked.get(clicked);
            // For example, on the first click on row 2, get gives false, so row 2 becomes true; a
            // second click sets it back to false.
            checked.put(clicked, isChecked);
            holder.serverName.setChecked(isChecked);
            listener.onItemChecked(holder, clicked, isChecked);
            listener.onItemClick(holder, clicked);
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public interface ItemListener {
        void onItemClick(ViewHolder holder, int position);

        void onItemChecked(ViewHolder holder, int position, boolean selected);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView serverName;

        public ViewHolder(View itemView) {
            super(itemView);
            serverName = itemView.findViewById(R.id.tv_server_name);
        }
    }
}
