package mvc.volley.com.volleymvclib.com.common.network;

/**
 * The kind of network the device is on.
 */
public enum APN {
    /**
     * OTHER is a connected network that is neither Wi-Fi nor mobile.
     */
    NO_NETWORK, WIFI, MOBILE, OTHER
}
