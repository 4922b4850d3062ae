/*
 * Linked list of rpcb_entry records. Each node writes its entry, then a boolean that is true only
 * when a next node exists, followed by that node.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_entry_list implements XDRType {
	public rpcb_entry rpcb_entry_map;
	public rpcb_entry_list rpcb_entry_next;

	public rpcb_entry_list() {
		// Pre-creates the entry, so a fresh node can be encoded without setting rpcb_entry_map
		// first.
		rpcb_entry_map = new rpcb_entry();
	}

	public rpcb_entry_list(rpcb_entry rpcb_entry_map,
						   rpcb_entry_list rpcb_entry_next) {
		this.rpcb_entry_map = rpcb_entry_map;
		this.rpcb_entry_next = rpcb_entry_next;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		rpcb_entry_map.xdr_encode(xdr_stream);
		xdr_stream.xdr_encode_boolean(rpcb_entry_next != null);
		if (rpcb_entry_next != null) {
			rpcb_entry_next.xdr_encode(xdr_stream);
		}
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		rpcb_entry_map = new rpcb_entry();
		rpcb_entry_map.xdr_decode(xdr_stream);
		// Reset before reading the flag, so a reused node drops its old tail when the flag is
		// false.
		rpcb_entry_next = null;
		boolean rpcb_entry_next_ok = xdr_stream.xdr_decode_boolean();
		if (rpcb_entry_next_ok) {
			rpcb_entry_next = new rpcb_entry_list();
			rpcb_entry_next.xdr_decode(xdr_stream);
		}
	}
}
