package common.player.app.core.util;

/** Names passed between screens. */
public class Constants {
    /** req_name that opens the VPN page of the settings screen. */
    public static final String REQ_NAME_VPN = "vpn";
}
