/*
 * Carries the account and server details of one connection as plain getter and setter pairs, with
 * no logic of its own. Every field except connection_id is kept as a String, so numbers, flags and
 * dates stay unparsed. A caller that compares or counts them must convert them itself and cope
 * with null.
 */
package com.ixsalin.iptv.android.models;

/** The user_info and server_info of a player_api.php reply, stored under its connection. */
public class XstreamUserInfoModel {
    /**
     * Links the record to its connection. As a long it reads 0 until set.
     */
    private long connection_id;
    private String user_name;
    private String account_status;
    private String expiry_date;
    /**
     * Kept as text, not a boolean, so a caller testing it must compare the string form it holds.
     */
    private String is_trial;
    /**
     * active_connection and max_connection are Strings, so comparing them as counts needs parsing
     * first. Each is null when never set.
     */
    private String active_connection;
    private String created_at;
    private String max_connection;
    private String timezone;
    private String url;
    /**
     * port, https_port and rtmp_port are separate Strings. None is joined with url here, so a
     * caller building an address combines them itself.
     */
    private String port;
    private String https_port;
    private String server_protocol;
    private String rtmp_port;
    /**
     * Both kept as text as given; nothing here parses them or checks that they agree.
     */
    private String timestamp_now;
    private String time_now;

    public long getConnection_id() { return connection_id; }
    public void setConnection_id(long connection_id) { this.connection_id = connection_id; }
    public String getUser_name() { return user_name; }
    public void setUser_name(String user_name) { this.user_name = user_name; }
    public String getAccount_status() { return account_status; }
    public void setAccount_status(String account_status) { this.account_status = account_status; }
    public String getExpiry_date() { return expiry_date; }
    public void setExpiry_date(String expiry_date) { this.expiry_date = expiry_date; }
    public String getIs_trial() { return is_trial; }
    public void setIs_trial(String is_trial) { this.is_trial = is_trial; }
    public String getActive_connection() { return active_connection; }
    public void setActive_connection(String active_connection) { this.active_connection = active_connection; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getMax_connection() { return max_connection; }
    public void setMax_connection(String max_connection) { this.max_connection = max_connection; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getHttps_port() { return https_port; }
    public void setHttps_port(String https_port) { this.https_port = https_port; }
    public String getServer_protocol() { return server_protocol; }
    public void setServer_protocol(String server_protocol) { this.server_protocol = server_protocol; }
    public String getRtmp_port() { return rtmp_port; }
    public void setRtmp_port(String rtmp_port) { this.rtmp_port = rtmp_port; }
    public String getTimestamp_now() { return timestamp_now; }
    public void setTimestamp_now(String timestamp_now) { this.timestamp_now = timestamp_now; }
    public String getTime_now() { return time_now; }
    public void setTime_now(String time_now) { this.time_now = time_now; }
}
