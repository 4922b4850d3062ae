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
        client.Call(2, new XDRType() {
            public void xdr_encode(XDRStream x) { x.xdr_encode_int(40); x.xdr_encode_int(-2); }
            public void xdr_decode(XDRStream x) {}
        }, sum);
        assertEquals(38, sum.value);
        try {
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

    @Test
    public void xdrRoundTrip() throws Exception {
        XDRStream x = new XDRStream();
        x.xdr_encode_int(-7);
        x.xdr_encode_long(0x123456789abcdefL);
        x.xdr_encode_long(-2L);
        x.xdr_encode_string("abcde");
        x.xdr_encode_opaque(new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xf9,
            1, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xab, (byte) 0xcd, (byte) 0xef,
            -1, -1, -1, -1, -1, -1, -1, -2,
            0, 0, 0, 5, 'a', 'b', 'c', 'd', 'e', 0, 0, 0,
            0, 0, 0, 3, 1, 2, 3, 0}, x.get_data());
        assertEquals(-7, x.xdr_decode_int());
        assertEquals(0x123456789abcdefL, x.xdr_decode_long());
        assertEquals(-2L, x.xdr_decode_long());
        assertEquals("abcde", x.xdr_decode_string());
        assertArrayEquals(new byte[] {1, 2, 3}, x.xdr_decode_opaque());
        assertEquals(0, x.get_length());
    }
}
