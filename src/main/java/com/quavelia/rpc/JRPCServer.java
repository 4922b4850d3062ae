package com.quavelia.rpc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * There is one JRPCServer instance for each type of RPC service
 * (program number/version number combination).
 * UDP and TCP connectiosn are managed for you.
 * UDP and TCP servers run in separate Threads.
 * TCP servers connections are created as new Threads.
 * You only need to implement DoCall() and (optionally) DoAuth().
 */
public abstract class JRPCServer implements Runnable, Serializable {
  /** Created only on server side */
  transient DatagramSocket dsock;
  /** Created only on server side */
  transient ServerSocket ssock;
  transient ThreadGroup UDPThreadGroup;
  transient ServerUDP UDPServer;
  transient Thread TCPThread;
  transient ThreadGroup TCPThreadGroup;
  /** Set when the server is stopped */
  boolean killme;
  /** A port of -1 means not started yet */
  int UDPPort,
  /** A port of -1 means not started yet */
      TCPPort;
  /** Use non-streamed TCP I/O.  Default = true.
      @see #setStreamed
  */
  boolean non_streamed,
  /** Calls may run concurrently.  Default = false. */
      multithreaded; 
  int NoOfUDPServers;
  /** Does the portmap service exist?  (Server side only).
      Makes your program a Portmapper if it does not already exist.
   */
  boolean DoPortmap;  
  transient RPCBind Pm;
  int ServerProg, ServerVers;

    /**
     * The RPC constructor.
     * @param progx Program number.
      @param versx Version number.
      @param portmapx Install portmapper?
     */
    public JRPCServer(int progx, int versx, boolean portmapx) {
	// Program and version are fixed here; registration, unregistration and DoVersionCheck all use
	// them.
	ServerProg = progx;
	ServerVers = versx;
	UDPThreadGroup = null;
	TCPThread = null;
	TCPThreadGroup = null;
	killme = false;
	UDPPort = -1;
	TCPPort = -1;
	Pm = null;
	DoPortmap = false;
	non_streamed = true;
	multithreaded = false;
	NoOfUDPServers = 1;  // default is 1 server thread
	// If RPCBind fails, the error is dropped and DoPortmap stays false with Pm null, so Stop(true)
	// never touches Pm.
	if (portmapx) {
	    try {
		Pm = new RPCBind();
		DoPortmap = true;
	    } catch (RPCError e) {
	    }
	}
    }

    /** Override this to implement RPC functions in your class
      @param proc Procedure number
      @param in Input data
      @param out Reply data.  out is sent to client after returning TRUE.
        Use out.reset() if you do not want to send it (for a batched call). 
      @return false drops UDP call (for example, if user-implemented security
      prevents access to this call).
    */
    public boolean DoCall(int proc, XDRStream in, XDRStream out) {
	return false;
    }

    /** Wrapper for user DoCall.
      @param proc procedure called
      @param in input buffer from client
      @param out reply buffer (will be sent to client by supr server routines)
    */
    final boolean DoSyncCall(int proc, XDRStream in, XDRStream out) {
	// Unless multithreaded, calls are serialized on this object, so DoCall needs no locking of its
	// own; when multithreaded, DoCall can run on several server threads at once.
	if (multithreaded) return DoCall(proc, in, out);
	else {
	    synchronized (this) {
		return DoCall(proc, in, out);
	    }
	}
    }

    /** Override if different.
      @param vers Version number of a call.
      @return true if supported by this object.
    */
	public boolean DoVersionCheck(int vers) {
		// Only the exact version given to the constructor is accepted.
		return (vers == ServerVers);
	}
    /** Authorization.  Override to implement authorization checking.
      @param proc Procedure number (0=NULL)
      @param inAuth Authorization from client.
      @param outAuth Authorization from server to client (verifier).
        You can implement AuthSys here.
      @return result
      @throws RPCError On various auth failures.
    */
    public Auth DoAuth(int proc, Auth inAuth, Auth outAuth) throws RPCError {
		// must override to authenticate
		return null;
    }

    // Restarts and re-registers the servers after deserialization.
    private void readObject (ObjectInputStream stream) throws IOException {
	try {
	    stream.defaultReadObject();
	    try {
		if (DoPortmap) Pm = new RPCBind();
	    } catch (RPCError e) {
		DoPortmap = false;
	    }
	    // Any old registration for this version is cleared before the restarted ports are
	    // registered.
	    UnregisterServer();
	    // A saved port of 0 restarts on a new system-chosen port; the registered port is the one
	    // actually bound, as returned by StartUDP.
	    if (UDPPort != -1) RegisterServer(StartUDP(UDPPort), false);
	    if (TCPPort != -1) RegisterServer(StartTCP(TCPPort), true);
	} catch (ClassNotFoundException e) {
	    // readObject may only throw IOException here, so other failures are rethrown as
	    // IOException.
	    throw new IOException("Class not found");
	} catch (RPCError e) {
	    throw new IOException("Cannot restart RPC server");
	}
    }

