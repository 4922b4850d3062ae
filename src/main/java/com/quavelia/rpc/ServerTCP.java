/*
 * Serves RPC calls arriving on one TCP connection, one call per loop pass, until the server's
 * killme flag is set or an exception ends the connection. Each pass reads record-marked fragments
 * into the call buffer and decodes the call header. It checks the program, version and
 * authentication through JRPCServer and lets DoSyncCall write results after the encoded reply
 * header. The reply then goes out as a single last-fragment record unless the procedure is
 * batched. Buffers and headers are allocated once and reused for every call, and run must execute
 * on a ServerThread because the call's version is stored there.
 */
package com.quavelia.rpc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Service an RPC request from a TCP client socket.
 */
class ServerTCP implements Runnable {
    /**
     * The high bit of a record-marking header flags the last fragment, and the other 31 bits hold
     * that fragment's byte count.
     */
    static final int kLAST_FRAGMENT = Integer.MIN_VALUE;
    JRPCServer Server;
    Socket sock;

    public ServerTCP(JRPCServer server, Socket sock) {
        this.Server = server;
        this.sock = sock;
    }

    public final void run() {

        try {
            OutputStream output_data = sock.getOutputStream();

            // buffer the socket input
            BufferedInputStream input_data =
                new BufferedInputStream(sock.getInputStream());

            XDRInputStream input_stream = new XDRInputStream(input_data);

            // These buffers and headers live for the whole connection, so each call must set or
            // reset every field it relies on.
            XDRStream call = new XDRStream();
            CallHeader call_header = new CallHeader();
            ReplyHeader reply_header = new ReplyHeader();
            Auth verf = new Auth();
            XDRStream reply = new XDRStream();

            // for speed, stop Nagle's algorithm from applying
            sock.setTcpNoDelay(true);


            while (!Server.killme) {
                reply.reset();
                call.reset();

                int length = 0;

                // collect record fragments until the last-fragment bit is set
                int fragment_header = input_stream.xdr_decode_int();
                do {
                    // Masking off the last-fragment bit leaves the byte count; for example, a
                    // header of 0x80000010 gives a final fragment of 16 bytes.
                    length = fragment_header & ~kLAST_FRAGMENT;
                    // Comparing against the room left rather than adding to the total keeps the
                    // sum from overflowing an int. The RPCDecodeError thrown here is outside the
                    // inner try, so it ends the connection.
                    if (length > XDRRecordInputStream.kMAX_RECORD - call.get_length())
                        throw new RPCDecodeError("Record too long");
                    byte[] fragment = input_stream.get_bytes(length);
                    call.put_bytes(fragment,fragment.length);
                    if ((fragment_header & kLAST_FRAGMENT) == kLAST_FRAGMENT) {
                        break;
                    }
                } while ((fragment_header = input_stream.xdr_decode_int()) >= 0 || true);

                try {
                    // the verifier is reset before anything can fail, so every reply carries one
                    reply_header.ar_verf = verf;
                    // An RPCDecodeError from this point on is answered with GARBAGE_ARGS below,
                    // while other exceptions leave the loop and close the socket.
                    call_header.xdr_decode(call);
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    // store the version number of this call in the ServerThread
                    ((ServerThread)Thread.currentThread()).curr_version = call_header.vers;
                    // check if its our program or what
                    if (call_header.prog != Server.ServerProg) {
                        reply_header.ar_stat = JRPC.kPROG_UNAVAIL;
                        reply_header.xdr_encode(reply);
                    } else if (!Server.DoVersionCheck(call_header.vers)) {
                        // wrong version:
                        reply_header.ar_stat = JRPC.kPROG_MISMATCH;
                        // The mismatch reply gives ServerVers as both the lowest and the highest
                        // supported version.
                        reply_header.low = Server
                            .ServerVers;
                        reply_header.high = Server.ServerVers;
                        reply_header.xdr_encode(reply);
                    } else {
                        reply_header.ar_stat = JRPC.kSUCCESS;
                        // see if auth wants to tweek our verf
                        Auth new_verf = Server.DoAuth(
                                                      call_header.proc, call_header.cred, call_header.verf);
                        // A null from DoAuth keeps the default verifier, and an RPCAuthError
                        // raised during the call is answered with a denial below.
                        if (new_verf != null) reply_header.ar_verf = new_verf;
                        // prepare reply header
                        reply_header.xdr_encode(reply);
                        // call user app
                        if (!Server.DoSyncCall(call_header.proc,
                                                 call, reply)) {
                            // reset drops the header and anything the procedure wrote, so the
                            // reply can be rebuilt with PROC_UNAVAIL.
                            reply.reset();
                            reply_header.ar_stat = JRPC
                                .kPROC_UNAVAIL;
                            reply_header.xdr_encode(reply);
                        }

                    }
                } catch (RPCAuthError e) {
                    reply.reset();
                    // call_header is reused, so if decoding failed early its fields may still hold
                    // the previous call's values.
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_DENIED;
                    reply_header.rj_stat = JRPC.kAUTH_ERROR;
                    reply_header.rj_why = e.getAuthFailure();
                    reply_header.xdr_encode(reply);
                } catch (RPCDecodeError grbg) {
                    reply.reset();
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    reply_header.ar_stat = JRPC.kGARBAGE_ARGS;
                    reply_header.xdr_encode(reply);
                }

                // Batched procedures get no reply, and the check reads call_header.proc even when
                // the call failed to decode.
                if (!Server.IsBatched(call_header.proc)) {

                    int reply_len = reply.get_length();

                    if (reply_len < 0) {
                        throw new RPCError("TCP fragmentation error", JRPC.kRPC_CANTSEND);
                    }
                    // OR-ing in the high bit marks the whole reply as one final fragment; for
                    // example, 28 bytes gives 0x8000001C, written big-endian as 80 00 00 1C.
                    int r_len = reply_len | kLAST_FRAGMENT;
                    byte[] rlen = new byte[4];
                    rlen[0] = (byte) ((r_len >> 24) & 0xFF);
                    rlen[1] = (byte) ((r_len >> 16) & 0xFF);
                    rlen[2] = (byte) ((r_len >> 8) & 0xFF);
                    rlen[3] = (byte) (r_len & 0xFF);
                    output_data.write(rlen);
                    output_data.write(reply.get_data());
                }



            }



        } catch (Exception e) {
            // These are exact class checks, so subclasses of RPCError fall to the last branch. A
            // plain RPCDecodeError, such as the EOF error from XDRInputStream when the client
            // closes, ends the connection quietly.
            if (e.getClass() == RPCDecodeError.class) {
                // connection ended or sent garbage; just close it
            } else if (e.getClass() == RPCError.class) {
                // Plain RPCErrors with reason kRPC_SYSTEMERROR, which XDRInputStream raises on
                // socket I/O failure, are dropped without a message.
                if (((RPCError)e).getReason() != JRPC.kRPC_SYSTEMERROR)
                    System.out.println("TCP Server RPCError: " + e.getMessage());
            } else
                System.out.println("TCP Server Exception: " + e.getMessage());
        } catch (Throwable t) {
            // eg: ThreadDeaths
        } finally {
            // clean up here
            try {
                // The socket is closed on every way out of run, including Throwables.
                sock.close();
            }
            catch (IOException e) {}
        }
    }

}
