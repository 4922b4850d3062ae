package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

/**
 * One int status code, where positive codes report data or the end of data and negative codes are
 * errors.
 */
@SuppressWarnings("unused")
public class ypstat implements XDRType {
    /**
     * Unlike the push and transfer codes, here 1 is success and 0 is a separate false value.
     */
    public final static int YP_TRUE = 1;
    public final static int YP_NOMORE = 2;/* No more data in match response */
    public final static int YP_FALSE = 0;/* General `false' */
    public final static int YP_NOMAP = -1;/* Domain doesn't have map */
    public final static int YP_NODOM = -2;/* Server not serving domain */
    public final static int YP_NOKEY = -3;/* No such key in map */
    public final static int YP_BADOP = -4;/*
                                           * Request operation not
                                           * yet implemented
                                           */
    public final static int YP_BADDB = -5;/* YP server - map db unavailable */
    public final static int YP_YPERR = -6;/* Generic YP server error */
    public final static int YP_BADARGS = -7;/*
                                             * Request arguments bad for
                                             * operation
                                             */
    public final static int YP_VERS = -8;/*
                                          * YP version mismatch on server
                                          */
    public int value;

    public void xdr_encode(XDRStream out) {
        out.xdr_encode_int(value);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        value = in.xdr_decode_int();
    }
}