    /** Returns version number */
    public int getVersion() {
	return ServerVers;
    }

    /** Registers specific version of service with Portmapper. 
      @param v Version number
      @param port (TCP or UDP) port number
      @param istcp Register TCP port? (false means UDP)
    */ 
    public boolean RegisterServer(int v, int port, boolean istcp) {
	Pmap pm = new Pmap(ServerProg, v, istcp ? JRPC.kIPPROTO_TCP : JRPC.kIPPROTO_UDP, port);
	try {
	    // The registration goes to the portmapper on the local host; if the local host cannot be
	    // resolved, this returns false instead of throwing.
	    return pm.set(InetAddress.getLocalHost());
	} catch (UnknownHostException e) {
	    return false;
	}
    }
	
    /** Registers specific version of service with Portmapper. 
      Shortcut for RegisterServer(ServerVers,f,istcp);
      @see #RegisterServer(int v, int f, boolean istcp) 
      @param f (TCP or UDP) port number
      @param istcp Register TCP port? (false means UDP)
    */
    public boolean RegisterServer(int f, boolean istcp) {
	return RegisterServer(ServerVers, f, istcp);
    }

    /** 
      The TCP Server thread.
    */
    public final void run() {
	// Accepts connections until accept throws, which happens once Stop closes ssock. Each
	// connection gets its own ServerThread marked as TCP.
	while (true) {
	    // wait for a client
	    try {
		Socket s = ssock.accept();
		ServerThread st;
		// This flag picks the handler class. getAddress, getPort, Stop and EnumerateConnections
		// cast myServer by the same flag, so it must not change once connections exist.
		if (non_streamed) {
		    ServerTCP t = new ServerTCP(this,s);
		    st = new ServerThread(t, true);
		} else {
		    ServerTCPStreamed t = new ServerTCPStreamed(this,s);
		    st = new ServerThread(t, true);
		}
		st.start();
	    } catch (Exception e) {
		break;
	    }
	}
    }

    /** Creates TCP transport and starts a TCP server.
      @param f Well-known port.
      @return Port number allocated.
      @see #StartTCP(ServerSocket)
    */
    public int StartTCP(int f) throws RPCError {
	ServerSocket ss;
	try {
	    ss = new ServerSocket(f);
	    // TCPPort is set only after the bind succeeds. StartTCP(ServerSocket) alone leaves it at
	    // -1, so such a server is not restarted after deserialization.
	    TCPPort = f;
	    return StartTCP(ss);
	} catch (Exception e) {
	    throw new RPCError("Can't create TCP service", JRPC.kRPC_SYSTEMERROR);
	}
    }
	
    /** Creates TCP transport and starts a TCP server.
      @param s The server socket.
      @return Port number allocated.
      @see #StartTCP(int)
    */
    public int StartTCP(ServerSocket s) throws RPCError {
	try {
	    ssock = s;
	    // this is the server socket only; ignore ports
	    TCPThreadGroup = new ThreadGroup("TCPServers");
	    // This object's run() is the accept loop. Stop and EnumerateConnections look for it and
	    // the connection threads in this group.
	    TCPThread = new Thread(TCPThreadGroup, this);
	    TCPThread.start();
	    // With port 0 the system picks the port, so this return value, not the argument, is what
	    // must be registered.
	    return ssock.getLocalPort();
	} catch (Exception e) {
	    throw new RPCError("Can't create TCP service", JRPC.kRPC_SYSTEMERROR);
	}
    }

    /** Creates UDP transport and starts a UDP server.
      @param f Well-known port, or 0 to allocate a port at random.
      @return Port number allocated.
      @see #StartUDP(DatagramSocket)
    */
    public int StartUDP(int f) throws RPCError {
	DatagramSocket ds;
	try {
	    if (f != 0) ds = new DatagramSocket(f);
	    else ds = new DatagramSocket();
	    // UDPPort keeps the requested value, 0 included, while the return value is the port
	    // actually bound.
	    UDPPort = f;
	    return StartUDP(ds);
	} catch (Exception e) {
	    throw new RPCError("Can't create UDP service", JRPC.kRPC_SYSTEMERROR);
	}
    }

