package com.quavelia.rpc;

/**
 * This class represents an Auth opaque_auth declaration
 * according to the XDR standard.
 */
public class Auth implements XDRType {

    int flavor;
    byte stuff[];

    /**
     * Constructs an Auth instance with defaults for flavor and body.
     */
    public Auth() {
        flavor = JRPC.kAUTH_NULL;
        stuff = new byte[0];
    }

    /**
     * Constructs an Auth instance with known field values.
     * 
     * @param flavor The flavor of this authentication class
     * @param stuff A byte array containing the opaque contents
     */
    public Auth(int flavor, byte[] stuff) {
        this.flavor = flavor;
        this.stuff = stuff;
    }

    public int getFlavor() {
        return flavor;
    }

    public void setFlavor(int flavor) {
        this.flavor = flavor;
    }

    public byte[] getAuthOpaque() {
        return stuff;
    }

    public void setAuthOpaque(byte[] stuff) {
        this.stuff = stuff;
    }


    /**
     * XDR-encodes the Auth instance as an opaque authentication
     * structure.
     * 
     * @param xdrs The stream to encode the call authentication structure
     * into
     */
    public void xdr_encode(XDRStream xdrs) {
        xdrs.xdr_encode_int(flavor);
        xdrs.xdr_encode_opaque(stuff);
    }

    /**
     * Decodes the authentication structure and sets the appropriate fields
     * according to the information in the stream.
     * 
     * @param xdrs The stream to decode the authentication structure
     * from
     * @exception RPCError There was a problem decoding the
     * authentication structure
     */
    public void xdr_decode(XDRStream xdrs) throws RPCError {
        try {
            flavor = xdrs.xdr_decode_int();
            stuff  = xdrs.xdr_decode_opaque();
        } catch (RPCDecodeError e) {
            // Bad opaque authentication structure
            throw new RPCAuthError(JRPC.kAUTH_BADCRED);
        }
    }
} // class Auth
