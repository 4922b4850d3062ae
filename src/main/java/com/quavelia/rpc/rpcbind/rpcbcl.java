/*
 * Client stub for program RPCBPROG. Each method wraps its argument in an XDR type, creates an
 * empty result holder, and passes both with a procedure number to GetClient().Call; it then
 * returns either the holder or the value read from it. The program version is fixed when the
 * client is built, so the _3 and _4 methods for the same procedure pass identical arguments to
 * Call. Methods that take no argument pass an XDRvoid, which writes nothing.
 */
package com.quavelia.rpc.rpcbind;

import com.quavelia.rpc.ClientGeneric;
import com.quavelia.rpc.JRPCClient;
import com.quavelia.rpc.RPCError;
import com.quavelia.rpc.XDRboolean;
import com.quavelia.rpc.XDRint;
import com.quavelia.rpc.XDRstring;
import com.quavelia.rpc.XDRvoid;

import java.io.IOException;
import java.net.InetAddress;

public class rpcbcl extends JRPCClient {
	public static final int	RPCB_PORT	= 111;
	public static final int	RPCBSTAT_HIGHPROC	= 13;
	/**
	 * RPCBVERS_STAT equals three, the slot count of rpcb_stat_byvers, and the next three constants
	 * run from 2 down to 0, within those indices.
	 */
	public static final int	RPCBVERS_STAT	= 3;
	public static final int	RPCBVERS_4_STAT	= 2;
	public static final int	RPCBVERS_3_STAT	= 1;
	public static final int	RPCBVERS_2_STAT	= 0;
	public static final int	RPCBPROG	= 100000;
	/**
	 * RPCBVERS and RPCBVERS4 are version numbers for the constructors' version argument; the stub
	 * methods never pass a version themselves.
	 */
	public static final int	RPCBVERS	= 3;
	public static final int	RPCBPROC_SET		= 1;
	public static final int	RPCBPROC_UNSET		= 2;
	public static final int	RPCBPROC_GETADDR	= 3;
	public static final int	RPCBPROC_DUMP		= 4;
	public static final int	RPCBPROC_CALLIT		= 5;
	public static final int	RPCBPROC_GETTIME	= 6;
	public static final int	RPCBPROC_UADDR2TADDR	= 7;
	public static final int	RPCBPROC_TADDR2UADDR	= 8;
	public static final int	RPCBVERS4	= 4;
	/**
	 * Same value as RPCBPROC_CALLIT, so RPCBPROC_BCAST_4 and RPCBPROC_CALLIT_3 send the same
	 * procedure number, 5.
	 */
	public static final int	RPCBPROC_BCAST	= 5;
	public static final int	RPCBPROC_GETVERSADDR	= 9;
	public static final int	RPCBPROC_INDIRECT	= 10;
	public static final int	RPCBPROC_GETADDRLIST	= 11;
	public static final int	RPCBPROC_GETSTAT	= 12;

	/**
	 * Program is always RPCBPROG; the port is left to JRPCClient.
	 */
	public rpcbcl(int version, InetAddress host, boolean useTCP) throws
		RPCError {
		super(host, RPCBPROG, version, useTCP);
	}

	public rpcbcl(int version, InetAddress host, int port, boolean useTCP) throws
		RPCError {
		super(host, RPCBPROG, version, port, useTCP);
	}

	/**
	 * Wraps an already built ClientGeneric; unlike the other constructors, it passes no program
	 * number or version.
	 */
	public rpcbcl(ClientGeneric client) {
		super(client);
	}

	/**
	 * The reply is decoded into a single XDRboolean, whose value is returned.
	 */
	public boolean RPCBPROC_SET_3(rpcb arg1) throws RPCError, IOException {
		XDRboolean _ret = new XDRboolean();
		GetClient().Call(RPCBPROC_SET, arg1, _ret);
		return _ret.value;
	}

	public boolean RPCBPROC_UNSET_3(rpcb arg1) throws RPCError,
		IOException {
		XDRboolean _ret = new XDRboolean();
		GetClient().Call(RPCBPROC_UNSET, arg1, _ret);
		return _ret.value;
	}

	public String RPCBPROC_GETADDR_3(rpcb arg1) throws RPCError,
		IOException {
		XDRstring _ret = new XDRstring();
		GetClient().Call(RPCBPROC_GETADDR, arg1, _ret);
		return _ret.value;
	}

	/**
	 * Returns the rpcblist_ptr holder itself, filled by the call, rather than a field of it.
	 */
	public rpcblist_ptr RPCBPROC_DUMP_3() throws RPCError,
		IOException {
		XDRvoid arg1 = new XDRvoid();
		rpcblist_ptr _ret = new rpcblist_ptr();
		GetClient().Call(RPCBPROC_DUMP, arg1, _ret);
		return _ret;
	}

	/**
	 * Results come back as opaque bytes in rpcb_rmtcallres.results; decoding them into the target
	 * procedure's type is left to the caller.
	 */
	public rpcb_rmtcallres RPCBPROC_CALLIT_3(rpcb_rmtcallargs arg1) throws
		RPCError, IOException {
		rpcb_rmtcallres _ret = new rpcb_rmtcallres();
		GetClient().Call(RPCBPROC_CALLIT, arg1, _ret);
		return _ret;
	}