    /** Creates UDP transport and starts a UDP server.
      @param s Datagram socket to use.
      @return Port number of DatagramSocket (might not be the same as
        the one passed in!).
      @see #StartUDP(int)
    */
    public int StartUDP(DatagramSocket s) throws RPCError {
	try {
	    dsock = s;
	    // this is the server socket only; ignore ports
	    UDPThreadGroup = new ThreadGroup("UDPServers");
	    UDPServer = new ServerUDP(this, dsock);
	    // All threads share one ServerUDP and one socket. For more than one thread, call
	    // setMultithreaded before this.
	    for (int i=0; i<NoOfUDPServers; i++) {
		(new ServerThread(UDPThreadGroup, UDPServer, false)).start();
	    }
	    return dsock.getLocalPort();
	} catch (Exception e) {
	    throw new RPCError("Can't create UDP service", JRPC.kRPC_SYSTEMERROR);
	}
    }

    /** Kills threads and returns allocated resources
      (deletes TCP and UDP servers (if started), and unregisters
      the specified version of the service with the Portmapper upon exit.)
      @param portmapper_too also stop the portmapper started by this server
    */
    public synchronized void Stop(boolean portmapper_too) {
	// Set before any socket is closed, so it is already visible to threads woken by the closes
	// below.
	killme = true;
	if (UDPPort != Pmap.PMAPPORT) UnregisterServer();
	if (UDPThreadGroup != null) {
	    dsock.close();
	    Thread.yield();
	    int no = UDPThreadGroup.activeCount();
	    Thread list[] = new Thread[no];
	    UDPThreadGroup.enumerate(list);
	    for (int i=0; i<no; i++) {
		if (list[i] != Thread.currentThread()) {
		    if (list[i].isAlive()) {
			list[i].interrupt();
			// the socket is released once its thread has left receive
			try { list[i].join(1000); } catch (InterruptedException e) { }
		    }
		    Thread.yield();
		}
	    }
	    UDPThreadGroup = null;
	}
	if (TCPThreadGroup != null) {
	    try {
		// Closing the server socket makes the blocked accept in run() throw, which ends the accept
		// thread.
		ssock.close();
		// the port is released once the accept thread has left accept
		TCPThread.join(1000);
	    } catch (IOException e) {
	    } catch (InterruptedException e) {
	    }
	    // The yield gives exiting threads a chance to finish before the group is counted.
	    Thread.yield();
	    int no = TCPThreadGroup.activeCount();
	    Thread list[] = new Thread[no];
	    TCPThreadGroup.enumerate(list);
	    for (int i=0; i<no; i++) {
		// The caller and the accept thread are skipped; the accept thread ends by itself from the
		// socket close.
		if (list[i] != Thread.currentThread() && 
		    list[i]!=TCPThread) {
		    if (list[i].isAlive()) {
			list[i].interrupt();
		    }
		    Thread.yield();
		    // Interrupt does not unblock a thread in plain socket I/O, so a thread still alive has
		    // its socket closed.
		    if (list[i].isAlive()) {
			try {
			    if (non_streamed) ((ServerTCP)
			      ((ServerThread) list[i]).myServer).sock.close();
			    else ((ServerTCPStreamed)
			      ((ServerThread) list[i]).myServer).sock.close();
			  } catch (IOException e) {
			  }
		    }
		}
	    }
	    // A null group marks TCP as stopped for GetConnectionState.
	    TCPThreadGroup = null;
	}
	// Only a portmapper created by this object's constructor is stopped.
	if (portmapper_too && DoPortmap) {
	    Pm.Stop(false);
	    Pm = null;
	    DoPortmap = false;
	}
    }

    /** Unregisters specific version of service from Portmapper. 
      @param v Version number
    */ 
    public boolean UnregisterServer(int v) {
	// The unset is keyed on program and version, so protocol and port are left 0.
	Pmap pm = new Pmap(ServerProg, v, 0, 0);
	try {
	    return pm.unset(InetAddress.getLocalHost());
	} catch (UnknownHostException e) {
	    return false;
	}
    }

    /** Unregisters a particular version of the service in the Portmapper.
        Shortcut for UnregisterServer(ServerVers);
        @see #UnregisterServer(int v)
        */
	public boolean UnregisterServer() {
	    return UnregisterServer(ServerVers);
	}

    /** Override to return TRUE for batched calls.
       Defaults to FALSE.
		If TRUE, a reply is NOT sent to the client.
	   @param proc Procedure number
     * @return True if client not expecting a reply.
    */
    public boolean IsBatched(int proc) {
	return false;
    }

    /** Use in DoCall() to save user client data.
     * @see #getClientData()
     * @param o Anything you want to save.
    */
    public void setClientData(Object o) {
	((ServerThread)(Thread.currentThread())).setData(o);
    }

