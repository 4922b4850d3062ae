/*
 * Holds a byte array encoded as variable-length XDR opaque data; decoding replaces value with a
 * new array from the stream.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class valdat implements XDRType {
	public byte[]	value;

	public void xdr_encode( XDRStream xdrs ) {
		xdrs.xdr_encode_opaque( value ) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		value = xdrs.xdr_decode_opaque( ) ;
	}
}
