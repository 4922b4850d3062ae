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

		flavor = 2;
		stuff = new byte[0];
    }

    /**
     * Constructs an Auth instance with known field values.
     * 
     * @param stuff A byte array containing the opaque contents
     */
    public AuthShort(byte[] stuff) {

		super(2,stuff);
	}

	public AuthShort(Auth auth) {

	  super(2,auth.stuff);

	}
    }// class AuthShort
