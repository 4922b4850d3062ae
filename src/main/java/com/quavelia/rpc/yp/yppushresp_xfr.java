/*
 * Holds a push-transfer reply: transaction ID then yppush_status code, read in the same order they
 * are written.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class yppushresp_xfr implements XDRType {
    public int transid;/* Transaction ID from request */
    public yppush_status status;

    public yppushresp_xfr() {
        status = new yppush_status();
    }

    public void xdr_encode(XDRStream out) {
        out.xdr_encode_int(transid);
        status.xdr_encode(out);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        transid = in.xdr_decode_int();
        // A fresh status object replaces the old one, so references taken before decoding keep
        // their values.
        status = new yppush_status();
        status.xdr_decode(in);
    }
}
