package com.quavelia.rpc;

/**
 * This class represents an Auth opaque_auth declaration
 * according to the XDR standard, which happens to be
 * a short authentication ("quick-reply").
 */
public class AuthShort extends Auth {

    /**
     * Constructs an Auth instance with defaults for a short auth
     * authentication token.
     * 
     */
    public AuthShort() {

		flavor = JRPC.kAUTH_SHORT;
		stuff = new byte[0];
    }

    /**
     * Constructs an Auth instance with known field values.
     * 
     * @param stuff A byte array containing the opaque contents
     */
    public AuthShort(byte[] stuff) {

		super(JRPC.kAUTH_SHORT,stuff);
	}

	public AuthShort(Auth auth) {

	  super(JRPC.kAUTH_SHORT,auth.stuff);

	}
    }// class AuthShort
