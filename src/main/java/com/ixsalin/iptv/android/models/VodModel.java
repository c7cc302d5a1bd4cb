/*
 * Holds one movie entry of a connection and, through DIFF_CALLBACK, tells a RecyclerView list when
 * two entries are the same movie and when a shown row must be redrawn. Identity comes from the
 * connection and stream id. The content compared is only the favourite flag and the name, so a
 * change to the icon, category or extension alone does not count as a change.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

public class VodModel extends BaseModel {
    /**
     * DiffUtil first asks areItemsTheSame. Only for pairs it accepts does it ask
     * areContentsTheSame, and a false answer there rebinds the row in place instead of removing
     * and inserting it.
     */
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // The same stream id under two connections counts as two items. Objects.equals lets a
            // null stream id match another null.
            return oldItem.connection_id == newItem.connection_id && Objects.equals(oldItem.stream_id, newItem.stream_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Toggling favourite from false to true with the same name makes this false, so the
            // row is rebound to show the new mark.
            return oldItem.favourite == newItem.favourite && Objects.equals(oldItem.name, newItem.name);
        }
    };

    /**
     * The connection this movie was loaded under, and part of the item identity above.
     */
    private long connection_id;
    private String stream_id;
    private String name;
    private String category_name;
    private String stream_icon;
    private String container_extension;
    private boolean favourite;
    private boolean parental_control;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public String getContainer_extension() { return container_extension; }
    public void setContainer_extension(String container_extension) { this.container_extension = container_extension; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
}
