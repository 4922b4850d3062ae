/*
 * Singly linked list of map names on the wire: each node writes its name, then a boolean telling
 * whether another node follows, and recurses into next when it is true. For example, two nodes A
 * and B encode as A, true, B, false. Decode mirrors this, so recursion depth grows with list
 * length.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypmaplist implements XDRType {
	public mapname map = new mapname( ) ;
	public ypmaplist next ;

	public void xdr_encode( XDRStream xdrs ) {
		map.xdr_encode(xdrs) ;
		xdrs.xdr_encode_boolean( ( (next != null) ? true : false ) ) ;
		if( next != null ) next.xdr_encode(xdrs) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		map = new mapname( ) ;
		map.xdr_decode(xdrs) ;
		next = null ;
		if( xdrs.xdr_decode_boolean( ) == true ) {
			next = new ypmaplist( ) ;
			next.xdr_decode(xdrs) ;
		}
	}
}
