/*
 * Gson maps the JSON keys dns_title and url onto the fields, and the Builder sets the same fields
 * for entries made in code. build returns the same instance each time, so a with call after build
 * changes a model already handed out.
 */
package com.ixsalin.iptv.android.models;

import com.google.gson.annotations.SerializedName;

/** One server of the remote config's app_dns list. */
public class DnsModel {
    @SerializedName("dns_title")
    private String dnsTitle;
    @SerializedName("url")
    private String mUrl;

    public String getDnsTitle() { return dnsTitle; }
    public String getmUrl() { return mUrl; }

    public static class Builder {
        private final DnsModel model = new DnsModel();

        public Builder withDnsTitle(String dnsTitle) {
            model.dnsTitle = dnsTitle;
            return this;
        }

        public Builder withUrl(String url) {
            model.mUrl = url;
            return this;
        }

        public DnsModel build() {
            return model;
        }
    }

    @Override
    public String toString() {
        // Prints "title=url"; a missing field prints as null.
        return dnsTitle + "=" + mUrl;
    }
}
