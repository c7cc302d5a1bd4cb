package io.nn.lpop;

/** The kinds of content whose categories can become menus. */
public enum MediaType {
    CHANNEL,
    VOD,
    SHOW
}
