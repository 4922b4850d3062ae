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
        // The superclass always gets code 7, and the specific reason stays in authFailure.
        super("Authentication Error", 7);
        this.authFailure = authFailure;
    }

    public int getAuthFailure() {
        return authFailure;
    }

}
