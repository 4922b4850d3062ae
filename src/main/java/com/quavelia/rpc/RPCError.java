/*
 * Checked RPC exception carrying an integer reason code, which defaults to JRPC.kRPC_FAILED when
 * none is given.
 */
package com.quavelia.rpc;

public class RPCError extends Exception {
	
	int reason;
	
	public RPCError(String message) {
		super(message);
		reason = JRPC.kRPC_FAILED;
	}

	public RPCError(String message, int reason) {
		super(message);
		this.reason = reason;
	}
	
	public int getReason() {
		return reason;
	}

}
