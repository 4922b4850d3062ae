package com.quavelia.rpc;

import com.quavelia.rpc.rpcbind.rpcb;
import com.quavelia.rpc.rpcbind.rpcb_rmtcallres;
import com.quavelia.rpc.rpcbind.rpcbcl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * Sun PMAP protocol.
 */

public class Pmap implements XDRType {
  int prog, vers, prot, port;

  public static final int PMAPPORT       = 111;
  public static final int PMAPPROG       = 100000;
  public static final int PMAPVERS       = 2;
  public static final int PMAPVERS_PROTO = 2;
  public static final int PMAPVERS_ORIG  = 1;

  public static final int PMAPPROC_NULL    = 0;
  public static final int PMAPPROC_SET     = 1;
  public static final int PMAPPROC_UNSET   = 2;
  public static final int PMAPPROC_GETPORT = 3;
  public static final int PMAPPROC_DUMP    = 4;
  public static final int PMAPPROC_CALLIT  = 5;

  /**
  Base of transient program numbers.
  */
  public static final int TRANSIENT_RANGE = 0x40000000;

  /**
   * Default Constructor to prepare us for XDR conversion.
   */

  public Pmap() {
  }

  public Pmap(int p, int v, int pt, int po) {
    prog = p;
    vers = v;
    prot = pt;
    port = po;
  }

  /**
  Encode this Object into an XDR Stream.
  *
  @param xdr The XDR stream to encode into.
  */

  public void xdr_encode(XDRStream xdr) {
    xdr.xdr_encode_int(prog);
    xdr.xdr_encode_int(vers);
    xdr.xdr_encode_int(prot);
    xdr.xdr_encode_int(port);
  }

  /**
   * Decode a PMAP structure from XDR stream.
   *
   * @param xdr Input XDR stream to decode.
   * @exception RPCError
   */

  public void xdr_decode(XDRStream xdr) throws RPCError {
    prog = xdr.xdr_decode_int();
    vers = xdr.xdr_decode_int();
    prot = xdr.xdr_decode_int();
    port = xdr.xdr_decode_int();
  }

  /**
   * Register this object with remote Portmap Server.
   *
   * @param r Where the Port Mapper is running.
   * @return true if this object is registered, false if not.
   */

  public boolean set(InetAddress r) {
    rpcbcl callit = null;
    try {
      rpcb map = new rpcb(prog, vers, (prot == JRPC.kIPPROTO_TCP ? "tcp" : "udp"),
                           RPCBind.encodeAddress(r, port), System.getProperty("user.name", ""));
       callit = new rpcbcl(RPCBind.RPCBVERS, r, PMAPPORT, (prot == JRPC.kIPPROTO_TCP));
       boolean worked = callit.RPCBPROC_SET_3(map);
       callit.CloseClient();
       return worked;
    } catch(IOException ie) {

    } catch(RPCError re) {

    } finally {
      if (callit != null)
        callit.CloseClient();
    }

    ClientUDP c = null;
    XDRboolean ans = new XDRboolean();

    try {
      c = new ClientUDP(r, Pmap.PMAPPROG, Pmap.PMAPVERS_PROTO, Pmap.PMAPPORT);

      c.Call(Pmap.PMAPPROC_SET, this, ans);
    } catch (java.io.IOException e) {
        ans.value = false;
    } catch (RPCError e) {
        ans.value = false;
    } finally {
      if (c != null)
        c.close();
    }

    return ans.value;
  }

  /**
   * Unregister this object with the remote Portmap Server.
   *
   * @param r Where the Port Mapper is running.
   * @return true if this object is unregistered, false if not.
   */

  public boolean unset(InetAddress r) {
    rpcbcl callit = null;
    try {
      rpcb map = new rpcb(prog, vers, "", RPCBind.encodeAddress(r, port),
                           System.getProperty("user.name", ""));
      callit = new rpcbcl(RPCBind.RPCBVERS, r, PMAPPORT, (prot == JRPC.kIPPROTO_TCP));
      boolean worked = callit.RPCBPROC_UNSET_3(map);
      callit.CloseClient();
      return worked;
    } catch(IOException ie) {

    } catch(RPCError re) {

    } finally {
      if (callit != null)
        callit.CloseClient();
    }


    ClientUDP c = null;
    XDRboolean ans = new XDRboolean();

    try {
      c = new ClientUDP(r, Pmap.PMAPPROG, Pmap.PMAPVERS_PROTO, Pmap.PMAPPORT);

      c.Call(Pmap.PMAPPROC_UNSET, this, ans);
    } catch (java.io.IOException e) {
        ans.value = false;
    } catch (RPCError e) {
        ans.value = false;
    } finally {
      if (c != null)
        c.close();
    }

    return ans.value;
  }

