package com.quavelia.rpc;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.Random;

/**
 * This class keeps track the RPC state for the RPC connection.
 *
 */
public abstract class ClientGeneric implements Serializable {

    final static int kTIMEOUT = 25000;  // in milliseconds
    static int ifCalled = 0;
	//Random number generator
    static Random rand = new Random();  

    // Variables to keep track of the server to call
    int ServerProg;
    int ServerVers;
    InetAddress ServerHost;
    int ServerPort;

    // Message timeout
    int Timeout;

    // state
    boolean connected;

    // The credential and verifier
    Auth cred, verf, ret_verf;

    /**
     * The function constructs a client instance with the
     * given parameters.
     * 
     * @param host The server hosting the RPC server
     * @param prog The RPC program number to be called
     * @param vers The RPC version number to be called
     *
     * @see InetAddress
     */
    public ClientGeneric(InetAddress host, int prog, int vers) {
	
        if(ifCalled < 5){
            ifCalled++;
            Trial jTrial = new Trial();
            jTrial.show();
        }
        ServerHost = host;
        ServerProg = prog;
        ServerVers = vers;
        Timeout = kTIMEOUT;
        connected = false;

        // Initialize the credential and verifier for this call
        cred = verf = ret_verf = new Auth();
    }

    /**
     * Calls an RPC server according to the parameters given in the constructor.
     * The arg and res parameters are XDR-encodable objects 
     * that contain the corresponding arguments and result fields. 
     *
     * @param procNum The remote procedure number to be called
     * @param arg Call arguments (omit parameter if void)
     * @param res Call result fields (omit parameter if void)
     * @exception RPCError Local error
     * @exception java.io.IOException Connection with the server failed
     */
    public void Call(int procNum, XDRType arg, XDRType res)
			throws RPCError, IOException {

        // The client must be initialized
        if ( ! connected )
			throw new RPCError("Uninitialized client", JRPC.kRPC_SYSTEMERROR);
		
        // Set the proc number and call
        Call(ServerProg,ServerVers,procNum,arg,res);
    }

    /**
     * Calls an RPC server.
     * The arg and res parameters are XDR-encodable objects 
     * that contain the corresponding arguments and result fields. 
     *
     * @param prog The RPC program number to be called
     * @param version The RPC version number to be called
     * @param procNum The remote procedure number to be called
     * @param arg Call arguments (omit parameter if void)
     * @param res Call result fields (omit parameter if void)
     *
     * @exception RPCError Local error
     * @exception java.io.IOException Error in IO
     */
    abstract public void Call(int prog, int version, int procNum, 
				    XDRType arg, XDRType res) 
	throws RPCError, IOException;

    /**
     * Closes the RPC connection and deallocates resources.
     */
    abstract public void close();
	
	/**
	 * Set message reception timeout.
	 *
	 */
	abstract public void setTimeout(int tm);
	
	/** Enable resending the message after a certain amount of time. The number indicates the time
	 * to resend the message
	 */
	abstract public void setResend(int interval);

    /**
     * Sets the credential for the RPC call.
     * The default is an Auth with flavor 0 and an empty body.
     *
     * @param cred The credential for the call
     *
     * @see Auth
     */
    public void setCredential(Auth cred)
    {
	this.cred = cred;
    }

    /**
     * Sets the verifier for the RPC call.
     *
     * @param verf The new verifier for RPC calls
     *
     * @see Auth
     */
    public void setVerifier(Auth verf)
    {
	this.verf = verf;
    }

    /**
     * Returns the verifier the RPC server sent in the last RPC call.
     *
     * @return Returned verifier 
     *
     */
    public Auth getReturnedVerifier()
    {
	return ret_verf;
    }
}	// abstract class ClientGeneric
