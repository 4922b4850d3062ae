package com.quavelia.rpc;

/**
 * This class implements the encoding of a char according to RFC 1832
 * by converting it to a 4 byte int. The implication of this is that for XML
 * the String returned by obj_encode must be converted to a char and vice versa.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRchar implements XDRType, XMLRPCType
{

  public char value;

  public XDRchar(){}

  /**
   * Create an XDRchar instance and assign it the value of <code>v</code>.
   */
  public XDRchar(char v)
  {
    value = v;
  }

  public void xdr_encode(XDRStream xdr)
    {
      // The char's 16-bit code unit is sent as a 4-byte int; decoding keeps the low 16 bits.
      xdr.xdr_encode_char(value);
    }

  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      value = xdr.xdr_decode_char();
    }

  /**
   * This method always returns an Object of type String of length 1.
   */
  public Object obj_encode()
    {
      // The XML-RPC form is a one-character String.
      return (new String(new char[] {value}));
    }

  /**
   * This method always assumes that the parameter Object is of type
   * String.
   * 
   * @exception RPCError if the object is not an instance of String.
   */
  public void obj_decode(Object o)
    throws RPCError
    {
      try {
        // Only the first character is used; a null or empty String fails here and is reported as
        // RPCDecodeError.
        value = ((String)o).toCharArray()[0];
      } catch (Exception e) {
        throw new RPCDecodeError("Wrong Parameter Type"); 
      }
    }

}
