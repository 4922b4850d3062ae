/*
 * Holds a request naming only a domain and a map, written and read in that order; it is ypreq_key
 * without the key.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypreq_nokey implements XDRType {
    public domainname domain;
    public mapname map;

    public ypreq_nokey() {
        domain = new domainname();
        map = new mapname();
    }
    public void xdr_encode(XDRStream out) {
        domain.xdr_encode(out);
        map.xdr_encode(out);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        // Decoding builds new objects rather than filling the old ones.
        domain = new domainname();
        domain.xdr_decode(in);
        map = new mapname();
        map.xdr_decode(in);
    }
}
