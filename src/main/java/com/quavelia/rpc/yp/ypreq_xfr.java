/*
 * Holds a map transfer request: a map parameters record then transaction ID, program and port
 * ints, decoded in the order encoded.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypreq_xfr implements XDRType {
    public ypmap_parms map_parms;
    public int transid;/* Transaction ID for status reply */
    public int prog;
    public int port;
    public ypreq_xfr() {
        map_parms = new ypmap_parms();
    }
    public void xdr_encode(XDRStream out) {
        map_parms.xdr_encode(out);
        // The three ints follow the nested record directly, so any change to how ypmap_parms
        // encodes shifts where they are read.
        out.xdr_encode_int(transid);
        out.xdr_encode_int(prog);
        out.xdr_encode_int(port);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        map_parms = new ypmap_parms();
        map_parms.xdr_decode(in);
        transid = in.xdr_decode_int();
        prog = in.xdr_decode_int();
        port = in.xdr_decode_int();
    }
}
