package com.ixsalin.iptv.android.models;

/** Common supertype of everything the lists show (channels, movies, series, episodes, menus). */
public class BaseModel {
}
