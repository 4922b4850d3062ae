/*
 * A node of a singly linked list holding four ints and a network id string. Encode and decode walk
 * the fields in the same fixed order, then a flag saying whether another node follows, recursing
 * into next.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcbs_addrlist implements XDRType {

  public int prog;
  public int vers;
  public int success;
  public int failure;
  public String netid;
  public rpcbs_addrlist next;

  public rpcbs_addrlist() {
  }

  public rpcbs_addrlist(int prog, int vers, int success, int failure, String netid,
      rpcbs_addrlist next) {
    this.prog = prog;
    this.vers = vers;
    this.success = success;
    this.failure = failure;
    this.netid = netid;
    this.next = next;
  }

  public void xdr_encode(XDRStream xdrs) {
    xdrs.xdr_encode_int(prog);
    xdrs.xdr_encode_int(vers);
    xdrs.xdr_encode_int(success);
    xdrs.xdr_encode_int(failure);
    xdrs.xdr_encode_string(netid);
    // A two-node list encodes as node one's fields, true, node two's fields, false, and the
    // recursion goes one call deeper per node.
    xdrs.xdr_encode_boolean(next != null);
    if (next != null) {
      next.xdr_encode(xdrs);
    }
  }

  public void xdr_decode(XDRStream xdrs) throws RPCError {
    prog = xdrs.xdr_decode_int();
    vers = xdrs.xdr_decode_int();
    success = xdrs.xdr_decode_int();
    failure = xdrs.xdr_decode_int();
    netid = xdrs.xdr_decode_string();
    // Reset first so a reused node drops an old tail when no next node is flagged.
    next = null;
    if (xdrs.xdr_decode_boolean()) {
      next = new rpcbs_addrlist();
      next.xdr_decode(xdrs);
    }
  }

}
