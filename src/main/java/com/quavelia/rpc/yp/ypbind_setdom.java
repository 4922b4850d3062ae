/*
 * Bundles a domain name, a ypbind_binding and an int version as the argument of
 * YPBINDPROC_SETDOM_2. Encode and decode walk the fields in the same order, domain, binding,
 * version, which the peer must match. Decode replaces both sub-objects with new ones before
 * filling them.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class ypbind_setdom implements XDRType {
	public domainname ypsetdom_domain = new domainname( ) ;
	public ypbind_binding ypsetdom_binding = new ypbind_binding( ) ;
	public int ypsetdom_vers ;

	public void xdr_encode( XDRStream xdrs ) {
		ypsetdom_domain.xdr_encode(xdrs) ;
		ypsetdom_binding.xdr_encode(xdrs) ;
		xdrs.xdr_encode_int( ypsetdom_vers ) ;
	}
	public void xdr_decode( XDRStream xdrs ) throws RPCError {
		ypsetdom_domain = new domainname( ) ;
		ypsetdom_domain.xdr_decode(xdrs) ;
		ypsetdom_binding = new ypbind_binding( ) ;
		ypsetdom_binding.xdr_decode(xdrs) ;
		ypsetdom_vers = xdrs.xdr_decode_int( ) ;
	}
}
