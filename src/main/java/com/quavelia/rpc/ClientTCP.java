package com.quavelia.rpc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connection-oriented TCP Remote Procedure Call service, implementing <i>RFC 1831</i>.
 *
 * <P>The class can be used the following way :
 * <BLOCKQUOTE><PRE>
 // creates server
ClientTCP Server = new ClientTCP(
        InetAddress.getByName("SERVERHOST"),
        0x98765432,
        1,
        8000);

// issue an RPC call (function 2 with no parameters and a string result)
RPCString Result = new RPCString();
Server.Call(0x98765432, 1, 2, RPCVoid.VOID, Result);
System.out.println(Result.result);
</PRE></BLOCKQUOTE>
 *
 */

public class ClientTCP extends ClientGeneric
{
/**
 * The End Of Record flag
 */
    static final int kLAST_FRAGMENT = 0x80000000;

/**
 * number of fragment bytes read from the socket at a time
 */
    private static final int kREAD_CHUNK = 8192;

/**
 * opened socket
 */
    transient Socket sock;
/**
 * opened output for socket
 */
    transient OutputStream outp;
/**
 * request data
 */
    transient XDRStream xdrsout;
/**
 * opened input for socket
 */
    transient InputStream inp;
/**
 * reply data as read from the socket
 */
    transient XDRInputStream xdrsin;

/**
 * reassembled reply record
 */
    transient XDRStream xin;

/**
 * <code>true</code> for specific port
 */
    boolean fixedPort = false;

/**
 * changes SocketOption(TCP_NODELAY)
 */
    public void setsock_opt(boolean v)
    {
        // Any failure is ignored, including the NullPointerException from a socket the protected
        // constructor never opened.
        try { sock.setTcpNoDelay(v); } catch (Exception e) {}
    }

/**
 * creates the ClientTCP object connecting to the given port
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param port    service port used to initiate connection
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCP(InetAddress host, int prog, int vers, int port) throws IOException
    {
        super(host, prog, vers);

        // The socket connects here, so an unreachable host or closed port throws IOException
        // before the client is marked connected.
        sock = new Socket(host, port);
        outp = sock.getOutputStream();
        inp  = new BufferedInputStream(sock.getInputStream());

        xdrsin    = new XDRInputStream(inp);
        xin       = new XDRStream();
        xdrsout   = new XDRStream();

        // A fixed port makes readObject reconnect to this same port instead of asking the
        // portmapper again.
        ServerPort = port;
        connected  = true;
        fixedPort  = true;
        // The inherited Timeout becomes the read timeout, so a silent server makes reads fail
        // instead of block; 0 waits forever.
        sock.setSoTimeout(Timeout);
        // The record mark and the body go out as two separate writes, so Nagle delay is turned off
        // to keep the body from being held back.
        sock.setTcpNoDelay(true);
    }

/**
 * creates the ClientTCP object which mechanism consists in
 * querying the server's portmapper to know the port to connect to
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @exception RPCServerError if the server is not available on the given port
 * @exception RPCError       if the local portmapper is not available
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCP(InetAddress host, int prog, int vers) throws RPCError, IOException
    {
        super(host, prog, vers);

        // get port from the server's portmapper
        ServerPort = ((new Pmap(prog, vers, JRPC.kIPPROTO_TCP, 0)).getPort(host));
        // A port of 0 from the portmapper means the program and version have no TCP registration.
        if (ServerPort == 0)
            throw new RPCServerError("Server not available");

        sock = new Socket(host, ServerPort);
        outp = sock.getOutputStream();
        inp  = new BufferedInputStream(sock.getInputStream());

        xdrsin    = new XDRInputStream(inp);
        xin       = new XDRStream();
        xdrsout   = new XDRStream();
        connected = true;
        sock.setSoTimeout(Timeout);
        sock.setTcpNoDelay(true);
    }

/**
 * creates an unconnected client; subclasses open the socket themselves
 */
    protected ClientTCP(int prog, int vers, InetAddress host)
    {
        // Nothing is opened here: the socket, the streams and fixedPort stay unset until the
        // subclass assigns them.
        super(host, prog, vers);
    }

/**
 * issues a RPC call with given prog, version, proc.
 */
    public synchronized void Call(int prog, int vers, int proc,
        XDRType arg, XDRType res) throws RPCError, IOException
    {
        // create call header
        CallHeader call = new CallHeader(rand.nextInt(), prog, vers, proc, cred, verf);

        // encode call header
        xdrsout.reset();
        // Header and arguments collect in one buffer so the record length is known before anything
        // is written.
        call.xdr_encode(xdrsout);

        // encode call arguments
        arg.xdr_encode(xdrsout);

        // compute the record marking prefix
        int size = xdrsout.get_length();
        if (size < 0) {
            throw new RPCError("TCP fragmentation error", JRPC.kRPC_CANTSEND);
        }

        // A record mark is the last-fragment bit plus a 31-bit length; a 40-byte body gives
        // 0x80000028, sent as 80 00 00 28.
        size |= kLAST_FRAGMENT;
        byte mess[] = new byte[4];
        mess[0] = (byte) ((size >> 24) & 0xff);
        mess[1] = (byte) ((size >> 16) & 0xff);
        mess[2] = (byte) ((size >> 8) & 0xff);
        mess[3] = (byte) (size & 0xff);

        // write fragment header
        outp.write(mess);
        xdrsin.reset();

        // write call body
        outp.write(xdrsout.get_data());

        // A timeout of -1 sends the call but waits for no reply; the caller gets RPCTimeoutError.
        if (Timeout == -1)
            throw new RPCTimeoutError("RPC Timeout");

        // wait for replies until ours comes in
        ReplyHeader reply = new ReplyHeader();
        // Replies carrying another xid, such as late answers to earlier calls, are read in full
        // and dropped.
        do {
            int len = xdrsin.xdr_decode_int();
            xin.reset();

            // Fragments without the top bit are intermediate; their mark is the plain byte count.
            while ((len & kLAST_FRAGMENT) == 0) {
                readFragment(len);
                len = xdrsin.xdr_decode_int();
            }
            // This strips the last-fragment bit, so 0x80000010 leaves 16 bytes.
            len &= 0x7fffffff;
            readFragment(len);

            // decode reply message header
            reply.xdr_decode(xin);
        } while (reply.xid != call.xid);

        // decode the kind of reply
        if (reply.rp_stat != JRPC.kMSG_ACCEPTED) {
            // A denied reply is either an RPC version mismatch or an authentication failure
            // carrying its reason.
            if (reply.rj_stat == JRPC.kRPC_MISMATCH)
                throw new RPCError("RPC version mismatch", JRPC.kRPC_VERSMISMATCH);
            else
                throw new RPCAuthError(reply.rj_why);
        }

        // response accepted->contains result
        if (reply.ar_stat != JRPC.kSUCCESS) {
            // Every accepted status other than success maps to the one code kRPC_FAILED.
            throw new RPCError("Request unsuccessful", JRPC.kRPC_FAILED);
        }

        // result of last successful call
        ret_verf = reply.ar_verf;
        // The result is read from the same reassembled record, right after the reply header.
        res.xdr_decode(xin);
    }

/**
 * appends a fragment of the given length to the reply record,
 * reading it from the socket piece by piece as the data arrives
 */
    private void readFragment(int len) throws RPCError, IOException
    {
        // Each pass reads at most kREAD_CHUNK bytes: 20000 bytes arrive as 8192, 8192 and 3616,
        // and a length of 0 appends nothing.
        while (len > 0) {
            int n = Math.min(len, kREAD_CHUNK);
            xin.put_bytes(xdrsin.get_bytes(n), n);
            len -= n;
        }
    }

/**
 * closes and releases resources for this object.
 */
    public void close()
    {
        // A close failure is ignored, and connected is cleared either way.
        try { sock.close(); } catch (IOException e) {}
        connected = false;
    }

/**
 * this method is called when an instance of ClientTCP is recreated from
 * persistent storage in form of a serialized object.
 */
    private void readObject(ObjectInputStream stream)
        throws IOException
    {
        try
        {
            stream.defaultReadObject();
        } catch(ClassNotFoundException e) {
            throw new IOException("Class not found");
        }

        // A client serialized after close stays closed and opens no socket.
        if (!connected)
            return;

        // Only a client that got its port from the portmapper looks it up again; a fixed port is
        // reused as stored.
        if (!fixedPort) {
            ServerPort = ((new Pmap(ServerProg, ServerVers, JRPC.kIPPROTO_TCP, 0)).getPort(ServerHost));
            if (ServerPort == 0)
                throw new IOException("RPC Server not available");
        }

        sock = new Socket(ServerHost, ServerPort);
        outp = sock.getOutputStream();
        inp  = new BufferedInputStream(sock.getInputStream());

        xdrsin    = new XDRInputStream(inp);
        xin       = new XDRStream();
        xdrsout   = new XDRStream();
        connected = true;
        // Going through setTimeout means a negative Timeout leaves the socket's timeout as it is.
        setTimeout(Timeout);
    }

/**
 * sets the timeout (with SocketOption(SO_TIMEOUT))
 * Note : 0 means no socket timeout, negative values leave
 * the socket timeout unchanged
 */
    public void setTimeout(int ms)
    {
        Timeout = ms;

        // Negative values are skipped because setSoTimeout rejects them.
        if (Timeout >= 0) try
        {
            sock.setSoTimeout(Timeout);
        } catch(SocketException e) {}
    }

/**
 * resending applies to UDP only; does nothing here
 */
    public void setResend(int ms) {}
}
