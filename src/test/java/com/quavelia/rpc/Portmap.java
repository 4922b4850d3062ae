package com.quavelia.rpc;

import java.net.InetAddress;

/** Test helper: the project's own RPCBind on port 111, shared by the tests of a JVM. */
public class Portmap {
    static RPCBind rpcbind;

    public static final InetAddress HERE = InetAddress.getLoopbackAddress();

    /** Starts RPCBind on port 111 unless it already runs. */
    public static synchronized void start() throws RPCError {
        TrialOk.start_pressing();
        if (rpcbind == null) rpcbind = new RPCBind();
    }

    /** Stops it, freeing port 111. */
    public static synchronized void stop() {
        if (rpcbind != null) rpcbind.Stop(false);
        rpcbind = null;
    }
}
