/*
 * A fixed array of exactly three rpcb_stat records, written back to back with no length prefix, so
 * both sides must agree on the count.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_stat_byvers implements XDRType {
	public rpcb_stat[] value;

	/**
	 * Slots start null; all three must be filled before xdr_encode, which reads only indices 0 to
	 * 2.
	 */
	public rpcb_stat_byvers() {
		value = new rpcb_stat[3];
	}

	public rpcb_stat_byvers(rpcb_stat[] value) {
		this.value = value;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		for (int value_i = 0; value_i < 3; ++value_i) {
			value[value_i].xdr_encode(xdr_stream);
		}
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		value = new rpcb_stat[3];
		for (int value_i = 0; value_i < 3; ++value_i) {
			value[value_i] = new rpcb_stat();
			value[value_i].xdr_decode(xdr_stream);
		}
	}
}
