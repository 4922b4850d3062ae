package com.quavelia.rpc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements an XDR output stream. The caller can specify
 * an arbitrary output stream to which the XDR stream will be pushed.
 * 
 * @see com.quavelia.rpc.XDRStream
 * @see com.quavelia.rpc.XDRRecordOutputStream
 * @see com.quavelia.rpc.XDRInputStream
 */
public class XDROutputStream extends XDRStream
{

  OutputStream output;
  int out_count;
  byte[] tmp;

  public XDROutputStream(OutputStream stream)
    {
      super();
      output = stream;
      out_count = 0;
      // A one-byte scratch array is reused by put_byte so no array is allocated per byte.
      tmp = new byte[1];
    }
    
  public void put_byte(byte b)
    {
      try {
			tmp[0] = b;
			output.write(tmp);
			out_count++;
      } catch (IOException e) {
			// Write failures are only printed; the byte count is not advanced.
			System.err.println(e);
      }
    }
    
  public void put_bytes(byte []buf,int len)
    {
      try {
			output.write(buf,0,len);
			out_count+=len;
      } catch (IOException e) {
			System.err.println(e);
      }
    }
    
  /**
   * This counts bytes handed to the output stream since the last reset.
   */
  public int get_length()
    {
      return(out_count);
    }

  public void reset()
    {
      // Only the counter is cleared; bytes already written stay written.
      out_count = 0;
    }
    
}
