package com.quavelia.rpc;

/*
* Class for having unused XDR method parameters
*/
public class XDRvoid implements XDRType {
	/**
	 * Constructor
	 */
	public XDRvoid() {
	}

	/**
	 * Unused method parameter, so this method does nothing
	 * @param xdr_stream XDRStream
	 */
	public void xdr_encode(XDRStream xdr_stream) {
	}

	/**
	 * Unused method parameter, so this method does nothing
	 * @param xdr_stream XDRStream
	 * @throws RPCError
	 */
	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
	}
}
