package com.quavelia.rpc;

/**
 * This class implements the encoding of a boolean according to RFC 1832.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRboolean implements XDRType, XMLRPCType
{

  public boolean value;

  public XDRboolean(){}

  /**
   * Create an XDRboolean instance and assign it the value of <code>v</code>.
   */
  public XDRboolean(boolean v)
  {
    value = v;
  }

  public void xdr_encode(XDRStream xdr)
  {
    // true is sent as the int 1 and false as 0.
    xdr.xdr_encode_boolean(value);
  }

  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      // Any nonzero int decodes as true.
      value = xdr.xdr_decode_boolean();
    }

  /**
   * This method always returns an Object of type Boolean.
   */
  public Object obj_encode()
  {
    return (new Boolean(value));
  }

  /**
   * This method always assumes that the parameter Object is of type
   * Boolean.
   * 
   * @exception RPCError if the object is not an instance of Boolean
   */
  public void obj_decode(Object o)
    throws RPCError
  {
    Boolean b;
    try {
      b = (Boolean)o;
    } catch (Exception e) {
      // A failed cast becomes RPCDecodeError, the one error type callers see.
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    value = b.booleanValue();
  }

}
