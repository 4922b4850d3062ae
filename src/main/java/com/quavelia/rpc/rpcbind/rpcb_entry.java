/*
 * Holds one address entry: an address string, a netid, an int semantics code, and protocol family
 * and protocol strings. It is encoded to and decoded from an XDRStream in a fixed order.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_entry implements XDRType {
	public String r_maddr;
	public String r_nc_netid;
	public int r_nc_semantics;
	public String r_nc_protofmly;
	public String r_nc_proto;

	public rpcb_entry() {
	}

	public rpcb_entry(String r_maddr, String r_nc_netid, int r_nc_semantics,
					  String r_nc_protofmly, String r_nc_proto) {
		this.r_maddr = r_maddr;
		this.r_nc_netid = r_nc_netid;
		this.r_nc_semantics = r_nc_semantics;
		this.r_nc_protofmly = r_nc_protofmly;
		this.r_nc_proto = r_nc_proto;
	}

	/**
	 * Wire order is string, string, int, string, string, and xdr_decode mirrors it exactly; the
	 * single int sits third, so reorder both methods together or neither.
	 */
	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_string(r_maddr);
		xdr_stream.xdr_encode_string(r_nc_netid);
		xdr_stream.xdr_encode_int(r_nc_semantics);
		xdr_stream.xdr_encode_string(r_nc_protofmly);
		xdr_stream.xdr_encode_string(r_nc_proto);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		r_maddr = xdr_stream.xdr_decode_string();
		r_nc_netid = xdr_stream.xdr_decode_string();
		r_nc_semantics = xdr_stream.xdr_decode_int();
		r_nc_protofmly = xdr_stream.xdr_decode_string();
		r_nc_proto = xdr_stream.xdr_decode_string();
	}
}
