package com.ixsalin.iptv.android.models;

import java.util.List;

/** A 24/7 channel; the same shape as a live channel, but its own type so it gets its own tab. */
public class LiveChannel247WithEpgModel extends BaseModel {
    private LiveChannelModel liveTVModel;
    private List<EPGModel> epg_list;

    public LiveChannelModel getLiveTVModel() { return liveTVModel; }
    public void setLiveTVModel(LiveChannelModel liveTVModel) { this.liveTVModel = liveTVModel; }
    public List<EPGModel> getEpg_list() { return epg_list; }
    public void setEpg_list(List<EPGModel> epg_list) { this.epg_list = epg_list; }
}
