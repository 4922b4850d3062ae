/*
 * Wraps a remote-procedure-call client for program 100000 and turns each of its procedures into a
 * typed Java method. Each method builds or takes an XDR argument object, creates an empty result
 * object, and hands both to GetClient().Call with a procedure number. It then returns the result
 * object or its value field. The version actually sent is the one given to the constructor, not
 * the method's name suffix.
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

public class rpcbind extends JRPCClient {
  
  // port number on which waits rpcbd
  public static final int RPCB_PORT = 111;
  /**
   * Sized one more than the highest procedure number, RPCBPROC_GETSTAT at 12, so rpcbs_proc holds
   * 13 ints.
   */
  public static final int RPCBSTAT_HIGHPROC = 13;
  /**
   * Equals the count of the three index constants that follow, which run from 0 to 2.
   */
  public static final int RPCBVERS_STAT = 3;
  public static final int RPCBVERS_4_STAT = 2;
  public static final int RPCBVERS_3_STAT = 1;
  public static final int RPCBVERS_2_STAT = 0;
  
  // Program number, version and procedure numbers
  public static final int RPCBPROG = 100000;
  public static final int RPCBVERS = 3;
  public static final int RPCBPROC_SET = 1;
  public static final int RPCBPROC_UNSET = 2;
  public static final int RPCBPROC_GETADDR = 3;
  public static final int RPCBPROC_DUMP = 4;
  public static final int RPCBPROC_CALLIT = 5;
  public static final int RPCBPROC_GETTIME = 6;
  public static final int RPCBPROC_UADDR2TADDR = 7;
  public static final int RPCBPROC_TADDR2UADDR = 8;
  
  // Version 4 only
  public static final int RPCBVERS4 = 4;
  /**
   * Shares number 5 with RPCBPROC_CALLIT, so version 4 reuses that procedure slot under this name.
   */
  public static final int RPCBPROC_BCAST = 5;
  public static final int RPCBPROC_GETVERSADDR = 9;
  public static final int RPCBPROC_INDIRECT = 10;
  public static final int RPCBPROC_GETADDRLIST = 11;
  public static final int RPCBPROC_GETSTAT = 12;
  
  
  // Constructors
  public rpcbind(int version, InetAddress address, boolean useTCP) throws RPCError {
    super(address, RPCBPROG, version, useTCP);
  }

  public rpcbind(int version, InetAddress address, int port, boolean useTCP) throws RPCError {
    super(address, RPCBPROG, version, port, useTCP);
  }

  /**
   * Reuses an already built client instead of opening one from an address, and passes no program
   * or version here.
   */
  public rpcbind(ClientGeneric client) {
    super(client);
  }
  
  // version 3
  
  public boolean RPCBPROC_SET_3(rpcb args) throws RPCError, IOException {
    // A fresh result holder for each call keeps one reply's value from carrying into the next.
    XDRboolean results = new XDRboolean(); //[out]
    GetClient().Call(RPCBPROC_SET, args, results);
    return results.value;
  }

  public boolean RPCBPROC_UNSET_3(rpcb args) throws RPCError, IOException {
    XDRboolean results = new XDRboolean(); //[out]
    GetClient().Call(RPCBPROC_UNSET, args, results);
    return results.value;
  }

  public String RPCBPROC_GETADDR_3(rpcb args) throws RPCError, IOException {
    XDRstring results = new XDRstring(); // [optional]
    GetClient().Call(RPCBPROC_GETADDR, args, results);
    return results.value;
  }

  /**
   * The procedure takes no arguments, so an empty XDRvoid is passed. The whole wrapper is
   * returned, and a null value means the reply held no entries.
   */
  public rpcblist_ptr RPCBPROC_DUMP_3() throws RPCError, IOException {
    XDRvoid args = new XDRvoid();
    rpcblist_ptr result = new rpcblist_ptr();
    GetClient().Call(RPCBPROC_DUMP, args, result);
    return result;
  }

  public rpcb_rmtcallres RPCBPROC_CALLIT_3(rpcb_rmtcallargs args) throws RPCError, IOException {
    rpcb_rmtcallres result = new rpcb_rmtcallres();
    GetClient().Call(RPCBPROC_CALLIT, args, result);
    return result;
  }

  public int RPCBPROC_GETTIME_3() throws RPCError, IOException {
    XDRvoid args = new XDRvoid();
    XDRint result = new XDRint();
    GetClient().Call(RPCBPROC_GETTIME, args, result);
    return result.value;
  }

  /**
   * Wraps the plain string in an XDRstring because Call takes XDR types for both argument and
   * result.
   */
  public netbuf RPCBPROC_UADDR2TADDR_3(String args) throws RPCError, IOException {
    XDRstring uaddr = new XDRstring();
    uaddr.value = args;
    netbuf result = new netbuf();
    GetClient().Call(RPCBPROC_UADDR2TADDR, uaddr, result);    
    return result;
  }

  public String RPCBPROC_TADDR2UADDR_3(netbuf args) throws RPCError, IOException {
    XDRstring result = new XDRstring();
    GetClient().Call(RPCBPROC_TADDR2UADDR, args, result);
    return result.value;
  }

  // version 4
  
  public boolean RPCBPROC_SET_4(rpcb args) throws RPCError, IOException {
    XDRboolean results = new XDRboolean(); //[out]
    GetClient().Call(RPCBPROC_SET, args, results);
    return results.value;
  }

  public boolean RPCBPROC_UNSET_4(rpcb args) throws RPCError, IOException {
    XDRboolean results = new XDRboolean(); //[out]
    GetClient().Call(RPCBPROC_UNSET, args, results);
    return results.value;
  }

  public String RPCBPROC_GETADDR_4(rpcb args) throws RPCError, IOException {
    XDRstring results = new XDRstring(); // [optional]
    GetClient().Call(RPCBPROC_GETADDR, args, results);
    return results.value;
  }

  public rpcblist_ptr RPCBPROC_DUMP_4() throws RPCError, IOException {
    XDRvoid args = new XDRvoid();
    rpcblist_ptr result = new rpcblist_ptr();
    GetClient().Call(RPCBPROC_DUMP, args, result);
    return result;
  }

  /**
   * Sends procedure 5, the number CALLIT uses, with the same argument and result types.
   */
  public rpcb_rmtcallres RPCBPROC_BCAST_4(rpcb_rmtcallargs args) throws RPCError, IOException {
    rpcb_rmtcallres result = new rpcb_rmtcallres();
    GetClient().Call(RPCBPROC_BCAST, args, result);
    return result;
  }

  public int RPCBPROC_GETTIME_4() throws RPCError, IOException {
    XDRvoid args = new XDRvoid();
    XDRint result = new XDRint();
    GetClient().Call(RPCBPROC_GETTIME, args, result);
    return result.value;
  }

  public netbuf RPCBPROC_UADDR2TADDR_4(String args) throws RPCError, IOException {
    XDRstring uaddr = new XDRstring();
    uaddr.value = args;
    netbuf result = new netbuf();
    GetClient().Call(RPCBPROC_UADDR2TADDR, uaddr, result);    
    return result;
  }

  public String RPCBPROC_TADDR2UADDR_4(netbuf args) throws RPCError, IOException {
    XDRstring result = new XDRstring();
    GetClient().Call(RPCBPROC_TADDR2UADDR, args, result);
    return result.value;
  }  

  public String RPCBPROC_GETVERSADDR_4(rpcb args) throws RPCError, IOException {
    XDRstring result = new XDRstring();
    GetClient().Call(RPCBPROC_GETVERSADDR, args, result);
    return result.value;
  }
  
  public rpcb_rmtcallres RPCBPROC_INDIRECT_4(rpcb_rmtcallargs args) throws RPCError, IOException {
    rpcb_rmtcallres result = new rpcb_rmtcallres();
    GetClient().Call(RPCBPROC_INDIRECT, args, result);
    return result;
  }
  
  public rpcb_entry_list_ptr RPCBPROC_GETADDRLIST_4(rpcb args) throws RPCError, IOException {
    rpcb_entry_list_ptr result = new rpcb_entry_list_ptr();
    GetClient().Call(RPCBPROC_GETADDRLIST, args, result);
    return result;
  }
  
  /**
   * Returns an rpcb_stat_byvers decoded from the reply, and the request carries no data.
   */
  public rpcb_stat_byvers RPCBPROC_GETSTAT_4() throws RPCError, IOException {
    XDRvoid args = new XDRvoid();
    rpcb_stat_byvers result = new rpcb_stat_byvers();
    GetClient().Call(RPCBPROC_GETSTAT, args, result);
    return result;
  }
  
}
