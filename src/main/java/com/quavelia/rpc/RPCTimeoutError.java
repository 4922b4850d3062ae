package com.quavelia.rpc;

public class RPCTimeoutError extends RPCError {

	public RPCTimeoutError(String msg) {
		super(msg, 5);
	}

}
