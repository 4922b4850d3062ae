package com.quavelia.rpc;

/**
 * RPC error carrying an XML error code.
 */
public class RPCXMLError extends RPCError {
    public RPCXMLError(int xmlcode, String message) {
        super(message, JRPC.kRPC_SYSTEMERROR);
        this.code = xmlcode;
    }

    public int code;
}
