/*
 * Holds a keyed lookup request as domain, map and key records, each encoding itself; decode reads
 * them in the order encode writes them.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypreq_key implements XDRType {
    public domainname domain;/* Domain name */
    public mapname map;/* Map name */
    public keydat key;/* Key to be searched for */

    public ypreq_key() {
        domain = new domainname();
        map = new mapname();
        key = new keydat();
    }
    public void xdr_encode(XDRStream out) {
        domain.xdr_encode(out);
        map.xdr_encode(out);
        key.xdr_encode(out);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        // New objects replace the old ones, leaving references taken before decoding untouched.
        domain = new domainname();
        domain.xdr_decode(in);
        map = new mapname();
        map.xdr_decode(in);
        key = new keydat();
        key.xdr_decode(in);
    }
}
