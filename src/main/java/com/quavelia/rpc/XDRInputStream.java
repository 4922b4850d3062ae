package com.quavelia.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * XDRInputStream provides a creator of XDRStreams off of an InputStream.
 * By convention, all xdr_decode methods that operate on this class will
 * return an RPCError in case of Stream Reading/Format problems.
 * Said RPCErrors can be one of the RPCDecodeError, etc. subclasses.
 */
public class XDRInputStream extends XDRStream {

    /**
     * Locally cache InputStream to use as the power-source of the XDRStream.
     */
    InputStream input;

    /**
     * Initial buffer size used when reading a run of bytes; the buffer
     * grows as data actually arrives from the InputStream.
     */
    private static final int kREAD_CHUNK = 8192;

    /**
     * Constructor for new XDRInputStream.
     *
     * @param in The InputStream to decode.
     */
    public XDRInputStream(InputStream in) {
        input = in;
    }

    public void setTimeout(long msecs) {
        // nop for XDRInputStream
        return;
    }


    /**
     * Response implementation of XDRStream classes provided by our protocols.
     * <em>get_byte()</em> treats the InputStream like a reservoir of
     * contiguous XDR
     * primitives. This method can throw RPCErrors specific to socket timeout
     * conditions, etc, and generic RPCErrors in case of the usual I/O-related
     * troubles.
     * <br>
     * For instance, if the InputStream dies during this method, this method
     * will return an RPCDecodeError with EOF. Note that this method will block
     * if the input is streaming and needs to determine whether or not more
     * bytes are yet to come.
     *
     * @return XDR byte of primitive
     * @see com.quavelia.rpc.RPCError
     * @see com.quavelia.rpc.RPCTimeoutError
     * @see com.quavelia.rpc.RPCDecodeError
     */
    public byte get_byte() throws RPCError {
        int len = 0;
        try {
            len = input.read();
        }
        catch (InterruptedIOException e) {
            throw new RPCTimeoutError("RPC Timeout");
        }
        catch (IOException e) {
            throw new RPCError("Input Error (Server Problem)",
                               JRPC.kRPC_SYSTEMERROR);
        }
        if (len == -1) {
            throw new RPCDecodeError("Input Error (EOF)");
        }
        return (byte) (len&0x000000FF);
    }

    /**
     * Response implementation of XDRStream classes provided by our protocols.
     * <em>get_bytes()</em> treats the InputStream like a reservoir of
     * contiguous XDR
     * primitives. This method can throw RPCErrors specific to socket timeout
     * conditions, etc, and generic RPCErrors in case of the usual I/O-related
     * troubles.
     * <br>
     * For instance, if the InputStream dies during this method, this method
     * will return an RPCDecodeError with EOF. Note that this method will block
     * if the input is streaming and needs to determine whether or not more
     * bytes are yet to come.
     *
     * @param len Number of bytes to get.
     * @return byte array reconstituted from input data.
     * @see com.quavelia.rpc.RPCError
     * @see com.quavelia.rpc.RPCTimeoutError
     * @see com.quavelia.rpc.RPCDecodeError
     */
    public byte[] get_bytes(int len) throws RPCError {
        byte[] out = new byte[Math.min(len, kREAD_CHUNK)];
        int total_read = 0;
        try {
            while (total_read != len) {
                if (total_read == out.length) {
                    int grown = (int) Math.min((long) len, (long) out.length * 2);
                    byte[] bigger = new byte[grown];
                    System.arraycopy(out, 0, bigger, 0, total_read);
                    out = bigger;
                }
                int this_read = input.read(out,total_read,out.length - total_read);
                if (this_read == -1) {
                    // EOF
                    break;
                }
                total_read+=this_read;
                continue;
            }
        }
        catch (InterruptedIOException e) {
            throw new RPCTimeoutError("RPC Timeout");
        }
        catch (IOException e) {
            throw new RPCError("Input Error (Server Problem)",
                               JRPC.kRPC_SYSTEMERROR);
        }
        if (total_read != len) {
            throw new RPCDecodeError("Input Error (EOF)");
        }
        return out;
    }

    /**
     * Get current number of data bytes available.
     *
     * @return Number of data bytes available.
     */
    public int get_length() {
        try {
            return input.available();
        }
        catch (IOException io) {
            return 0;
        }
    }

    /**
     * Gobble up whatever was left in the stream.
     * This method throws no errors!
     * It's used for error recovery.
     */
    public void reset() {
        try {
            while (input.available() > 0) {
                input.skip(input.available());
            }
        }
        catch (IOException io) {}
    }


}
