package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

/**
 * Uses the same code numbers as yppush_status, 2 down to -14. The two are distinct types with the
 * same wire form.
 */
public class ypxfrstat implements XDRType {
    /**
     * Positive codes mean the transfer finished or was not needed, and every negative code is a
     * failure.
     */
    public final static int YPXFR_SUCC = 1;/* Generic "success" code */
    public final static int YPXFR_AGE = 2;/* Master's version is <= mine */
    public final static int YPXFR_NOMAP = -1;/* Can't find server for map */
    public final static int YPXFR_NODOM = -2;/* Domain not supported */
    public final static int YPXFR_RSRC = -3;/* Local resource alloc failure */
    public final static int YPXFR_RPC = -4;/* RPC failure talking to server */
    public final static int YPXFR_MADDR = -5;/* Can't get master address */
    public final static int YPXFR_YPERR = -6;/*
                                               * YP server/map db error
                                               */
    public final static int YPXFR_BADARGS = -7;/*
                                                 * Request arguments bad
                                                 */
    public final static int YPXFR_DBM = -8;/*
                                             * Local dbm operation failed
                                             */
    public final static int YPXFR_FILE = -9;/*
                                              * Local file I/O operation
                                              * failed
                                              */
    public final static int YPXFR_SKEW = -10;/*
                                                * Map version skew during
                                                * transfer
                                                */
    public final static int YPXFR_CLEAR = -11;/*
                                                 * Can't send "Clear" req
                                                 * to local ypserv
                                                 */
    public final static int YPXFR_FORCE = -12;/*
                                                 * No local order number
                                                 * in map - use -f flag
                                                 */
    public final static int YPXFR_XFRERR = -13;/* ypxfr error */
    public final static int YPXFR_REFUSED = -14;/* Transfer request refused */
    /**
     * 0 is not a defined code, so a fresh instance reports none of these states.
     */
    public int value;

    public void xdr_encode(XDRStream out) {
        out.xdr_encode_int(value);
    }
    public void xdr_decode(XDRStream in) throws RPCError {
        // Any int is accepted, so codes outside -14 to 2 pass through unchanged.
        value = in.xdr_decode_int();
    }
}
