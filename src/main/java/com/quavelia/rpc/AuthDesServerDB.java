package com.quavelia.rpc;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * This class contains code to validate an AuthDes credential structure.
 * It has enough internal state to remember the last seen timestamp
 * for each connection and user. 
 * The checkAuth method should be called whenever a authentication is done.
 */
public class AuthDesServerDB {

    PublicKeyDB  pkdb;
    BigInteger SK;
    int nicknames;

    Hashtable authdb;

    /**
     * Constructs a secure server database instance. 
     * The secret key for the server is decrypted
     * using the supplied password.
     * 
     * @param server The name of the server
     * @param passwd The password of the server
     * @param pkdb The public key database to use
     *
     */
    public AuthDesServerDB(String server, String passwd, PublicKeyDB pkdb ) throws RPCError {

		this.pkdb = pkdb;
		SK = AuthDes.decryptSecretKey(this.pkdb.getSecretKey(server), passwd);

		authdb = new Hashtable();
		nicknames = new Random().nextInt();
    }

    /**
     * Checks the validity of a credential and verifier pair for
     * AUTH_DES authentication, and extracts information about the caller.
     * If the pair is valid, the method returns an AuthDes instance
     * containing information about the credential. 
     * Otherwise, an exception is raised.
     * 
     * @param cred The caller's credential
     * @param verf The authentication verifier
     *
     * @return The AuthDes entry describing the authenticated caller
     * @exception RPCAuthError Authentication failed
     *
     * @see AuthDes
     */
    public synchronized AuthDes checkAuth(Auth cred, Auth verf) throws RPCAuthError {

		// Verify that the credential is of the right type
		if (cred.flavor != JRPC.kAUTH_DES )
			throw new RPCAuthError(JRPC.kAUTH_TOOWEAK);
		if (verf.flavor != JRPC.kAUTH_DES )
			throw new RPCAuthError(JRPC.kAUTH_BADVERF);
		if (verf.stuff == null || verf.stuff.length < 8)
			throw new RPCAuthError(JRPC.kAUTH_BADVERF);

		AuthDes adc = null;
		AuthDes adc_old = null;

		// ...and in order
		try {
			XDRStream xdrcred = new XDRStream(cred.stuff,cred.stuff.length);
			int des_namekind    = xdrcred.xdr_decode_int();
			int tv_sec;
			int tv_usec;
				
			if ( des_namekind == 0 ){	// First connection (full name)
			
				adc = new AuthDes();
				
				adc.adc_namekind = des_namekind;
				adc.name = xdrcred.xdr_decode_string( );
				// Decode the encoded session key
				adc.EncodedSessionKey = xdrcred.get_bytes( 8 );
				adc.adc_nickname = nicknames++;

				// Get the user's public key and derive the common key
				BigInteger PK = new BigInteger(pkdb.getPublicKey(adc.name),16);
				adc.des_ecb = Cipher.getInstance( "DES/ECB/NoPadding" );
				adc.des_ecb.init( Cipher.DECRYPT_MODE, AuthDes.getCommonKey(SK,PK));
			
				byte[] SessionKey = adc.des_ecb.doFinal( adc.EncodedSessionKey );
				adc.SessionKey = SecretKeyFactory.getInstance("DES").
							generateSecret( new DESKeySpec(SessionKey ) );

				// Assemble timestamp|window from the verifier and the credential
				if ( verf.stuff.length < 12 )
					throw new RPCAuthError(JRPC.kAUTH_BADVERF);
				byte temp[] = new byte[16];
				System.arraycopy(verf.stuff,0,temp,0,8);
				System.arraycopy(verf.stuff,8,temp,12,4);
				// window verifier...
				temp[8] = (byte) xdrcred.get_byte();
				temp[9] = (byte) xdrcred.get_byte();
				temp[10] = (byte) xdrcred.get_byte();
				temp[11] = (byte) xdrcred.get_byte();

				final Cipher des_cbc =  Cipher.getInstance( "DES/CBC/NoPadding" );
				des_cbc.init( Cipher.DECRYPT_MODE, adc.SessionKey,AuthDes.ivec_spec);
				byte[] tempFinal = des_cbc.doFinal(temp);
				
				XDRStream xdrverf = new XDRStream(tempFinal, tempFinal.length);
				tv_sec  = xdrverf.xdr_decode_int();
				tv_usec = xdrverf.xdr_decode_int();
				if ( tv_usec > 1000000 )
					throw new RPCAuthError(JRPC.kAUTH_BADVERF);
				adc.window = xdrverf.xdr_decode_int();
				
				
				if ( adc.window != xdrverf.xdr_decode_int()+1 )
					throw new RPCAuthError(JRPC.kAUTH_BADCRED);
			    
				// and finally, check that the timestamp hasn't already been used
				// XXX: very inefficient; but the expected population is very small
				// hash + 2-level search would be better...
				Enumeration e = authdb.elements();
				while ( e.hasMoreElements() ){
					AuthDes entry = (AuthDes) e.nextElement();
					if ( entry.name.equals(adc.name) ){
						
						if ( tv_sec*1000000L + tv_usec <= entry.tv_sec*1000000L+entry.tv_usec)
								throw new RPCAuthError(JRPC.kAUTH_REJECTEDCRED);
						adc_old = entry;
						break;
					}
				} // while
			}

			else { // Other requests
				int nickname = xdrcred.xdr_decode_int();				
				adc = (AuthDes) authdb.get(new Integer(nickname));
				if ( adc == null )
					throw new RPCAuthError(JRPC.kAUTH_BADCRED);

				adc.des_ecb.init( Cipher.DECRYPT_MODE, adc.SessionKey);	
				byte[] tempFinal = adc.des_ecb.doFinal(verf.stuff,0,8);
				XDRStream xdrverf = new XDRStream(tempFinal, tempFinal.length);
				tv_sec  = xdrverf.xdr_decode_int();
				tv_usec = xdrverf.xdr_decode_int();
				if ( tv_usec > 1000000 )
					throw new RPCAuthError(JRPC.kAUTH_REJECTEDVERF);
				if (tv_sec*1000000L + tv_usec <= adc.tv_sec*1000000L+adc.tv_usec)
					throw new RPCAuthError(JRPC.kAUTH_REJECTEDVERF);
				// XXX: Should we also check the window here?
			}
			// No encryption here:
			// Check that timestamp+window is larger than server's idea of the current time
			long now = System.currentTimeMillis();
			long timestamp = tv_sec*1000L + tv_usec/1000L;
			if ( now - adc.window*1000L > timestamp )
				{
					if ( des_namekind == 0 )
						throw new RPCAuthError(JRPC.kAUTH_BADCRED);
					else
						throw new RPCAuthError(JRPC.kAUTH_REJECTEDVERF);
				}
			// Build verf. for reply... first the timestamp...
			adc.myVerifier=new AuthDes();
			XDRStream xdrhelp = new XDRStream(8);
			xdrhelp.xdr_encode_int(tv_sec-1);
			xdrhelp.xdr_encode_int(tv_usec);
		
			// ...then encrypt stamp and append the nickname
			adc.des_ecb.init( Cipher.ENCRYPT_MODE, adc.SessionKey);
			byte[] tempFinal = adc.des_ecb.doFinal(xdrhelp.get_data());

			xdrhelp=new XDRStream(12);
			xdrhelp.put_bytes(tempFinal,8);
			xdrhelp.xdr_encode_int(adc.adc_nickname);
		
			adc.myVerifier.stuff = xdrhelp.get_data();
			adc.tv_sec=tv_sec;
			adc.tv_usec=tv_usec;

			if ( des_namekind == 0 ) {
				// Replace an earlier entry of the same user
				if ( adc_old != null )
					authdb.remove(new Integer( adc_old.adc_nickname ));
						
				authdb.put(new Integer( adc.adc_nickname ), adc);
			}
			return adc;

		}catch ( GeneralSecurityException e ){ 
			System.err.println(e);
			throw new RPCAuthError(JRPC.kAUTH_BADCRED);
		}
		catch (RPCAuthError ae){
			throw ae;
		}
		catch ( RPCError e ){
			throw new RPCAuthError(JRPC.kAUTH_BADCRED);
		}
    }

    /**
     * Flush all cached state entries.
     */
    public void flush(){
		authdb.clear();
    }
	
} // class AuthDesServerDB
