package com.quavelia.rpc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements an XDR output stream. The caller can specify
 * an arbitrary output stream to which the XDR stream will be pushed.
 * This stream implements record marking (RFC 1831)on top of an
 * XDROutputStream.
 * 
 * @see com.quavelia.rpc.XDRStream
 * @see com.quavelia.rpc.XDRRecordInputStream
 * @see com.quavelia.rpc.XDROutputStream
 */

public class XDRRecordOutputStream extends XDROutputStream
{

	static final int kLAST_FRAGMENT = 0x80000000;

	/**
	 * The first 4 buffer bytes are kept for the record marker; asize is the payload size of each
	 * fragment.
	 */
	public XDRRecordOutputStream(OutputStream stream,int asize)
    {
		super(stream);
		alloc_size = asize;
		buffer = new byte[alloc_size+4];
		in=4;
		return;
    }
    
	public void put_byte(byte b)
    {
		buffer[in++] = b;
		// out_count counts payload bytes only; markers are not included.
		out_count++;
		// A full buffer goes out as a non-final fragment, whose length in-4 equals alloc_size.
		if (in == buffer.length) {
			buffer[0] = (byte)((((in-4))>>24)&0xff);
			buffer[1] = (byte)((((in-4))>>16)&0xff);
			buffer[2] = (byte)((((in-4))>>8)&0xff);
			buffer[3] = (byte)(((in-4))&0xff);
			try {
				output.write(buffer);
			} catch (IOException e) {
				System.err.println(e);
			}
			in=4;
		}
		return;
    }
    
	public void put_bytes(byte []b,int len)
    {
		out_count+=len;
		int blen = 0;
		// The test is >=, so input that exactly fills the buffer is sent at once, and a later
		// flush sends an empty final fragment.
		while (len>=buffer.length-in) {
			System.arraycopy(b,blen,buffer,in,buffer.length-in);
			buffer[0] = (byte)((((buffer.length-4))>>24)&0xff);
			buffer[1] = (byte)((((buffer.length-4))>>16)&0xff);
			buffer[2] = (byte)((((buffer.length-4))>>8)&0xff);
			buffer[3] = (byte)(((buffer.length-4))&0xff);
			try {
				output.write(buffer);
			} catch (IOException e) {
				System.err.println(e);
			}
			// These must use buffer.length-in before in goes back to 4.
			len-=(buffer.length-in);
			blen+=(buffer.length-in);
			in = 4;
		}
		System.arraycopy(b,blen,buffer,in,len);
		in+=len;
		return;
    }
    
	public byte get_byte()
		throws RPCError
		{
			// It's a write-only stream
			throw new RPCDecodeError("XDR stream empty");
		}
    
	public byte []get_bytes(int len)
		throws RPCError
		{
			// It's write-only
			throw new RPCDecodeError("XDR stream empty");
		}
    
	public void flush()
    {
		// The final fragment has the high bit set, e.g. 10 pending bytes give marker 0x8000000A;
		// it may have zero length.
		int flag_frag = (in-4)|kLAST_FRAGMENT;
		buffer[0] = (byte)((flag_frag>>24)&0xff);
		buffer[1] = (byte)((flag_frag>>16)&0xff);
		buffer[2] = (byte)((flag_frag>>8)&0xff);
		buffer[3] = (byte)(flag_frag&0xff);
		try {
			output.write(buffer,0,in);
			output.flush();
			in=4;
		} catch (IOException e) {
			System.err.println(e);
		}
		return;
    }


	public void reset()
    {
		in = 4;
		out_count = 0;
		return;
    }
    
}
