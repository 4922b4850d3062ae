/*
 * Tests what a JRPCServer gives its subclass and what clients see of it, using FeatureServer, an
 * EchoServer that adds procedures 5 to 7 and a DoAuth. Each test starts its own server on the
 * ports it is handed and stops it at the end, while the shared portmapper holds any registrations.
 * The static fields of FeatureServer carry what server threads saw back to the test thread. Raw
 * datagram and stream sockets send hand-built messages so the replies can be checked word by word.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.net.SocketFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/** What a JRPCServer offers its DoCall and DoAuth, and what the client sees of it. */
public class ServerFeatureTest {
    static final java.net.InetAddress HERE = Portmap.HERE;

    /**
     * Procedure 5 answers the caller's address, port, version, transport and a per-connection
     * call count; 6 waits for a second caller; 7 is batched; uid 666 is refused.
     */
    static class FeatureServer extends EchoServer {
        /**
         * Set by DoAuth on a server thread and read by the test thread, hence volatile; only the
         * most recent credential is kept.
         */
        static volatile Auth lastCred;
        /**
         * Static, so it counts procedure 7 calls over every FeatureServer in the JVM; only
         * callerInfoVersionsAndBatches makes such calls, and it expects 2.
         */
        static volatile int batched;
        /**
         * Set by the test before each pair of procedure 6 calls; transient keeps it out of a saved
         * server.
         */
        transient CountDownLatch both;

        FeatureServer() {
            super(5);
        }

        /**
         * Accepts versions 5 and 6 although the server is built with 5; the test expects versions
         * 4 and 7 to fail with kRPC_FAILED.
         */
        public boolean DoVersionCheck(int vers) {
            return vers == 5 || vers == 6;
        }

        /**
         * Flavor 1 is parsed as AUTH_UNIX. Uid 666 is refused with kAUTH_TOOWEAK, and uid 667
         * throws a plain RPCError that the client sees as kRPC_FAILED. Any other uid is let
         * through with an AuthShort verifier holding "short:" and the machine name. Other flavors
         * return null, and the tests expect such calls, AuthShort and the default Auth among them,
         * to be served.
         */
        public Auth DoAuth(int proc, Auth cred, Auth verf) throws RPCError {
            lastCred = cred;
            if (cred.getFlavor() == 1) {
                AuthUnix unix = new AuthUnix(cred);
                if (unix.getUid() == 666) throw new RPCAuthError(JRPC.kAUTH_TOOWEAK);
                if (unix.getUid() == 667) throw new RPCError("no such user");
                return new AuthShort(("short:" + unix.getMachineName()).getBytes());
            }
            return null;
        }

        /**
         * Procedure 7 still runs DoCall, but the tests expect no reply to it.
         */
        public boolean IsBatched(int proc) {
            return proc == 7;
        }

