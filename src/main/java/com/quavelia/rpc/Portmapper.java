package com.quavelia.rpc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Sun PMAP protocol Portmap server.
 *
 * Keeps the registered port mappings in memory and answers the
 * portmapper procedures over UDP and TCP.
 */

public class Portmapper extends JRPCServer {

  static final boolean debug = false;

  static final int p_max_index = 400;
  Pmap[] portlist = new Pmap[p_max_index];
  int p_index = 0;

  /**
   * Stand alone main invokes the boody show.
   */

  public static void main(String[] args) {
    try {
      new Portmapper();
    } catch (RPCError e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Default Constructor to make the portmapper run.
   * @exception RPCError
   */

  public Portmapper() throws RPCError {
    super(Pmap.PMAPPROG, Pmap.PMAPVERS, false);

    /* refuse to start if something already listens on the portmapper port */
    try {
      new Socket(InetAddress.getLocalHost(), Pmap.PMAPPORT).close();
      throw new RPCError("Other Portmapper is running, terminating", JRPC.kRPC_SYSTEMERROR);
    } catch(IOException e) { }
    
    int sc = StartUDP(Pmap.PMAPPORT);
    int st = StartTCP(Pmap.PMAPPORT);
    RegisterServer(sc, false);
    RegisterServer(st, true);
  }

  /**
   * Little routine which works out which port is requested for a
   * given pmap structure.
   */

  Pmap GetPort(int p, int t, int v) {
    Pmap ans = null;

    for(int i = 0; i < p_index; i++) {
      if (portlist[i].prog == p)
	if (portlist[i].prot == t) {
	  if (portlist[i].vers == v)
	    return portlist[i];
	  else
	    ans = portlist[i];
	}
    }

    return ans;
  }

  /**
   * Handle incoming RPC.
   *
   * @return true if the procedure was handled, false otherwise.
   */

  public synchronized boolean DoCall(int proc, XDRStream in, XDRStream out) {
    Pmap p_req;

    try {
      p_req = new Pmap();

      switch(proc) {
        case Pmap.PMAPPROC_NULL: 
          break;
        case Pmap.PMAPPROC_SET: 
        {
          p_req.xdr_decode(in);
          boolean found = false;

          Pmap p = GetPort(p_req.prog, p_req.prot, p_req.vers);

          if ((p == null) || (p.vers != p_req.vers)) {
            for(int i = 0; i < p_index; i++) {
              if (portlist[i].prog == -1) {
                portlist[i] = p_req;
                found = true;
                break;
              }
            }
            if (!found && p_index < p_max_index) {
              portlist[p_index++] = p_req;
              found = true;
            }
          }
          else {
            p.port = p_req.port;
            found = true;
          }
          out.xdr_encode_boolean(found);
          break;
        }
        case Pmap.PMAPPROC_UNSET: 
        {
          p_req.xdr_decode(in);
          boolean found = false;

          Pmap tcp = GetPort(p_req.prog, JRPC.kIPPROTO_TCP, p_req.vers);
          if ((tcp != null) && (tcp.vers == p_req.vers)) {
            tcp.prog = -1;
            found = true;
          }
          Pmap udp = GetPort(p_req.prog, JRPC.kIPPROTO_UDP, p_req.vers);
          if ((udp != null) && (udp.vers == p_req.vers)) {
            udp.prog = -1;
            found = true;
          }
          out.xdr_encode_boolean(found);
          break;
        }
        case Pmap.PMAPPROC_GETPORT: 
        {
          p_req.xdr_decode(in);

          Pmap p = GetPort(p_req.prog, p_req.prot, p_req.vers);

          if (p == null) {
            out.xdr_encode_int(0);
          }
          else {
            out.xdr_encode_int(p.port);
          }
          break;
        }
        case Pmap.PMAPPROC_DUMP: 
        {
          /* Write out all active mappings */
          for(int i = 0; i < p_index; i++) {
            if (portlist[i].prog != -1) {
              out.xdr_encode_boolean(true);
              portlist[i].xdr_encode(out); // return it.
            }
          }
          out.xdr_encode_boolean(false);
          break;
        }
        case Pmap.PMAPPROC_CALLIT: 
        {
	  ClientUDP c = null;
          PortmapperData data = (PortmapperData)getClientData();

          if (data != null) {
            try {
              XDRraw rin = new XDRraw();
              XDRraw rout = new XDRraw();
              XDRrmtcallargs callit = new XDRrmtcallargs(0,0,0, rin);

              callit.xdr_decode(in);

              Pmap p = GetPort(callit.prog, JRPC.kIPPROTO_UDP, callit.vers);

              if (p != null) {
                c = new ClientUDP(InetAddress.getLocalHost(), callit.prog, callit.vers, p.port);
		if (c != null) {
		  c.setCredential(data.callCredential);
		  c.setVerifier(data.callVerifier);
		  c.Call(callit.proc, rin, rout);
                  c.close();

                  XDRrmtcallres ans = new XDRrmtcallres(p.port, rout);

                  ans.xdr_encode(out);
                  data.doCallReply = true;
		}
               }
            }
	    catch(RPCError e) {
	      if (c != null)
		c.close();
	    }
          }
          break;
        }
        default: 
          return false;
      }

      return true;
    }
    catch (RPCError e) {
    }
    catch (java.io.IOException e) {
    }

    return false;
  }

  /**
   * Do authentication. For PMAPPROC_CALLIT the credential and
   * verifier are remembered so the forwarded call can use them.
   *
   * @param proc The procedure we are calling.
   * @param cred Credential for the call.
   * @param verf Verifier for the call.
   * @return Always null.
   * @exception RPCError.
   */

  public synchronized Auth DoAuth(int proc, Auth cred, Auth verf) throws RPCError {
      if (proc == Pmap.PMAPPROC_CALLIT) {
        PortmapperData data = (PortmapperData)getClientData();

        if (data == null) {
          data = new PortmapperData();

          setClientData(data);
        }

        data.callCredential = cred;
        data.callVerifier = verf;
        data.doCallReply = false;
      }

      return null;
  }

  /**
   * Tells whether the call should be treated as batched, i.e. get
   * no reply.
   *
   * @return true for PMAPPROC_CALLIT calls that produced no reply,
   * false otherwise.
   */

  public boolean IsBatched(int p_proc) {
      PortmapperData data = null;
      if (p_proc == Pmap.PMAPPROC_CALLIT) {
          data = (PortmapperData)getClientData();
          if ((data != null) && (data.doCallReply))
              return false;
          else
              return true;
      } else {
          return false;
      }
  }

}
