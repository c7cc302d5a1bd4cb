/*
 * A flat record of one live channel. It extends BaseModel so it can sit in the mixed search lists,
 * where UniversalSearchHistoryLiveFragment wraps it in a LiveChannelWithEpgModel and hands it to
 * PlaybackHelper to play. stream_id and num are kept as strings, not numbers.
 */
package com.ixsalin.iptv.android.models;

public class LiveChannelModel extends BaseModel {
    private long connection_id;
    private String stream_id;
    private String name;
    private String num;
    private String stream_icon;
    private boolean favourite;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getStream_id() { return stream_id; }
    public void setStream_id(String stream_id) { this.stream_id = stream_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
}
