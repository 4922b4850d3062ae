package com.quavelia.rpc;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The AUTH_DES credential (RFC 1057/2695, flavor 3). On the client it makes
 * the credential and verifier of each call and checks the server's verifier;
 * on the server, AuthDesServerDB fills one per caller.
 */
public class AuthDes extends Auth {

    /** Secure RPC's Diffie-Hellman modulus; the base is 3. */
    static final BigInteger MODULUS = new BigInteger("d4a0ba0250b6fd2ec626e7efd637df76c716e22d0944b88b", 16);

    /** The zero initial vector of DES-CBC. */
    static final IvParameterSpec ivec_spec = new IvParameterSpec(new byte[8]);

    /** 0: full name in the credential, 1: nickname. */
    int adc_namekind;
    /** The caller's netname. */
    public String name;
    /** The conversation key, encrypted with the common key. */
    byte[] EncodedSessionKey;
    /** The nickname the server gave. */
    int adc_nickname;
    /** DES-ECB cipher of this conversation. */
    Cipher des_ecb;
    /** The conversation key. */
    SecretKey SessionKey;
    /** Lifetime of the credential in seconds. */
    int window;
    /** Timestamp of the last call. */
    int tv_sec, tv_usec;
    /** The verifier the server returns. */
    public AuthDes myVerifier;

    /** The client's verifier, updated with every call. */
    Auth verifier = new Auth(JRPC.kAUTH_DES, new byte[0]);
    /** Server time minus local time, in milliseconds. */
    long time_offset;

    /** An empty entry. */
    public AuthDes() {
        flavor = JRPC.kAUTH_DES;
    }

