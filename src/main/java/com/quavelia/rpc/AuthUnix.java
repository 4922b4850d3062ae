package com.quavelia.rpc;

/**
 * This class represents an Auth opaque_auth declaration
 * according to the XDR standard. This is a UNIX-type
 * of authentication.
 *
 * @see Auth
 */
public class AuthUnix extends Auth {

    // Limits on the authenticator fields
    final static int kMAX_MACHINE_NAME = 255;
    final static int kNGRPS            = 16;

    // The fields of the AUTH_UNIX authenticator
    int    aup_time;
    String aup_machname;
    int    aup_uid;
    int    aup_gid;
    int []   aup_gids;

    /**
     * Constructs an AuthUnix instance with given field values.
     * 
     * @param aup_time The time of the call
     * @param aup_machname The machinename of the host where the client
     * executes on
     * @param aup_uid User ID
     * @param aup_gid User group ID
     * @param aup_gids Group IDs
     */
    public AuthUnix(int aup_time, String aup_machname, int aup_uid, int aup_gid, 
					int [] aup_gids){
	
		flavor = JRPC.kAUTH_UNIX;
		
		this.aup_time        = aup_time;
		this.aup_machname    = aup_machname;
		this.aup_uid         = aup_uid;
		this.aup_gid         = aup_gid;
		this.aup_gids        = aup_gids;
		
		// Sum-up the body
		XDRStream xdr = new XDRStream();
		xdr_encode_aup(xdr);
		
		stuff = xdr.get_data();
    }

    /**
     * Creates an authentication class for UNIX-type authentication
     * based on the plain authentication token (which is an opaque
     * auth token)
     *
     * @param a The opaque auth token upon which this object should be based
     *
     */
    public AuthUnix(Auth a) throws RPCError {
	
		flavor = JRPC.kAUTH_UNIX;
		stuff  = a.stuff;
		
		// Now extract the information from the general authentication token
		XDRStream xdr = new XDRStream(stuff,stuff.length);		
		xdr_decode_aup(xdr);
    }

    public int getTime(){
		return aup_time;
    }

    public void setTime(int time){
		aup_time = time;
		// Now update the stream
		XDRStream xdr = new XDRStream();		
		xdr_encode_aup(xdr);
		stuff = xdr.get_data();
    }

    public String getMachineName(){
		return aup_machname;
    }

    public void setMachineName(String machname){
		aup_machname = machname;
		// Now update the stream
		XDRStream xdr = new XDRStream();		
		xdr_encode_aup(xdr);
		stuff = xdr.get_data();
    }

    public int getUid(){
		return aup_uid;
    }

    public void setUid(int uid){
		aup_uid = uid;
		// Now update the stream
		XDRStream xdr = new XDRStream();		
		xdr_encode_aup(xdr);
		stuff = xdr.get_data();
    }

    public int getGid(){
		return aup_gid;
    }

    public void setGid(int gid){
		aup_gid = gid;
		// Now update the stream
		XDRStream xdr = new XDRStream();		
		xdr_encode_aup(xdr);
		stuff = xdr.get_data();
    }

    public int [] getGids(){
		return aup_gids;
    }

    public void setGids(int [] gids){
		aup_gids = gids;
		// Now update the stream
		XDRStream xdr = new XDRStream();		
		xdr_encode_aup(xdr);
		stuff = xdr.get_data();
    }

    // Encodes just the authenticator as an opaque structure
    void xdr_encode_aup(XDRStream xdr){
		xdr.xdr_encode_int(aup_time);
		xdr.xdr_encode_string(aup_machname);
		xdr.xdr_encode_int(aup_uid);
		xdr.xdr_encode_int(aup_gid);
				
		// Put the group ids
		xdr.xdr_encode_int(aup_gids.length);
		for (int i=0; i< aup_gids.length; i++)
			xdr.xdr_encode_int(aup_gids[i]);
    }

    // Decodes just the authenticator as an opaque structure
    void xdr_decode_aup(XDRStream xdr) throws RPCError {
		try {
			aup_time = xdr.xdr_decode_int();
			aup_machname = xdr.xdr_decode_string();
			if ( aup_machname.length() > kMAX_MACHINE_NAME )
				throw new RPCAuthError(JRPC.kAUTH_BADCRED);
			aup_uid = xdr.xdr_decode_int();
			aup_gid = xdr.xdr_decode_int();
			
			// Get the group ids
			int ngids = xdr.xdr_decode_int();
			if ( ngids < 0 || ngids > kNGRPS )
				throw new RPCAuthError(JRPC.kAUTH_BADCRED);
			aup_gids = new int[ngids];
			for ( int i = 0; i< ngids; i++ )
				aup_gids[i] = xdr.xdr_decode_int();
		} catch ( RPCDecodeError e ){
			throw new RPCAuthError(JRPC.kAUTH_BADCRED);
	    }	
    }
    
    /**
     * Decodes the authenticator and sets the appropriate fields
     * according to the information in the stream.
     * 
     * @param xdr The stream to decode the authenticator from
     *
     * @exception RPCAuthError Unix-authentication not correct
     */
    public void xdr_decode(XDRStream xdr) throws RPCError
    {
		try {
			flavor = xdr.xdr_decode_int();
			stuff  = xdr.xdr_decode_opaque();
			xdr_decode_aup(new XDRStream(stuff,stuff.length));
		} catch ( RPCDecodeError e ){
			// Bad opaque authentication structure
			throw new RPCAuthError(JRPC.kAUTH_BADCRED);
		}
    }
    
} // class AuthUnix
