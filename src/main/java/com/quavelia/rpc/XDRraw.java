package com.quavelia.rpc;

/**
 * This class implements the encoding or decoding an arbitrary sequence of bytes, without encoding the length.
 * 
 * @see com.quavelia.rpc.XDROutputStream
 * @see com.quavelia.rpc.XDRInputStream
 * @see com.quavelia.rpc.XDRType
 */

class XDRraw implements XDRType
{

  public byte[] value;

  public XDRraw()
  {
  }

  public void xdr_encode(XDRStream xdr)
  {
    // The bytes are written with no length prefix and no padding.
    xdr.put_bytes(this.value,this.value.length);
  }

  public void xdr_decode(XDRStream xdr)
    throws RPCError
  {
    // Consumes every unread byte left in the stream.
    this.value = xdr.get_bytes(xdr.get_length());
  }
  
}
