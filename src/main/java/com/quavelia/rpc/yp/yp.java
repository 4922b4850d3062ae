/*
 * Client stub for RPC program 100004, version 2, with one method for each procedure number from 0
 * through 11. Every method follows the same path: it creates a fresh result object, takes the
 * connection from GetClient, gives ClientGeneric.Call the procedure number, the request object and
 * the result object, and returns the result Call filled in. The two domain checks unwrap an
 * XDRboolean into a plain boolean. The caller builds request types such as ypreq_key and
 * ypreq_nokey, and the status and error constants repeat those in YPBINDPROG with the same values.
 */
package com.quavelia.rpc.yp;

import com.quavelia.rpc.ClientGeneric;
import com.quavelia.rpc.JRPCClient;
import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRboolean;
import com.quavelia.rpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;

public class yp extends JRPCClient {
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
	 * constructor taking an existing ClientGeneric does not pass them.
	 */
	public static final int YPPROG = 100004 ;
	public static final int YPVERS = 2 ;
		/**
		 * Procedure numbers sent as the first argument of Call; each method named after one, with
		 * a _2 suffix, sends it, and the note under each gives its argument and result types.
		 */
		public static final int YPPROC_NULL = 0 ;
//  		void
		public static final int YPPROC_DOMAIN = 1 ;
//  		domainname -> bool
		public static final int YPPROC_DOMAIN_NONACK = 2 ;
//  		domainname -> bool
		public static final int YPPROC_MATCH = 3 ;
//  		ypreq_key -> ypresp_val
		public static final int YPPROC_FIRST = 4 ;
//  		ypreq_key -> ypresp_key_val
		public static final int YPPROC_NEXT = 5 ;
//  		ypreq_key -> ypresp_key_val
		public static final int YPPROC_XFR = 6 ;
//  		ypreq_xfr -> ypresp_xfr
		public static final int YPPROC_CLEAR = 7 ;
//  		void
		public static final int YPPROC_ALL = 8 ;
//  		ypreq_nokey -> ypresp_all
		public static final int YPPROC_MASTER = 9 ;
//  		ypreq_nokey -> ypresp_master
		public static final int YPPROC_ORDER = 10 ;
//  		ypreq_nokey -> ypresp_order
		public static final int YPPROC_MAPLIST = 11 ;
//  		domainname -> ypresp_maplist
		
		public yp(InetAddress InetAddr, boolean disposable ) throws RPCError {
			// Connects using this program and version at InetAddr; the overload below also passes
			// an explicit port, and both let RPCError through.
			super(InetAddr, YPPROG, YPVERS, disposable) ;
		}
	
		public yp(InetAddress InetAddr, int port, boolean disposable ) throws RPCError {
			super(InetAddr, YPPROG, YPVERS, port, disposable) ;
		}

		/**
		 * Wraps argClient as it is; no program or version is supplied, so calls reach whatever
		 * service that client targets.
		 */
		public yp(ClientGeneric argClient ) {
			super(argClient ) ;
		}
	
		/**
		 * Sends and receives nothing, so completing without an exception means the call made the
		 * round trip.
		 */
		public void YPPROC_NULL_2( ) throws RPCError, IOException { 
			XDRvoid outval = new XDRvoid( ) ; 
			XDRvoid inval = new XDRvoid( ) ; 
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_NULL,outval,inval) ;
			return ;
		}
		/**
		 * Sends domain under procedure 1 and returns the boolean that Call decoded into
		 * XDRboolean.value.
		 */
		public boolean YPPROC_DOMAIN_2( domainname domain ) throws RPCError, IOException { 
			XDRboolean inval = new XDRboolean( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_DOMAIN,domain,inval) ;
			return inval.value ;
		}
		/**
		 * Same request and reply types as YPPROC_DOMAIN_2, but sent under procedure 2; the
		 * returned boolean is read from the reply the same way.
		 */
		public boolean YPPROC_DOMAIN_NONACK_2( domainname domain ) throws RPCError, IOException { 
			XDRboolean inval = new XDRboolean( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_DOMAIN_NONACK,domain,inval) ;
			return inval.value ;
		}
		/**
		 * Sends reqKey under procedure 3 and returns the ypresp_val that Call decoded.
		 */
		public ypresp_val YPPROC_MATCH_2( ypreq_key reqKey ) throws RPCError, IOException { 
			ypresp_val inval = new ypresp_val( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_MATCH,reqKey,inval) ;
			return inval ;
		}
		/**
		 * FIRST and NEXT share ypreq_key as the request and ypresp_key_val as the reply, and
		 * differ only in procedure number, 4 versus 5.
		 */
		public ypresp_key_val YPPROC_FIRST_2( ypreq_key reqKey ) throws RPCError, IOException { 
			ypresp_key_val inval = new ypresp_key_val( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_FIRST,reqKey,inval) ;
			return inval ;
		}
		public ypresp_key_val YPPROC_NEXT_2( ypreq_key reqKey ) throws RPCError, IOException { 
			ypresp_key_val inval = new ypresp_key_val( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_NEXT,reqKey,inval) ;
			return inval ;
		}
		/**
		 * Sends reqXfr under procedure 6 and returns the decoded ypresp_xfr.
		 */
		public ypresp_xfr YPPROC_XFR_2( ypreq_xfr reqXfr ) throws RPCError, IOException { 
			ypresp_xfr inval = new ypresp_xfr( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_XFR,reqXfr,inval) ;
			return inval ;
		}
		/**
		 * Procedure 7 takes and returns void like the null call, so only an exception reports
		 * failure.
		 */
		public void YPPROC_CLEAR_2( ) throws RPCError, IOException { 
			XDRvoid outval = new XDRvoid( ) ; 
			XDRvoid inval = new XDRvoid( ) ; 
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_CLEAR,outval,inval) ;
			return ;
		}
		/**
		 * Procedures 8, 9 and 10 all send a ypreq_nokey and differ only in the result type
		 * created: ypresp_all here, then ypresp_master and ypresp_order.
		 */
		public ypresp_all YPPROC_ALL_2( ypreq_nokey reqNoKey ) throws RPCError, IOException { 
			ypresp_all inval = new ypresp_all( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_ALL,reqNoKey,inval) ;
			return inval ;
		}
		public ypresp_master YPPROC_MASTER_2( ypreq_nokey reqNoKey ) throws RPCError, IOException { 
			ypresp_master inval = new ypresp_master( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_MASTER,reqNoKey,inval) ;
			return inval ;
		}
		public ypresp_order YPPROC_ORDER_2( ypreq_nokey reqNoKey ) throws RPCError, IOException { 
			ypresp_order inval = new ypresp_order( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_ORDER,reqNoKey,inval) ;
			return inval ;
		}
		/**
		 * Sends a domainname, as the domain checks do, but decodes a ypresp_maplist instead of a
		 * boolean.
		 */
		public ypresp_maplist YPPROC_MAPLIST_2( domainname domain ) throws RPCError, IOException { 
			ypresp_maplist inval = new ypresp_maplist( ) ;
			ClientGeneric client = GetClient( ) ;
			client.Call(YPPROC_MAPLIST,domain,inval) ;
			return inval ;
		}
}
