package com.quavelia.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.BitSet;

/** 
 * This class may be used to access an RPC server via a Web server.  It works by
 * tunnelling the RPC call to a cgi.  The XDR encoded call is sent
 * URL-encoded in the request body; the reply is expected with
 * <tt>Content-type:</tt>application/octet-stream.
 *
 *
 */
public class ClientHTTP extends ClientGeneric {

	URL url; // cgi - i.e. "rpcgw" or "j/cgi-bin/rpcgw" 
	String RPCHost;
	boolean useTCP;
	transient XDRStream xdrsout;

	static BitSet dontNeedEncoding;
	static {

		dontNeedEncoding = new BitSet(256);
		// ASCII letters and digits
		for (int i='a'; i<='z'; i++) dontNeedEncoding.set(i);
		for (int i='A'; i<='Z'; i++) dontNeedEncoding.set(i);
		for (int i='0'; i<='9'; i++) dontNeedEncoding.set(i);
		dontNeedEncoding.set('_');
		dontNeedEncoding.set(' '); // encoded as '+' below
	} // static

	/**
	 * Constructs a client instance with a specified server URL and gateway.
	 * The RPC connection does not contact the server before
	 * an RPC call takes place.
	 *
	 * @param sameserverURL Host of the web server the applet was retrieved from
	 * @param gatewayPath Path of gateway relative to sameserverURL;, e.g. "/j/cgi-bin/rpcgw".  It is an error for a gatewayPath to start with a "/" unless a user can use and know the actual <tt>cgi-bin</tt> path of the webserver.
	 * @param rpcHost Host of RPC Server
	 * @param progNum RPC program number to call
	 * @param vers RPC version number to call
	 * @param useTCP Whether to use TCP instead of UDP
	 * @exception RPCError Invalid Gateway-URL
	 * @exception java.io.IOException Not used now
	 *
	 */
	public ClientHTTP(String sameserverURL, String gatewayPath,
		String rpcHost, int progNum, int vers, boolean useTCP)
			throws RPCError, IOException {

			super(null,progNum,vers);
			this.RPCHost = rpcHost;
			// gate should be of form "/rpcgw" or "dir/rpcgw" or "/dir/rpcgw"
			try {
				URL base = new URL("http://" + sameserverURL + "/cgi-bin/rpcgw");
				url = new URL(base, gatewayPath);
			}
		                catch ( MalformedURLException e ) {
				throw new RPCError("Invalid Gateway-URL",JRPC.kRPC_SYSTEMERROR);
			}
			xdrsout = new XDRStream();
			this.useTCP = useTCP;
			connected = true;
		}

	/**
	 * Constructs a client instance with a specified server URL.
	 *
	 * @param urlname URL of the HTTP-tunnel program (e.g. A cgi script)
	 * @param rpcHost RPC host the gateway converts to
	 * @param progNum RPC program number to call
	 * @param vers RPC version number to call
	 * @param useTCP Whether to use TCP instead of UDP
	 * @exception RPCError Invalid Gateway-URL
	 * @exception java.io.IOException Not used now
	 *
	 */
	public ClientHTTP(String urlname, String rpcHost, 
				int progNum, int vers, boolean useTCP)
			throws RPCError, IOException {

			super(null, progNum, vers);
			this.RPCHost = rpcHost;
			try {
				url = new URL(urlname);
			}
		catch ( MalformedURLException e ) {
				throw new RPCError("Invalid Gateway-URL",JRPC.kRPC_SYSTEMERROR);
			}
			xdrsout = new XDRStream();
			this.useTCP = useTCP;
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
	public void Call(int prog, int version, int procNum, XDRType arg, XDRType res)
			throws RPCError, IOException {

		int xid = rand.nextInt();

		xdrsout.reset();
		// Construct Call Header
		xdrsout.xdr_encode_int(xid);
		xdrsout.xdr_encode_string(RPCHost);
		xdrsout.xdr_encode_int(prog);
		xdrsout.xdr_encode_int(version);
		xdrsout.xdr_encode_int(procNum);
		xdrsout.xdr_encode_boolean(useTCP);
		xdrsout.xdr_encode_int(Timeout);

		// Call the XDRencode of arg parameter
		arg.xdr_encode(xdrsout);

		URLConnection urlc = url.openConnection();
		urlc.setDoOutput(true);
		urlc.setDoInput(true);
		urlc.setAllowUserInteraction(false);
		urlc.setUseCaches(false);

		OutputStream out = urlc.getOutputStream();

		int value;
		byte b[] = xdrsout.get_data();
		for(int i=0; i<b.length; i++) {
			value = b[i] & 0xff;
			if (dontNeedEncoding.get(value)) {
				if (value==' ') value='+';
				out.write(value);
			} else {
				// convert to hex-digest
				out.write('%');
				out.write(Character.forDigit(value>>4, 16));
				out.write(Character.forDigit(value&0xf, 16));
			}
		}
		out.close();
		
		// now get reply
		XDRInputStream i = new XDRInputStream(urlc.getInputStream());
	    String ContentType = urlc.getHeaderField("Content-Type");
		if (ContentType==null)
			throw new RPCDecodeError("Call failed");
		else if (ContentType.startsWith("text/"))
			throw new RPCError("Call failed: " + (new String(i.input.readAllBytes())),JRPC.kRPC_SYSTEMERROR);
		else if (!ContentType.equals("application/octet-stream"))
			throw new RPCDecodeError("Call failed");
		if (i.xdr_decode_int() != xid) // unmatched xid's
			throw new RPCDecodeError("Invalid reply message");
		res.xdr_decode(i);
    }
	
	
	/** Sets the timeout passed on to the gateway */
	 public void setTimeout(int tm) { this.Timeout = tm; }
	/** Does nothing for HTTP */
	 public void setResend(int interval) { }
	
    /** Closes the RPC connection and sets the state variables 
     * to indicate this.
     */
    public void close() {
		connected = false;
	}

	
	/** Reads the object and its XDR stream.
     *
	 * @param in Inputstream to read from
     * @exception java.io.IOException Error in reading from a stream
     */
	private void readObject(ObjectInputStream in) throws IOException {
		try {
			in.defaultReadObject();
		}
		catch ( ClassNotFoundException ce ) {
			throw new IOException("Class not found");
		}
	
		xdrsout = new XDRStream();
    }	// readObject
    
}	// class ClientHTTP