	public int RPCBPROC_GETTIME_3() throws RPCError, IOException {
		XDRvoid arg1 = new XDRvoid();
		XDRint _ret = new XDRint();
		GetClient().Call(RPCBPROC_GETTIME, arg1, _ret);
		return _ret.value;
	}

	/**
	 * Call takes XDR types, so the plain String is wrapped in an XDRstring before sending.
	 */
	public netbuf RPCBPROC_UADDR2TADDR_3(String arg1) throws RPCError,
		IOException {
		XDRstring arg1_over = new XDRstring();
		arg1_over.value = arg1;
		netbuf _ret = new netbuf();
		GetClient().Call(RPCBPROC_UADDR2TADDR, arg1_over, _ret);
		return _ret;
	}

	public String RPCBPROC_TADDR2UADDR_3(netbuf arg1) throws RPCError,
		IOException {
		XDRstring _ret = new XDRstring();
		GetClient().Call(RPCBPROC_TADDR2UADDR, arg1, _ret);
		return _ret.value;
	}

	/**
	 * Same procedure number and argument as RPCBPROC_SET_3; only the version chosen at
	 * construction decides which protocol version the server sees.
	 */
	public boolean RPCBPROC_SET_4(rpcb arg1) throws RPCError, IOException {
		XDRboolean _ret = new XDRboolean();
		GetClient().Call(RPCBPROC_SET, arg1, _ret);
		return _ret.value;
	}

	public boolean RPCBPROC_UNSET_4(rpcb arg1) throws RPCError,
		IOException {
		XDRboolean _ret = new XDRboolean();
		GetClient().Call(RPCBPROC_UNSET, arg1, _ret);
		return _ret.value;
	}

	public String RPCBPROC_GETADDR_4(rpcb arg1) throws RPCError,
		IOException {
		XDRstring _ret = new XDRstring();
		GetClient().Call(RPCBPROC_GETADDR, arg1, _ret);
		return _ret.value;
	}

	public rpcblist_ptr RPCBPROC_DUMP_4() throws RPCError,
		IOException {
		XDRvoid arg1 = new XDRvoid();
		rpcblist_ptr _ret = new rpcblist_ptr();
		GetClient().Call(RPCBPROC_DUMP, arg1, _ret);
		return _ret;
	}

	public rpcb_rmtcallres RPCBPROC_BCAST_4(rpcb_rmtcallargs arg1) throws
		RPCError, IOException {
		rpcb_rmtcallres _ret = new rpcb_rmtcallres();
		GetClient().Call(RPCBPROC_BCAST, arg1, _ret);
		return _ret;
	}

	public int RPCBPROC_GETTIME_4() throws RPCError, IOException {
		XDRvoid arg1 = new XDRvoid();
		XDRint _ret = new XDRint();
		GetClient().Call(RPCBPROC_GETTIME, arg1, _ret);
		return _ret.value;
	}

	public netbuf RPCBPROC_UADDR2TADDR_4(String arg1) throws RPCError,
		IOException {
		XDRstring arg1_over = new XDRstring();
		arg1_over.value = arg1;
		netbuf _ret = new netbuf();
		GetClient().Call(RPCBPROC_UADDR2TADDR, arg1_over, _ret);
		return _ret;
	}

	public String RPCBPROC_TADDR2UADDR_4(netbuf arg1) throws RPCError,
		IOException {
		XDRstring _ret = new XDRstring();
		GetClient().Call(RPCBPROC_TADDR2UADDR, arg1, _ret);
		return _ret.value;
	}

	/**
	 * Same request shape as RPCBPROC_GETADDR_4, but with procedure 9.
	 */
	public String RPCBPROC_GETVERSADDR_4(rpcb arg1) throws RPCError,
		IOException {
		XDRstring _ret = new XDRstring();
		GetClient().Call(RPCBPROC_GETVERSADDR, arg1, _ret);
		return _ret.value;
	}

	public rpcb_rmtcallres RPCBPROC_INDIRECT_4(rpcb_rmtcallargs arg1) throws
		RPCError, IOException {
		rpcb_rmtcallres _ret = new rpcb_rmtcallres();
		GetClient().Call(RPCBPROC_INDIRECT, arg1, _ret);
		return _ret;
	}

	/**
	 * A false leading flag in the reply leaves the returned holder's value null, which is how an
	 * empty list arrives.
	 */
	public rpcb_entry_list_ptr RPCBPROC_GETADDRLIST_4(rpcb arg1) throws
		RPCError, IOException {
		rpcb_entry_list_ptr _ret = new rpcb_entry_list_ptr();
		GetClient().Call(RPCBPROC_GETADDRLIST, arg1, _ret);
		return _ret;
	}

	/**
	 * Reads exactly three rpcb_stat records from the reply, because rpcb_stat_byvers decodes a
	 * fixed count.
	 */
	public rpcb_stat_byvers RPCBPROC_GETSTAT_4() throws RPCError,
		IOException {
		XDRvoid arg1 = new XDRvoid();
		rpcb_stat_byvers _ret = new rpcb_stat_byvers();
		GetClient().Call(RPCBPROC_GETSTAT, arg1, _ret);
		return _ret;
	}
}
