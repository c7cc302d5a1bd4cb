/*
 * Holds the package name of one outside player app, with a plain getter and setter.
 */
package com.ixsalin.iptv.android.models;

public class ExternalPlayerModel {
    private String player_package_name;

    public String getPlayer_package_name() { return player_package_name; }
    public void setPlayer_package_name(String player_package_name) { this.player_package_name = player_package_name; }
}
