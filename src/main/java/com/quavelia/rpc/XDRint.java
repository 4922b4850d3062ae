package com.quavelia.rpc;

/**
 * This class implements the encoding of an integer according to RFC 1832
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRint implements XDRType, XMLRPCType
{

  public int value;

  public XDRint(){}

  /**
   * Create an XDRint instance and assign it the value of <code>v</code>.
   */
  public XDRint(int v)
  {
    value = v;
  }

  public void xdr_encode(XDRStream xdr)
    {
      // Four bytes, most significant first.
      xdr.xdr_encode_int(value);
    }
    
  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      // Reads the four bytes in the same big-endian order.
      value = xdr.xdr_decode_int();
    }
    
  /**
   * This method always returns an object of type Integer.
   */
  public Object obj_encode()
    {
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
        // A failed cast becomes RPCDecodeError, the one error type callers see.
        integer = (Integer)o;
      } catch (Exception e) {
        throw new RPCDecodeError("Wrong Parameter Type");
      }
      value = integer.intValue();
    }
    
}
