/*
 * Starts the shared portmapper and one EchoServer of version 1 on UDP and TCP before the tests. It
 * then runs the same three calls through a JRPCClient on each transport: a string echo, a sum of
 * two ints, and an unknown procedure that must fail.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import java.net.InetAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BasicCallTest {
    static EchoServer server;
    static int udpPort, tcpPort;

    @BeforeClass
    public static void startServer() throws Exception {
        Portmap.start();
        server = new EchoServer(1);
        udpPort = server.StartUDP(0);
        tcpPort = server.StartTCP(0);
    }

    @AfterClass
    public static void stopServer() {
        server.Stop(false);
    }

    static void checkCalls(JRPCClient client) throws Exception {
        XDRstring s = new XDRstring();
        client.Call(1, new XDRstring("hello, world"), s);
        assertEquals("hello, world", s.value);
        XDRint sum = new XDRint();
        // The argument is encoded by hand as two ints, and procedure 2 decodes them in the same
        // order, so 40 + -2 gives 38.
        client.Call(2, new XDRType() {
            public void xdr_encode(XDRStream x) { x.xdr_encode_int(40); x.xdr_encode_int(-2); }
            public void xdr_decode(XDRStream x) {}
        }, sum);
        assertEquals(38, sum.value);
        try {
            // Procedure 9 falls to the default case of EchoServer.DoCall, which returns false; the
            // client must see that as an RPCError with reason kRPC_FAILED.
            client.Call(9, new XDRvoid(), new XDRvoid());
            fail("unknown procedure answered");
        } catch (RPCError e) {
            assertEquals(JRPC.kRPC_FAILED, e.getReason());
        }
        client.CloseClient();
    }

    @Test
    public void udpCall() throws Exception {
        checkCalls(new JRPCClient(InetAddress.getLoopbackAddress(), EchoServer.PROG, 1, udpPort, false));
    }

    @Test
    public void tcpCall() throws Exception {
        checkCalls(new JRPCClient(InetAddress.getLoopbackAddress(), EchoServer.PROG, 1, tcpPort, true));
    }
}
