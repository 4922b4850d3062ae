/*
 * A node of a singly linked list holding six ints and a network id string, coded field by field in
 * one fixed order. After the string, a boolean says whether another node follows, and both
 * directions recurse until that flag is false.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcbs_rmtcalllist implements XDRType {

  public int prog;
  public int vers;
  public int proc;
  public int success;
  public int failure;
  public int indirect;
  public String netid;
  public rpcbs_rmtcalllist next;

  public rpcbs_rmtcalllist() {
  }

  public rpcbs_rmtcalllist(int prog, int vers, int proc, int success, int failure, int indirect,
      String netid, rpcbs_rmtcalllist next) {
    this.prog = prog;
    this.vers = vers;
    this.proc = proc;
    this.success = success;
    this.failure = failure;
    this.indirect = indirect;
    this.netid = netid;
    this.next = next;
  }

  public void xdr_encode(XDRStream xdrs) {
    xdrs.xdr_encode_int(prog);
    xdrs.xdr_encode_int(vers);
    xdrs.xdr_encode_int(proc);
    xdrs.xdr_encode_int(success);
    xdrs.xdr_encode_int(failure);
    xdrs.xdr_encode_int(indirect);
    xdrs.xdr_encode_string(netid);
    // With next null, a node ends with false after netid. With one successor, true is written and
    // the successor's fields follow directly.
    xdrs.xdr_encode_boolean(next != null);
    if (next != null) {
      next.xdr_encode(xdrs);
    }
  }

  public void xdr_decode(XDRStream xdrs) throws RPCError {
    prog = xdrs.xdr_decode_int();
    vers = xdrs.xdr_decode_int();
    proc = xdrs.xdr_decode_int();
    success = xdrs.xdr_decode_int();
    failure = xdrs.xdr_decode_int();
    indirect = xdrs.xdr_decode_int();
    netid = xdrs.xdr_decode_string();
    // Cleared first so a reused node keeps no stale tail when the flag is false.
    next = null;
    if (xdrs.xdr_decode_boolean()) {
      next = new rpcbs_rmtcalllist();
      next.xdr_decode(xdrs);
    }
  }
}
