/*
 * Holds one binding record (program and version ints plus netid, address and owner strings) and
 * copies it to and from an XDRStream field by field.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb implements XDRType {
	public int r_prog;
	public int r_vers;
	public String r_netid;
	public String r_addr;
	public String r_owner;

	public rpcb() {
	}

	public rpcb(int r_prog, int r_vers, String r_netid, String r_addr,
				String r_owner) {
		this.r_prog = r_prog;
		this.r_vers = r_vers;
		this.r_netid = r_netid;
		this.r_addr = r_addr;
		this.r_owner = r_owner;
	}

	/**
	 * Writes the two ints, then the three strings, in declaration order; xdr_decode reads them
	 * back in that same order, so changing one side alone misaligns every later field.
	 */
	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_int(r_prog);
		xdr_stream.xdr_encode_int(r_vers);
		xdr_stream.xdr_encode_string(r_netid);
		xdr_stream.xdr_encode_string(r_addr);
		xdr_stream.xdr_encode_string(r_owner);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		r_prog = xdr_stream.xdr_decode_int();
		r_vers = xdr_stream.xdr_decode_int();
		r_netid = xdr_stream.xdr_decode_string();
		r_addr = xdr_stream.xdr_decode_string();
		r_owner = xdr_stream.xdr_decode_string();
	}
}
