/*
 * Wraps an optional rpcb_entry_list behind a leading boolean that tells whether a list follows, so
 * a null value travels as a lone false and decodes back to null.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_entry_list_ptr implements XDRType {
	public rpcb_entry_list value;

	public rpcb_entry_list_ptr() {
	}

	public rpcb_entry_list_ptr(rpcb_entry_list value) {
		this.value = value;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_boolean(value != null);
		if (value != null) {
			value.xdr_encode(xdr_stream);
		}
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		// Cleared first, so a false flag leaves null rather than a previously decoded list.
		value = null;
		boolean value_ok = xdr_stream.xdr_decode_boolean();
		if (value_ok) {
			value = new rpcb_entry_list();
			value.xdr_decode(xdr_stream);
		}
	}
}
