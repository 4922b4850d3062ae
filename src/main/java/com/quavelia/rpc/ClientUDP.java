package com.quavelia.rpc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
* Connection-less UDP Remote Procedure Call service, implementing <i>RFC 1831</i>.
*
* <P>Example:
*<BR>
*<PRE><BR>
// creates server
* ClientUDP Server = new ClientUDP(
*             InetAddress.getByName("SERVERHOST"),
*          0x98765432,
*              1,
*              8000);
*<BR><BR>
// issue an RPC call (function 2 with no parameters and a string result)
* RPCString Reply = new RPCString();
* Server.Call(0x98765432, 1, 2, RPCVoid.VOID, Reply);
* System.out.println(Reply.result);
* </PRE>
*
*<P>See: ClientTCP, ClientTCPStreamed
*
*<P>Reference, Read:<i>RFC 1831</i>
*<BR><HR>
*/
public class ClientUDP extends ClientGeneric
{

/**
 * max message size
 */
    static final int kUDPMSGSIZE = 8800;

/** 
 * default time between two retransmissions
 */
    static final int kRETRYTIMEOUT = 5000;    /* default */

/**
 * transmission and reponse socket
 */
    transient DatagramSocket sock;

/**
 * request data
 */
    transient XDRStream xdrsout;

/**
 * time between retransmissions
 */
    int RetryTimeout = kRETRYTIMEOUT;

/**
 * <code>true</code> if the port was given at construction
 */
    boolean fixedPort = false;

/**
 * creates the ClientUDP object sending to the given port
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param port    service port used to initiate connection
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientUDP(InetAddress host, int prog, int vers, int port) throws IOException
    {
        super(host, prog, vers);
        ServerPort = port;
        // The socket is not connected to the server, so datagrams from any sender reach receive;
        // only the xid check filters them.
        sock       = new DatagramSocket();
        xdrsout    = new XDRStream();
        connected  = true;
        fixedPort  = true;
        // Until Call sets a value, the receive timeout is the retry interval.
        sock.setSoTimeout(RetryTimeout);
    }

/**
 * creates the ClientUDP object which mechanism consists in
 * querying the server's portmapper to find the port to connect to
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @exception RPCServerError if the server is not available on the given port
 * @exception RPCError       if the local portmapper is not available
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientUDP(InetAddress host, int prog, int vers) throws RPCError, IOException
    {
        super(host, prog, vers);

        // bind with the server's portmapper
        // and get port where server is running for this version
        ServerPort = ((new Pmap(prog, vers, JRPC.kIPPROTO_UDP, 0)).getPort(host));
        // A port of 0 means the program and version have no UDP registration.
        if (ServerPort == 0)
            throw new RPCServerError("Server not available");

        sock      = new DatagramSocket();
        xdrsout   = new XDRStream();
        connected = true;
        sock.setSoTimeout(RetryTimeout);
    }

/**
 * issues a RPC call with given prog, version, proc and destination object
 * reponse data
 */
    public void Call(int prog, int vers, int proc,
        XDRType arg, XDRType res) throws RPCError, IOException
    {
        long start,last;
        DatagramPacket packet;

        // create call header
        CallHeader call = new CallHeader(rand.nextInt(), prog, vers, proc, cred, verf);

        // encode call headers
        xdrsout.reset();
        call.xdr_encode(xdrsout);

        // encode call arguments
        arg.xdr_encode(xdrsout);

        // create and send call header
        packet = new DatagramPacket(xdrsout.get_data(),
            xdrsout.get_length(), ServerHost, ServerPort);

        // The first send happens before any wait; later sends are retransmissions of this same
        // packet.
        sock.send(packet);

        // A timeout of -1 sends the call once and waits for no reply.
        if (Timeout == -1)
            throw new RPCTimeoutError("RPC Timeout");

        // start fixes the deadline for the whole call; last only records when the latest datagram
        // arrived.
        start = System.currentTimeMillis();
        last = start;

        // wait for replies until ours comes in
        ReplyHeader reply = new ReplyHeader();
        XDRStream xres;
        while (true)
        {
            // create inbound dgram 
            DatagramPacket reply_packet = new DatagramPacket(new byte[kUDPMSGSIZE], kUDPMSGSIZE);

            int nexttimeout = getNextTimeout(start, last);

            // wait for response packet, resending the call after each retry timeout
            while (true) {
                try {
                    // The timeout is set before every receive because each wait gets a different
                    // value.
                    sock.setSoTimeout(nexttimeout);
                    sock.receive(reply_packet);
                    last = System.currentTimeMillis();
                } catch(InterruptedIOException e) {
                    // This resends with the same xid, so a late reply to any copy still matches,
                    // and throws RPCTimeoutError once the overall time is used up.
                    nexttimeout = getNextTimeout(start,
                        System.currentTimeMillis());
                    sock.send(packet);
                    continue;
                } catch(IOException e) {
                    // Other receive failures are not retried.
                    throw new RPCError("Input Error", JRPC.kRPC_SYSTEMERROR);
                }
                break;
            }

            // decodes reply
            xres = new XDRStream(reply_packet.getData(), reply_packet.getLength());

            // decode reply message header
            reply.xdr_decode(xres);
            // A reply with another xid is ignored, and the next wait is measured from its arrival
            // time against the same start.
            if (reply.xid == call.xid) {
                break;
            }
            // otherwise keep waiting on the reply
        }

        // decode the kind of reply
        if (reply.rp_stat != JRPC.kMSG_ACCEPTED)
        {
            // A denied reply is a version mismatch or an authentication failure.
            if (reply.rj_stat == JRPC.kRPC_MISMATCH)
                throw new RPCError("RPC version mismatch", JRPC.kRPC_VERSMISMATCH);
            else
                throw new RPCAuthError(reply.rj_why);
        }

        // response accepted->contains result
        if (reply.ar_stat != JRPC.kSUCCESS) {
            // Every accepted status other than success becomes kRPC_FAILED.
            throw new RPCError("Request unsuccessful", JRPC.kRPC_FAILED);
        }

        // result of last successful call
        ret_verf = reply.ar_verf;

        // decodes the response
        res.xdr_decode(xres);
    }

/**
 * <pre>
 * returns the timeout for the next reception, the min
 *  1) between WHOLE time left for this transaction (timeout-(now-start))
 *  2) retry time (retrytimeout)
 * </pre>
 */
    int getNextTimeout(long start, long now) throws RPCTimeoutError
    {
        // not whole process timeout possible
        if (Timeout <= 0)
            return RetryTimeout;

        // out of time (more than the whole timeout passed)
        int timeleft = (int)(start + Timeout - now);
        // With Timeout 12000 and RetryTimeout 5000: at 0 ms wait 5000, at 10000 ms wait 2000, at
        // 12000 ms throw. A Timeout of 0 or less retries without end, and a RetryTimeout of 0 or
        // less waits once for the whole time.
        if (timeleft <= 0) {
            throw new RPCTimeoutError("RPC Timeout (more than " + Timeout + "ms)");
        }

        // NO retry allowed, use only whole timeout
        if (RetryTimeout <= 0)
            return timeleft;

        // keep the smaller (retrytimeout or timeleft before whole timeout)
        return ((RetryTimeout < timeleft) ? RetryTimeout : timeleft);
    }

