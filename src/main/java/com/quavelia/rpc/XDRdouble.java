package com.quavelia.rpc;

/**
 * This class implements the encoding of a double according to RFC 1832 which
 * requires all doubles to be encoded as IEEE 754 8 byte doubles.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRdouble implements XDRType, XMLRPCType
{

  public double value;

  public XDRdouble(){}

  /**
   * Create an XDRdouble instance and assign it the value of <code>v</code>.
   */
  public XDRdouble(double v)
  {
    value = v;
  }

  public void xdr_encode(XDRStream xdr)
    {
      // Sent as the 8-byte IEEE 754 bit pattern, high word first; doubleToLongBits collapses all
      // NaNs to one canonical NaN.
      xdr.xdr_encode_double(value);
    }

  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      value = xdr.xdr_decode_double();
    }

  /**
   * This method always returns an object of type Double.
   */
  public Object obj_encode()
    {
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
        // A failed cast becomes RPCDecodeError, the one error type callers see.
        d = (Double)o;
      } catch (Exception e) {
        throw new RPCDecodeError("Wrong Parameter Type");
      }
      value = d.doubleValue();
    }

}
