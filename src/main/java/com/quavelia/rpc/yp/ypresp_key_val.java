package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

/**
 * stat is always sent ahead of val and key, whatever status it holds; on the wire the value comes
 * before the key.
 */
public class ypresp_key_val implements XDRType {
    public ypstat stat;/* Status */
    public keydat key;/* key value */
    public valdat val;/* data value */

    public ypresp_key_val() {
        this.stat = new ypstat();
        this.key = new keydat();
        this.val = new valdat();
    }
    public void xdr_encode(XDRStream out) {
        stat.xdr_encode(out);
        val.xdr_encode(out);
        key.xdr_encode(out);
    }
    /**
     * Fields are read in the order xdr_encode writes them, and reordering either side breaks the
     * other.
     */
    public void xdr_decode(XDRStream in) throws RPCError {
        stat = new ypstat();
        stat.xdr_decode(in);
        val = new valdat();
        val.xdr_decode(in);
        key = new keydat();
        key.xdr_decode(in);
    }
}
