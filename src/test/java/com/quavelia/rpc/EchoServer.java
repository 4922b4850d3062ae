/*
 * A JRPCServer for program PROG whose DoCall reads each procedure's arguments from in and writes
 * its result to out. It returns true when it answered, and false for an unknown procedure or when
 * decoding throws RPCError. Procedure 0 answers with nothing.
 */
package com.quavelia.rpc;

/**
 * Test server: procedure 1 echoes a string, procedure 2 adds two ints,
 * procedure 3 echoes an opaque.
 */
public class EchoServer extends JRPCServer {
    public static final int PROG = 0x20000101;

    public EchoServer(int vers) {
        this(vers, false);
    }

    public EchoServer(int vers, boolean portmapx) {
        super(PROG, vers, portmapx);
    }

    public boolean DoCall(int proc, XDRStream in, XDRStream out) {
        try {
            switch (proc) {
            case 0:
                return true;
            case 1:
                out.xdr_encode_string(in.xdr_decode_string());
                return true;
            case 2:
                // The left decode runs first, so the first int sent is the left operand; the sum
                // wraps around on int overflow.
                out.xdr_encode_int(in.xdr_decode_int() + in.xdr_decode_int());
                return true;
            case 3:
                out.xdr_encode_opaque(in.xdr_decode_opaque());
                return true;
            default:
                return false;
            }
        } catch (RPCError e) {
            return false;
        }
    }
}
