/*
 * Holds XDR data in a growable byte buffer: writes append at index in and reads consume from index
 * out, so the bytes between out and in are the pending data. Every typed encoder reduces to
 * put_byte or put_bytes, producing big-endian 4-byte units, and each decoder reads the same units
 * back through get_byte and get_bytes in the same order. Subclasses override put_byte, put_bytes,
 * get_byte, get_bytes and reset to push or pull data through other streams while reusing these
 * encoders.
 */
package com.quavelia.rpc;

import java.io.UnsupportedEncodingException;

/**
 * This class is an internal XDR stream. It is used to mediate between
 * the caller and an external XDR stream (such as an XDRRecordStream).
 * 
 * @see com.quavelia.rpc.XDRRecordInputStream
 * @see com.quavelia.rpc.XDRRecordOutputStream
 * @see com.quavelia.rpc.XDRType
 */
public class XDRStream
{

  /**
   * Amount added to the buffer each time it grows; the no-argument constructor and the
   * array-wrapping constructor use 1024.
   */
  protected int alloc_size;

  protected byte[] buffer;

  /**
   * Write position and end of readable data; out is the read position and stays at most in.
   */
  protected int in;

  protected int out;

  public XDRStream()
    {
      alloc_size  = 1024;
      buffer = new byte[alloc_size];
      in=0;
      out=0;
    }

  /**
   * Wraps an existing array whose first from bytes are treated as already-written data to be read
   * back.
   */
  public XDRStream(byte [] buf,int from)
    {
      alloc_size = 1024;
      buffer = buf;
      in = from;
      out = 0;
    }
    
    public XDRStream(int a)
    {
	alloc_size = a;
	buffer = new byte[alloc_size];
	in=0;
	out=0;
    }

    public void put_byte(byte b)
    {
	byte []b2;
	if (in >= buffer.length) {
	    b2 = buffer;
	    buffer = new byte[b2.length + alloc_size];
	    System.arraycopy(b2,0,buffer,0,b2.length);
	}
	buffer[in++] = b;
	return;
    }

    public void put_bytes(byte []b,int len)
    {
	byte []b2;
	// Grows by len or alloc_size, whichever is larger, then recurses until the data fits below the
	// end of the buffer.
	if (in+len >= buffer.length) {
	    b2 = buffer;
	    if (len>alloc_size)
		buffer = new byte[b2.length + len];
	    else
		buffer = new byte[b2.length + alloc_size];
	    System.arraycopy(b2,0,buffer,0,b2.length);
	    put_bytes(b,len);
	} else {
	    System.arraycopy(b,0,buffer,in,len);
	    in+=len;
	}
	return;
    }

    public byte get_byte()
	throws RPCError
    {
	byte ret;
	if (out>=in) {
	    throw new RPCDecodeError("XDR stream empty");
	}
	ret = buffer[out++];
	// Once every byte is consumed, reset() rewinds both indices to 0 so later writes reuse the
	// buffer from the start.
	if (out==in) reset();
	return(ret);
    }

  public byte []get_bytes(int len)
    throws RPCError
    {
      // A negative length, or one beyond the pending bytes, throws rather than copying bytes that
      // were never written.
      if (len < 0 || len > in-out) {
        throw new RPCDecodeError("XDR stream empty");
      }
      byte []ret = new byte[len];
      System.arraycopy(buffer,out,ret,0,len);
      out+=len;
      if (out==in) reset();
      return(ret);
    }
    
  public int get_length()
    {
      return(in-out);
    }
    
  public byte []get_data()
    {
      byte []serialized;
      serialized = new byte[in-out];
      System.arraycopy(buffer,out,serialized,0,in-out);
      return(serialized);
    }

  public void reset()
    {
      in=0;
      out=0;
    }

  public void dump()
    {
      int r = out;
      int j = in;
      // Prints 16 bytes per row as two-digit hex, padding short rows with blanks, then the same
      // bytes as characters, with anything outside space to 'z' shown as a dot.
      while (true) {
			for (int i = 0; i<16; i++) {
  	    if ((r+i)>=j) {
					System.out.print("   ");
	      } else {
					String h = Integer.toString(buffer[r+i]&0xff,16);
					if (h.length()==1) h = "0"+h;
					System.out.print(h+" ");
	      }
      }
			System.out.print("   ");
			int kk;
			for (kk = 0; kk < 16; kk++) {
  	    if (r+kk>=j) break;
  	    char hi = (char)buffer[r+kk];
  	    if (hi<' ' || hi>'z') hi = '.';
  	    System.out.print(hi);
	    }
      System.out.println("");
      if (r+kk>=j) break;
      r+=16;
      }
    }

  public void xdr_encode_int(int val)
    {
      put_byte((byte)((val>>24)&0xff)); //H
      put_byte((byte)((val>>16)&0xff)); //HL
      put_byte((byte)((val>>8)&0xff)); //LH
      put_byte((byte)(val&0xff)); //LL
    }
    
