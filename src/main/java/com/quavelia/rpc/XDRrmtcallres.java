package com.quavelia.rpc;

/**
 * This class implements the XDR encoded results to a remote procedure call
 * to the portmapper.
 */
class XDRrmtcallres implements XDRType
{
    
    public int port;
    public XDRType result;
    
    public XDRrmtcallres(int port, XDRType result)
    {
	this.port = port;
	this.result = result;
    }
    
    public void xdr_encode(XDRStream xdr)
    {
	xdr.xdr_encode_int(port);
	
	// The result is encoded into a separate stream and sent as a length-prefixed opaque.
	XDRStream tmp_buf = new XDRStream();
	result.xdr_encode(tmp_buf);
	xdr.xdr_encode_opaque(tmp_buf.get_data());
    }
    
    public void xdr_decode(XDRStream xdr)
	throws RPCError
    {
	port = xdr.xdr_decode_int();
	byte []tmp_buf = xdr.xdr_decode_opaque();
	XDRStream tmp_xdr_stream = new XDRStream(tmp_buf,tmp_buf.length);
	// result must already hold an object of the expected type before decoding.
	result.xdr_decode(tmp_xdr_stream);
    }
    
}
