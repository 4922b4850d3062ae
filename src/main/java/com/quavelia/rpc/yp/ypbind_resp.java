/*
 * Encodes a discriminated union: the ypbind_resptype status comes first and selects, through
 * YPBINDPROG constants, whether a ypbind_binding (status 1) or an int error code (status 2)
 * follows. Any other status writes or reads nothing more. On decode only the chosen arm is
 * replaced, so the other field keeps its earlier value; for example, a status of 2 leaves
 * ypbind_bindinfo untouched.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypbind_resp implements XDRType {
	public ypbind_resptype ypbind_status = new ypbind_resptype( ) ;
	public int ypbind_error ;
	public ypbind_binding ypbind_bindinfo = new ypbind_binding( ) ;

	public void xdr_encode( XDRStream xdrs ) {
		ypbind_status.xdr_encode(xdrs) ;
		switch( ypbind_status.value ) {
			case YPBINDPROG.YPBIND_SUCC_VAL:
				ypbind_bindinfo.xdr_encode(xdrs) ;
				break ;

			case YPBINDPROG.YPBIND_FAIL_VAL:
				xdrs.xdr_encode_int( ypbind_error ) ;
				break ;

			default:
				break ;
		}
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		ypbind_status = new ypbind_resptype( ) ;
		ypbind_status.xdr_decode(xdrs) ;
		switch( ypbind_status.value ) {
			case YPBINDPROG.YPBIND_SUCC_VAL:
				ypbind_bindinfo = new ypbind_binding( ) ;
				ypbind_bindinfo.xdr_decode(xdrs) ;
				break ;

			case YPBINDPROG.YPBIND_FAIL_VAL:
				ypbind_error = xdrs.xdr_decode_int( ) ;
				break ;

			default:
				break ;
		}
	}
}
