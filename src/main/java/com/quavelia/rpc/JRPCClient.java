package com.quavelia.rpc;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;

/**
* Remote Procedure Call service, implementing <i>RFC 1831</i> and
* <i>RFC 1833</i>, hiding from client information on connection to server.
* 
*<P>The class can be used in the following way :
*<BR><BR>
*<PRE>
// creates server
JRPCClient Server = new JRPCClient(Client);
 
// issue a RPC call (function 2 with no parameters and a string result)
RPCString Reply = new RPCString();
Server.Call(2, RPCVoid.VOID, Reply);
System.out.println(Reply.result);
</PRE>
*
*<P>See: ClientGeneric, ClientUDP, ClientTCP, ClientTCPStreamed, ClientTCPx
*
*<P>Reference, Read:<i>RFC 1831</i>
*<BR><HR>
*/
public class JRPCClient implements Serializable
{
    /**
     * This field is serialized with this object, and the client's own readObject then reconnects.
     */
    ClientGeneric client;

/**
 * Constructor used to instanciate the object for a specified protocol
 *
 * @param host the server's host address as InetAdress
 * @param prog RPC program number
 * @param vers RPC version number
 * @param tcp  TCP (<code>true</code>) or UDP (<code>false</code>)
 * @exception RPCError if object connect fails
 */
    public JRPCClient(InetAddress host, int prog, int vers, boolean tcp) throws RPCError
    {
        // Any IOException, including a failed connect, is turned into RPCError with
        // kRPC_SYSTEMERROR, and the original exception is not kept.
        try
        {
            if (tcp)
                client = new ClientTCP(host, prog, vers);
            else
                client = new ClientUDP(host, prog, vers);
        } catch (java.io.IOException e) {
            throw new RPCError("Connect failed", JRPC.kRPC_SYSTEMERROR);
        }
    }

/**
 * Constructor used to instanciate the object for specified protocol
 *
 * @param host the server's host address as InetAdress
 * @param prog RPC program number
 * @param vers RPC version number
 * @param port the server's port
 * @param tcp  TCP (<code>true</code>) or UDP (<code>false</code>)
 * @exception RPCError if object connect fails
 */
    public JRPCClient(InetAddress host, int prog, int vers, int port, boolean tcp) throws RPCError
    {
        try
        {
            if (tcp)
                client = new ClientTCP(host, prog, vers, port);
            else
                client = new ClientUDP(host, prog, vers, port);
        } catch (java.io.IOException e) {
            throw new RPCError("Connect failed", JRPC.kRPC_SYSTEMERROR);
        }
    }

/**
 * creates the object around an existing client (inheriting from ClientGeneric)
 *
 * @param client the client across which the RPC is made
 */
    public JRPCClient(ClientGeneric client)
    {
        // A null client is accepted here; Call then throws RPCError.
        this.client = client;
    }

/**
 * sends a call with given procedure argument and given out type object
 *
 * @param proc the RPC procedure number to be executed
 * @param arg  the argument to send to the remote server
 * @param res  the type to receive the result from the remote server
 * @exception RPCError    if there is no client or the call fails
 * @exception IOException when a low-level I/O error occurs
 */
    public void Call(int proc, XDRType arg, XDRType res) throws RPCError, IOException
    {
        if (client != null)
            client.Call(proc, arg, res);
        else
            throw new RPCError("No protocol client", JRPC.kRPC_SYSTEMERROR);
    }

/**
 * issues a RPC portmapper call with given program, version, procedure, argument and out types
 *
 * @param prog the RPC program requesting the call
 * @param vers the version of the program
 * @param proc the procedure number to be executed
 * @param arg  the argument to send to the remote server
 * @param res  the type to receive the result from the remote server
 * @param broadhandler the handler receiving each reply
 */
    public static void BroadcastCall(int prog, int vers, int proc,
        XDRType arg, XDRType res, BroadcastHandler broadhandler) 
        throws RPCError, IOException
    {
        ClientUDP client = null;

        // These wrap the target call and its result as arguments and result of the portmapper
        // procedure.
        XDRrmtcallargs allargs  =
            new XDRrmtcallargs(prog, vers, proc, arg);
        XDRrmtcallres allres    =
            new XDRrmtcallres(JRPC.kSUCCESS, res);

        // portmapper program 100000, version 2, on port 111, at the broadcast address (the
        // property com.quavelia.rpc.broadcast may name another)
        client = new ClientUDP(InetAddress.getByName(
                System.getProperty("com.quavelia.rpc.broadcast", "255.255.255.255")),
                Pmap.PMAPPROG, Pmap.PMAPVERS, Pmap.PMAPPORT);
        if (client != null)
        {
            try
            {
                // portmapper CALLIT procedure
                client.BroadcastCall(Pmap.PMAPPROC_CALLIT, allargs, allres, broadhandler);
                // The client is closed after success and on RPCError, which is rethrown unchanged.
                client.close();
            } catch (RPCError e) {
                client.close();
                throw e;
            }
        }
    }

/**
 * returns the internal client
 */
    public ClientGeneric GetClient()
    {
        return client;
    }

/**
 * sets the internal client
 */
    public void SetClient(ClientGeneric client)
    {
        // The previous client is not closed here; closing it is up to the caller.
        this.client = client;
    }

/**
 * calls the internal client's close()
 */
    public void CloseClient()
    {
        // The reference is kept after close.
        if (client != null)
            client.close();
    }

/**
 * sets the internal client's timeout
 */
    public void SetTimeout(int ms)
    {
        // With no client this does nothing.
        if (client != null)
            client.setTimeout(ms);
    }

/**
 * sets the internal client's retransmission timeout
 */
    public void SetResend(int ms)
    {
        // TCP clients ignore this value.
        if (client != null)
            client.setResend(ms);
    }
}
