/*
 * Holds an address string and a raw result byte array, encoded as a string then opaque data. The
 * bytes stay undecoded, so callers must decode them for the procedure they called.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_rmtcallres implements XDRType {
	public String addr;
	public byte[] results;

	public rpcb_rmtcallres() {
	}

	public rpcb_rmtcallres(String addr, byte[] results) {
		this.addr = addr;
		this.results = results;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_string(addr);
		xdr_stream.xdr_encode_opaque(results);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		addr = xdr_stream.xdr_decode_string();
		results = xdr_stream.xdr_decode_opaque();
	}
}
