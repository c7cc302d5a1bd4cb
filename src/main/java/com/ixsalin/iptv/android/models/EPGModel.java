/*
 * One EPG programme: a title with start and end times kept as longs, held in the epg_list of both
 * channel wrappers.
 */
package com.ixsalin.iptv.android.models;

public class EPGModel {
    private String programme_title;
    private long start_time;
    private long end_time;

    public String getProgramme_title() { return programme_title; }
    public void setProgramme_title(String programme_title) { this.programme_title = programme_title; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
}
