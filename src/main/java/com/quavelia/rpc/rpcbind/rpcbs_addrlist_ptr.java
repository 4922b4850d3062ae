/*
 * Optional wrapper for an rpcbs_addrlist chain: a null value travels as a single false flag, and a
 * present one as true followed by the whole chain.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcbs_addrlist_ptr implements XDRType {

  public rpcbs_addrlist value;

  public rpcbs_addrlist_ptr() {
  }

  public rpcbs_addrlist_ptr(rpcbs_addrlist value) {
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
    // Cleared before reading so a false flag leaves null rather than an earlier chain.
    value = null;
    if (xdrs.xdr_decode_boolean()) {
      value = new rpcbs_addrlist();
      value.xdr_decode(xdrs);
    }
  }

}
