/*
 * Composite record of an rpcbs_proc value, two ints and two pointer objects. It encodes by
 * delegating to each part in field order and decodes in that same order.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRStream;
import com.quavelia.rpc.XDRType;

public class rpcb_stat implements XDRType {
	public rpcbs_proc info;
	public int	setinfo;
	public int	unsetinfo;
	public rpcbs_addrlist_ptr	addrinfo;
	public rpcbs_rmtcalllist_ptr	rmtinfo;

	/**
	 * Builds the three nested objects so a fresh instance can be encoded without null fields; the
	 * two ints start at zero.
	 */
	public rpcb_stat() {
		info = new rpcbs_proc();
		addrinfo = new rpcbs_addrlist_ptr();
		rmtinfo = new rpcbs_rmtcalllist_ptr();
	}

	public rpcb_stat(rpcbs_proc info, int setinfo, int unsetinfo, rpcbs_addrlist_ptr addrinfo, rpcbs_rmtcalllist_ptr rmtinfo) {
		this.info = info;
		this.setinfo = setinfo;
		this.unsetinfo = unsetinfo;
		this.addrinfo = addrinfo;
		this.rmtinfo = rmtinfo;
	}

	public void xdr_encode(XDRStream xdr_stream) {
		info.xdr_encode(xdr_stream);
		xdr_stream.xdr_encode_int(setinfo);
		xdr_stream.xdr_encode_int(unsetinfo);
		addrinfo.xdr_encode(xdr_stream);
		rmtinfo.xdr_encode(xdr_stream);
	}

	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		// Each nested part is replaced by a new instance before decoding, so no state from earlier
		// use carries over.
		info = new rpcbs_proc();
		info.xdr_decode(xdr_stream);
		setinfo = xdr_stream.xdr_decode_int();
		unsetinfo = xdr_stream.xdr_decode_int();
		addrinfo = new rpcbs_addrlist_ptr();
		addrinfo.xdr_decode(xdr_stream);
		rmtinfo = new rpcbs_rmtcalllist_ptr();
		rmtinfo.xdr_decode(xdr_stream);
	}
}
