/*
 * Carries an optional list head on the wire as a presence flag, followed by the list only when the
 * flag is true.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcblist_ptr implements XDRType {

  public rp__list value;

  public rpcblist_ptr() {
  }

  public rpcblist_ptr(rp__list value) {
    this.value = value;
  }

  public void xdr_encode(XDRStream xdrs) {
    // [optional] ...
    xdrs.xdr_encode_boolean(value != null);
    if (value != null) {
      value.xdr_encode(xdrs);
    }
  }
  
  public void xdr_decode(XDRStream xdrs) throws RPCError {
    // Cleared first so a reused object holding an earlier list ends up null when the flag is
    // false.
    value = null;
    if (xdrs.xdr_decode_boolean()) {
      value = new rp__list();
      value.xdr_decode(xdrs);
    }
  }

}
