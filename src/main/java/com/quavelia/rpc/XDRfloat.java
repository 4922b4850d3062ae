package com.quavelia.rpc;

/**
 * This class implements the encoding of a float according to RFC 1832
 * by converting it to a 4 byte int. The implication of this is that for XML
 * the double returned by obj_encode must be converted to a float 
 * and vice versa.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRfloat implements XDRType, XMLRPCType
{

  public float value;

  public XDRfloat(){}

  /**
   * Create an XDRfloat instance and assign it the value of <code>v</code>.
   */
  public XDRfloat(float v)
  {
    value = v;
  }

  public void xdr_encode(XDRStream xdr)
      {
	        // Sent as the 4-byte IEEE 754 bit pattern of the float.
	        xdr.xdr_encode_float(value);
      }
  
  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      value = xdr.xdr_decode_float();
    }
  
  /**
   * This method always returns an object of type Double.
   */
  public Object obj_encode()
    {
      // Widening to Double is exact, so a float survives the round trip unchanged.
      return (new Double(value));
    }
  
  /**
   * This method always assumes that the parameter Object is of type
   * Double.
   * 
   * @exception RPCError if the object is not an instance of Double.
   */
  public void obj_decode(Object o)
    throws RPCError
    {
      Double d;
      try {
        d = (Double)o;
      } catch (Exception e) {
        throw new RPCDecodeError("Wrong Parameter Type");
      }
      // floatValue rounds to the nearest float, so precision beyond a float is lost.
      value = d.floatValue();
    }
  
}
