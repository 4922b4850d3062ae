/*
 * Serializes the domain, map name, int order number and peer name in that fixed order. Decode
 * builds each string wrapper afresh and reads the fields back in the same sequence, so reordering
 * either method breaks the wire format.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypmap_parms implements XDRType {
	public domainname domain = new domainname( ) ;
	public mapname map = new mapname( ) ;
	public int ordernum ;
	public peername peer = new peername( ) ;

	public void xdr_encode( XDRStream xdrs ) {
		domain.xdr_encode(xdrs) ;
		map.xdr_encode(xdrs) ;
		xdrs.xdr_encode_int( ordernum ) ;
		peer.xdr_encode(xdrs) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		domain = new domainname( ) ;
		domain.xdr_decode(xdrs) ;
		map = new mapname( ) ;
		map.xdr_decode(xdrs) ;
		ordernum = xdrs.xdr_decode_int( ) ;
		peer = new peername( ) ;
		peer.xdr_decode(xdrs) ;
	}
}
