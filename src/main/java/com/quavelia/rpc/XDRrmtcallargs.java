/*
 * Encodes a call request as the program, version and procedure numbers followed by the arguments,
 * which are first encoded into a separate stream and then written as a length-prefixed opaque
 * block.
 */
package com.quavelia.rpc;

/**
 * This class implements the XDR encoded arguments to a portmapper remote call
 */
class XDRrmtcallargs implements XDRType
{
    
    public int prog;
    public int vers;
    public int proc;
    public XDRType args;
  
    public XDRrmtcallargs(int prog, int vers, int proc, XDRType args)
    {
	this.prog = prog;
	this.vers = vers;
	this.proc = proc;
	this.args = args;
    }
    
    public void xdr_encode(XDRStream xdr)
    {
	xdr.xdr_encode_int(prog);
	xdr.xdr_encode_int(vers);
	xdr.xdr_encode_int(proc);
	XDRStream tmp_xdr = new XDRStream();
	args.xdr_encode(tmp_xdr);
	xdr.xdr_encode_opaque((tmp_xdr.get_data()));
    }
    
    public void xdr_decode(XDRStream xdr)
	throws RPCError
    {
	prog = xdr.xdr_decode_int();
	vers = xdr.xdr_decode_int();
	proc = xdr.xdr_decode_int();
	byte[] tmp_buf = xdr.xdr_decode_opaque();
	XDRStream tmp_xdr = new XDRStream(tmp_buf,tmp_buf.length);
	// Decodes into whatever object args already holds, so it must be set to the expected type
	// beforehand.
	args.xdr_decode(tmp_xdr);
    }
    
}
