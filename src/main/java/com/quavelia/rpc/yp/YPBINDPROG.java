/*
 * Client stub for RPC program 100007, version 2, together with the yp status and error constants
 * that other types in this package use. Each call method creates an empty XDR result object and
 * takes the connection from GetClient. It then hands the procedure number, the argument and the
 * result to ClientGeneric.Call, and returns the result that Call filled in. Void procedures send
 * and receive XDRvoid. ypbind_resp reads YPBIND_SUCC_VAL and YPBIND_FAIL_VAL from this class to
 * choose which union arm to encode or decode.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.ClientGeneric;
import com.quavelia.rpc.JRPCClient;
import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;

public class YPBINDPROG extends JRPCClient {
	//Output Only
		public static final int YPMAXRECORD = 1024;
		public static final int YPMAXDOMAIN = 64;
		public static final int YPMAXMAP = 64;
		public static final int YPMAXPEER = 64;
		public static final int YP_TRUE = 1 ;
		public static final int YP_NOMORE = 2 ;
		public static final int YP_FALSE = 0 ;
	//Error Return Values
		public static final int YP_NOMAP = -1 ;
		public static final int YP_NODOM = -2 ;
		public static final int YP_NOKEY = -3 ;
		public static final int YP_BADOP = -4 ;
		public static final int YP_BADDB = -5 ;
		public static final int YP_YPERR = -6 ;
		public static final int YP_BADARGS = -7 ;
		public static final int YP_VERS = -8 ;
	//Request Status
		public static final int YPXFR_SUCC = 1 ;
		public static final int YPXFR_AGE = 2 ;
		public static final int YPXFR_NOMAP = -1 ;
		public static final int YPXFR_NODOM = -2 ;
		public static final int YPXFR_RSRC = -3 ;
		public static final int YPXFR_RPC = -4 ;
		public static final int YPXFR_MADDR = -5 ;
		public static final int YPXFR_YPERR = -6 ;
		public static final int YPXFR_BADARGS = -7 ;
		public static final int YPXFR_DBM = -8 ;
		public static final int YPXFR_FILE = -9 ;
		public static final int YPXFR_SKEW = -10 ;
		public static final int YPXFR_CLEAR = -11 ;
		public static final int YPXFR_FORCE = -12 ;
		public static final int YPXFR_XFRERR = -13 ;
		public static final int YPXFR_REFUSED = -14 ;
	//Error codes returned to the main caller
		public static final int YPPUSH_SUCC = 1 ;
		public static final int YPPUSH_AGE = 2 ; 
		public static final int YPPUSH_NOMAP = -1 ;
		public static final int YPPUSH_NODOM = -2 ;
		public static final int YPPUSH_RSRC = -3 ;
		public static final int YPPUSH_RPC = -4 ;
		public static final int YPPUSH_MADDR = -5 ;
		public static final int YPPUSH_YPERR = -6 ;
		public static final int YPPUSH_BADARGS = -7 ;
		public static final int YPPUSH_DBM = -8 ;
		public static final int YPPUSH_FILE = -9 ;
		public static final int YPPUSH_SKEW = -10 ;
		public static final int YPPUSH_CLEAR = -11 ;
		public static final int YPPUSH_FORCE = -12 ;
		public static final int YPPUSH_XFRERR = -13 ;
		public static final int YPPUSH_REFUSED = -14 ;
	//Status values
		public static final int YPBIND_SUCC_VAL = 1 ;
		public static final int YPBIND_FAIL_VAL = 2 ;
	//Error values
		public static final int YPBIND_ERR_ERR = 1 ; 
		public static final int YPBIND_ERR_NOSERV = 2 ;
		public static final int YPBIND_ERR_RESC = 3 ;	

	/**
	 * Program and version numbers that the two address-based constructors pass to the superclass;
	 * they identify the remote service that the procedure numbers below belong to.
	 */
	public static final int YPBINDPROG = 100007 ;
	public static final int YPBINDVERS = 2 ;
		/**
		 * Procedure numbers passed as the first argument of Call; the note under each gives its
		 * argument and result types, and the method with the matching name plus a _2 suffix sends
		 * it.
		 */
		public static final int YPBINDPROC_NULL = 0 ;
//  		void
		public static final int YPBINDPROC_DOMAIN = 1 ;
//  		domainname -> ypbind_resp
		public static final int YPBINDPROC_SETDOM = 2 ;
//  		ypbind_setdom -> void
		
		public YPBINDPROG(InetAddress InetAddr, boolean disposable ) throws RPCError {
			// Passes this program and version with InetAddr to the superclass; the overload below
			// differs only in also passing port, and both let RPCError from the superclass
			// through.
			super(InetAddr, YPBINDPROG, YPBINDVERS, disposable) ;
		}
	
		public YPBINDPROG(InetAddress InetAddr, int port, boolean disposable ) throws RPCError {
			super(InetAddr, YPBINDPROG, YPBINDVERS, port, disposable) ;
		}

		/**
		 * Wraps an existing client; no program or version is passed here, so calls go to whatever
		 * service argClient was built for.
		 */
		public YPBINDPROG(ClientGeneric argClient ) {
			super(argClient ) ;
		}
	
		/**
		 * Sends and receives nothing, so returning without an RPCError or IOException is the only
		 * outcome it reports.
		 */
		public void YPBINDPROC_NULL_2( ) throws RPCError, IOException { 
			XDRvoid outval = new XDRvoid( ) ; 
			XDRvoid inval = new XDRvoid( ) ; 
			ClientGeneric client = GetClient( ) ;
			client.Call(YPBINDPROC_NULL,outval,inval) ;
			return ;
		}
		/**
		 * Sends domain and decodes a ypbind_resp; check ypbind_status.value before reading
		 * ypbind_bindinfo or ypbind_error, because only the arm matching the status is filled from
		 * the reply.
		 */
		public ypbind_resp YPBINDPROC_DOMAIN_2( domainname domain ) throws RPCError, IOException { 
			ypbind_resp inval = new ypbind_resp( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPBINDPROC_DOMAIN,domain,inval) ;
			return inval ;
		}
		/**
		 * Sends the domain, binding and version held in versinfo; the void reply carries no
		 * status, so a failure shows up only as a thrown exception.
		 */
		public void YPBINDPROC_SETDOM_2( ypbind_setdom versinfo ) throws RPCError, IOException { 
			XDRvoid inval = new XDRvoid( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPBINDPROC_SETDOM,versinfo,inval) ;
			return ;
		}
}
