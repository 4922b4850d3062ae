/*
 * Holds a reply of a status code followed by a peer name, each nested record encoding itself in
 * that order.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_master implements XDRType {
    public ypstat stat;
    public peername peer;
    public ypresp_master() {
        this.stat = new ypstat();
        this.peer = new peername();
    }
    public void xdr_encode(XDRStream out) {
        stat.xdr_encode(out);
        peer.xdr_encode(out);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        // Decoding swaps in new objects instead of reusing the old ones.
        this.stat = new ypstat();
        this.stat.xdr_decode(in);
        this.peer = new peername();
        this.peer.xdr_decode(in);
    }
}
