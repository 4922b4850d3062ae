/*
 * Client stub for RPC program 0x40000000, version 1, carrying its own copy of the yp status and
 * error constants with the same values as yp and YPBINDPROG. Its two call methods follow one
 * pattern: create the result object, take the connection from GetClient, hand the procedure
 * number, argument and result to ClientGeneric.Call, and return what Call decoded. Both methods
 * send an XDRvoid argument.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.ClientGeneric;
import com.quavelia.rpc.JRPCClient;
import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;

public class YPPUSH_XFRRESPPROG extends JRPCClient {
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
	 * Program and version numbers that the address-based constructors pass to the superclass; the
	 * methods below send procedure numbers belonging to this program.
	 */
	public static final int YPPUSH_XFRRESPPROG = 0x40000000 ;
	public static final int YPPUSH_XFRRESPVERS = 1 ;
		/**
		 * Procedure 0 takes and returns nothing; YPPUSHPROC_XFRRESP, number 1, has no type note,
		 * and its method sends void and decodes a yppushresp_xfr.
		 */
		public static final int YPPUSHPROC_NULL = 0 ;
//  		void
		public static final int YPPUSHPROC_XFRRESP = 1 ;
		
		/**
		 * Uses this program and version at InetAddr; the next overload also passes port, and both
		 * let RPCError from the superclass through.
		 */
		public YPPUSH_XFRRESPPROG(InetAddress InetAddr, boolean disposable ) throws RPCError {
			super(InetAddr, YPPUSH_XFRRESPPROG, YPPUSH_XFRRESPVERS, disposable) ;
		}
	
		public YPPUSH_XFRRESPPROG(InetAddress InetAddr, int port, boolean disposable ) throws RPCError {
			super(InetAddr, YPPUSH_XFRRESPPROG, YPPUSH_XFRRESPVERS, port, disposable) ;
		}

		/**
		 * Reuses argClient without supplying a program or version, so calls go to the service that
		 * client was set up for.
		 */
		public YPPUSH_XFRRESPPROG(ClientGeneric argClient ) {
			super(argClient ) ;
		}
	
		/**
		 * Empty call that completes only when Call raises no RPCError or IOException.
		 */
		public void YPPUSHPROC_NULL_1( ) throws RPCError, IOException { 
			XDRvoid outval = new XDRvoid( ) ; 
			XDRvoid inval = new XDRvoid( ) ; 
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPUSHPROC_NULL,outval,inval) ;
			return ;
		}
		/**
		 * Sends no argument and returns the yppushresp_xfr that Call decoded from the reply; if
		 * Call throws, nothing is returned.
		 */
		public yppushresp_xfr YPPUSHPROC_XFRRESP_1( ) throws RPCError, IOException { 
			XDRvoid outval = new XDRvoid( ) ;
			yppushresp_xfr inval = new yppushresp_xfr( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPUSHPROC_XFRRESP,outval,inval) ;
			return inval ;
		}
}
