/*
 * Holds a transfer reply: transaction ID int then a ypxfrstat code, which like yppush_status is a
 * single int on the wire.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_xfr implements XDRType {
    public int transid;/* Transaction ID from request */
    public ypxfrstat xfrstat;/* Success/Failure of transfer */

    public ypresp_xfr() {
        this.xfrstat = new ypxfrstat();
    }

    public void xdr_encode(XDRStream out) {
        out.xdr_encode_int(transid);
        xfrstat.xdr_encode(out);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        transid = in.xdr_decode_int();
        // Decoding creates a new ypxfrstat rather than filling the existing one.
        xfrstat = new ypxfrstat();
        xfrstat.xdr_decode(in);
    }
}