  public int xdr_decode_int()
    throws RPCError
    {
      // Java evaluates the operands left to right, so the first byte read becomes the most
      // significant; 00 00 01 02 decodes to 258.
      return(((get_byte()&0xff)<<24)|
	           ((get_byte()&0xff)<<16)|
	           ((get_byte()&0xff)<<8)|
	           (get_byte()&0xff));
    }
    
  public void xdr_encode_long(long val)
    {
      xdr_encode_int((int)(val>>32));
      xdr_encode_int((int)(val&0xffffffffL));
    }
    
  public long xdr_decode_long()
    throws RPCError
    {
      long h;
      long l;
      h = xdr_decode_int();
      l = xdr_decode_int();
      // Masking h and l keeps the sign extension from the int decode out of the result; without
      // it, a low word of -1 would set all 64 bits.
      return((((h&0xffffffffL)<<32)
				|(l&0xffffffffL)));
    }
    
  public void xdr_encode_short(short val) 
    {
      xdr_encode_int(val);
    }

  public short xdr_decode_short()
    throws RPCError
    {
      return((short)xdr_decode_int());
    }

  public void xdr_encode_char(char val) 
    {
      xdr_encode_int(val);
    }

  public char xdr_decode_char()
    throws RPCError
    {
      return((char)xdr_decode_int());
    }

  public void xdr_encode_boolean(boolean val)
    {
      if (val) xdr_encode_int(1);
      else xdr_encode_int(0);
    }
    
  public boolean xdr_decode_boolean()
    throws RPCError
    {
      return(xdr_decode_int()!=0);
    }
    
  public void xdr_encode_opaque(byte []el,int len)
    {
      // Rounds up to a multiple of 4 for XDR alignment: len 5 gives buf_size 8 and three zero pad
      // bytes.
      int buf_size = ((len+3)/4)*4;
      put_bytes(el,len);
      for (int i = 0; i<buf_size-len; i++) put_byte((byte)0);
      return;
    }
    
  public byte []xdr_decode_opaque(int len)
    throws RPCError
    {
      int buf_size = ((len+3)/4)*4;
      byte []ret;
      ret = get_bytes(len);
      // The pad bytes are read and dropped so the next item starts on a 4-byte boundary.
      for (int i=0; i<buf_size-len; i++)get_byte();
      return(ret);
    }

  public void xdr_encode_opaque(byte []el)
    {
      xdr_encode_int(el.length);
      xdr_encode_opaque(el,el.length);
      return;
    }

  public byte []xdr_decode_opaque()
    throws RPCError
    {
      byte []ret;
      int len;
      len = xdr_decode_int();
      // A zero length skips all reads and yields an empty array.
      if (len!=0) ret = xdr_decode_opaque(len);
      else ret = new byte[0];
      return(ret);
    }

  public void xdr_encode_float(float val)
    {
      xdr_encode_int(Float.floatToIntBits(val));
    }
    
  public float xdr_decode_float()
    throws RPCError
    {
      return(Float.intBitsToFloat(xdr_decode_int()));
    }
    
  public void xdr_encode_double(double val)
    {
      xdr_encode_long(Double.doubleToLongBits(val));
    }
    
  public double xdr_decode_double()
    throws RPCError
    {
      return(Double.longBitsToDouble(xdr_decode_long()));
    }
    
  public void xdr_encode_string(String val,int sz)
    {
      byte []val_buff = new byte[sz];
      try {
	// ISO-8859-1 gives one byte per char, so the byte count equals the string length; a shorter
	// string leaves zeros at the end of the sz bytes.
	byte []val_bytes = val.getBytes("8859_1");
	System.arraycopy(val_bytes,0,val_buff,0,Math.min(val_bytes.length,sz));
      } catch (UnsupportedEncodingException e) {
	for (int i = 0; i<sz && i<val.length(); i++) {
	  val_buff[i] = (byte)(val.charAt(i)); 
	}
      }
      xdr_encode_opaque(val_buff,sz);
    }

  public String xdr_decode_string(int sz)
    throws RPCError
    {
      String ret;
      byte []val_buff;
      val_buff = xdr_decode_opaque(sz);
      try {
	ret = new String(val_buff,"8859_1");
      } catch (UnsupportedEncodingException e) {
	ret = new String(val_buff);
      }
      return(ret);
    }
    
  public void xdr_encode_string(String val)
    {
      int len;
      len = val.length();
      // Writes the character count, then that many bytes padded to a 4-byte boundary; "abc"
      // becomes 00 00 00 03 61 62 63 00.
      xdr_encode_int(len);
      xdr_encode_string(val,len);
    }

  public String xdr_decode_string()
    throws RPCError
    {
      int sz;
      // The count read here decides how many bytes, plus padding, xdr_decode_string(sz) consumes.
      sz = xdr_decode_int();
      return(xdr_decode_string(sz));
    }    
}
