package com.quavelia.rpc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;

import javax.net.SocketFactory;

/**
* Connection-oriented TCP Remote Procedure Call service, implementing <i>RFC 1831</i>.
*
* <P>This class can be used in to following way :
* <BLOCKQUOTE><PRE>
// creates server

// creates SSLSocketFactory
SSLContext ctx = SSLContext.getInstance("SSLv3");
KeyStore KS = KeyStore.getInstance("JKS");
KS.load(new FileInputStream("trustTest.raw"),
        "trustword".toCharArray());
TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
tmf.init(KS);
KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
kmf.init(KS, "keyword".toCharArray());
ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
SSLSocketFactory factory = ctx.getSocketFactory();

// creates ClientTCPx object
ClientTCPx Server = new ClientTCPx(
        InetAddress.getByName("SERVERHOST"),
        0x98765432,
        1,
        factory);

// issues an RPC call (function 2 with no parameters and a string result)
RPCString Result = new RPCString();
Server.Call(0x98765432, 1, 2, RPCVoid.VOID, Result);
System.out.println(Result.result);
</PRE></BLOCKQUOTE>
*
*/

public class ClientTCPx extends ClientTCP
{

/**
 * the factory instance used to create sockets; writeObject saves it
 */
    transient SocketFactory socketFactory;

/**
 * creates the ClientTCPx object connecting to the given port
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param port    service port used to initiate connection
 * @param factory the factory used to create sockets
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCPx(InetAddress host,
        int prog, int vers, int port, SocketFactory factory) throws IOException
    {
        // The protected parent constructor opens nothing, so the socket comes only from the given
        // factory.
        super(prog, vers, host);

        // The factory is kept so readObject can reconnect through the same kind of socket.
        this.socketFactory = factory;

        sock = factory.createSocket(host, port);
        outp = sock.getOutputStream();
        inp  = new BufferedInputStream(sock.getInputStream());

        xdrsin    = new XDRInputStream(inp);
        xin       = new XDRStream();
        xdrsout   = new XDRStream();

        // A fixed port makes readObject reuse this port instead of asking the portmapper.
        ServerPort = port;
        connected  = true;
        fixedPort  = true;
        // A negative Timeout here makes setSoTimeout throw IllegalArgumentException.
        sock.setSoTimeout(Timeout);
        sock.setTcpNoDelay(true);
    }

/**
 * creates the ClientTCPx object which mechanism consists in
 * querying the server's portmapper to know the port to connect to
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param factory the factory used to create sockets
 * @exception RPCServerError if the server is not available on the given port
 * @exception RPCError       if the local portmapper is not available
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCPx(InetAddress host, int prog, int vers, SocketFactory factory) throws RPCError, IOException
    {
        super(prog, vers, host);
        this.socketFactory = factory;

        // get port from the server's portmapper
        ServerPort = ((new Pmap(prog, vers, JRPC.kIPPROTO_TCP, 0)).getPort(host));
        // A port of 0 means the program and version have no TCP registration with the portmapper.
        if (ServerPort == 0)
            throw new RPCServerError("Server not available");

        sock = factory.createSocket(host, ServerPort);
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
 * this method is called when an instance of ClientTCPx is saved; the default
 * factory, which cannot be serialized, is written as null.
 */
    private void writeObject(ObjectOutputStream stream)
        throws IOException
    {
        stream.defaultWriteObject();
        stream.writeObject((socketFactory == SocketFactory.getDefault()) ? null : socketFactory);
    }

/**
 * this method is called when an instance of ClientTCPx is recreated from
 * persistent storage in form of a serialized object.
 */
    private void readObject(ObjectInputStream stream)
        throws IOException
    {
        try
        {
            // This restores the stored fields; the socket and streams are transient and come back
            // null, and socketFactory follows them (null for the default factory).
            stream.defaultReadObject();
            socketFactory = (SocketFactory) stream.readObject();
            if (socketFactory == null)
                socketFactory = SocketFactory.getDefault();
        } catch(ClassNotFoundException e) {
            throw new IOException("Class not found");
        }

        // A client serialized after close stays closed.
        if (!connected)
            return;

        // Only a port obtained from the portmapper is looked up again.
        if (!fixedPort) {
            ServerPort = ((new Pmap(ServerProg, ServerVers, JRPC.kIPPROTO_TCP, 0)).getPort(ServerHost));
            if (ServerPort == 0)
                throw new IOException("RPC Server not available");
        }

        // The stored factory is used, not a plain Socket, so the new connection is the same kind
        // as the old one.
        sock = socketFactory.createSocket(ServerHost, ServerPort);
        outp = sock.getOutputStream();
        inp  = new BufferedInputStream(sock.getInputStream());

        xdrsin    = new XDRInputStream(inp);
        xin       = new XDRStream();
        xdrsout   = new XDRStream();
        connected = true;
        // setTimeout leaves the socket timeout unchanged when Timeout is negative.
        setTimeout(Timeout);
    }
}
