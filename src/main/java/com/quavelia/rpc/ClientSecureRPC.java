package com.quavelia.rpc;

import java.io.IOException;
import java.net.InetAddress;

/**
 * JClient for Secure RPC.
 * This class consists of an RPC-client tuned towards the Secure-RPC program.
 * Calls are handled via a TCP or UDP transport.
 * The rpcbind service of the server host is contacted to obtain the
 * server's time.
 *
 */
public final class ClientSecureRPC extends ClientGeneric {

    // Server we're talking to
    ClientGeneric protocol;

    // Secure RPC-specific constants
    static final int RPCBIND_VERS = 3;
    static final int RPCBPROC_GETTIME=6;

    /**
     * Constructs a secure client instance with a specified server IP address,
     * protocol, program number, version number and credential
     * parameters.
     *
     * @param host Server host the RPC connection will connect to
     * @param progNum RPC program number to call
     * @param vers RPC version number to call
     * @param useTCP Protocol (true->TCP, false->UDP) to use to call 
     * the remote program
     * @param cred Security credentials to use
     * @exception RPCError Internal RPC error.
     * @exception java.io.IOException Connection to server failed.
     */
    public ClientSecureRPC(InetAddress host, int progNum, int vers,
										boolean useTCP, AuthDes cred) 
			throws RPCError, IOException
		{
			super(host,progNum,vers);
	    
			// Establish TCP or UDP talk
			if (useTCP)
			{			
				protocol = new ClientTCP(host, progNum, vers);
			}	
			else
			{
				protocol = new ClientUDP(host, progNum, vers);
			}
	
			// Check with server to get the remote time
			int tt = getServerTime();
			if ( tt == 0 )
				tt =  (int) ( System.currentTimeMillis()/1000 );
			cred.setServerTime(tt);
	
			// Add credential...
			this.cred = cred;
			// ...and verifier
			verf = cred.getVerifier();
	
			connected = true;
		}
	

	/** 
     * Constructs a secure client instance with a specified protocol
     * instance and a credential.
     * 
     * @param  prot Protocol instance to use
     * @param  cred Authentication credential to use
     * 
     */
    public ClientSecureRPC(ClientGeneric prot, AuthDes cred){

		super(prot.ServerHost,prot.ServerProg,prot.ServerVers);
		
		protocol = prot;

		// Check with server to get the remote time
		int tt = getServerTime();
		if ( tt == 0 )
			tt =  (int) ( System.currentTimeMillis()/1000 );
		cred.setServerTime(tt);
		
		// Add credential...
		this.cred = cred;
		// ...and verifier
		verf = cred.getVerifier();
		
		connected = true;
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
     * @exception RPCError A local RPC-protocol error occurred
     * @exception java.io.IOException Error in connection
     */
    public synchronized void Call(int prog, int version, int procNum, 
				    XDRType arg, XDRType res) 
	throws RPCError, IOException {

		int counter=0;

		while (true) {
			try {
				// update the credential
				((AuthDes) cred).update();
					
				protocol.setCredential(cred);
				protocol.setVerifier(verf);
				protocol.Call(prog,version,procNum,arg,res);
					
				// update the verifier
				ret_verf = protocol.getReturnedVerifier();
			} 
			catch (RPCAuthError ae) {
				// Try twice to establish the session with the server
				if ( (counter++) >= 2 )
					throw ae;
					
				// Refresh the timestamp and resend the call with the full name
				((AuthDes)cred).adc_namekind = 0;
						
				// Check with server to get the remote time
				int tt = getServerTime();
				if ( tt == 0 )
					tt =  (int) ( System.currentTimeMillis()/1000 );
						
				((AuthDes)cred).setServerTime(tt);
				continue;
			}
			// authenticate the return verification from the server
			((AuthDes)cred).validate(ret_verf);
			return;
		}
	}
    
    /** 
     * Closes the RPC connection and deallocates resources.
     */
    public void close(){
		protocol.close();
    }
	
	/** Sets a timeout to be used in the connection */
	public void setTimeout(int timeout) {
    	protocol.setTimeout(timeout);
    }
	
	/** Set message resend to a particular timeout */
	 public void setResend(int interval) {
    	protocol.setResend(interval);
    }

    /**
     * Sets the credential for the RPC call. For an AUTH_DES credential
     * the verifier is taken from it as well.
     *
     * @param cred The credential for the call
     *
     * @see Auth
     */
    public void setCredential(Auth cred){
		this.cred = cred;
		if ( cred.flavor == JRPC.kAUTH_DES )
				verf = ((AuthDes)this.cred).getVerifier();
    }
    
    /**
     * Contacts the rpcbind service on the server host and obtains
     * the server's time.
     *
     * @return Server time in seconds, or 0 if it could not be obtained
     */
    public int getServerTime(){
	
		XDRvoid vout = new XDRvoid();
		XDRint ti = new XDRint();
		ClientUDP pm = null;
	
		try {
			pm = new ClientUDP(protocol.ServerHost,Pmap.PMAPPROG,RPCBIND_VERS,Pmap.PMAPPORT);
			pm.Call(RPCBPROC_GETTIME,vout,ti);
		}
	
		catch (IOException e) {
			return 0;
		}
	
		catch ( RPCError e ){
			return 0;
		}
	
		finally {
			if ( pm != null )
				pm.close();
		}
		return ti.value;
    }
}	// class ClientSecureRPC
