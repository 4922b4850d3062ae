/*
 * Wraps one string so a peer name travels as an XDR string; decoding overwrites value with what
 * was read.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class peername implements XDRType {
	public String	value;

	public void xdr_encode( XDRStream xdrs ) {
		xdrs.xdr_encode_string( value ) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		value = xdrs.xdr_decode_string( ) ;
	}
}