    /** Use in DoCall() to get user client data saved using setClientData().
      @see #setClientData(Object o)
    */
    public Object getClientData() {
	// Data is kept per server thread. For TCP that means per connection; UDP threads serve many
	// clients in turn. From a thread other than a ServerThread, the cast throws
	// ClassCastException.
	return ((ServerThread)(Thread.currentThread())).getData();
    }

    /** Use in DoCall()
      Am I a TCP call?
    */
   public boolean isTCPServer() {
	return ((ServerThread)(Thread.currentThread())).isTCPServer;
    }

    /** Use in DoCall().
      Get client's address (IP)
      @return InetAddress object for this client's entry.
    */
    public InetAddress getAddress() {
	ServerThread st = (ServerThread)Thread.currentThread();
	if (st.isTCPServer) {
	    if (non_streamed)
	     return ((ServerTCP)st.myServer).sock.getInetAddress();
	    else 
	     return ((ServerTCPStreamed)st.myServer).sock.getInetAddress();
	} else {
	    // For UDP, this is the sender of the datagram the current thread is handling.
	    return st.curr_datagram.getAddress();
	}
    }

    /** Use in DoCall().
      Get client's port number.
      @return Port number for this service from client. */
    public int getPort() {
	ServerThread st = (ServerThread)Thread.currentThread();
	if (st.isTCPServer) {
	    if (non_streamed)
	     return ((ServerTCP)st.myServer).sock.getPort();
	    else 
	     return ((ServerTCPStreamed)st.myServer).sock.getPort();
	} else {
	    return st.curr_datagram.getPort();
	}
    }

    /** Use in DoCall().
      Get client's version number.
     * @return version number 
    */
    public int getCallVersion() {
	// This is the version of the current call, which can differ from ServerVers when
	// DoVersionCheck is overridden.
	return ((ServerThread)(Thread.currentThread())).curr_version;
    }

  /** TCP is non-streamed by default.
      Set this if you want to use streamed TCP I/O.
      Do this only in constructor.
      @param streamed if false (the default) then non streamed.
    */
    public void setStreamed(boolean streamed) {
	non_streamed = !streamed;
    }

  /**
    Do this only in constructor.
    Tell Java server objects to be multithreaded.
    Note that JRPCServer methods are built to be non-clashable data-wise,
    but you must protect any pointer resources in the Server.
    Default is non-multithreaded, so a Server class resource is always
    safe (calls are synchronized on the server object).
    @param x set multithreaded
    @param noofUDPservers indicate number of UDP server threads if multithreaded
  */
  public void setMultithreaded(boolean x, int noofUDPservers) {
      multithreaded = x;
      // With UDP running, extra threads start at once; for example, going from 1 to 4 starts
      // three. Lowering the count stops no running thread.
      if (UDPPort != -1) {
      for (int i=NoOfUDPServers; i<noofUDPservers; i++) {
	(new ServerThread(UDPThreadGroup, UDPServer, false)).start();
	  }
      }
      NoOfUDPServers = noofUDPservers;
	 }

  /** Inquire about class multithreaded status.
    @return true only if multithreaded
    @see #setMultithreaded */
  public boolean isMultithreaded() {
      return multithreaded;
  }

	/** Get an array of all socket objects so that someone can
	 * kill (close) approx. number using close(), or monitor all connections.
	 * Use only if you are watching for thread deadlocks.
	 * @return Socket[] Array of the current TCP connections.
	 */
    public synchronized Socket [] EnumerateConnections() {
	while (true) {
	  int no = TCPThreadGroup.activeCount();
	  Thread list[] = new Thread[no];
	  // One slot fewer than the group count, because the accept thread is in the group but has no
	  // socket.
	  Socket slist[] = new Socket[no-1];
	  int count = TCPThreadGroup.enumerate(list);
	  // Retry if the thread count changed between activeCount and enumerate, so the list and the
	  // count agree.
	  if (count != no) continue;
	  int x = 0;
	  for (int i=0; i<no; i++) {
	      if (list[i] != TCPThread) {  // a TCP user connection?
		  ServerThread st = (ServerThread)list[i];
		  if (st.isTCPServer) {
		      if (non_streamed)
			slist[x++] = ((ServerTCP)st.myServer).sock;
		      else 
			slist[x++] = ((ServerTCPStreamed)st.myServer).sock;
		  }
	      }
	  }
	  return slist;
	}
    }

    /** Shows number of Java server process threads
     * @return active threads (Java server threads)
        @see #EnumerateConnections */
	public synchronized int GetConnectionState() {
		int i = 0;
		if (TCPThreadGroup != null) {
			i = TCPThreadGroup.activeCount();
			if (TCPThread.isAlive()) i--; // Discount 1 for control thread.
		}
		return i;
	}
}
