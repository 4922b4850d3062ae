/*
 * Tests ClientHTTP against an HTTP gateway and an echo server that is registered on UDP and TCP
 * under version 2. The first test sends a string and 3000 bytes through two forms of the
 * ClientHTTP constructor and expects both to come back unchanged. The second test calls a program
 * that is not registered and checks the RPCError it gets.
 */
import static org.junit.Assert.*;

import com.quavelia.rpc.*;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ClientHTTP through the stand-in gateway (stubs/RpcGateway) to a real server. */
public class ClientHTTPTest {
    static HttpServer gateway;
    static EchoServer server;

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
        gateway = RpcGateway.start(0);
        server = new EchoServer(2);
        server.RegisterServer(server.StartUDP(0), false);
        server.RegisterServer(server.StartTCP(0), true);
    }

    @AfterClass
    public static void stop() {
        server.Stop(false);
        gateway.stop(0);
    }

    @Test
    public void callsThroughTheGateway() throws Exception {
        // The gateway's actual port is read back from the server's address.
        int port = gateway.getAddress().getPort();
        ClientHTTP[] clients = {
            new ClientHTTP("http://127.0.0.1:" + port + "/cgi-bin/rpcgw", "127.0.0.1", EchoServer.PROG, 2, false),
            new ClientHTTP("127.0.0.1:" + port, "rpcgw", "localhost", EchoServer.PROG, 2, false)};
        for (ClientHTTP c : clients) {
            XDRstring s = new XDRstring();
            // The spaces, % and & check that characters with a special meaning in web requests
            // survive the trip.
            c.Call(1, new XDRstring("through the web, 100% & more"), s);
            assertEquals("through the web, 100% & more", s.value);
            XDRopaque big = new XDRopaque(), back = new XDRopaque();
            big.value = new byte[3000];
            // The cast wraps, so the 3000 bytes repeat the values 0 to 255.
            for (int i = 0; i < big.value.length; i++) big.value[i] = (byte) i;
            c.Call(3, big, back);
            assertArrayEquals(big.value, back.value);
        }
    }

    @Test
    public void unregisteredProgramIsAnError() throws Exception {
        ClientHTTP c = new ClientHTTP("http://127.0.0.1:" + gateway.getAddress().getPort() + "/rpcgw",
                                      "127.0.0.1", 0x20000999, 1, false);
        try {
            c.Call(1, new XDRstring("x"), new XDRstring());
            fail("an unregistered program answered");
        } catch (RPCError e) {
            // The gateway reports its failure as reason 12, and the message must start with the
            // given prefix.
            assertEquals("the gateway's text reply", 12, e.getReason());
            assertTrue(e.getMessage(), e.getMessage().startsWith("Call failed: RPC call failed: "));
        }
    }
}
