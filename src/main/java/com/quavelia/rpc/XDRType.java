package com.quavelia.rpc;

import java.io.Serializable;

/**
 * This interface serves to define a general XDR type (such as int, string,
 * etc.). Any encodable type must implement this interface.
 * 
 * @see com.quavelia.rpc.XDRint
 * @see com.quavelia.rpc.XDRlong
 * @see com.quavelia.rpc.XDRshort
 * @see com.quavelia.rpc.XDRchar
 * @see com.quavelia.rpc.XDRboolean
 * @see com.quavelia.rpc.XDRfloat
 * @see com.quavelia.rpc.XDRdouble
 */
public interface XDRType extends Serializable
{

  /**
   * This method must encode itself into the provided XDR stream.
   *
   * @param xdr the stream into which the type will be encoded.
   *
   * @see com.quavelia.rpc.XDROutputStream
   */
  public void xdr_encode (XDRStream xdr);

  /**
   * This method must decode itself from the provided XDR stream.
   *
   * @param xdr the stream from which the type will be decoded.
   *
   * @exception RPCError if the method is unable to decode itself from the
   * provided stream or is passed an invalid parameter.
   * @see com.quavelia.rpc.XDRInputStream
   */
  public void xdr_decode (XDRStream xdr)
    throws RPCError;

}
