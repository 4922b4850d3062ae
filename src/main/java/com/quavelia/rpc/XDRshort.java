package com.quavelia.rpc;

/**
 * This class implements the encoding of a short according to RFC 1832
 * by converting it to a 4 byte int. The implication of this is that for XML
 * the int returned by obj_encode must be converted to a short 
 * and vice versa.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRshort implements XDRType, XMLRPCType
{

	public short value;

	public XDRshort()
    {
    }

	/**
	 * Create an XDRshort instance and assign it the value of <code>v</code>.
	 */
	public XDRshort(short v)
    {
		value = v;
    }
    
	public void xdr_encode(XDRStream xdr)
    {
		// Sign-extended to 4 bytes, e.g. -2 is sent as FF FF FF FE.
		xdr.xdr_encode_short(value);
    }
    
	public void xdr_decode(XDRStream xdr)
		throws RPCError
    {
		// The cast keeps the low 16 bits of the decoded int.
		value = xdr.xdr_decode_short();
    }

	/**
	 * This method always returns an Object of type Integer. The returned
	 * object may need to be coerced to type short.
	 */
	public Object obj_encode()
    {
		// Widening to Integer keeps the value, sign included.
		return (new Integer(value));
    }
    
	/**
	 * This method always assumes that the parameter Object is of type
	 * Integer.
	 * 
	 * @exception RPCError if the object is not an instance of Integer.
	 */
	public void obj_decode(Object o)
		throws RPCError
    {
		Integer integer;
		try {
			integer = (Integer)o;
		} catch (Exception e) {
			throw new RPCDecodeError("Wrong Parameter Type");
		}
		// shortValue keeps the low 16 bits, so 70000 becomes 4464.
		value = integer.shortValue();
    }
    
}