    /**
     * The call goes to ServerHost and ServerPort, which may be a broadcast address, and each reply
     * that passes the checks goes to the handler.
     */
    void BroadcastCall(int proc, XDRrmtcallargs arg, XDRrmtcallres res, BroadcastHandler broadhandler) throws RPCError, IOException
    {
        int retrytimeout;
        DatagramPacket packet;

        CallHeader call = new CallHeader(rand.nextInt(), ServerProg, ServerVers, proc, cred, verf);

        xdrsout.reset();
        call.xdr_encode(xdrsout);
        arg.xdr_encode(xdrsout);
        ReplyHeader reply = new ReplyHeader();

        packet = new DatagramPacket(xdrsout.get_data(), xdrsout.get_length(), ServerHost, ServerPort);

        // broadcast with increasing intervals
        retrytimeout = 4000;
        // Waits of 4000, 6000, up to 14000 ms give six sends; a round lasts until no datagram
        // arrives within its wait.
        while (retrytimeout <= 14000)
        {
            sock.setSoTimeout(retrytimeout);
            sock.send(packet);

            // Without a handler the packet is sent once, nothing is read, and no timeout is
            // thrown.
            if (broadhandler != null) {
                while (true)
                {
                    // create inbound dgram
                    DatagramPacket reply_packet = new DatagramPacket(new byte[kUDPMSGSIZE],
                        kUDPMSGSIZE);

                    // wait for response packet
                    try {
                        sock.receive(reply_packet);
                    } catch(InterruptedIOException e) {
                        retrytimeout += 2000;
                        break;
                    } catch(IOException e) {
                        throw new RPCError("Input Error", JRPC.kRPC_SYSTEMERROR);
                    }

                    // A reply with the wrong xid, or one that was not accepted or did not succeed,
                    // is skipped and the loop keeps listening.
                    try {
                        XDRStream xres = new XDRStream(reply_packet.getData(), reply_packet.getLength());
                        // decode reply message header
                        reply.xdr_decode(xres);

                        if (reply.xid != call.xid)
                            throw new RPCError("Wrong id");
                    // decode the kind of reply

                        if (reply.rp_stat != JRPC.kMSG_ACCEPTED)
                            throw new RPCError("Message not accepted");

                    // response accepted->contains result

                        if (reply.ar_stat != JRPC.kSUCCESS) {
                            throw new RPCError("Request unsuccessful");
                        }

                        res.xdr_decode(xres);
                        // The handler returns true to stop collecting; false waits for more
                        // replies.
                        if (broadhandler.onReply(res.result, reply_packet.getAddress())) {
                            return;
                        }
                    } catch (RPCError e) {}
                }
            }
            else
                break;
        }

        // Reaching here with a handler means no reply ended the broadcast within the six rounds.
        if (broadhandler != null)
            throw new RPCTimeoutError("RPC Timeout");
    }

/**
 * closes and releases resources for this object.
 */
    public void close()
    {
        sock.close();
        connected = false;
    }

/**
 * this method is called when an instance of ClientUDP is recreated from
 * persistent storage in form of a serialized object.
 */
    private void readObject(ObjectInputStream inp)
        throws IOException
    {
        try
        {
            inp.defaultReadObject();
        } catch(ClassNotFoundException e) {
            throw new IOException("Class not found");
        }

        // A client serialized after close stays closed.
        if (!connected)
            return;

        // Only a port obtained from the portmapper is looked up again.
        if (!fixedPort) {
            ServerPort = ((new Pmap(ServerProg, ServerVers, JRPC.kIPPROTO_UDP, 0)).getPort(ServerHost));
            if (ServerPort == 0)
                throw new IOException("RPC Server not available");
        }

        // reconnects
        sock       = new DatagramSocket();
        xdrsout    = new XDRStream();
        connected  = true;
        // The fresh socket gets a new local port, so no reply sent to the old socket can be
        // received.
        sock.setSoTimeout(RetryTimeout);
    }

/**
 * sets the whole timeout of a call
 */
    public void setTimeout(int ms)
    {
        Timeout = ms;
        // Call sets the timeout again before every receive, so this only affects receives done
        // before that. A negative Timeout (-1: send without waiting) is no socket timeout.
        if (Timeout >= 0 && Timeout < RetryTimeout)
            try
            {
                sock.setSoTimeout(Timeout);
            } catch(SocketException e) {}
    }

/**
 * sets the retransmission timeout
 */
    public void setRetryTimeout(int ms)
    {
        RetryTimeout = ms;
        // Call sets the timeout again before every receive, so this only affects receives done
        // before that.
        if (RetryTimeout < Timeout)
            try
            {
                sock.setSoTimeout(RetryTimeout);
            } catch(SocketException e) {}
    }

/**
 * sets the retransmission timeout
 */
    public void setResend(int ms)
    {
        // On UDP, resending means the retry interval.
        setRetryTimeout(ms);
    }
}
