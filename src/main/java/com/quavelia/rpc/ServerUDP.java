/*
 * Serves RPC calls from a datagram socket in a loop until the server's killme flag is set. Each
 * received datagram of up to kUDPMSGSIZE bytes is one complete call, with no record marking. Each
 * call is decoded, checked for program, version and authentication through JRPCServer and passed
 * to DoSyncCall, which writes results into the reused reply stream after the encoded header.
 * Unlike the TCP servers, an RPCError during a call becomes an error reply and the loop goes on.
 * The call's version and its packet are stored on the current thread, which must be a
 * ServerThread.
 */
package com.quavelia.rpc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Service an RPC request from a UDP client socket.
 */
class ServerUDP implements Runnable {
    /**
     * This size is both the receive buffer and the largest reply sent; a longer reply is replaced
     * by a SYSTEM_ERR header.
     */
    static final int kUDPMSGSIZE = 8800;
    JRPCServer Server;
    DatagramSocket sock;

    public ServerUDP(JRPCServer server, DatagramSocket sock)
        throws IOException {
        this.Server = server;
        this.sock = sock;
    }

    public final void run() {
        XDRStream reply;
        XDRStream call;

        CallHeader call_header;
        ReplyHeader reply_header;
            Auth verf;
            DatagramPacket input_packet;
            DatagramPacket output_packet;

            try {
        reply = new XDRStream();
        call_header = new CallHeader();
        reply_header = new ReplyHeader();
        verf = new Auth();


            while (!Server.killme) {
                reply.reset();

                // A fresh buffer for each datagram keeps the packet stored in curr_datagram from
                // being overwritten by the next receive.
                input_packet =
                new DatagramPacket(new byte[kUDPMSGSIZE],kUDPMSGSIZE);
                sock.receive(input_packet);

                // The call stream wraps only the received length of the buffer, not the whole 8800
                // bytes.
                call = new XDRStream(input_packet.getData(),input_packet.getLength());

                try {
                    // the verifier is reset before anything can fail, so every reply carries one
                    reply_header.ar_verf = verf;
                    call_header.xdr_decode(call);
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    // store the version number of this call in the ServerThread
                    ((ServerThread)Thread.currentThread()).curr_version = call_header.vers;
                    ((ServerThread)Thread.currentThread()).curr_datagram = input_packet;
                    // check if its our program
                    if (call_header.prog != Server.ServerProg) {
                        reply_header.ar_stat = JRPC.kPROG_UNAVAIL;
                        reply_header.xdr_encode(reply);
                    } else if (!Server.DoVersionCheck(call_header.vers)) {
                        // wrong version:
                        reply_header.ar_stat = JRPC.kPROG_MISMATCH;
                        // Both bounds of the advertised version range are ServerVers.
                        reply_header.low = Server.ServerVers;
                        reply_header.high = Server
                            .ServerVers;
                        reply_header.xdr_encode(reply);
                    } else {
                        reply_header.ar_stat = JRPC.kSUCCESS;
                        // see if auth wants to tweek our verf
                        Auth new_verf = Server.DoAuth(
                                         call_header.proc, call_header.cred, call_header.verf);
                        // A null from DoAuth keeps the default verifier set at the top of the
                        // pass.
                        if (new_verf != null) reply_header.ar_verf = new_verf;
                        // prepare reply header
                        reply_header.xdr_encode(reply);
                        // call user app
                        if (!Server.DoSyncCall(call_header.proc,
                                                 call, reply)) {
                            // reset drops the header and any partial results so the reply can be
                            // re-encoded with PROC_UNAVAIL.
                            reply.reset();
                            reply_header.ar_stat = JRPC
                                .kPROC_UNAVAIL;
                            reply_header.xdr_encode(reply);

                        }

                    }
                } catch (RPCAuthError e) {
                    reply.reset();
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_DENIED;
                    reply_header.rj_stat = JRPC.kAUTH_ERROR;
                    reply_header.rj_why = e.getAuthFailure();
                    reply_header.xdr_encode(reply);
                } catch (RPCError e) {
                    // an undecodable call is garbage, any other error fails this call only: the
                    // server goes on serving
                    reply.reset();
                    // call_header is reused across datagrams, so after an early decode failure
                    // these fields may hold the previous call's values.
                    reply_header.xid = call_header.xid;
                    reply_header.rp_stat = JRPC.kMSG_ACCEPTED;
                    // For example, a truncated datagram that fails decoding with RPCDecodeError
                    // gets GARBAGE_ARGS, while any other RPCError gets SYSTEM_ERR.
                    reply_header.ar_stat = (e instanceof RPCDecodeError) ? JRPC.kGARBAGE_ARGS : JRPC.kSYSTEM_ERR;
                    reply_header.xdr_encode(reply);
                }

                // Batched procedures are never answered, and the check reads call_header.proc even
                // when decoding failed.
                if (!Server.IsBatched(call_header.proc)) {

                    // reply too large for a datagram: send only a header
                    if (reply.get_length() > kUDPMSGSIZE) {
                        reply.reset();
                        reply_header.ar_stat = JRPC.kSYSTEM_ERR;
                        reply_header.xdr_encode(reply);
                    }
                    // The reply goes back to the sender's address and port, taken from the
                    // received packet.
                    output_packet = new DatagramPacket(reply.get_data(),reply.get_length(),input_packet.getAddress(),input_packet.getPort());
                    try {
                        sock.send(output_packet);
                    } catch (IOException e) {
                        // this reply is lost; the next call is served
                    }
                }

            }
            } catch (IOException e) {
                // An IOException from receive ends the loop and the thread after printing the
                // message.
                System.out.println("UDP Server IOException: " + e.getMessage());
            }
        }

    }
