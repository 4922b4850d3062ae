/*
 * Writes and reads the fixed header of an RPC call message: transaction id, message type, RPC
 * version, program, version and procedure, then credential and verifier. Encoding writes the two
 * protocol constants itself, and decoding checks them and rejects a mismatch.
 */
package com.quavelia.rpc;

// Internal call header class (XDR encodable)

class CallHeader implements XDRType {

    public int xid;
    public int prog;
    public int vers;
    public int proc;
    public Auth cred;
    public Auth verf;

    public CallHeader() { }

    public CallHeader(int xid,int prog,int vers,int proc,
								Auth cred,Auth verf) {
		this.xid=xid;
		this.prog=prog;
		this.vers=vers;
		this.proc=proc;
		this.cred=cred;
		this.verf=verf;
    }

    public void xdr_encode(XDRStream xdrs) {
		xdrs.xdr_encode_int(xid);	// xid
		xdrs.xdr_encode_int(JRPC.kCALL);	// msg_type    
		xdrs.xdr_encode_int(JRPC.kRPCVERSION);	// RPC version
		xdrs.xdr_encode_int(prog);	// RPC program number
		xdrs.xdr_encode_int(vers);	// RPC version number
		xdrs.xdr_encode_int(proc);	// RPC procedure number
		// The cred and verf fields must be set first, since the no-argument constructor leaves
		// them null.
		cred.xdr_encode(xdrs);
		verf.xdr_encode(xdrs);
    }

    public void xdr_decode(XDRStream xdrs) throws RPCError
    {
		xid = xdrs.xdr_decode_int();
		if (xdrs.xdr_decode_int() != JRPC.kCALL)
			throw new RPCDecodeError("Not a CALL packet");
		if (xdrs.xdr_decode_int() != JRPC.kRPCVERSION)
			throw new RPCDecodeError("Bad RPC version");
		prog = xdrs.xdr_decode_int();
		vers = xdrs.xdr_decode_int();
		proc = xdrs.xdr_decode_int();
		// Decoding always builds a plain Auth, so any flavor's body stays opaque bytes.
		cred = new Auth();
		cred.xdr_decode(xdrs);
		verf = new Auth();
		verf.xdr_decode(xdrs);
    }
    
}
