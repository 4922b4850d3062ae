package com.quavelia.rpc;

/*
* Class for passing strings
*/
public class XDRstring implements XDRType, XMLRPCType {
	
	public String value;

	/**
	 * Constructor for an empty string
	 */
	public XDRstring() {
	}

	/**
	 * Constructor for a specific string
	 * @param s String
	 */
	public XDRstring(String s) {
		value = s;
	}

	/**
	 * Convert the class into an XDR Stream
	 *
	 * @param xdr_stream XDRStream
	 */
	public void xdr_encode(XDRStream xdr_stream) {
		xdr_stream.xdr_encode_string(value);
	}

	/**
	 * Convert an XDR Stream into this class
	 *
	 * @param xdr_stream XDRStream
	 * @throws RPCError
	 */
	public void xdr_decode(XDRStream xdr_stream) throws RPCError {
		value = xdr_stream.xdr_decode_string();
	}

	/**
	 * Returns the held String itself, which may be null.
	 */
	public Object obj_encode() {
		return value;
	}

	public void obj_decode(Object input) throws RPCError{
		try {
			// A null input casts without error and leaves value null; any other non-String object
			// fails the cast and is reported as RPCDecodeError.
			value = (String) input;
		}
		catch (Exception e) {throw new RPCDecodeError("Wrong Parameter Type");}

	}

}
