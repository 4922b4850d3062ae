package com.quavelia.rpc;

import java.io.IOException;
import java.net.InetAddress;

/**
* Connection-oriented RECORDSTREAM Remote Procedure Call service, implementing <i>XDRRecord</i>.
*
* <P>The class can be used the following way :
* <BLOCKQUOTE><PRE>
// creates server
ClientTCPStreamed Server = new ClientTCPStreamed(
        InetAddress.getByName("SERVERHOST"),
        0x98765432,
        1,
        8000);

// issue RPC call (function 2 with no parameters and a string result)
RPCString Result = new RPCString();
Server.Call(0x98765432, 1, 2, RPCVoid.VOID, Result);
System.out.println(Result.result);
</PRE></BLOCKQUOTE>
*
*/

public class ClientTCPStreamed extends ClientTCP
{

/**
 * max. size of one record
 */
    int record_size;

/**
 * sending stream of multiple fragments
 */
    transient XDRRecordOutputStream xdrsout_rec;

/**
 * receiving stream of multiple fragments
 */
    transient XDRRecordInputStream xdrsin_rec;

/**
 * creates the ClientTCPStreamed object connecting to the given port
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param port    service port used to initiate connection
 * @param maxsize size of one record
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCPStreamed(InetAddress host, int prog, int vers, int port, int maxsize) throws IOException
    {
        // The parent opens the socket; the record streams wrap the same outp and inp.
        super(host, prog, vers, port);
        record_size  = maxsize;
        // record_size is not transient, so these streams can be rebuilt with the same size after
        // deserialization.
        xdrsout_rec  = new XDRRecordOutputStream(outp, record_size);
        xdrsin_rec   = new XDRRecordInputStream(inp);
    }

/**
 * creates the ClientTCPStreamed object which mechanism consists in
 * querying the server's portmapper to know the port to connect to.
 *
 * @param host    the host on which the RPC server runs
 * @param prog    the RPC program number this client is interested in
 * @param vers    the RPC user version number requested for this program
 * @param maxsize size of one record
 * @exception RPCServerError if server is not available on the given port
 * @exception RPCError       if the local portmapper is not available
 * @exception IOException    when a low-level I/O error occurs
 */
    public ClientTCPStreamed(InetAddress host, int prog, int vers, int maxsize) throws RPCError, IOException
    {
        super(host, prog, vers);
        record_size = maxsize;
        xdrsout_rec = new XDRRecordOutputStream(outp, record_size);
        xdrsin_rec  = new XDRRecordInputStream(inp);
    }

/**
 * issues a RPC call with given prog, version, proc and records
 * reponse data
 */
    public synchronized void Call(int prog, int vers, int proc,
        XDRType arg, XDRType res) throws RPCError, IOException
    {
        // recreate the record streams if missing (e.g. after deserialization)
        if (xdrsout_rec == null)
            xdrsout_rec = new XDRRecordOutputStream(outp, record_size);
        if (xdrsin_rec == null)
            xdrsin_rec = new XDRRecordInputStream(inp);

        // restart record
        xdrsout_rec.reset();

        // create call header
        CallHeader call = new CallHeader(rand.nextInt(), prog, vers, proc, cred, verf);

        // encode call header
        call.xdr_encode(xdrsout_rec);

        // encode call arguments
        arg.xdr_encode(xdrsout_rec);

        // send the record
        xdrsout_rec.flush();

        // A timeout of -1 sends the record but waits for no reply; the caller gets
        // RPCTimeoutError.
        if (Timeout == -1)
            throw new RPCTimeoutError("RPC Timeout");

        // wait for replies until ours comes in
        ReplyHeader reply = new ReplyHeader();

        // Each pass starts over on a reset record stream, so a reply with another xid is dropped
        // before the next one is decoded.
        do {
            xdrsin_rec.reset();

            // decode reply message header
            reply.xdr_decode(xdrsin_rec);

        } while (reply.xid != call.xid);

        // decode the kind of reply
        if (reply.rp_stat != JRPC.kMSG_ACCEPTED)
        {
            // A denied reply is either an RPC version mismatch or an authentication failure
            // carrying its reason.
            if (reply.rj_stat == JRPC.kRPC_MISMATCH)
                throw new RPCError("RPC version mismatch", JRPC.kRPC_VERSMISMATCH);
            else
                throw new RPCAuthError(reply.rj_why);
        }

        // response accepted->contains result
        if (reply.ar_stat != JRPC.kSUCCESS)
        {
            // Every accepted status other than success maps to kRPC_FAILED.
            throw new RPCError("Request unsuccessful", JRPC.kRPC_FAILED);
        }

        // result of last successful call
        ret_verf = reply.ar_verf;
        // The result follows the reply header in the same record.
        res.xdr_decode(xdrsin_rec);
    }
}
