package com.selvario.pushsdk

/**
 * The network on which pushed content may be downloaded, and the kind of network the device is on.
 * ALL, the default download option, downloads as ANY does.
 */
enum class ConnectivityMode {
    ALL,
    ANY,
    WIFI,
    MOBILE,
    MOBILE_ROAMING,
    MOBILE_NO_ROAMING,
    SCHEDULED,
    NO_CONNECTIVITY
}
