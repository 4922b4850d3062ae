/*
 * Error whose reason is fixed to JRPC.kRPC_PROGNOTREGISTERED.
 */
package com.quavelia.rpc;

public class RPCServerError extends RPCError {

	public RPCServerError(String msg) {
		super(msg, JRPC.kRPC_PROGNOTREGISTERED);
	}

}
