/*
 * Tests client transports against hand-written peers and against EchoServer. A UDP peer answers
 * only a retransmission and sends a reply with a foreign xid first, and a TCP peer splits its
 * reply into fragments. EchoServer is then reached over plain TCP, streamed TCP and TLS, each
 * echoing 100000 bytes through echoLarge. Clients without a port rely on the shared portmapper
 * started first.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/** UDP, TCP, streamed TCP and TLS calls, against test peers and the project's own server. */
public class TransportTest {
    static final java.net.InetAddress HERE = Portmap.HERE;

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
    }

    /** An accepted, successful reply carrying one int. */
    static byte[] reply(int xid, int result) {
        // Words: xid, kREPLY, kMSG_ACCEPTED, an empty verifier as flavor 0 and length 0, kSUCCESS
        // and the result; seven words, 28 bytes.
        XDRStream x = new XDRStream();
        for (int word : new int[] {xid, JRPC.kREPLY, JRPC.kMSG_ACCEPTED, 0, 0, JRPC.kSUCCESS, result})
            x.xdr_encode_int(word);
        return x.get_data();
    }

    static byte[] opaque(int size) {
        byte[] b = new byte[size];
        // Seeded with the size, so the same size gives the same bytes each run.
        new Random(size).nextBytes(b);
        return b;
    }

    static void echoLarge(ClientGeneric client) throws Exception {
        XDRopaque arg = new XDRopaque(), res = new XDRopaque();
        // 100000 bytes exceed the 65507-byte payload limit of a UDP datagram, so echoLarge is used
        // with stream transports; the short call after it checks that the connection still works.
        arg.value = opaque(100000);
        client.Call(3, arg, res);
        assertArrayEquals(arg.value, res.value);
        XDRstring s = new XDRstring();
        client.Call(1, new XDRstring("after"), s);
        assertEquals("after", s.value);
        client.close();
    }

    @Test
    public void udpRetransmitsSkipsForeignXidAndTimesOut() throws Exception {
        DatagramSocket peer = new DatagramSocket(0, HERE);
        List<byte[]> got = new ArrayList<>();
        Thread answer = new Thread(() -> {
            try {
                // The peer leaves the first call unanswered, forcing a retransmission after the
                // 300 ms retry timeout. To the second it sends a reply with xid + 1 before the
                // right one, which the client must skip.
                for (int i = 0; i < 2; i++) {
                    DatagramPacket p = new DatagramPacket(new byte[1000], 1000);
                    peer.receive(p);
                    got.add(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                    if (i == 1) {
                        // The xid is the first word of the call.
                        int xid = new XDRStream(p.getData(), 4).xdr_decode_int();
                        for (byte[] r : new byte[][] {reply(xid + 1, 1), reply(xid, 42)})
                            peer.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
                    }
                }
            } catch (Exception e) {
            }
        });
        answer.start();
        ClientUDP client = new ClientUDP(HERE, EchoServer.PROG, 1, peer.getLocalPort());
        client.setRetryTimeout(300);
        XDRint r = new XDRint();
        client.Call(2, new XDRvoid(), r);
        assertEquals(42, r.value);
        assertEquals(2, got.size());
        // Both datagrams are byte for byte the same, xid included.
        assertArrayEquals("a retransmission repeats the call", got.get(0), got.get(1));

        // No peer thread answers now. With retries every 200 ms and a total of 700 ms, the call
        // must fail after at least 650 ms. The peer must have received at least three datagrams,
        // counted by draining its socket with a 100 ms timeout.
        client.setRetryTimeout(200);
        client.setTimeout(700);
        long t0 = System.currentTimeMillis();
        try {
            client.Call(2, new XDRvoid(), r);
            fail("no server, yet an answer");
        } catch (RPCTimeoutError e) {
        }
        long took = System.currentTimeMillis() - t0;
        assertTrue("took " + took, took >= 650 && took < 3000);
        peer.setSoTimeout(100);
        int sent = 0;
        try {
            while (true) {
                peer.receive(new DatagramPacket(new byte[1000], 1000));
                sent++;
            }
        } catch (java.net.SocketTimeoutException e) {
        }
        assertTrue("sent " + sent, sent >= 3);
        client.close();
        peer.close();
    }

    @Test
    public void tcpReplyInFragmentsAndLargeRecords() throws Exception {
        ServerSocket peer = new ServerSocket(0, 1, HERE);
        int[] mark = new int[1];
        Thread answer = new Thread(() -> {
            try (Socket s = peer.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                mark[0] = in.readInt();
                // The low 31 bits of the record mark give the call's length.
                byte[] call = new byte[mark[0] & 0x7fffffff];
                in.readFully(call);
                byte[] r = reply(new XDRStream(call, 4).xdr_decode_int(), 1234567);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // The cuts give fragments of 5, 7, 0 and 16 bytes for the 28-byte reply, an empty
                // one included; only the last mark has the high bit.
                int[] cuts = {0, 5, 12, 12, r.length};
                for (int i = 1; i < cuts.length; i++) {
                    out.writeInt((cuts[i] - cuts[i - 1]) | (i == cuts.length - 1 ? 0x80000000 : 0));
                    out.write(r, cuts[i - 1], cuts[i] - cuts[i - 1]);
                    out.flush();
                }
                // Waits for the client to close, keeping the socket open until the reply is read.
                in.read();
            } catch (Exception e) {
            }
        });
        answer.start();
        ClientTCP client = new ClientTCP(HERE, EchoServer.PROG, 1, peer.getLocalPort());
        XDRint r = new XDRint();
        client.Call(2, new XDRvoid(), r);
        assertEquals(1234567, r.value);
        client.close();
        answer.join();
        // After the join, mark[0] holds the client's record mark, whose high bit makes it negative
        // as an int.
        assertTrue("one last fragment", mark[0] < 0);
        peer.close();

        EchoServer server = new EchoServer(1);
        try {
            // The client is given no port, so the TCP port is registered first.
            server.RegisterServer(server.StartTCP(0), true);
            echoLarge(new ClientTCP(HERE, EchoServer.PROG, 1));
        } finally {
            server.Stop(false);
        }
    }

    @Test
    public void streamedTcp() throws Exception {
        EchoServer server = new EchoServer(1);
        server.setStreamed(true);
        try {
            int port = server.StartTCP(0);
            // The last argument is the fragment size of the streamed client, as the 64-byte client
            // below shows with a longer string.
            echoLarge(new ClientTCPStreamed(HERE, EchoServer.PROG, 1, port, 1000));
            server.RegisterServer(port, true);
            ClientTCPStreamed client = new ClientTCPStreamed(HERE, EchoServer.PROG, 1, 64);
            XDRstring s = new XDRstring();
            client.Call(1, new XDRstring("a string longer than sixty-four bytes, so it goes in two fragments"), s);
            assertEquals("a string longer than sixty-four bytes, so it goes in two fragments", s.value);
            // The call with an empty string is bounded by a 3000 ms timeout, and the client is
            // closed even if it throws.
            client.setTimeout(3000);
            try {
                client.Call(1, new XDRstring(""), s);
            } finally {
                client.close();
            }
            assertEquals("an empty string ends the record", "", s.value);
        } finally {
            server.Stop(false);
        }
    }

    @Test
    public void tlsThroughSocketFactory() throws Exception {
        // keytool creates a self-signed RSA key in a temporary PKCS12 store. The same store backs
        // the server's key manager and the client's trust manager, so the client accepts the
        // server's certificate.
        File ks = new File(Files.createTempDirectory("tls").toFile(), "keys.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "rpc", "-keyalg", "RSA",
            "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret1",
            "-dname", "CN=localhost", "-validity", "2").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret1".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret1".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        EchoServer server = new EchoServer(1);
        try {
            // StartTCP is handed a TLS server socket, and ClientTCPx connects through the TLS
            // socket factory.
            int port = server.StartTCP(ctx.getServerSocketFactory().createServerSocket(0));
            echoLarge(new ClientTCPx(HERE, EchoServer.PROG, 1, port, ctx.getSocketFactory()));
        } finally {
            server.Stop(false);
        }
    }
}
