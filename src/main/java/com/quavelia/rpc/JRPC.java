package com.quavelia.rpc;

/**
* Main configuration and constant class for the JRPC classes.
*
* <P>It is recommended to look through the constants and enumerations used 
* when loading and setting options in JRPC and classes of hierarchy 
* (ClientGeneric)
*
* <P>Example:
*<PRE>
* System.out.println("JRPC version " + JRPC.getJRPCVersion());
*</PRE>
*
*<P>Reference, Read:<i>RFC 1831</i>
*<BR><HR>
*/ 


public class JRPC 
{
/**
 * RPC Version
 */
    public static final byte kRPCVERSION     = 2;
/**
 * request
 */
    public static final byte kCALL           = 0;
/**
 * reply
 */
    public static final byte kREPLY          = 1;
/**
 * no authentication
 */
    public static final byte kAUTH_NULL     = 0;
/**
 * unix-type authentication
 */
    public static final byte kAUTH_UNIX     = 1;
/**
 * short-hand authentication
 */
    public static final byte kAUTH_SHORT    = 2;
/**
 * DES authentication
 */
    public static final byte kAUTH_DES      = 3;
    /**
     * reply_stat values, compared with rp_stat in a reply header.
     */
    public static final byte kMSG_ACCEPTED =   0;
    public static final byte kMSG_DENIED   =   1;
    /**
     * accept_stat values; ar_stat must equal kSUCCESS for a result to be decoded.
     */
    public static final byte kSUCCESS = 0;
    public static final byte kPROG_UNAVAIL   = 1;
    public static final byte kPROG_MISMATCH  = 2;
    public static final byte kPROC_UNAVAIL   = 3;
/**
 * bad parameters
 */
    public static final byte kGARBAGE_ARGS  = 4;
/**
 * error on the server side
 */
    public static final byte kSYSTEM_ERR    = 5;
    /**
     * reject_stat values of a denied reply, compared with rj_stat.
     */
    public static final byte kRPC_MISMATCH   =  0;
    /**
     * This is 1, the same as kAUTH_BADCRED below, but the two belong to different sets and are not
     * compared with each other.
     */
    public static final byte kAUTH_ERROR     =  1;
/**
 * bad authentication information
 */
    public static final byte kAUTH_BADCRED      =  1;
/**
 * information too old, client must initiate new session
 */
    public static final byte kAUTH_REJECTEDCRED =  2;
/**
 * bad verifier
 */
    public static final byte kAUTH_BADVERF      =  3;
/**
 * verifier expired or replayed
 */
    public static final byte kAUTH_REJECTEDVERF =  4;
/**
 * authentication rejected as too weak
 */
    public static final byte kAUTH_TOOWEAK      =  5;

/**
 * TCP protocol on which the service is registered with port mapper
 */
    public static final int kIPPROTO_TCP = 6;
/**
 * UDP protocol on which the service is registered with port mapper
 */
    public static final int kIPPROTO_UDP =17;

/**
 * call succeded
 */
    public static final int kRPC_SUCCESS =0;
/**
 * call could not encode the arguments been sent 
 */
    public static final int kRPC_CANTENCODEARGS =1;
/**
 * call could not decode the result received 
 */
    public static final int kRPC_CANTDECODERES =2;
/**
 * call could not send
 */
    public static final int kRPC_CANTSEND =3;
/**
 * call could not receive 
 */
    public static final int kRPC_CANTRECV =4;
/**
 * call timed out
 */
    public static final int kRPC_TIMEDOUT =5;
/**
 * call protocol version mismatched 
 */
    public static final int kRPC_VERSMISMATCH =6;
/**
 * call failed to authenticate 
 */
    public static final int kRPC_AUTHERROR =7;
/**
 * call program was unavailable 
 */
    public static final int kRPC_PROGUNAVAIL =8;
/**
 * call program's version mismatch 
 */
    public static final int kRPC_PROGVERSMISMATCH =9;
/**
 * call called unavailable procedure 
 */
    public static final int kRPC_PROCUNAVAIL =10;
/**
 * call could not decode the arguments been sent  
 */
    public static final int kRPC_CANTDECODEARGS=11;
/**
 * call encountered other system error 
 */
    public static final int kRPC_SYSTEMERROR =12;
/**
 * call could not resolve remote host 
 */
    public static final int kRPC_UNKNOWNHOST =13;
    /**
     * Its value 17 equals kIPPROTO_UDP; these are separate sets and must not be mixed.
     */
    public static final int kRPC_UNKNOWNPROTO =17;
/**
 * the port mapper on the remote host failed
 */
    public static final int kRPC_PMAPFAILURE =14;
/**
 * the specified program number was not registered with the port mapper on the remote host
 */
    public static final int kRPC_PROGNOTREGISTERED =15;
/**
 * remote call failed
 */
    public static final int kRPC_FAILED =16;

/**
 * returns the JRPC version number
 *<PRE>
 * JRPC.getJRPCVersion()=3.0
 *</PRE>
 */
    public static String getJRPCVersion()
    {
        // Each call returns a new String instance, so compare the result with equals.
        return (new String("3.0"));
    }
}
