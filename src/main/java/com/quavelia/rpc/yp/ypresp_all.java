/*
 * Encodes one entry of a streamed map listing: a boolean, then a ypresp_key_val record only when
 * it is true.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypresp_all implements XDRType {
    public boolean more;/* TRUE => map data follows, FALSE => end of list */
    public ypresp_key_val val;/* Only sent when `more' is TRUE */
    public ypresp_all() {
        this.val = new ypresp_key_val();
    }
    public void xdr_encode(XDRStream out) {
        out.xdr_encode_boolean(more);
        // The switch works as a union on the flag; with more false nothing follows it.
        switch (more ? 1 : 0) {
        case 1:
            val.xdr_encode(out);
            break;
        }
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        more = in.xdr_decode_boolean();
        // On false, val keeps its earlier value.
        switch (more ? 1 : 0) {
        case 1:
            val = new ypresp_key_val();
            val.xdr_decode(in);
            break;
        }
    }
}
