/*
 * Pairs a channel with its programme list. The search tab builds these for plain and 24/7
 * channels, and leaves epg_list null when the source had no EPG.
 */
package com.ixsalin.iptv.android.models;

import java.util.List;

/** A live channel with its EPG programmes. */
public class LiveChannelWithEpgModel extends BaseModel {
    private LiveChannelModel liveTVModel;
    private List<EPGModel> epg_list;

    public LiveChannelModel getLiveTVModel() { return liveTVModel; }
    public void setLiveTVModel(LiveChannelModel liveTVModel) { this.liveTVModel = liveTVModel; }
    public List<EPGModel> getEpg_list() { return epg_list; }
    public void setEpg_list(List<EPGModel> epg_list) { this.epg_list = epg_list; }
}
