/*
 * Error whose reason is fixed to JRPC.kRPC_TIMEDOUT.
 */
package com.quavelia.rpc;

public class RPCTimeoutError extends RPCError {

	public RPCTimeoutError(String msg) {
		super(msg, JRPC.kRPC_TIMEDOUT);
	}

}