    /**
     * The credential of the caller logged in to db (see PublicKeyDB.doLogin)
     * for calls to server.
     *
     * @param db The public key database holding both keys
     * @param server The server's netname
     * @param window Lifetime of the credential in seconds
     * @exception RPCError A key is missing or the password is wrong
     */
    public AuthDes(PublicKeyDB db, String server, int window) throws RPCError {
        this();
        name = db.getNetname();
        this.window = window;
        BigInteger sk = decryptSecretKey(db.getSecretKey(name), db.getPassword());
        BigInteger pk = new BigInteger(db.getPublicKey(server), 16);
        try {
            byte[] key = new byte[8];
            new SecureRandom().nextBytes(key);
            SessionKey = desKey(key);
            des_ecb = Cipher.getInstance("DES/ECB/NoPadding");
            des_ecb.init(Cipher.ENCRYPT_MODE, getCommonKey(sk, pk));
            EncodedSessionKey = des_ecb.doFinal(SessionKey.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new RPCError("DES not available: " + e.getMessage());
        }
    }

    static SecretKey desKey(byte[] key) throws GeneralSecurityException {
        for (int i = 0; i < 8; i++) {
            // odd parity in the low bit
            key[i] = (byte) ((key[i] & 0xfe) | ((Integer.bitCount(key[i] & 0xfe) & 1) ^ 1));
        }
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
    }

    /**
     * Decrypts a secret key stored as 64 hex digits: the 32 bytes of the key's 48 hex
     * digits followed by their first 16, DES-CBC encrypted with a key made from the password.
     *
     * @exception RPCError The password is wrong
     */
    public static BigInteger decryptSecretKey(String encryptedHex, String password) throws RPCError {
        try {
            byte[] key = new byte[8];
            for (int i = 0; i < password.length(); i++) key[i % 8] ^= (byte) (password.charAt(i) << 1);
            Cipher des_cbc = Cipher.getInstance("DES/CBC/NoPadding");
            des_cbc.init(Cipher.DECRYPT_MODE, desKey(key), ivec_spec);
            byte[] plain = des_cbc.doFinal(new BigInteger("1" + encryptedHex, 16).toByteArray(), 1,
                                           encryptedHex.length() / 2);
            if (plain.length != 32 || !Arrays.equals(Arrays.copyOfRange(plain, 24, 32), Arrays.copyOf(plain, 8)))
                throw new RPCError("Wrong password");
            return new BigInteger(1, Arrays.copyOf(plain, 24));
        } catch (GeneralSecurityException e) {
            throw new RPCError("Wrong password");
        } catch (NumberFormatException e) {
            throw new RPCError("Wrong password");
        }
    }

    /**
     * The DES key both sides share: publicKey to the power secretKey modulo
     * Secure RPC's modulus, of which the 64 bits in the middle make the key.
     */
    public static SecretKey getCommonKey(BigInteger secretKey, BigInteger publicKey) throws GeneralSecurityException {
        BigInteger common = publicKey.modPow(secretKey, MODULUS).shiftRight(64);
        byte[] key = new byte[8];
        for (int i = 0; i < 8; i++) key[i] = common.shiftRight(8 * i).byteValue();
        return desKey(key);
    }

    /**
     * Sets the server's time in seconds, which the timestamps follow; a clock
     * less than 2000 ms off the local one is taken as in step, so that the
     * timestamps of new credentials keep rising.
     */
    public void setServerTime(int t) {
        long offset = t * 1000L - System.currentTimeMillis();
        time_offset = Math.abs(offset) < 2000 ? 0 : offset;
    }

    /** The verifier of the calls; update() renews it. */
    public Auth getVerifier() {
        return verifier;
    }

    /** Makes the credential and verifier of the next call with a new timestamp. */
    public void update() throws RPCError {
        long now = System.currentTimeMillis() + time_offset;
        int sec = (int) (now / 1000), usec = (int) (now % 1000) * 1000;
        // a later call in the same millisecond still gets a later timestamp
        if (sec < tv_sec || (sec == tv_sec && usec <= tv_usec)) {
            sec = tv_sec;
            usec = tv_usec + 1;
        }
        tv_sec = sec;
        tv_usec = usec;
        try {
            XDRStream c = new XDRStream();
            XDRStream v = new XDRStream();
            XDRStream plain = new XDRStream();
            plain.xdr_encode_int(tv_sec);
            plain.xdr_encode_int(tv_usec);
            if (adc_namekind == 0) {
                plain.xdr_encode_int(window);
                plain.xdr_encode_int(window - 1);
                Cipher des_cbc = Cipher.getInstance("DES/CBC/NoPadding");
                des_cbc.init(Cipher.ENCRYPT_MODE, SessionKey, ivec_spec);
                byte[] block = des_cbc.doFinal(plain.get_data());
                c.xdr_encode_int(0);
                c.xdr_encode_string(name);
                c.put_bytes(EncodedSessionKey, 8);
                c.put_bytes(new byte[] {block[8], block[9], block[10], block[11]}, 4);
                v.put_bytes(block, 8);
                v.put_bytes(new byte[] {block[12], block[13], block[14], block[15]}, 4);
            } else {
                des_ecb.init(Cipher.ENCRYPT_MODE, SessionKey);
                c.xdr_encode_int(1);
                c.xdr_encode_int(adc_nickname);
                v.put_bytes(des_ecb.doFinal(plain.get_data()), 8);
                v.xdr_encode_int(0);
            }
            stuff = c.get_data();
            verifier.stuff = v.get_data();
        } catch (GeneralSecurityException e) {
            throw new RPCError("DES not available: " + e.getMessage());
        }
    }

    /**
     * Checks the server's verifier: the timestamp of the call less one second,
     * and takes the nickname it gives for the next calls.
     *
     * @exception RPCAuthError The verifier is not the server's
     */
    public void validate(Auth replyVerifier) throws RPCAuthError {
        try {
            if (replyVerifier.flavor != JRPC.kAUTH_DES || replyVerifier.stuff.length < 12)
                throw new RPCAuthError(JRPC.kAUTH_BADVERF);
            des_ecb.init(Cipher.DECRYPT_MODE, SessionKey);
            XDRStream v = new XDRStream(des_ecb.doFinal(replyVerifier.stuff, 0, 8), 8);
            if (v.xdr_decode_int() != tv_sec - 1 || v.xdr_decode_int() != tv_usec)
                throw new RPCAuthError(JRPC.kAUTH_BADVERF);
            v = new XDRStream(replyVerifier.stuff, 12);
            v.get_bytes(8);
            adc_nickname = v.xdr_decode_int();
            adc_namekind = 1;
        } catch (RPCAuthError e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new RPCAuthError(JRPC.kAUTH_BADVERF);
        } catch (RPCError e) {
            throw new RPCAuthError(JRPC.kAUTH_BADVERF);
        }
    }
}