        public boolean DoCall(int proc, XDRStream in, XDRStream out) {
            switch (proc) {
            case 5:
                // The client data starts as null and holds the call count; the test expects it to
                // be kept per TCP connection, so a second call on the same connection answers 2.
                Integer calls = (Integer) getClientData();
                setClientData(calls = (calls == null ? 1 : calls + 1));
                out.xdr_encode_string(getAddress().getHostAddress() + " " + getPort() + " "
                                      + getCallVersion() + " " + isTCPServer() + " " + calls);
                return true;
            case 6:
                // Each call counts down, then waits up to two seconds for the other. A server that
                // runs one call at a time makes the first call wait in vain and answer false; the
                // second then finds the count at zero and answers true. Only concurrent handling
                // gives true twice.
                both.countDown();
                try {
                    out.xdr_encode_boolean(both.await(2, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    return false;
                }
                return true;
            case 7:
                batched++;
                return true;
            default:
                return super.DoCall(proc, in, out);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
    }

    static String who(ClientGeneric c) throws Exception {
        XDRstring s = new XDRstring();
        c.Call(5, new XDRvoid(), s);
        return s.value;
    }

    @Test
    public void callerInfoVersionsAndBatches() throws Exception {
        FeatureServer server = new FeatureServer();
        try {
            int udp = server.StartUDP(0), tcp = server.StartTCP(0);
            ClientTCP t = new ClientTCP(HERE, EchoServer.PROG, 6, tcp);
            // The port the server reports as the caller's must be this local port of the client
            // socket.
            int local = t.sock.getLocalPort();
            assertEquals("127.0.0.1 " + local + " 6 true 1", who(t));
            assertEquals("the count is kept per connection", "127.0.0.1 " + local + " 6 true 2", who(t));
            ClientUDP u = new ClientUDP(HERE, EchoServer.PROG, 5, udp);
            String udpCaller = who(u);
            // The trailing call count is cut off at the last space, as it is not checked over UDP.
            assertEquals("127.0.0.1 " + u.sock.getLocalPort() + " 5 false", udpCaller.substring(0, udpCaller.lastIndexOf(' ')));
            for (ClientGeneric c : new ClientGeneric[] {new ClientUDP(HERE, EchoServer.PROG, 4, udp),
                                                        new ClientTCP(HERE, EchoServer.PROG, 7, tcp)}) {
                try {
                    c.Call(0, new XDRvoid(), new XDRvoid());
                    fail("version refused by DoVersionCheck answered");
                } catch (RPCError e) {
                    assertEquals(JRPC.kRPC_FAILED, e.getReason());
                }
                c.close();
            }
            // The outcome of this batched call over UDP is left open: a timeout is caught, and
            // only the count of DoCall runs below is checked.
            u.setTimeout(-1);
            try {
                u.Call(7, new XDRvoid(), new XDRvoid());
            } catch (RPCTimeoutError e) {
            }
            // Over TCP the unanswered batched call must run into the 500 ms timeout.
            t.setTimeout(500);
            try {
                t.Call(7, new XDRvoid(), new XDRvoid());
                fail("a batched call was answered");
            } catch (RPCTimeoutError e) {
            }
            // Both batched calls ran DoCall even though neither was answered.
            assertEquals(2, FeatureServer.batched);
            t.close();
            u.close();
        } finally {
            server.Stop(false);
        }
    }

    @Test
    public void authUnixAndShort() throws Exception {
        FeatureServer server = new FeatureServer();
        try {
            for (ClientGeneric c : new ClientGeneric[] {new ClientUDP(HERE, EchoServer.PROG, 5, server.StartUDP(0)),
                                                        new ClientTCP(HERE, EchoServer.PROG, 5, server.StartTCP(0))}) {
                // Credential of time 17, machine box, uid 1000, gid 100 and groups 4 and 24; the
                // copy DoAuth saw is parsed again and compared field by field.
                c.setCredential(new AuthUnix(17, "box", 1000, 100, new int[] {4, 24}));
                who(c);
                AuthUnix seen = new AuthUnix(FeatureServer.lastCred);
                assertEquals(17, seen.getTime());
                assertEquals("box", seen.getMachineName());
                assertEquals(1000, seen.getUid());
                assertEquals(100, seen.getGid());
                assertArrayEquals(new int[] {4, 24}, seen.getGids());
                // The verifier DoAuth returned reaches the client as flavor 2 with body
                // "short:box".
                Auth verf = c.getReturnedVerifier();
                assertEquals(2, verf.getFlavor());
                assertArrayEquals("short:box".getBytes(), verf.getAuthOpaque());

                // Sending that verifier back as an AuthShort credential must reach DoAuth
                // unchanged and be served.
                c.setCredential(new AuthShort(verf));
                who(c);
                assertEquals(2, FeatureServer.lastCred.getFlavor());
                assertArrayEquals("short:box".getBytes(), FeatureServer.lastCred.getAuthOpaque());

                c.setCredential(new AuthUnix(0, "box", 666, 0, new int[0]));
                try {
                    who(c);
                    fail("refused uid answered");
                } catch (RPCAuthError e) {
                    assertEquals(JRPC.kAUTH_TOOWEAK, e.getAuthFailure());
                }
                c.close();
            }
        } finally {
            server.Stop(false);
        }
    }

    @Test
    public void faultyCallsAreAnsweredAndServingGoesOn() throws Exception {
        FeatureServer server = new FeatureServer();
        try {
            int udp = server.StartUDP(0), tcp = server.StartTCP(0);
            XDRStream x = new XDRStream();
            // Words of a call message: xid 77, kCALL, 3 in the RPC version field, the program,
            // version 5 and procedure 0, then flavor and length 0 for both credential and
            // verifier. That makes 10 words, or 40 bytes.
            for (int word : new int[] {77, JRPC.kCALL, 3, EchoServer.PROG, 5, 0, 0, 0, 0, 0})
                x.xdr_encode_int(word);
            byte[] badVersion = x.get_data();
            DatagramSocket d = new DatagramSocket();
            d.setSoTimeout(2000);
            d.send(new DatagramPacket(badVersion, badVersion.length, HERE, udp));
            DatagramPacket p = new DatagramPacket(new byte[100], 100);
            d.receive(p);
            XDRStream r = new XDRStream(p.getData(), p.getLength());
            // Skips the reply's xid, message type, reply status and verifier flavor and length,
            // the layout reply in TransportTest also builds, to reach the accept status.
            for (int i = 0; i < 5; i++) r.xdr_decode_int();
            assertEquals("first call of a thread, undecodable", JRPC.kGARBAGE_ARGS, r.xdr_decode_int());
            d.close();

            ClientUDP u = new ClientUDP(HERE, EchoServer.PROG, 5, udp);
            u.setTimeout(2000);
            // An AUTH_UNIX body by hand: time 0, machine "box", uid 1000, gid 100 and a group
            // count of -1, which must be rejected as kAUTH_BADCRED.
            XDRStream aup = new XDRStream();
            aup.xdr_encode_int(0);
            aup.xdr_encode_string("box");
            for (int word : new int[] {1000, 100, -1}) aup.xdr_encode_int(word);
            u.setCredential(new Auth(JRPC.kAUTH_UNIX, aup.get_data()));
            try {
                who(u);
                fail("negative group count accepted");
            } catch (RPCAuthError e) {
                assertEquals(JRPC.kAUTH_BADCRED, e.getAuthFailure());
            }
            u.setCredential(new AuthUnix(0, "box", 667, 0, new int[0]));
            try {
                who(u);
                fail("an RPCError of DoAuth answered as success");
            } catch (RPCError e) {
                assertEquals(JRPC.kRPC_FAILED, e.getReason());
            }
            u.setCredential(new Auth());
            // The refused calls before never reached DoCall, so the first served call counts 1.
            assertTrue("UDP still served", who(u).endsWith(" 5 false 1"));
            u.close();

            Socket t = new Socket(HERE, tcp);
            t.setSoTimeout(2000);
            DataOutputStream out = new DataOutputStream(t.getOutputStream());
            DataInputStream in = new DataInputStream(t.getInputStream());
            // In a record mark the high bit flags the last fragment and the low 31 bits give the
            // length, so 40 bytes give 0x80000028. The reply carries its own mark before the five
            // header words, so the seventh int read is the accept status.
            out.writeInt(0x80000000 | badVersion.length);
            out.write(badVersion);
            for (int i = 0; i < 6; i++) in.readInt();
            assertEquals("first call of a connection, undecodable", JRPC.kGARBAGE_ARGS, in.readInt());
            // A mark without the high bit whose length is one over kMAX_RECORD; the server must
            // close the connection, so read returns -1.
            out.writeInt(XDRRecordInputStream.kMAX_RECORD + 1);
            assertEquals("a record over the limit ends the connection", -1, in.read());
            t.close();
        } finally {
            server.Stop(false);
        }
    }

    @Test
    public void multithreadedAndConnections() throws Exception {
        for (boolean multi : new boolean[] {false, true}) {
            FeatureServer server = new FeatureServer();
            server.setMultithreaded(multi, 2);
            int udp = server.StartUDP(0), tcp = server.StartTCP(0);
            ClientGeneric[] c = {new ClientUDP(HERE, EchoServer.PROG, 5, udp), new ClientUDP(HERE, EchoServer.PROG, 5, udp),
                                 new ClientTCP(HERE, EchoServer.PROG, 5, tcp), new ClientTCP(HERE, EchoServer.PROG, 5, tcp)};
            // Pair 0 uses the two UDP clients and pair 2 the two TCP clients, each pair with a
            // fresh latch of 2.
            for (int pair = 0; pair < 4; pair += 2) {
                server.both = new CountDownLatch(2);
                XDRboolean[] met = {new XDRboolean(), new XDRboolean()};
                Thread[] callers = new Thread[2];
                for (int i = 0; i < 2; i++) {
                    final int k = i, n = pair + i;
                    callers[i] = new Thread(() -> {
                        try {
                            // A failed call is swallowed and leaves met[k] false, which makes the
                            // assertion below fail in the multithreaded case.
                            c[n].Call(6, new XDRvoid(), met[k]);
                        } catch (Exception e) {
                        }
                    });
                    callers[i].start();
                }
                for (Thread t : callers) t.join();
                assertEquals("two calls at once, multithreaded " + multi, multi, met[0].value && met[1].value);
            }
            // Two TCP clients are connected. After one closes, the state is polled up to 50 times
            // at 50 ms, about 2.5 s, until one connection is left, and that one must belong to
            // c[3].
            Socket[] open = server.EnumerateConnections();
            assertEquals(2, open.length);
            assertEquals(2, server.GetConnectionState());
            c[2].close();
            for (int i = 0; i < 50 && server.GetConnectionState() != 1; i++) Thread.sleep(50);
            assertEquals(1, server.GetConnectionState());
            assertEquals(((ClientTCP) c[3]).sock.getLocalPort(), server.EnumerateConnections()[0].getPort());
            server.Stop(false);
            // After Stop no connection remains.
            assertEquals(0, server.GetConnectionState());
            for (ClientGeneric x : c) x.close();
        }
    }

    /** A socket factory that is saved with the client using it. */
    static class SavedFactory extends SocketFactory implements Serializable {
        /**
         * SavedFactory is Serializable so that a ClientTCPx holding it can be saved with its
         * client; each method opens a plain Socket with the given arguments.
         */
        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(host, port);
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            return new Socket(host, port);
        }

        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            return new Socket(host, port, local, localPort);
        }

        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return new Socket(host, port, local, localPort);
        }
    }

