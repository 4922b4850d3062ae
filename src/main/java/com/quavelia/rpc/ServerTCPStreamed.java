/*
 * Serves RPC calls on one TCP connection the same way as ServerTCP, but reads each call straight
 * from an XDRRecordInputStream over the buffered socket input. The reply is written into an
 * XDRRecordOutputStream over the socket output, so the call is never copied fragment by fragment
 * into a memory buffer. Each loop pass resets both streams, decodes the call header and runs the
 * program, version and authentication checks through JRPCServer. DoSyncCall then reads arguments
 * and writes results on the streams, and the reply is flushed unless the procedure is batched.
 * Headers and streams last for the connection's lifetime, and run must execute on a ServerThread.
 */
package com.quavelia.rpc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Service an RPC request from a TCP client socket.
 * This version uses XDRRecordInput/OutputStreams for inline time-saving.
 */
class ServerTCPStreamed implements Runnable {
    static final int kLAST_FRAGMENT = Integer.MIN_VALUE;
    JRPCServer Server;
    Socket sock;

    public ServerTCPStreamed(JRPCServer server, Socket sock) {
        this.Server = server;
        this.sock = sock;
    }

    public void run() {

        try {
            // for speed, stop Nagle's algorithm from applying
            sock.setTcpNoDelay(true);

            OutputStream output_data = sock.getOutputStream();

            // buffer the socket input
            BufferedInputStream input_data =
                new BufferedInputStream(sock.getInputStream());

            // No fragment headers are handled here; call_header.xdr_decode and DoSyncCall read
            // directly from this stream.
            XDRRecordInputStream input_stream = new XDRRecordInputStream(input_data);

            CallHeader call_header = new CallHeader();
            ReplyHeader reply_header = new ReplyHeader();
            Auth verf = new Auth();
            XDRRecordOutputStream output_stream =
                new XDRRecordOutputStream(output_data,4096);


            // killme is checked only before each call.
            while (!Server.killme) {
                output_stream.reset();
                input_stream.reset();
                try {
                    // the verifier is reset before anything can fail, so every reply carries one
                    reply_header.ar_verf = verf;
                    // An RPCDecodeError while decoding is answered with GARBAGE_ARGS below, and
                    // any other exception leaves the loop and closes the socket.
                    call_header.xdr_decode(input_stream);
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    // store the version number of this call in the ServerThread
                    ((ServerThread)Thread.currentThread()).curr_version = call_header.vers;
                    // check if its our program or what
                    if (call_header.prog != Server.ServerProg) {
                        reply_header.ar_stat = JRPC.kPROG_UNAVAIL;
                        reply_header.xdr_encode(output_stream);
                    } else if (!Server.DoVersionCheck(call_header.vers)) {
                        // wrong version:
                        reply_header.ar_stat = JRPC.kPROG_MISMATCH;
                        // Both bounds of the advertised version range are ServerVers.
                        reply_header.low = Server
                            .ServerVers;
                        reply_header.high = Server.ServerVers;
                        reply_header.xdr_encode(output_stream);
                    } else {
                        reply_header.ar_stat = JRPC.kSUCCESS;
                        // see if auth wants to tweek our verf
                        Auth new_verf = Server.DoAuth(
                                                      call_header.proc, call_header.cred, call_header.verf);
                        // ar_verf was reset at the top of the pass, so a verifier DoAuth returned
                        // for an earlier call is not carried into this reply.
                        if (new_verf != null) reply_header.ar_verf = new_verf;
                        // prepare reply header
                        reply_header.xdr_encode(output_stream);
                        // call user app
                        if (!Server.DoSyncCall(call_header.proc,
                                                 input_stream, output_stream)) {
                            // Resetting discards the header already encoded and any partial
                            // results before the PROC_UNAVAIL header is written.
                            output_stream.reset();
                            reply_header.ar_stat = JRPC
                                .kPROC_UNAVAIL;
                            reply_header.xdr_encode(output_stream);
                        }

                    }
                } catch (RPCAuthError e) {
                    output_stream.reset();
                    // call_header may still hold the previous call's values if decoding failed
                    // early.
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_DENIED;
                    reply_header.rj_stat = JRPC.kAUTH_ERROR;
                    reply_header.rj_why = e.getAuthFailure();
                    reply_header.xdr_encode(output_stream);
                } catch (RPCDecodeError grbg) {
                    output_stream.reset();
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    reply_header.ar_stat = JRPC.kGARBAGE_ARGS;
                    reply_header.xdr_encode(output_stream);
                }

                // Only non-batched procedures flush, which is what puts the reply on the socket.
                if (!Server.IsBatched(call_header.proc)) {
                    output_stream.flush();
                }



            }



        } catch (Exception e) {
            // Exact class checks decide the outcome. A plain RPCDecodeError closes quietly, and a
            // plain RPCError prints unless its reason is kRPC_SYSTEMERROR. Anything else, RPCError
            // subclasses included, prints as a generic exception.
            if (e.getClass() == RPCDecodeError.class) {
                // connection ended or sent garbage; just close it
            } else if (e.getClass() == RPCError.class) {
                if (((RPCError)e).getReason() != JRPC.kRPC_SYSTEMERROR)
                    System.out.println("TCP Server RPCError: " + e.getMessage());
            } else
                System.out.println("TCP Server Exception: " + e.getMessage());
        } catch (Throwable t) {
            // eg: ThreadDeaths
        } finally {
            // clean up here

            try {
                // Close on every exit path, including the Throwables caught above.
                sock.close();
            }
            catch (IOException e) {}
        }
    }

}