  /**
   * Get the port registered for this program with the remote Portmap
   * server, falling back to rpcbind if the portmapper has no mapping.
   *
   * @param r Where the Port Mapper is running.
   * @return Port number, or 0 if the mapping is not found.
   */

  public int getPort(InetAddress r) {
    ClientUDP c = null;
    XDRint ans = new XDRint();

    try {
      c = new ClientUDP(r, Pmap.PMAPPROG, Pmap.PMAPVERS_PROTO, Pmap.PMAPPORT);

      c.Call(Pmap.PMAPPROC_GETPORT, this, ans);
      c.close();
      port = ans.value;
      if (port != 0)
        return port;
    } catch (java.io.IOException e) {
      ans.value = 0;
    } catch (RPCError e) {
      ans.value = 0;
    } finally {
      if (c != null)
        c.close();
    }

    rpcbcl callit = null;
    try {
      rpcb map = new rpcb(prog, vers, (prot == JRPC.kIPPROTO_TCP ? "tcp" : "udp"), "", "");
      callit = new rpcbcl(RPCBind.RPCBVERS, r, PMAPPORT, (prot == JRPC.kIPPROTO_TCP));

      map.r_addr = callit.RPCBPROC_GETADDR_3(map);
      callit.CloseClient();
      return RPCBind.decodePort(map);
    } catch(IOException ie) {

    } catch(RPCError re) {

    } finally {
      if (callit != null)
        callit.CloseClient();
    }

    return 0;
  }

  /**
   * Call a remote RPC service procedure.
   *
   * @param r The InetAddress to call.
   * @param proc Procedure number to call.
   * @param i Input arguments to the call.
   * @param o Where to put the results.
   * @param Timeout Timeout for the call.
   * @exception RPCError
   * @exception IOException
   * @return The port used to place the call.
   */

  public int remoteCall(InetAddress r, int proc, XDRType i, XDRType o, int Timeout) throws RPCError, IOException {
    ClientUDP c = null;
    XDRrmtcallargs args = new XDRrmtcallargs(prog, vers, proc, i);
    XDRrmtcallres ret = new XDRrmtcallres(0, o);

    c = new ClientUDP(r, Pmap.PMAPPROG, Pmap.PMAPVERS_PROTO, Pmap.PMAPPORT);

    if (c != null) {
      try {
        c.setTimeout(Timeout);
        c.Call(Pmap.PMAPPROC_CALLIT, args, ret);

        c.close();
        port = ret.port;
        return port;
      } catch (RPCError e) {
        c.close();
        throw e;
      }
    }

    return 0;
  }


  /**
   * Call a remote RPC service procedure through rpcbind layer.
   *
   * @param r The InetAddress to call.
   * @param proc Procedure number to call.
   * @param i Input arguments to the call.
   * @param o Where to put the results.
   * @param Timeout Timeout for the call.
   * @exception RPCError
   * @exception IOException
   * @return The port used to place the call.
   */

  public int indirectCall(InetAddress r, int proc, XDRType i, XDRType o, int Timeout) throws RPCError, IOException {
    ClientUDP c = null;
    XDRrmtcallargs args = new XDRrmtcallargs(prog, vers, proc, i);
    rpcb_rmtcallres ret = new rpcb_rmtcallres();

    // rpcbind version 4
    c = new ClientUDP(r, Pmap.PMAPPROG, RPCBind.RPCBVERS4, Pmap.PMAPPORT);

    if (c != null) {
      try {
        c.setTimeout(Timeout);
        c.Call(RPCBind.RPCBPROC_INDIRECT, args, ret);
        c.close();
        port = RPCBind.decodePort(new rpcb(0,0,"",ret.addr,""));
        o.xdr_decode(new XDRStream(ret.results, ret.results.length));
        return port;
      } catch (RPCError e) {
        c.close();
        throw e;
      }
    }

    return 0;
  }

  /**
   * Register a transient program number on the local host.
   * <p>
   * Starts at a random number in the transient range and tries up
   * to 100 successive program numbers until one can be registered.
   * <p>
   * @param i the version number for your server.
   * @param p the port number for your server.
   * @param tcp true for TCP, false for UDP.
   * @return The registered program number, or 0 on failure.
   */

  public static int getTransient(int i, int p, boolean tcp) {
    InetAddress Here;
    Random r = new Random();
    Pmap self = new Pmap(Pmap.TRANSIENT_RANGE + (r.nextInt() & 0xffffff),
                  i, (tcp ? JRPC.kIPPROTO_TCP : JRPC.kIPPROTO_UDP), p);

    try {
      Here = InetAddress.getLocalHost();
    }
    catch (UnknownHostException e) {
      return 0;
    }

    int cnt = 0;

    while (true) {
      if (self.set(Here))
        return self.prog; /* registration successful */

      self.prog++;

      if (++cnt >= 100)
        return 0;
    }
  }

}
