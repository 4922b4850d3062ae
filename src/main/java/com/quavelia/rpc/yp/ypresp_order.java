/*
 * Holds a reply of a status code followed by an int order number, read back in the same order.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_order implements XDRType {
    public ypstat stat;/* Status */
    public int ordernum;/* Order number */
    public ypresp_order() {
        this.stat = new ypstat();
    }

    public void xdr_encode(XDRStream out) {
        stat.xdr_encode(out);
        out.xdr_encode_int(ordernum);
    }

    public void xdr_decode(XDRStream in) throws RPCError {
        // A new status object replaces the previous one before reading.
        stat = new ypstat();
        stat.xdr_decode(in);
        ordernum = in.xdr_decode_int();
    }
}
