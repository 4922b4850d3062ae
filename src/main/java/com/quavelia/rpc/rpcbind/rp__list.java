/*
 * A singly linked list of rpcb records in XDR form. Each node writes its record, then a boolean
 * that is true only when a next node exists, then that node, so decoding rebuilds the chain one
 * recursion level per node.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rp__list implements XDRType {
	public rpcb	rpcb_map;
	public rp__list	rpcb_next;

	public rp__list() {
		// Gives a fresh node a record, so xdr_encode has one to write.
		rpcb_map = new rpcb();
	}

	public rp__list(rpcb rpcb_map, rp__list rpcb_next) {
		this.rpcb_map = rpcb_map;
		this.rpcb_next = rpcb_next;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		rpcb_map.xdr_encode(xdr_stream);
		xdr_stream.xdr_encode_boolean(rpcb_next != null);
		if (rpcb_next != null) {
			rpcb_next.xdr_encode(xdr_stream);
		}
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		rpcb_map = new rpcb();
		rpcb_map.xdr_decode(xdr_stream);
		// Cleared first, so a reused node keeps no old tail when the flag reads false.
		rpcb_next = null;
		boolean rpcb_next_ok = xdr_stream.xdr_decode_boolean();
		if (rpcb_next_ok) {
			rpcb_next = new rp__list();
			rpcb_next.xdr_decode(xdr_stream);
		}
	}
}
