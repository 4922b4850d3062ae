package com.quavelia.rpc;

/**
 * This class implements the encoding of an opaque variable (a byte array) 
 * according to RFC 1832
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRopaque implements XDRType
{

	public byte[] value;

	public XDRopaque()
    {
    }

	public void xdr_encode(XDRStream xdr)
    {
		// Length-prefixed and padded to a multiple of 4 bytes.
		xdr.xdr_encode_opaque(value);
    }

	public void xdr_decode(XDRStream xdr)
		throws RPCError
    {
		// The array length comes from the 4-byte prefix in the stream.
		value = xdr.xdr_decode_opaque();
    }

}
