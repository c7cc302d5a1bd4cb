/*
 * Gson fills the fields by name, or by the key SerializedName gives. Only dnsArray has a setter;
 * every other field can only come from the JSON.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The remote config, read with Gson from the config server's JSON and saved the same way. */
public class RemoteConfigModel {
    @SerializedName("app_dns")
    private ArrayList<DnsModel> dnsArray = new ArrayList<>();
    private String main_config_url;
    /**
     * Stays -1 when the JSON has no enc_level key.
     */
    private long enc_level = -1;
    private boolean is_vpn_on;
    /**
     * LoginPortalFragment.isDefaultLoginEnabled reads this flag, and treats a missing config as
     * false.
     */
    private boolean is_default_login;
    @SerializedName("online_add_m3u_list")
    private String onlineAddM3uList;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    private String about_name;

    public ArrayList<DnsModel> getDnsArray() { return dnsArray; }
    public void setDnsArray(ArrayList<DnsModel> dnsArray) { this.dnsArray = dnsArray; }
    public String getMain_config_url() { return main_config_url; }
    public long getEnc_level() { return enc_level; }
    public boolean isIs_vpn_on() { return is_vpn_on; }
    public boolean isIs_default_login() { return is_default_login; }
    public String getOnlineAddM3uList() { return onlineAddM3uList; }
    public String getCloud_recent_fav() { return cloud_recent_fav; }
    public String getCloud_recent_fav_url() { return cloud_recent_fav_url; }
    public String getAbout_name() { return about_name; }
}
