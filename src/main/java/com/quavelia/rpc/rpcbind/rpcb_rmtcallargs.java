/*
 * Carries program, version and procedure numbers plus an argument byte array. They are written as
 * three ints then one opaque block, and read back in that order.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_rmtcallargs implements XDRType {
	public int prog;
	public int vers;
	public int proc;
	/**
	 * Already-serialized arguments for the target procedure; this class does not encode them
	 * itself, it only passes the bytes through.
	 */
	public byte[] args;

	public rpcb_rmtcallargs() {
	}

	public rpcb_rmtcallargs(int prog, int vers, int proc, byte[] args) {
		this.prog = prog;
		this.vers = vers;
		this.proc = proc;
		this.args = args;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_int(prog);
		xdr_stream.xdr_encode_int(vers);
		xdr_stream.xdr_encode_int(proc);
		xdr_stream.xdr_encode_opaque(args);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		prog = xdr_stream.xdr_decode_int();
		vers = xdr_stream.xdr_decode_int();
		proc = xdr_stream.xdr_decode_int();
		args = xdr_stream.xdr_decode_opaque();
	}
}
