/*
 * Carries exactly RPCBSTAT_HIGHPROC ints, 13, as a fixed-length array with no length prefix on the
 * wire.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcbs_proc implements XDRType {

  public int[] value = new int[rpcbind.RPCBSTAT_HIGHPROC];

  public rpcbs_proc() {
  }

  public rpcbs_proc(int[] value) {
    this.value = value;
  }

  /**
   * Loops to the constant, not value.length, so a supplied array must hold at least 13 ints, and
   * any extra ints are not sent.
   */
  public void xdr_encode(XDRStream xdrs) {
    for (int i = 0; i < rpcbind.RPCBSTAT_HIGHPROC; i++) {
      xdrs.xdr_encode_int(value[i]);
    }
  }

  public void xdr_decode(XDRStream xdrs) throws RPCError {
    value = new int[rpcbind.RPCBSTAT_HIGHPROC];
    for (int i = 0; i < rpcbind.RPCBSTAT_HIGHPROC; i++) {
      value[i] = xdrs.xdr_decode_int();
    }
  }

}
