package com.quavelia.rpc;

/**
 * Class to hold information about a client on in the portmapper.
 */

class PortmapperData {
    /**
     * Do we want a reply when this call happens. Thisd is set by the
     * DoAuth routine, and is read by the IsBatched call that happens
     * a bit later.
     *
     */
    public boolean doCallReply;
    /**
     * We need to store this information, but we don't actually use
     * it, we just pass it on.
     */
    public Auth callCredential, callVerifier;
}
