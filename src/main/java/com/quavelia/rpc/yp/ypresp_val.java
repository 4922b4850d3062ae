/*
 * Holds a lookup reply: a status record followed by a value record, decoded in the order they are
 * encoded.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_val implements XDRType {
    public ypstat stat;/* Status */
    public valdat val;/* Value */

    public ypresp_val() {
        this.stat = new ypstat();
        this.val = new valdat();
    }

    public void xdr_encode(XDRStream out) {
        stat.xdr_encode(out);
        val.xdr_encode(out);
    }

    public void xdr_decode(XDRStream in) throws RPCError {
        // Both fields get new objects, so references taken earlier are not changed.
        stat = new ypstat();
        stat.xdr_decode(in);
        val = new valdat();
        val.xdr_decode(in);
    }
}
