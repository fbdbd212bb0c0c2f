// Stand-in for the MoPub SDK's error codes that the adapters report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR, NETWORK_NO_FILL, NETWORK_TIMEOUT
}
