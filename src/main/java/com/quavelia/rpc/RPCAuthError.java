package com.quavelia.rpc;

/**
 * Exception indicating an authentication failure during an RPC call.
 * 
 */
public
class RPCAuthError
    extends RPCError 
{
    int authFailure;

    public RPCAuthError(int authFailure) {
        // The superclass always gets kRPC_AUTHERROR, and the specific reason stays in authFailure.
        super("Authentication Error", JRPC.kRPC_AUTHERROR);
        this.authFailure = authFailure;
    }

    public int getAuthFailure() {
        return authFailure;
    }

}
