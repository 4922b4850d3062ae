/*
 * Exercises the portmapper and rpcbind client APIs against the locally started service, using an
 * echo server registered on both UDP and TCP. The server is started and registered once for the
 * class, and its ports are what lookups, dumps and remote-call results are compared against. Tests
 * cover lookup, dump, set and unset through version 2 and the versions 3 and 4 stubs, forwarded
 * calls, the statistics counters, and a broadcast call. Protocol numbers 17 and 6 are the IP
 * numbers of UDP and TCP, and 0 in an unset means any protocol.
 */
import static org.junit.Assert.*;

import com.quavelia.rpc.*;
import com.quavelia.rpc.rpcbind.*;
import java.net.InetAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PortmapTest {
    /**
     * Shared with the other test classes, so every lookup is made against the same local
     * portmapper.
     */
    static final InetAddress HERE = Portmap.HERE;
    static EchoServer server;
    static int udpPort, tcpPort;

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
        server = new EchoServer(1);
        // Port 0 lets the system choose a free port; the chosen port is returned and stored for
        // later comparisons.
        udpPort = server.StartUDP(0);
        tcpPort = server.StartTCP(0);
        // Registration with the portmapper must succeed for each transport, or every lookup test
        // would find nothing.
        assertTrue(server.RegisterServer(udpPort, false));
        assertTrue(server.RegisterServer(tcpPort, true));
    }

    @AfterClass
    public static void stop() {
        server.Stop(false);
    }

    /**
     * An argument that writes two ints and decodes nothing, used for the procedure that adds its
     * two arguments.
     */
    static XDRType ints(int a, int b) {
        return new XDRType() {
            public void xdr_encode(XDRStream x) { x.xdr_encode_int(a); x.xdr_encode_int(b); }
            public void xdr_decode(XDRStream x) {}
        };
    }

    @Test
    public void registeredServerFoundThroughPortmapper() throws Exception {
        for (boolean tcp : new boolean[] {false, true}) {
            // The client is given no port, so it must ask the portmapper, which proves the
            // registration for each transport.
            JRPCClient c = new JRPCClient(HERE, EchoServer.PROG, 1, tcp);
            XDRstring s = new XDRstring();
            c.Call(1, new XDRstring("found"), s);
            assertEquals("found", s.value);
            c.CloseClient();
        }
        // getPort returns the registered port for the given protocol.
        assertEquals(udpPort, new Pmap(EchoServer.PROG, 1, 17, 0).getPort(HERE));
        assertEquals(tcpPort, new Pmap(EchoServer.PROG, 1, 6, 0).getPort(HERE));
    }

    @Test
    public void pmapDumpListsRegistrations() throws Exception {
        PmapDump dump = new PmapDump(HERE, false);
        boolean udp = false, tcp = false;
        // The dump is a linked list walked through next; both transports must appear with the
        // ports the server reported.
        for (PmapEntry e = dump.list_2().value; e != null; e = e.next) {
            if (e.prog == EchoServer.PROG && e.vers == 1) {
                if (e.prot == 17) udp = e.port == udpPort;
                if (e.prot == 6) tcp = e.port == tcpPort;
            }
        }
        assertTrue(udp && tcp);
    }

    /** A version 2 call of the portmapper. */
    static boolean v2(int proc, Pmap p) throws Exception {
        XDRboolean ok = new XDRboolean();
        // The version 2 portmapper is called directly on port 111, bypassing the Pmap helper, to
        // check the raw boolean replies.
        ClientUDP c = new ClientUDP(HERE, Pmap.PMAPPROG, 2, 111);
        c.Call(proc, p, ok);
        c.close();
        return ok.value;
    }

    @Test
    public void pmapSetUnsetAndTransient() throws Exception {
        Pmap p = new Pmap(0x20000200, 3, 17, 4321);
        assertTrue(p.set(HERE));
        // Setting a mapping that already exists returns false instead of overwriting it.
        assertFalse("a second SET of one mapping is refused", p.set(HERE));
        assertTrue(new Pmap(0x20000200, 3, 6, 4322).set(HERE));
        assertEquals(4321, new Pmap(0x20000200, 3, 17, 0).getPort(HERE));
        // Protocol 0 unsets every protocol of that program and version, so both the UDP and TCP
        // lookups then return 0.
        assertTrue(new Pmap(0x20000200, 3, 0, 0).unset(HERE));
        assertEquals(0, new Pmap(0x20000200, 3, 17, 0).getPort(HERE));
        assertEquals(0, new Pmap(0x20000200, 3, 6, 0).getPort(HERE));
        // The returned program number must lie in the transient range and map to the given port
        // over UDP.
        int prog = Pmap.getTransient(1, 5555, false);
        assertTrue(prog >= Pmap.TRANSIENT_RANGE);
        assertEquals(5555, new Pmap(prog, 1, 17, 0).getPort(HERE));
        assertTrue(new Pmap(prog, 1, 0, 0).unset(HERE));
        assertTrue(v2(Pmap.PMAPPROC_SET, new Pmap(0x20000201, 2, 17, 4323)));
        assertTrue(v2(Pmap.PMAPPROC_SET, new Pmap(0x20000201, 2, 6, 4324)));
        // Unset for a version with no mappings returns false and leaves version 2 untouched.
        assertFalse("version 1 has no entry", v2(Pmap.PMAPPROC_UNSET, new Pmap(0x20000201, 1, 17, 0)));
        assertTrue(v2(Pmap.PMAPPROC_UNSET, new Pmap(0x20000201, 2, 0, 0)));
        assertEquals(0, new Pmap(0x20000201, 2, 17, 0).getPort(HERE));
        assertEquals(0, new Pmap(0x20000201, 2, 6, 0).getPort(HERE));
    }

    @Test
    public void remoteAndIndirectCalls() throws Exception {
        XDRstring s = new XDRstring();
        // remoteCall returns the port of the server that ran the procedure and fills the result
        // with its reply.
        assertEquals(udpPort, new Pmap(EchoServer.PROG, 1, 17, 0).remoteCall(HERE, 1, new XDRstring("callit"), s, 5000));
        assertEquals("callit", s.value);
        XDRint sum = new XDRint();
        // Procedure 2 adds the two ints: 7 + 8 gives 15.
        assertEquals(udpPort, new Pmap(EchoServer.PROG, 1, 17, 0).indirectCall(HERE, 2, ints(7, 8), sum, 5000));
        assertEquals(15, sum.value);
        try {
            // No reply comes for an unregistered program, so the call must end in a timeout within
            // 1.5 seconds.
            new Pmap(0x2000ffff, 1, 17, 0).remoteCall(HERE, 1, new XDRstring("x"), s, 1500);
            fail("CALLIT to an unregistered program answered");
        } catch (RPCTimeoutError e) {
        }
    }

    @Test
    public void rpcbindStubsEveryProcedure() throws Exception {
        rpcbcl v3 = new rpcbcl(3, HERE, 111, true);
        String owner = "tester";
        // A universal address ends in the port's high and low bytes, so "…4.1" is port 4 * 256 + 1
        // = 1025.
        rpcb map = new rpcb(0x20000300, 2, "udp", "127.0.0.1.4.1", owner);
        assertTrue(v3.RPCBPROC_SET_3(map));
        // A duplicate SET is refused, as with version 2.
        assertFalse(v3.RPCBPROC_SET_3(map));
        assertEquals("127.0.0.1.4.1", new rpcbcl(3, HERE, 111, false).RPCBPROC_GETADDR_3(
            new rpcb(0x20000300, 2, "udp", "", "")));
        // A lookup for unregistered version 9 still returns the address registered for version 2.
        assertEquals("falls back to another version", "127.0.0.1.4.1",
            new rpcbcl(3, HERE, 111, false).RPCBPROC_GETADDR_3(new rpcb(0x20000300, 9, "udp", "", "")));
        boolean listed = false;
        for (rp__list l = v3.RPCBPROC_DUMP_3().value; l != null; l = l.rpcb_next)
            listed |= l.rpcb_map.r_prog == 0x20000300;
        assertTrue(listed);
        int now = (int) (System.currentTimeMillis() / 1000);
        // The server's clock, in seconds, must be within two seconds of the local clock.
        assertTrue(Math.abs(v3.RPCBPROC_GETTIME_3() - now) <= 2);
        netbuf nb = v3.RPCBPROC_UADDR2TADDR_3("127.0.0.1.4.1");
        assertEquals("127.0.0.1.4.1", v3.RPCBPROC_TADDR2UADDR_3(nb));
        // Bytes 2 and 3 of the transport address hold the port, high byte first: 4 << 8 | 1 =
        // 1025.
        assertEquals(1025, ((nb.buf[2] & 0xff) << 8) | (nb.buf[3] & 0xff));
        XDRStream args = new XDRStream();
        new XDRstring("three").xdr_encode(args);
        // CALLIT forwards already encoded argument bytes; the reply carries the server's universal
        // address and the raw result bytes.
        rpcb_rmtcallres r = v3.RPCBPROC_CALLIT_3(new rpcb_rmtcallargs(EchoServer.PROG, 1, 1, args.get_data()));
        assertEquals(RPCBind.encodeAddress(InetAddress.getLocalHost(), udpPort), r.addr);
        assertEquals("three", new XDRStream(r.results, r.results.length).xdr_decode_string());
        // Unset with a different owner must fail and leave the mapping in place.
        assertFalse("owner must match", v3.RPCBPROC_UNSET_3(new rpcb(0x20000300, 2, "udp", "", "other")));
        assertTrue(v3.RPCBPROC_UNSET_3(map));
        v3.CloseClient();

        rpcbind v4 = new rpcbind(4, HERE, true);
        rpcb m4 = new rpcb(0x20000301, 1, "tcp", "127.0.0.1.4.2", owner);
        assertTrue(v4.RPCBPROC_SET_4(m4));
        assertEquals("127.0.0.1.4.2", v4.RPCBPROC_GETADDR_4(new rpcb(0x20000301, 1, "", "", "")));
        assertEquals("127.0.0.1.4.2", v4.RPCBPROC_GETVERSADDR_4(new rpcb(0x20000301, 1, "", "", "")));
        // Asking for an unregistered version returns the empty string, with no fallback to other
        // versions.
        assertEquals("", v4.RPCBPROC_GETVERSADDR_4(new rpcb(0x20000301, 2, "", "", "")));
        rpcb_entry_list l = v4.RPCBPROC_GETADDRLIST_4(new rpcb(0x20000301, 1, "", "", "")).value;
        assertEquals("127.0.0.1.4.2", l.rpcb_entry_map.r_maddr);
        // Exactly one entry is listed for this program and version.
        assertNull(l.rpcb_entry_next);
        assertNotNull(v4.RPCBPROC_DUMP_4().value);
        assertTrue(Math.abs(v4.RPCBPROC_GETTIME_4() - now) <= 2);
        assertEquals("127.0.0.1.4.1", v4.RPCBPROC_TADDR2UADDR_4(v4.RPCBPROC_UADDR2TADDR_4("127.0.0.1.4.1")));
        r = v4.RPCBPROC_INDIRECT_4(new rpcb_rmtcallargs(EchoServer.PROG, 1, 1, args.get_data()));
        assertEquals("three", new XDRStream(r.results, r.results.length).xdr_decode_string());
        assertTrue(v4.RPCBPROC_UNSET_4(m4));
        v4.CloseClient();
    }

    @Test
    public void getstatCountsCalls() throws Exception {
        rpcbind v4 = new rpcbind(4, HERE, 111, false);
        // Stats are kept per protocol version; the version 3 entry is captured before and after
        // the calls to compare counters.
        rpcb_stat before = v4.RPCBPROC_GETSTAT_4().value[RPCBind.RPCBVERS_3_STAT];
        new rpcbcl(3, HERE, 111, false).RPCBPROC_GETTIME_3();
        new rpcbcl(3, HERE, 111, false).RPCBPROC_GETADDR_3(new rpcb(0x2000fff0, 1, "udp", "", ""));
        rpcb_stat after = v4.RPCBPROC_GETSTAT_4().value[RPCBind.RPCBVERS_3_STAT];
        // One GETTIME call raises that procedure's counter by exactly one.
        assertEquals(before.info.value[RPCBind.RPCBPROC_GETTIME] + 1, after.info.value[RPCBind.RPCBPROC_GETTIME]);
        rpcbs_addrlist a = after.addrinfo.value;
        while (a.prog != 0x2000fff0) a = a.next;
        // The lookup of an unregistered program counts as a single failure.
        assertEquals(1, a.failure);
        assertEquals(0, new Pmap(0x2000fff0, 1, 17, 0).getPort(HERE));
        new Pmap(EchoServer.PROG, 1, 17, 0).remoteCall(HERE, 2, ints(1, 2), new XDRint(), 5000);
        new Pmap(EchoServer.PROG, 1, 17, 0).remoteCall(HERE, 3, new XDRstring("o"), new XDRstring(), 5000);
        int procs = 0;
        // The two version 2 remote calls, to procedures 2 and 3, must each get their own entry
        // with one success.
        for (rpcbs_rmtcalllist r = v4.RPCBPROC_GETSTAT_4().value[RPCBind.RPCBVERS_2_STAT].rmtinfo.value; r != null; r = r.next)
            if (r.prog == EchoServer.PROG && r.proc >= 2) {
                assertEquals(1, r.success);
                procs++;
            }
        assertEquals("an entry per procedure", 2, procs);
    }

    @Test
    public void broadcastAnsweredByRegisteredServer() throws Exception {
        // Broadcasts are sent to loopback only, so the local echo server is the sole responder.
        System.setProperty("com.quavelia.rpc.broadcast", "127.0.0.1");
        XDRstring s = new XDRstring();
        InetAddress[] from = new InetAddress[1];
        // The callback records the host each reply came from.
        JRPCClient.BroadcastCall(EchoServer.PROG, 1, 1, new XDRstring("all"), s, (msg, host) -> {
            from[0] = host;
            return true;
        });
        assertEquals("all", s.value);
        assertEquals(HERE, from[0]);
    }
}
