package com.quavelia.rpc;

/**
 * RPC error carrying an XML error code.
 */
public class RPCXMLError extends RPCError {
    public RPCXMLError(int xmlcode, String message) {
        super(message, 12);
        this.code = xmlcode;
    }

    public int code;
}
