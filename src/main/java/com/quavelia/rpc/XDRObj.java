package com.quavelia.rpc;

/**
 * This class contains static methods for encoding and decoding the primitive 
 * data types to and from the object model specified for XML-RPC.
 * 
 * @see com.quavelia.rpc.XMLRPCType
 */
public class XDRObj
{

  /**
   * Encode the specified <code>int</code> into an object of type Integer.
   */
  public static Object obj_encode_int(int i)
  {
    // The value is boxed as Integer, which is the object form the XML-RPC model uses for ints.
    return (new Integer(i));
  }

  /**
   * Decode the specified object of type Integer.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static int obj_decode_int(Object obj)
    throws RPCError
  {
    Integer ret;
    try {
      // A failed cast becomes RPCDecodeError, so callers see one error type for any wrong object.
      ret = (Integer)obj;
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    return(ret.intValue());
  }

  /**
   * Encode the specified <code>long</code> into the object form produced
   * by XDRlong.
   */
  public static Object obj_encode_long(long l)
  {
    // A long travels as a Hashtable with "high" and "low" Integer entries, built by XDRlong.
    return ((new XDRlong(l)).obj_encode());
  }

  /**
   * Decode the specified object in the form produced by XDRlong.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static long obj_decode_long(Object obj)
    throws RPCError
  {
    // XDRlong does the Hashtable unpacking, so both directions share one layout.
    XDRlong l;
    l = new XDRlong();
    l.obj_decode(obj);
    return (l.value);
  }

  /**
   * Encode the specified <code>short</code> into an object of type Integer.
   */
  public static Object obj_encode_short(short s)
  {
    // The short is widened to Integer; the value is unchanged, sign included.
    return (new Integer(s));
  }

  /**
   * Decode the specified object of type Integer into a <code>short</code>.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static short obj_decode_short(Object obj)
    throws RPCError
  {
    Integer ret;
    try {
      ret = (Integer)obj;
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    // shortValue keeps only the low 16 bits, so 70000 (0x11170) comes back as 4464 (0x1170).
    return(ret.shortValue());
  }

  /**
   * Encode the specified <code>char</code> into an object of type String.
   */
  public static Object obj_encode_char(char c)
  {
    // A char is carried as a one-character String.
    return (new String(new char[] {c}));
  }

  /**
   * Decode the specified object of type String.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static char obj_decode_char(Object obj)
    throws RPCError
  {
    char []ret;
    try {
      ret = ((String)obj).toCharArray();
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    // Only the first character is used; any further characters are dropped.
    if (ret.length == 0)
      throw new RPCDecodeError("Wrong Parameter Type");
    return(ret[0]);
  }

  /**
   * Encode the specified boolean into an object of type Boolean.
   */
  public static Object obj_encode_boolean(boolean val)
  {
    return(new Boolean(val));
  }
    
  /**
   * Decode the specified object of type Boolean.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static boolean obj_decode_boolean(Object obj)
    throws RPCError
  {
    Boolean ret;
    try {
      ret = (Boolean)obj;
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    return(ret.booleanValue());
  }

  /**
   * Encode the specified float into an object of type Double.
   */
  public static Object obj_encode_float(float f)
  {
    // Floats travel as Double; widening float to double is exact.
    return(new Double(f));
  }
    
  /**
   * Decode the specified object of type Double.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static float obj_decode_float(Object obj)
    throws RPCError
  {
    Double ret;
    try {
      ret = (Double)obj;
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    // floatValue rounds to the nearest float, so a Double that did not come from a float may lose
    // precision.
    return(ret.floatValue());
  }

  /**
   * Encode the specified double into an object of type Double.
   */
  public static Object obj_encode_double(double f)
  {
    return(new Double(f));
  }
    
  /**
   * Decode the specified object of type Double.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static double obj_decode_double(Object obj)
    throws RPCError
  {
    Double ret;
    try {
      ret = (Double)obj;
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
    return(ret.doubleValue());
  }

  /**
   * Encode the specified String. Note that this method always returns 
   * the original String and is only provided for completeness.
   */
  public static Object obj_encode_String(String str)
  {
    return(str);
  }
    
  /**
   * Decode the specified object of type String.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static String obj_decode_String(Object obj)
    throws RPCError
  {
    try {
      return(((String)obj));
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
  }

  /**
   * Encode the specified String. The returned String object may be truncated
   * to the length specified by <code>iLen</code>.
   */
  public static Object obj_encode_String(String str,int iLen)
  {
    // Longer strings are cut, e.g. "abcdef" with iLen 4 gives "abcd"; shorter ones are returned as
    // they are, not padded.
    if (str.length() > iLen)
      return(str.substring(0,iLen));
    else
      return(str);
  }

  /**
   * Decode the specified object of type String. The returned String object
   * may be truncated to the length specified by <code>iLen</code>.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static String obj_decode_String(Object obj,int iLen)
    throws RPCError
  {
    try {
      // Decoding reuses the encode truncation; a failed cast becomes RPCDecodeError.
      return((String)XDRObj.obj_encode_String((String)obj, iLen));
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
  }

  /**
   * Encode the specified opaque variable (byte array). The returned 
   * byte array may be truncated or padded with zeros to the length 
   * specified by <code>len</code>.
   */
  public static Object obj_encode_opaque(byte []opaque,int len)
  {
    // The result always has exactly len bytes; an array already of that length is returned as is,
    // not copied.
    byte []new_opaque;
    if (opaque.length > len) {
      new_opaque = new byte[len];
      System.arraycopy(opaque,0,new_opaque,0,len);
      return(new_opaque);
    } else if (opaque.length < len) {
      // New Java arrays are zero-filled, so 3 bytes with len 5 give the 3 bytes followed by 2
      // zeros.
      new_opaque = new byte[len];
      System.arraycopy(opaque,0,new_opaque,0,opaque.length);
      return(new_opaque);
    } else
      return(opaque);
  }
    
  /**
   * Decode the specified opaque variable (byte array). The returned 
   * byte array may be truncated or padded with zeros to the length 
   * specified by <code>len</code>.
   * 
   * @exception RPCError if the object is not one of the acceptable types.
   */
  public static byte[] obj_decode_opaque(Object obj,int len)
    throws RPCError
  {
    try {
      // Same truncate-or-pad rule as encoding; a failed cast becomes RPCDecodeError.
      return((byte[])XDRObj.obj_encode_opaque((byte[])obj,len));
    } catch (Exception e) {
      throw new RPCDecodeError("Wrong Parameter Type");
    }
  }

}