    /**
     * save and load make a Java serialization round trip in memory: save writes one object and
     * load reads it back.
     */
    static byte[] save(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return bytes.toByteArray();
    }

    static Object load(byte[] saved) throws Exception {
        return new ObjectInputStream(new ByteArrayInputStream(saved)).readObject();
    }

    @Test
    public void serializedClientsAndServers() throws Exception {
        EchoServer server = new EchoServer(5);
        // The clients below get no port, so both ports are registered first.
        server.RegisterServer(server.StartUDP(0), false);
        server.RegisterServer(server.StartTCP(0), true);
        // UDP, TCP, and TCP through a socket factory that is saved and through the default one
        JRPCClient[] clients = {
            new JRPCClient(HERE, EchoServer.PROG, 5, false),
            new JRPCClient(HERE, EchoServer.PROG, 5, true),
            new JRPCClient(new ClientTCPx(HERE, EchoServer.PROG, 5, new SavedFactory())),
            new JRPCClient(new ClientTCPx(HERE, EchoServer.PROG, 5, SocketFactory.getDefault())) };
        for (JRPCClient c : clients) {
            // The copy must still call after the original is closed, and must keep the same
            // transport class.
            JRPCClient back = (JRPCClient) load(save(c));
            c.CloseClient();
            XDRstring s = new XDRstring();
            back.Call(1, new XDRstring("again"), s);
            assertEquals("again", s.value);
            assertSame(c.GetClient().getClass(), back.GetClient().getClass());
            back.CloseClient();
        }
        // The saved server is stopped, and the loaded copy must answer on both transports again
        // without any Start call.
        byte[] saved = save(server);
        server.Stop(false);
        EchoServer restarted = (EchoServer) load(saved);
        try {
            for (boolean tcp : new boolean[] {false, true}) {
                JRPCClient c = new JRPCClient(HERE, EchoServer.PROG, 5, tcp);
                XDRstring s = new XDRstring();
                c.Call(1, new XDRstring("restarted"), s);
                assertEquals("restarted", s.value);
                c.CloseClient();
            }
        } finally {
            restarted.Stop(false);
        }
        // Stopping the shared portmapper frees port 111, so a server built with portmapx runs its
        // own, as DoPortmap shows; finally restarts the shared one for later tests.
        Portmap.stop();
        try {
            EchoServer own = new EchoServer(5, true);
            assertTrue("its own portmapper runs", own.DoPortmap);
            byte[] ownSaved = save(own);
            own.Stop(true);
            ((EchoServer) load(ownSaved)).Stop(true);
        } finally {
            Portmap.start();
        }
    }
}
