package com.quavelia.rpc;

import java.util.Hashtable;

/**
 * This class implements the encoding of a long/quadword according to RFC 1832
 * which requires all 8 byte values to be encoded as 2 4 byte values --
 * high order byte first.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRlong implements XDRType, XMLRPCType
{

  public long value;

  public XDRlong()
    {
    }


  /**
   * Create an XDRlong instance and assign it the value of <code>v</code>.
   */
  public XDRlong(long v)
    {
      value = v;
    }

  public void xdr_encode(XDRStream xdr)
    {
      xdr.xdr_encode_long(value);
    }

  public void xdr_decode(XDRStream xdr)
    throws RPCError
    {
      value = xdr.xdr_decode_long();
    }

  /**
   * This method always returns an object of type Hashtable with 2 
   * entry tuples (<code>high="high order value"</code> and
   * <code>low="low order value"</code>).
   */
  public Object obj_encode()
    {
      Hashtable ret = new Hashtable(1);
      // The shift is arithmetic, so a negative long keeps its sign in "high"; e.g. 0x100000002
      // gives high 1.
      ret.put("high",new Integer((int)(value>>32)));
      // The low word can show up as a negative Integer, e.g. 0xFFFFFFFF becomes -1.
      ret.put("low",new Integer((int)(value&0xffffffffL)));
      return(ret);
    }

  /**
   * This method always assumes that the parameter Object is of type
   * Hashtable with 2 entry tuples (<code>high="high order value"</code> and
   * <code>low="low order value"</code>).
   * 
   * @exception RPCError if the object is not an instance of Hashtable.
   */
  public void obj_decode(Object o)
    throws RPCError
    {
      try {
        Hashtable h = (Hashtable)o;
        // The masks treat both words as unsigned 32-bit values; a missing key gives null, which
        // fails inside this try.
        value = (((XDRObj.obj_decode_int(h.get("high"))&0xffffffffL)<<32)
                |(XDRObj.obj_decode_int(h.get("low"))&0xffffffffL));
      } catch (Exception e) {
        throw new RPCDecodeError("Wrong Parameter Type");
      }
    }
}
