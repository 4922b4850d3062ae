package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

/**
 * Holds one status code as a plain int. The value is not checked against the constants below, so
 * decode keeps any code the peer sends.
 */
@SuppressWarnings("unused")
public class yppush_status implements XDRType {
    /**
     * Positive codes mean success (1) or that no newer copy exists (2), and every negative code is
     * a failure, so value < 0 marks an error.
     */
    public final static int YPPUSH_SUCC = 1;/* Generic "success" code */
    public final static int YPPUSH_AGE = 2;/* Master's version is <= mine */
    public final static int YPPUSH_NOMAP = -1;/* Can't find server for map */
    public final static int YPPUSH_NODOM = -2;/* Domain not supported */
    public final static int YPPUSH_RSRC = -3;/* Local resource alloc failure */
    public final static int YPPUSH_RPC = -4;/* RPC failure talking to server */
    public final static int YPPUSH_MADDR = -5;/* Can't get master address */
    public final static int YPPUSH_YPERR = -6;/*
                                               * YP server/map db error
                                               */
    public final static int YPPUSH_BADARGS = -7;/*
                                                 * Request arguments bad
                                                 */
    public final static int YPPUSH_DBM = -8;/*
                                             * Local dbm operation failed
                                             */
    public final static int YPPUSH_FILE = -9;/*
                                              * Local file I/O operation
                                              * failed
                                              */
    public final static int YPPUSH_SKEW = -10;/*
                                                * Map version skew during
                                                * transfer
                                                */
    public final static int YPPUSH_CLEAR = -11;/*
                                                 * Can't send "Clear" req
                                                 * to local ypserv
                                                 */
    public final static int YPPUSH_FORCE = -12;/*
                                                 * No local order number
                                                 * in map - use -f flag
                                                 */
    public final static int YPPUSH_XFRERR = -13;/* ypxfr error */
    public final static int YPPUSH_REFUSED = -14;/* Transfer request refused */
    /**
     * Defaults to 0, which matches none of the constants above.
     */
    public int value;
    public void xdr_encode(XDRStream out) {
        // Written as a single int, the same layout ypxfrstat uses for the same code numbers.
        out.xdr_encode_int(value);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        value = in.xdr_decode_int();
    }
}
