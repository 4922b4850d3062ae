/*
 * Error for replies that cannot be decoded, with reason kRPC_CANTDECODERES.
 */
package com.quavelia.rpc;

public class RPCDecodeError extends RPCError {

	public RPCDecodeError(String msg) {
		super(msg, JRPC.kRPC_CANTDECODERES);
	}

}
