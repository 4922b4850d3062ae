/*
 * Holds a status and an optional map list, sent as a presence boolean then the list only when
 * non-null.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_maplist implements XDRType {
    public ypstat stat;
    public ypmaplist maps;

    public ypresp_maplist() {
        this.stat = new ypstat();
    }
    public void xdr_encode(XDRStream out) {
        stat.xdr_encode(out);
        out.xdr_encode_boolean(maps != null);
        if (maps != null) {
            maps.xdr_encode(out);
        }
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        this.stat = new ypstat();
        this.stat.xdr_decode(in);
        // Reset to null first so a list from an earlier decode does not survive a false flag.
        maps = null;
        if (in.xdr_decode_boolean()) {
            maps = new ypmaplist();
            maps.xdr_decode(in);
        }
    }
}
