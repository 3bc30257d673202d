// Stand-in for MoPub's native error codes.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * Only this code exists here; MoPub defines many more.
     */
    NETWORK_NO_FILL
}
