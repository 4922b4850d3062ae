/*
 * Looks up public and secret keys for netnames in the NIS map "publickey.byname", using a server
 * found through the local ypbind service or a server given by name. Key lookups send the netname
 * as a key to YPPROC_MATCH_2 and split the returned record into exactly two tokens, public key
 * first and secret key second. Enumeration shares the prev field between getFirstName and
 * getNextName, so getFirstName must run first and two enumerations must not interleave.
 */
package com.quavelia.rpc;

import com.quavelia.rpc.yp.YPBINDPROG;
import com.quavelia.rpc.yp.domainname;
import com.quavelia.rpc.yp.yp;
import com.quavelia.rpc.yp.ypbind_resp;
import com.quavelia.rpc.yp.ypreq_key;
import com.quavelia.rpc.yp.ypresp_key_val;
import com.quavelia.rpc.yp.ypresp_val;

import java.io.IOException;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * PublicKeyDB implementation based on NIS (yellow pages), reading the
 * "publickey.byname" map.
 * 
 */
public 
class PublicKeyDBYP
    extends PublicKeyDB
{
    String server;
    String domain;
    yp ypcl;
    /**
     * Holds the last key returned by enumeration, which getNextName sends as its request key.
     */
    byte[] prev;

    /**
     * <code>PublicKeyDBYP</code> constructor. Finds the NIS server for
     * the given domain through the ypbind service on localhost.
     * 
     */
    public PublicKeyDBYP(String domain)
        throws RPCError
    {
	this.domain = domain; 
        // bindYP reads this.domain, so the domain must be assigned before this call.
        this.ypcl = bindYP("localhost");
    }

    /**
     * <code>PublicKeyDBYP</code> constructor using the given NIS server.
     * 
     */
    public PublicKeyDBYP(String domain, String server)
        throws RPCError
    {
	this.server = server;
	this.domain = domain;
	try {
	    ypcl = new yp(InetAddress.getByName(this.server), false);
	} catch (IOException iOException) {
	    throw new RPCError(iOException.getMessage());
	}
    }

    /**
     * Lookup public key for the given netname in the NIS Domain.
     */
    public String getPublicKey(String netname) 
	throws RPCError
    {

	//
	// record format: <public key>:<secret key>
	//
	StringTokenizer st = 
	    new StringTokenizer(lookupYP(netname), " :\t\n\r");
	// A record with a missing half or an extra separated field gives other than two tokens and is
	// rejected.
	if (st.countTokens() != 2)
	    throw new RPCError("Illegal publickey map format");

	return st.nextToken();
    }

    /**
     * Lookup secret key for the given netname in the NIS Domain.
     */
    public String getSecretKey(String netname) 
	throws RPCError
    {

	//
	// record format: <public key>:<secret key>
	//
	StringTokenizer st = new StringTokenizer
	    (lookupYP(netname), " :\t\n\r");
	if (st.countTokens() != 2)
	    throw new RPCError("Illegal publickey map format");
	// Skips the public key token so that the second token, the secret key, is returned.
	st.nextToken();
	return st.nextToken();
    }

    /**
     * Get the first key name in the database.
     * Reentrancy is not guaranteed.
     */
    public String getFirstName() 
    {
	try {
	    ypreq_key req = new ypreq_key();
	    req.domain.value = domain;
	    req.map.value = "publickey.byname";
	    // The request key is a single zero byte, and prev is reset before the call.
	    req.key.value = prev = new byte[1];
	    prev[0] = 0;

	    ypresp_key_val a = ypcl.YPPROC_FIRST_2(req);
	    if (a.stat.value != yp.YP_TRUE)
		return null;

	    prev = a.key.value;
	    return new String(a.key.value);
	} catch (Exception e){
	    return null;
	}
    }

    /**
     * Get the next key name in the database.
     * Reentrancy is not guaranteed.
     */
    public String getNextName() 
    {
	try {
	    ypreq_key req = new ypreq_key();
	    req.domain.value = domain;
	    req.map.value = "publickey.byname";
	    req.key.value = prev;
	    // If the call throws or returns a non-success status, prev stays null, so enumeration must
	    // restart with getFirstName.
	    prev = null;

	    ypresp_key_val a = ypcl.YPPROC_NEXT_2(req);
	    if (a.stat.value != yp.YP_TRUE)
		return null;

	    prev = a.key.value;
	    return new String(a.key.value);
	} catch (Exception e){
	    return null;
	}
    }

    String lookupYP(String netname) 
	throws RPCError
    {
	try {
	    ypreq_key req = new ypreq_key();
	    req.domain.value = domain;
	    req.map.value = "publickey.byname";
	    
	    // Each char is cast to one byte, keeping only its low 8 bits. For example, "unix.1@dom"
	    // becomes 10 bytes.
	    byte[] user = new byte[netname.length()];
	    
	    for (int i = 0; i < netname.length(); i++)
		user[i] = (byte) netname.charAt(i);
	    req.key.value = user;

	    ypresp_val a = ypcl.YPPROC_MATCH_2(req);
	    if (a.stat.value != yp.YP_TRUE) {
		// YP_NOKEY gets a message that names the netname, while any other non-success status
		// reports its raw number.
		if (a.stat.value == yp.YP_NOKEY)
		    throw new RPCError("Key not found for netname \"" + 
						 netname + "\"");
		else
		    throw new RPCError("NIS problem (" + a.stat.value + ")");
	    }
	    return new String(a.val.value);
	} catch (IOException ioException){
	    throw new RPCError(ioException.getMessage());
	}
    }
    
    yp bindYP(String host)
	throws RPCError
    {
	try {
	    YPBINDPROG ypb =
		new YPBINDPROG(InetAddress.getByName(host), true);
	    domainname d = new domainname();
	    d.value = domain;
	    
	    ypbind_resp b = ypb.YPBINDPROC_DOMAIN_2(d);
	    
	    if (b.ypbind_status.value != yp.YPBIND_SUCC_VAL)
		throw new RPCError("NIS bind problem (" + 
					     b.ypbind_error + ")");
	    // The address bytes are signed, so each goes through byte2int into 0..255 before being
	    // joined as dotted text. For example, byte -64 becomes 192.
	    server = (byte2int(b.ypbind_bindinfo.ypbind_binding_addr[0]) +
		      "." + 
		      byte2int(b.ypbind_bindinfo.ypbind_binding_addr[1]) + 
		      "." + 
		      byte2int(b.ypbind_bindinfo.ypbind_binding_addr[2]) + 
		      "." + 
		      byte2int(b.ypbind_bindinfo.ypbind_binding_addr[3]));
	    // The port comes as two bytes with the high byte first. For example, bytes 3 and -1 give
	    // 3*256+255 = 1023.
	    int portnum = byte2int(b.ypbind_bindinfo.ypbind_binding_port[0]) * 
		256 + 
		byte2int(b.ypbind_bindinfo.ypbind_binding_port[1]);
	    
	    return new yp(InetAddress.getByName(server), portnum, false);
	} catch (IOException ioException){
	    throw new RPCError(ioException.getMessage());
	}
    }

    /**
     * Maps a signed byte into 0..255 by adding 256 to negatives. For example, -1 becomes 255 and
     * 127 stays 127.
     */
    static int byte2int(byte b)
    {
	if (b < 0)
	    return 256 + b;
	else
	    return b;
    }
    
}
