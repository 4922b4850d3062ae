/*
 * Runs a portmapper/rpcbind service on port 111 over UDP and TCP for program 100000. It answers
 * the portmap version (Pmap.PMAPVERS) and rpcbind versions 3 and 4. Registrations live in the
 * singly linked list my_data, newest first, and call counters live in my_stat, indexed by call
 * version minus 2. DoCall dispatches on version, then on procedure, and SET and UNSET are honoured
 * only for callers that isLocalHost accepts. For CALLIT and INDIRECT, DoAuth stores the caller's
 * credential in per-client PortmapperData, the call is forwarded over UDP to the locally
 * registered server, and IsBatched reports no reply unless doCallReply was set.
 */
package com.quavelia.rpc;

import com.quavelia.rpc.rpcbind.netbuf;
import com.quavelia.rpc.rpcbind.rp__list;
import com.quavelia.rpc.rpcbind.rpcb;
import com.quavelia.rpc.rpcbind.rpcb_entry;
import com.quavelia.rpc.rpcbind.rpcb_rmtcallres;
import com.quavelia.rpc.rpcbind.rpcb_stat;
import com.quavelia.rpc.rpcbind.rpcb_stat_byvers;
import com.quavelia.rpc.rpcbind.rpcblist_ptr;
import com.quavelia.rpc.rpcbind.rpcbs_addrlist;
import com.quavelia.rpc.rpcbind.rpcbs_addrlist_ptr;
import com.quavelia.rpc.rpcbind.rpcbs_proc;
import com.quavelia.rpc.rpcbind.rpcbs_rmtcalllist;
import com.quavelia.rpc.rpcbind.rpcbs_rmtcalllist_ptr;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class RPCBind extends JRPCServer {

	public static final int RPCB_PORT = 111;
	public static final int RPCBSTAT_HIGHPROC = 13;
	public static final int RPCBVERS_STAT = 3;
	/**
	 * Slot indexes into my_stat.value: each is the protocol version minus 2, which is what the
	 * getCallVersion() - 2 lookups in DoCall compute.
	 */
	public static final int RPCBVERS_4_STAT = 2;
	public static final int RPCBVERS_3_STAT = 1;
	public static final int RPCBVERS_2_STAT = 0;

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
	public static final int RPCBVERS4 = 4;
	/**
	 * Shares value 5 with RPCBPROC_CALLIT, so a version 4 broadcast request takes the CALLIT path
	 * in DoCall.
	 */
	public static final int RPCBPROC_BCAST = 5;
	public static final int RPCBPROC_GETVERSADDR = 9;
	public static final int RPCBPROC_INDIRECT = 10;
	public static final int RPCBPROC_GETADDRLIST = 11;
	public static final int RPCBPROC_GETSTAT = 12;

	/**
	 * Head of the registration list; value is null when the list is empty, and PutEntry prepends
	 * new entries.
	 */
	rpcblist_ptr my_data;
	/**
	 * Counters per protocol version in slots 0 to 2; RPCBPROC_GETSTAT sends them all.
	 */
	rpcb_stat_byvers my_stat;
	/**
	 * All addresses of this host's name, or empty if the name cannot be resolved; isLocalHost
	 * compares callers against them.
	 */
	InetAddress[] ia;
	InetAddress localhost;

	public static void main(String args[]) {
		try {
			// Startup errors, such as another portmapper already answering, are only printed.
			new RPCBind();
		} catch (RPCError e) {
			System.out.println(e.getMessage());
		}
	}

	public RPCBind() throws RPCError {
		super(RPCBPROG, RPCBVERS, false);
		try {
			// If the host name cannot be resolved, an empty array leaves isLocalHost with just the
			// localhost and loopback checks.
			ia = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
		} catch (java.net.UnknownHostException e) {
			ia = new InetAddress[0];
		}
		try {
			localhost = InetAddress.getByName("localhost");
		} catch (java.net.UnknownHostException e) {
			throw new RPCError("Address 'localhost' unknown, terminating", JRPC.kRPC_SYSTEMERROR);
		}
		my_data = new rpcblist_ptr();
		my_data.value = null;
		my_stat = new rpcb_stat_byvers();
		// Each version starts with zero set/unset counts and empty address and remote-call lists.
		my_stat.value[RPCBVERS_2_STAT] = new rpcb_stat(new rpcbs_proc(), 0, 0, new rpcbs_addrlist_ptr(), new rpcbs_rmtcalllist_ptr());
		my_stat.value[RPCBVERS_3_STAT] = new rpcb_stat(new rpcbs_proc(), 0, 0, new rpcbs_addrlist_ptr(), new rpcbs_rmtcalllist_ptr());
		my_stat.value[RPCBVERS_4_STAT] = new rpcb_stat(new rpcbs_proc(), 0, 0, new rpcbs_addrlist_ptr(), new rpcbs_rmtcalllist_ptr());
		// A successful TCP connect means another portmapper owns port 111. The RPCError thrown
		// inside is not an IOException, so it escapes and aborts construction. A refused connect
		// throws IOException, and startup goes on.
		try {
			// check if other Portmapper running
			new Socket(InetAddress.getLocalHost(), RPCB_PORT).close();
			throw new RPCError("Other Portmapper is running, terminating", JRPC.kRPC_SYSTEMERROR);
		} catch (IOException e) {
			// no Portmapper answers, start our own
		}
		// Both transports use the same port, and each supported version is then registered on each
		// of them.
		int udp = StartUDP(RPCB_PORT);
		int tcp = StartTCP(RPCB_PORT);
		RegisterServer(RPCBVERS4, udp, false);
		RegisterServer(RPCBVERS4, tcp, true);
		RegisterServer(RPCBVERS, udp, false);
		RegisterServer(RPCBVERS, tcp, true);
		RegisterServer(Pmap.PMAPVERS, udp, false);
		RegisterServer(Pmap.PMAPVERS, tcp, true);
	}

	/**
	 * Takes the port from a universal address h1.h2.h3.h4.p1.p2, whose last two fields are the
	 * port's high and low bytes: 192.168.1.5.8.1 gives 8*256+1 = 2049. Any other field count, or a
	 * non-numeric port field, yields 0.
	 */
	static int decodePort(rpcb mapping) {
		StringTokenizer ports = new StringTokenizer(mapping.r_addr, ".");
		if (ports.countTokens() == 6) {
			ports.nextToken();
			ports.nextToken();
			ports.nextToken();
			ports.nextToken();
			try {
				return Integer.parseInt(ports.nextToken()) * 256
						+ Integer.parseInt(ports.nextToken());
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}
	
	public static String encodeAddress(InetAddress host, int port) {
		byte[] ipaddr = host.getAddress();
		int[] paddr = new int[4];
		// bytes as unsigned values
		for (int i = 0; i < paddr.length; ++i)
			paddr[i] = 0xff & ipaddr[i];
		return new StringBuffer().append(paddr[0]).append(".").append(paddr[1]).append(".").append(paddr[2]).append(".")
				.append(paddr[3]).append(".").append(port / 256).append(".").append(port % 256).toString();
	}

	/**
	 * Accepts an address equal to any resolved address of this host or to the resolved localhost,
	 * or any loopback address.
	 */
	boolean isLocalHost(InetAddress addr) {
		for (int i = 0; i < ia.length; ++i)
			if (addr.equals(ia[i]))
				return true;
		// 127.0.0.1 and ::1 alike: a dual-stack socket sees local IPv6 callers as ::1
		if (addr.equals(localhost) || addr.isLoopbackAddress())
			return true;
		return false;
	}

	/**
	 * Prepends a registration unless one with the same program, netid and version exists, in which
	 * case it returns false. The version is compared again because GetEntry may return another
	 * version as a fallback.
	 */
	boolean PutEntry(rpcb rpcb_map) {
		// check if entry exists already
		rpcb mapping = GetEntry(rpcb_map.r_prog, rpcb_map.r_netid, rpcb_map.r_vers);
		if ((mapping != null) && (mapping.r_vers == rpcb_map.r_vers))
			return false;
		rp__list item = new rp__list();
		item.rpcb_map = rpcb_map;
		item.rpcb_next = my_data.value;
		my_data.value = item;
		return true;
	}

	/**
	 * Unlinks the node holding this very rpcb object (reference comparison) and reports whether it
	 * was found. Callers pass a mapping just returned by GetEntry, so it is in the list. The head
	 * is checked separately because the loop only inspects successors.
	 */
	boolean RemoveEntry(rpcb rpcb_map) {
		if (my_data.value.rpcb_map == rpcb_map) {
			my_data.value = my_data.value.rpcb_next;
			return true;
		}
		for (rp__list item = my_data.value; item != null; item = item.rpcb_next)
			if (item.rpcb_next.rpcb_map == rpcb_map) {
				item.rpcb_next = item.rpcb_next.rpcb_next;
				return true;
			}
		return false;
	}

	/**
	 * Scans from the newest entry for program prog on netid, where an empty netid matches any
	 * transport. It returns the first exact version match, otherwise the last other-version entry
	 * seen (the oldest in the list), otherwise null. With udp entries for versions 1 and 2, asking
	 * for version 3 returns the older of the two, so callers compare r_vers.
	 */
	rpcb GetEntry(int prog, String netid, int vers) {
		rpcb firstmapping = null;
		rp__list item = my_data.value;
		while (item != null) {
			if ((item.rpcb_map.r_prog == prog)
					&& ((netid.equals("")) || (item.rpcb_map.r_netid.equals(netid)))) {
				if (item.rpcb_map.r_vers == vers)
					return item.rpcb_map;
				firstmapping = item.rpcb_map;
			}
			item = item.rpcb_next;
		}
		return firstmapping;
	}

	/**
	 * Writes the reply body into result. It returns whether the procedure was handled; false means
	 * an unknown procedure or a decode failure. It is synchronized with DoAuth and DoVersionCheck,
	 * so registrations and counters change one call at a time.
	 */
	public synchronized boolean DoCall(int proc, XDRStream call, XDRStream result) {
		try {
			boolean res = false;
			Pmap req;
			// Counts the call in its version's slot; procedures outside the counter array are not
			// counted but are still dispatched.
			int[] procInfo = my_stat.value[getCallVersion() - 2].info.value;
			if ((proc >= 0) && (proc < procInfo.length))
				procInfo[proc]++;
			switch (getCallVersion()) {
			case Pmap.PMAPVERS:
				switch (proc) {
				// A portmap request carries only a port. The stored mapping therefore uses this
				// host's address with that port, a tcp or udp netid taken from the protocol field,
				// and an empty owner.
				case RPCBPROC_SET:
					try {
						req = new Pmap();
						req.xdr_decode(call);
						res = false;
						// Local access only
						if (isLocalHost(getAddress())) {
							rpcb rpcb_map = new rpcb();
							rpcb_map.r_prog = req.prog;
							rpcb_map.r_vers = req.vers;
							rpcb_map.r_netid = (req.prot == JRPC.kIPPROTO_TCP) ? "tcp" : "udp";
							rpcb_map.r_addr = encodeAddress(InetAddress.getLocalHost(), req.port);
							rpcb_map.r_owner = "";
							res = PutEntry(rpcb_map);
						}
					} catch (UnknownHostException e) {
					}
					// If getLocalHost failed, res is still false and the reply is false.
					if (res)
						my_stat.value[RPCBVERS_2_STAT].setinfo++;
					result.xdr_encode_boolean(res);
					return true;
				// Tries both tcp and udp and removes only exact-version mappings with an empty
				// owner, so entries registered with an owner through version 3 or 4 stay.
				// RemoveEntry is evaluated before res so the second removal is not skipped once
				// res is true.
				case RPCBPROC_UNSET:
					req = new Pmap();
					req.xdr_decode(call);
					res = false;
					// Local access only
					if (isLocalHost(getAddress()))
						for (int i = 0; i < 2; ++i) {
							rpcb rpcb_map = GetEntry(req.prog, (i == 0) ? "tcp" : "udp", req.vers);
							if ((rpcb_map != null) && (rpcb_map.r_vers == req.vers) && (rpcb_map.r_owner.equals("")))
								res = RemoveEntry(rpcb_map) || res;
						}
					if (res)
						my_stat.value[RPCBVERS_2_STAT].unsetinfo++;
					result.xdr_encode_boolean(res);
					return true;
				// Replies with the mapping's port, or 0 when none exists; GetEntry's fallback can
				// return another version's port.
				case RPCBPROC_GETADDR: {
					req = new Pmap();
					req.xdr_decode(call);
					rpcb rpcb_map = GetEntry(req.prog, (req.prot == JRPC.kIPPROTO_TCP) ? "tcp" : "udp", req.vers);
					// Finds or creates the lookup statistics record keyed by program, version and
					// netid, then counts this lookup as a success or a failure.
					rpcbs_addrlist info = my_stat.value[RPCBVERS_2_STAT].addrinfo.value;
					while ((info != null)
							&& ((info.prog != req.prog) || (info.vers != req.vers) || (!info.netid.equals((req.prot == JRPC.kIPPROTO_TCP) ? "tcp" : "udp"))))
						info = info.next;
					if (info == null) {
						info = new rpcbs_addrlist();
						info.prog = req.prog;
						info.vers = req.vers;
						info.netid = (req.prot == JRPC.kIPPROTO_TCP) ? "tcp" : "udp";
						info.next = my_stat.value[getCallVersion() - 2].addrinfo.value;
						my_stat.value[getCallVersion() - 2].addrinfo.value = info;
					}
					if (rpcb_map == null) {
						result.xdr_encode_int(0);
						info.failure++;
					} else {
						result.xdr_encode_int(decodePort(rpcb_map));
						info.success++;
					}
					return true;
				}
				// Sends the list as an XDR optional chain: true before each Pmap record and false
				// at the end. Any netid other than tcp is reported as UDP.
				case RPCBPROC_DUMP: {
					rp__list item = my_data.value;
					while (item != null) {
						result.xdr_encode_boolean(true);
						new Pmap(item.rpcb_map.r_prog, item.rpcb_map.r_vers,
									item.rpcb_map.r_netid.equals("tcp") ? JRPC.kIPPROTO_TCP : JRPC.kIPPROTO_UDP,
									decodePort(item.rpcb_map)).xdr_encode(result);
						item = item.rpcb_next;
					}
					result.xdr_encode_boolean(false);
					return true;
				}
				// Forwards the embedded call to the local udp server registered for the program
				// and version, then replies with its port and raw results. Without client data
				// from DoAuth nothing is forwarded. If the forward fails or no server is
				// registered, nothing is written and doCallReply stays false, which counts a
				// failure and makes IsBatched report no reply.
				case RPCBPROC_CALLIT: {
					ClientUDP client = null;
					rpcbs_rmtcalllist info = null;
					PortmapperData clientData = (PortmapperData) getClientData();
					if (clientData != null) {
						try {
							XDRraw req_args = new XDRraw();
							XDRraw res_args = new XDRraw();
							XDRrmtcallargs args = new XDRrmtcallargs(0, 0, 0, req_args);
							args.xdr_decode(call);
							// log entry
							info = my_stat.value[RPCBVERS_2_STAT].rmtinfo.value;
							while ((info != null)
									&& ((info.prog != args.prog) || (info.vers != args.vers) 
									|| (info.proc != args.proc)))
								info = info.next;
							if (info == null) {
								info = new rpcbs_rmtcalllist();
								info.prog = args.prog;
								info.vers = args.vers;
								info.proc = args.proc;
								info.netid = "udp";
								info.next = my_stat.value[getCallVersion() - 2].rmtinfo.value;
								my_stat.value[getCallVersion() - 2].rmtinfo.value = info;
							}
							rpcb rpcbrmt = GetEntry(args.prog, "udp", args.vers);
							if (rpcbrmt != null) {
								// The target port comes from the mapping's universal address; the
								// call always goes to this host.
								client = new ClientUDP(InetAddress.getLocalHost(), args.prog, args.vers, decodePort(rpcbrmt));
								if (client != null) {
									// pass credential and verifier
									client.setCredential(clientData.callCredential);
									client.setVerifier(clientData.callVerifier);
									client.Call(args.proc, req_args, res_args);
									client.close();
									new XDRrmtcallres(decodePort(rpcbrmt), res_args).xdr_encode(result);
									// Both the statistics below and IsBatched read this flag.
									clientData.doCallReply = true;
								}
							}	
						} catch (Exception e) {
							if (client != null) {
								client.close();
							}
						}
						if (info != null) {
							if (clientData.doCallReply) {
								info.success++;
							} else {
								info.failure++;
							}
						}
					}
					return true;
				}
				}
				break;
			case RPCBVERS:
			case RPCBVERS4:
				switch (proc) {
				// Versions 3 and 4 carry the full rpcb record. A record with an empty netid or
				// address is refused, as is a non-local caller.
				case RPCBPROC_SET:
					rpcb map = new rpcb();
					map.xdr_decode(call);
					res = false;
					if ((!map.r_netid.equals("")) && (!map.r_addr.equals("")))
						if (isLocalHost(getAddress()))
							res = PutEntry(map);
					if (res)
						my_stat.value[getCallVersion() - 2].setinfo++;
					result.xdr_encode_boolean(res);
					return true;
				// Removes every exact-version mapping for the program on the given netid (any
				// netid when it is empty) while each has the requester's owner. The first owner
				// mismatch stops the loop and answers false, even if earlier entries were already
				// removed.
				case RPCBPROC_UNSET:
					map = new rpcb();
					map.xdr_decode(call);
					res = false;
					rpcb rpcbrmt;
					// Local access only
					if (isLocalHost(getAddress()))
						while (((rpcbrmt = GetEntry(map.r_prog, map.r_netid, map.r_vers)) != null)
								&& (map.r_vers == rpcbrmt.r_vers)) {
							if (!map.r_owner.equals(rpcbrmt.r_owner)) {
								res = false;
								break;
							}
							RemoveEntry(rpcbrmt);
							res = true;
						}
					if (res)
						my_stat.value[getCallVersion() - 2].unsetinfo++;
					result.xdr_encode_boolean(res);
					return true;
				// Looks up the transport reported by isTCPServer(), not the netid in the request.
				// The reply is the stored universal address, or an empty string when nothing
				// matches; GetEntry's fallback may give another version's address.
				case RPCBPROC_GETADDR:
					map = new rpcb();
					map.xdr_decode(call);
					rpcbrmt = GetEntry(map.r_prog, (isTCPServer()) ? "tcp" : "udp", map.r_vers);
					rpcbs_addrlist info = my_stat.value[getCallVersion() - 2].addrinfo.value;
					while ((info != null)
							&& ((info.prog != map.r_prog) || (info.vers != map.r_vers) || (!info.netid.equals((isTCPServer()) ? "tcp" : "udp"))))
						info = info.next;
					if (info == null) {
						info = new rpcbs_addrlist();
						info.prog = map.r_prog;
						info.vers = map.r_vers;
						info.netid = (isTCPServer()) ? "tcp" : "udp";
						info.next = my_stat.value[getCallVersion() - 2].addrinfo.value;
						my_stat.value[getCallVersion() - 2].addrinfo.value = info;
					}
					if (rpcbrmt == null) {
						result.xdr_encode_string("");
						info.failure++;
					} else {
						result.xdr_encode_string(rpcbrmt.r_addr);
						info.success++;
					}
					return true;
				// The whole list is written by rpcblist_ptr's own XDR encoder.
				case RPCBPROC_DUMP:
					my_data.xdr_encode(result);
					return true;
				// An RPCError from the forward is swallowed here, which leaves doCallReply false,
				// so IsBatched reports no reply.
				case RPCBPROC_CALLIT:
					try {
						DoIndirectCall(call, result, (PortmapperData) getClientData(), false);
					} catch (RPCError e) {
					}
					return true;
				case RPCBPROC_GETTIME:
					// Seconds since the Unix epoch, narrowed to int.
					result.xdr_encode_int((int) (System.currentTimeMillis() / 1000));
					return true;
				// Turns h1.h2.h3.h4.p1.p2 into a 16-byte buffer: bytes 0 and 1 hold 0 and 2, bytes
				// 2 and 3 the port, bytes 4 to 7 the address, and the rest zeros. 10.0.0.7.8.1
				// gives 0,2,8,1,10,0,0,7 followed by eight zeros.
				case RPCBPROC_UADDR2TADDR:
					String addr = call.xdr_decode_string();
					StringTokenizer ports = new StringTokenizer(addr, ".");
					netbuf ua;
					if (ports.countTokens() == 6) {
						ua = new netbuf(16, new byte[16]);
						try {
						ua.buf[1] = 2;
						ua.buf[4] = (byte)Integer.parseInt(ports.nextToken());
						ua.buf[5] = (byte)Integer.parseInt(ports.nextToken());
						ua.buf[6] = (byte)Integer.parseInt(ports.nextToken());
						ua.buf[7] = (byte)Integer.parseInt(ports.nextToken());
						ua.buf[2] = (byte)Integer.parseInt(ports.nextToken());
						ua.buf[3] = (byte)Integer.parseInt(ports.nextToken());
						} catch (NumberFormatException e) {
							// not a universal address: answered as an empty one
							ua = new netbuf(0, new byte[0]);
						}
					} else {
						ua = new netbuf(0, new byte[0]);
					}
					ua.xdr_encode(result);
					return true;
				// Reverses that layout: a buffer of at least 8 bytes starting with 0,2 yields
				// bytes 4 to 7 and then port bytes 2 and 3, so 0,2,8,1,10,0,0,7 gives
				// 10.0.0.7.8.1. Anything else yields an empty string.
				case RPCBPROC_TADDR2UADDR:
					netbuf ta = new netbuf();
					ta.xdr_decode(call);
					if ((ta.maxlen < 8) || (ta.buf.length < 8) || (ta.buf[0] != 0) || (ta.buf[1] != 2))
						addr = "";
					else {
						int[] paddr = new int[6];
						for (int i = 0; i < 6; ++i)
							paddr[i] = 0xff & ta.buf[i + 2];
						addr = new StringBuffer().append(paddr[2]).append(".").append(paddr[3]).append(".")
								.append(paddr[4]).append(".").append(paddr[5]).append(".").append(paddr[0])
								.append(".").append(paddr[1]).toString();
					}
					result.xdr_encode_string(addr);
					return true;
				}
				break;
			}
			// Procedures that exist only in version 4; procedures handled above have already
			// returned.
			switch (getCallVersion()) {
			case RPCBVERS4:
				switch (proc) {
				// Unlike GETADDR, a fallback to another version is rejected, so only an exact
				// version match on the arriving transport returns an address.
				case RPCBPROC_GETVERSADDR:
					rpcb map = new rpcb();
					map.xdr_decode(call);
					rpcb rpcbrmt = GetEntry(map.r_prog, (isTCPServer()) ? "tcp" : "udp", map.r_vers);
					if ((rpcbrmt == null) || (rpcbrmt.r_vers != map.r_vers))
						result.xdr_encode_string("");
					else
						result.xdr_encode_string(rpcbrmt.r_addr);
					return true;
				case RPCBPROC_INDIRECT:
					// return is true if result from indirect call is received,
					// clientData.doCallReply is set by DoIndirectCall()
					PortmapperData clientData = (PortmapperData) getClientData();
					if (clientData != null) {
						try {
							DoIndirectCall(call, result, clientData, true);
						} catch (RPCError e) {
							// Setting doCallReply makes IsBatched report that a reply is due,
							// while false marks the procedure as not handled.
							clientData.doCallReply = true;
							return false;
						}
						return true;
					}
					return false;
				// Lists every mapping with the exact program and version across all netids as an
				// optional chain of rpcb_entry records.
				case RPCBPROC_GETADDRLIST:
					rpcb rpcb_map = new rpcb();
					rpcb_map.xdr_decode(call);
					rp__list item = my_data.value;
					// return all r_addr of r_prog version
					// assume: r_netid "udp" == r_nc_netid "udp" 
					while (item != null) {
						if ((item.rpcb_map.r_prog == rpcb_map.r_prog) && (item.rpcb_map.r_vers == rpcb_map.r_vers)) {
							result.xdr_encode_boolean(true);
							rpcb_entry entry = new rpcb_entry();
							entry.r_maddr = item.rpcb_map.r_addr;
							entry.r_nc_netid = item.rpcb_map.r_netid;
							entry.r_nc_semantics = item.rpcb_map.r_netid.equals("udp") ? 1 : 3;
							entry.r_nc_protofmly = "inet";
							entry.r_nc_proto = item.rpcb_map.r_netid;
							entry.xdr_encode(result);
						}
						item = item.rpcb_next;
					}
					result.xdr_encode_boolean(false);
					return true;
				// Sends the counters of all three versions, whichever version asked.
				case RPCBPROC_GETSTAT:
					my_stat.xdr_encode(result);
					return true;
				}
				break;
			}
			// null procedure
			if (proc == 0)
				return true;
		} catch (RPCError e) {
		}
		// An RPCError raised while decoding, or an unknown procedure other than 0, ends here as
		// not handled.
		return false;
	}
	
	// check version numbers
	public synchronized boolean DoVersionCheck(int vers) {
		// The range covers exactly the three my_stat slots.
		return ((vers >= Pmap.PMAPVERS) && (vers <= RPCBVERS4));
	}

	/**
	 * For the two forwarding procedures, records the caller's credential and verifier in
	 * per-client data, created on first use, and clears doCallReply so a new forward starts as
	 * unreplied. It returns no credential.
	 */
	public synchronized Auth DoAuth(int proc, Auth credential, Auth verifier) throws RPCError {
		if ((proc == RPCBPROC_CALLIT) || (proc == RPCBPROC_INDIRECT)) {
			PortmapperData data = (PortmapperData) getClientData();
			if (data == null) {
				data = new PortmapperData();
				setClientData(data);
			}
			data.callCredential = credential;
			data.callVerifier = verifier;
			data.doCallReply = false;
		}
		return null;
	}
	
	/**
	 * For forwarding procedures this is true until a result has been written, so a failed forward
	 * sends no reply; every other procedure is replied to.
	 */
	public boolean IsBatched(int proc) {
		if ((proc == RPCBPROC_CALLIT) || (proc == RPCBPROC_INDIRECT))
			// no client data when DoAuth was not reached (wrong program or version): replied
			return (getClientData() != null) && !((PortmapperData)getClientData()).doCallReply;
		else
			return false;
	}
	
	/**
	 * Decodes the embedded call and finds or creates the remote-call record for its program,
	 * version and procedure. It forwards the raw arguments over UDP to the local server registered
	 * for them and writes an rpcb_rmtcallres with that server's address and raw results.
	 * withAddress marks an INDIRECT call, which is also counted as indirect. Forwarding failures
	 * are counted and rethrown as RPCError.
	 */
	void DoIndirectCall(XDRStream call, XDRStream result, PortmapperData clientData, boolean withAddress) throws RPCError {
		ClientUDP client = null;
		rpcb rpcbrmt = null;
		rpcbs_rmtcalllist info = null;
		XDRraw req_args = new XDRraw();
		XDRraw res_args = new XDRraw();
		XDRrmtcallargs args = new XDRrmtcallargs(0, 0, 0, req_args);
		// The arguments stay undecoded in req_args and are forwarded as raw bytes.
		args.xdr_decode(call);
		// log entry
		info = my_stat.value[getCallVersion() - 2].rmtinfo.value;
		while ((info != null)
				&& ((info.prog != args.prog) || (info.vers != args.vers) 
				|| (info.proc != args.proc)))
			info = info.next;
		if (info == null) {
			info = new rpcbs_rmtcalllist();
			info.prog = args.prog;
			info.vers = args.vers;
			info.proc = args.proc;
			info.netid = "udp";
			info.next = my_stat.value[getCallVersion() - 2].rmtinfo.value;
			my_stat.value[getCallVersion() - 2].rmtinfo.value = info;
		}
		// for CALLIT info.indirect++ is not needed because success and failure
		// count the server reply
		if (withAddress)	// indirect call
			info.indirect++;
		try {
			rpcbrmt = GetEntry(args.prog, "udp", args.vers);
			if (rpcbrmt == null)
				throw new RPCError("Indirect Call failed", 1);
			client = new ClientUDP(InetAddress.getLocalHost(), args.prog, args.vers, decodePort(rpcbrmt));
			if (client != null) {
				// pass credential and verifier
				client.setCredential(clientData.callCredential);
				client.setVerifier(clientData.callVerifier);
				client.Call(args.proc, req_args, res_args);
				client.close();
				rpcb_rmtcallres r = new rpcb_rmtcallres();
				r.addr = rpcbrmt.r_addr;
				r.results = res_args.value;
				r.xdr_encode(result);
				// accept result from any indirect call provided by a server		 
				clientData.doCallReply = true;
			}
		} catch (IOException e) {
			if (client != null)
				client.close();
			info.failure++;
			throw new RPCError("Indirect Call failed", JRPC.kRPC_SYSTEMERROR);
		} catch (RPCError e) {
			if (client != null)
				client.close();
			info.failure++;
			throw e;
		}
		// Reached only after the forward and the encoding of its result have completed.
		info.success++;
	}

}
