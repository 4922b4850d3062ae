/*
 * Holds the union discriminant for ypbind_resp as a single XDR int; its constants 1 and 2 have the
 * same values as the YPBINDPROG constants that ypbind_resp switches on.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypbind_resptype implements XDRType {
	public static final int YPBIND_SUCC_VAL = 1 ;
	public static final int YPBIND_FAIL_VAL = 2 ;

	public int	value ;

	public void xdr_encode( XDRStream xdrs ) {
		xdrs.xdr_encode_int( value ) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		value = xdrs.xdr_decode_int( ) ;
	}
}
