/*
 * Runs the version 2 Portmapper alone on port 111, then a server that starts its own RPCBind,
 * after freeing the port held by the shared portmapper. Before the tests the shared service is
 * started, which is harmless if it is already running, and then stopped; afterwards it is
 * restarted for the other test classes. The first test checks registration, lookup, dump,
 * forwarded calls and unset per version. The second checks that an unserved version is refused and
 * that stopping the server frees port 111 on both transports.
 */
import static org.junit.Assert.*;

import com.quavelia.rpc.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The v2 Portmapper and a server's own RPCBind, each alone on port 111. */
public class PortmapperTest {
    static final InetAddress HERE = Portmap.HERE;

    @BeforeClass
    public static void freePort111() throws Exception {
        // Starting first ensures there is a running instance for stop to shut down.
        Portmap.start();
        Portmap.stop();
    }

    @AfterClass
    public static void restartRPCBind() throws Exception {
        Portmap.start();
    }

    @Test
    public void portmapperServesVersion2() throws Exception {
        // The Portmapper must be stopped in finally, or port 111 stays taken for later tests.
        Portmapper pm = new Portmapper();
        EchoServer server = new EchoServer(2);
        try {
            int udp = server.StartUDP(0);
            assertTrue(server.RegisterServer(udp, false));
            // Adds a TCP mapping by hand beside the server's own UDP one, so the dump must show
            // both.
            assertTrue(new Pmap(EchoServer.PROG, 2, 6, 4444).set(HERE));
            assertEquals(udp, new Pmap(EchoServer.PROG, 2, 17, 0).getPort(HERE));
            assertEquals(0, new Pmap(0x2000fff1, 2, 17, 0).getPort(HERE));
            int found = 0;
            for (PmapEntry e = new PmapDump(HERE, 111, true).list_2().value; e != null; e = e.next)
                if (e.prog == EchoServer.PROG) found += e.port;
            // Summing the ports for the program proves both entries are listed, and listed only
            // once each.
            assertEquals(udp + 4444, found);
            XDRstring s = new XDRstring();
            assertEquals(udp, new Pmap(EchoServer.PROG, 2, 17, 0).remoteCall(HERE, 1, new XDRstring("pm"), s, 5000));
            assertEquals("pm", s.value);
            // Unregistering removes the TCP mapping set by hand as well as the server's UDP one.
            assertTrue(server.UnregisterServer());
            assertEquals(0, new Pmap(EchoServer.PROG, 2, 6, 0).getPort(HERE));
            assertEquals(0, new Pmap(EchoServer.PROG, 2, 17, 0).getPort(HERE));
            assertTrue(new Pmap(0x20000111, 1, 17, 4101).set(HERE));
            assertTrue(new Pmap(0x20000111, 2, 17, 5000).set(HERE));
            assertEquals(4101, new Pmap(0x20000111, 1, 17, 0).getPort(HERE));
            assertTrue(new Pmap(0x20000111, 2, 0, 0).unset(HERE));
            // Only version 2 was removed, so a second unset finds nothing while version 1 still
            // answers.
            assertFalse("version 1 stays", new Pmap(0x20000111, 2, 0, 0).unset(HERE));
            assertEquals(4101, new Pmap(0x20000111, 1, 17, 0).getPort(HERE));
        } finally {
            server.Stop(false);
            pm.Stop(false);
        }
    }

    @Test
    public void serverStartsItsOwnRPCBindAndStopFreesPorts() throws Exception {
        // The true argument makes the server start its own RPCBind on port 111.
        EchoServer server = new EchoServer(3, true);
        ClientUDP v5 = new ClientUDP(HERE, RPCBind.RPCBPROG, 5, 111);
        v5.setTimeout(2000);
        try {
            // Version 5 is not served, so the call must fail with an RPC error instead of timing
            // out.
            v5.Call(RPCBind.RPCBPROC_CALLIT, new XDRvoid(), new XDRvoid());
            fail("version 5 served");
        } catch (RPCError e) {
            assertEquals("the first call, of a version not served, is answered", JRPC.kRPC_FAILED, e.getReason());
        }
        v5.close();
        int udp = server.StartUDP(0);
        assertTrue(server.RegisterServer(udp, false));
        assertEquals(udp, new Pmap(EchoServer.PROG, 3, 17, 0).getPort(HERE));
        // After Stop(true), binding port 111 over TCP and UDP must succeed, which proves both
        // sockets were released.
        server.Stop(true);
        new ServerSocket(111).close();
        new java.net.DatagramSocket(111).close();
    }

}
