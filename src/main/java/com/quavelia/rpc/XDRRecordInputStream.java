package com.quavelia.rpc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * This class implements an XDR input stream. The caller can specify
 * an arbitrary input stream. This stream implements record marking
 * (RFC 1831) on top of an XDRStream.
 * 
 * @see com.quavelia.rpc.XDRStream
 * @see com.quavelia.rpc.XDRRecordOutputStream
 * @see com.quavelia.rpc.XDROutputStream
 */
public class XDRRecordInputStream extends XDRInputStream
{

	/**
	 * The high bit of a record marker flags the final fragment of a record; the other 31 bits are
	 * the fragment length.
	 */
	static final int kLAST_FRAGMENT = 0x80000000;

	/**
	 * Longest record a server takes, and longest fragment read here (16 MiB); a longer one ends
	 * the connection.
	 */
	static final int kMAX_RECORD = 0x1000000;

	/**
	 * Fragments longer than this are read in pieces of at most this size.
	 */
	private static final int kREAD_CHUNK = 65536;

	int cur_len = 0;
	/**
	 * Starts true, so reset does nothing before the first fragment has been read.
	 */
	boolean last_frag=true;

	public XDRRecordInputStream(InputStream in)
    {
		super(in);
    }
    
	/**
	 * Reads the next record marker and the fragment it announces into
	 * the buffer.
	 */
    int fill_buffer()
		throws RPCError
		{
			byte[] temp_buff;
			int fragment_len;
			try {
				// The marker is read through the superclass, bypassing this class's fragment
				// buffer.
				temp_buff = super.get_bytes(4);
			} catch (RPCDecodeError e) {
				throw new RPCError("Input Error (Server Problem)",JRPC.kRPC_SYSTEMERROR);
			}
			// Big-endian marker, e.g. 80 00 00 1C means the last fragment, 28 bytes long.
			fragment_len = ((temp_buff[0]&0xff)<<24)|
				((temp_buff[1]&0xff)<<16)|
				((temp_buff[2]&0xff)<<8)|
				(temp_buff[3]&0xff);
			last_frag = ((fragment_len & kLAST_FRAGMENT)!=0);
			fragment_len = (fragment_len&(~kLAST_FRAGMENT));
			if (fragment_len > kMAX_RECORD)
				throw new RPCError("Input Error (fragment too long)",JRPC.kRPC_SYSTEMERROR);
			// The buffer now holds just this fragment; in and out index into it.
			buffer = read_fragment(fragment_len);
			in = fragment_len;
			out = 0;
			return(fragment_len);
		}

	private byte[] read_fragment(int len)
		throws RPCError
		{
			if (len <= kREAD_CHUNK) {
				return(super.get_bytes(len));
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream(kREAD_CHUNK);
			int remaining = len;
			while (remaining > 0) {
				int n = Math.min(remaining, kREAD_CHUNK);
				data.write(super.get_bytes(n), 0, n);
				remaining -= n;
			}
			return(data.toByteArray());
		}
    
	public byte get_byte()
		throws RPCError
		{
			// When the fragment is used up, the next marker and fragment are read, past empty ones.
			while (out>=in) {
				fill_buffer();
			}
			return(buffer[out++]);
		}
    
	public byte []get_bytes(int len)
		throws RPCError
		{
			int len_in = 0;
			if (len < 0) {
				throw new RPCDecodeError("XDR stream empty");
			}
			if ((in==out) && (len > 0)) {
				fill_buffer();
			}
			ByteArrayOutputStream ret = new ByteArrayOutputStream(Math.min(len, in-out));
			// Copies what is left of the current fragment and pulls in further fragments until the
			// request fits; bytes copied before a record end is hit are consumed.
			while ((len-len_in)>(in-out)) {
				ret.write(buffer,out,in-out);
				len_in+=(in-out);
				out = in;
				if (last_frag) {
					throw new RPCDecodeError("XDR stream empty");
				}
				fill_buffer();
			}
			ret.write(buffer,out,len-len_in);
			out+=len-len_in;

			return(ret.toByteArray());
		}
    
	/**
	 * This is what remains of the current fragment only, not of the whole record.
	 */
	public int get_length()
    {
		return(in-out);
    }

	public void reset()
    {
		try {
			// Skips the rest of the current record, so the next read starts at a fresh record
			// marker.
			while(!last_frag) {
				fill_buffer();
			}
			out = 0;
			in = 0;
		} catch (RPCError e) {
			// errors while skipping the remaining fragments are ignored
		}
    }
    
}
