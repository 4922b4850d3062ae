/*
 * Pairs an int maxlen with a byte buffer and moves both to or from an XDRStream: maxlen first,
 * then buf as opaque data. Decoding must read them in that same order.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class netbuf implements XDRType {
	public int maxlen;
	public byte[] buf;

	public netbuf() {
	}

	public netbuf(int maxlen, byte[] buf) {
		this.maxlen = maxlen;
		this.buf = buf;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_int(maxlen);
		xdr_stream.xdr_encode_opaque(buf);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		maxlen = xdr_stream.xdr_decode_int();
		buf = xdr_stream.xdr_decode_opaque();
	}
}
