/*
 * A record of one series, kept in the search activity's series list. The details screen shows its
 * name, category_name and stream_icon, and hides Play for this type, so a series itself is never
 * played from there. favourite marks a favourite card.
 */
package com.ixsalin.iptv.android.models;

public class SeriesModel extends BaseModel {
    private long connection_id;
    private String series_id;
    private String name;
    private String category_name;
    private String stream_icon;
    private boolean favourite;
    private boolean parental_control;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getSeries_id() { return series_id; }
    public void setSeries_id(String series_id) { this.series_id = series_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getStream_icon() { return stream_icon; }
    public void setStream_icon(String stream_icon) { this.stream_icon = stream_icon; }
    public boolean isFavourite() { return favourite; }
    public void setFavourite(boolean favourite) { this.favourite = favourite; }
    public boolean isParental_control() { return parental_control; }
    public void setParental_control(boolean parental_control) { this.parental_control = parental_control; }
}
