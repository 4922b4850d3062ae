/*
 * Carries a fixed 4-byte address and a 2-byte port as opaque XDR data, written and read in that
 * order with explicit lengths. New objects start with zero-filled arrays, so encoding works before
 * any decode.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypbind_binding implements XDRType {
	public byte[]	ypbind_binding_addr = new byte[4] ;
	public byte[]	ypbind_binding_port = new byte[2] ;

	public void xdr_encode( XDRStream xdrs ) {
		xdrs.xdr_encode_opaque( ypbind_binding_addr, 4 ) ;
		xdrs.xdr_encode_opaque( ypbind_binding_port, 2 ) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		ypbind_binding_addr = xdrs.xdr_decode_opaque(4) ;
		ypbind_binding_port = xdrs.xdr_decode_opaque(2) ;
	}
}
