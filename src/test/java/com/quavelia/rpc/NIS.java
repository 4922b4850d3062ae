/*
 * Brings up a NIS domain for tests. start builds the publickey.byname map from the given records
 * with makedbm, opens a bridge from the Unix portmapper socket to RPCBind, and starts ypserv and
 * ypbind. It then waits until ypbind reports the domain bound. The two processes and the bridge
 * are kept in static fields for stop, so start has to run first.
 */
package com.quavelia.rpc;

import com.quavelia.rpc.yp.YPBINDPROG;
import com.quavelia.rpc.yp.domainname;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: Debian's ypserv and ypbind-mt on 127.0.0.1, serving a NIS domain whose
 * publickey.byname map the test gives, registered with the project's RPCBind (run as root).
 */
public class NIS {
    static final Path RPCBIND_SOCK = Paths.get("/var/run/rpcbind.sock");
    static Process ypserv, ypbind;
    static ServerSocketChannel bridge;

    public static void start(String domain, String records) throws Exception {
        Portmap.start();
        Path dir = Files.createDirectories(Paths.get("/var/yp", domain));
        // With "-" makedbm reads the records from standard input; inheritIO sends its output to
        // the test's console, while the PIPE redirect lets the records be written to it.
        Process makedbm = new ProcessBuilder("/usr/lib/yp/makedbm", "-", dir.resolve("publickey.byname").toString())
            .inheritIO().redirectInput(ProcessBuilder.Redirect.PIPE).start();
        // Closing the pipe gives makedbm end of input, without which waitFor would not return.
        try (OutputStream in = makedbm.getOutputStream()) {
            in.write(records.getBytes());
        }
        if (makedbm.waitFor() != 0) throw new IOException("makedbm failed");
        startBridge();
        ypserv = new ProcessBuilder("ypserv", "-f").inheritIO().start();
        Path conf = Files.createTempFile("yp", ".conf");
        Files.write(conf, ("domain " + domain + " server 127.0.0.1\n").getBytes());
        // unshare -u gives ypbind its own host-name namespace, so domainname sets the NIS domain
        // there without touching the host's; exec makes the Process ypbind itself, so destroy in
        // stop reaches it.
        ypbind = new ProcessBuilder("unshare", "-u", "sh", "-c",
            "domainname " + domain + " && exec ypbind -n -f " + conf).inheritIO().start();
        domainname d = new domainname();
        d.value = domain;
        // Asks ypbind every 250 ms until the status is 1 (bound). Only a thrown RPCError is
        // checked against the limit, and it is rethrown once tries passes 40, about ten seconds
        // in.
        for (int tries = 0; ; tries++) {
            try {
                if (new YPBINDPROG(Portmap.HERE, false).YPBINDPROC_DOMAIN_2(d).ypbind_status.value == 1) return;
            } catch (RPCError e) {
                if (tries > 40) throw e;
            }
            Thread.sleep(250);
        }
    }

    /**
     * ypbind-mt starts only when a portmapper listens on /var/run/rpcbind.sock, as Debian's rpcbind
     * does; this forwards that socket to RPCBind on port 111.
     */
    static void startBridge() throws IOException {
        // A leftover socket file at this path would make bind fail.
        Files.deleteIfExists(RPCBIND_SOCK);
        bridge = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        bridge.bind(UnixDomainSocketAddress.of(RPCBIND_SOCK));
        // Each accepted local connection gets its own TCP connection to port 111 and two pump
        // threads, one for each direction; closing bridge makes accept throw, which ends the loop.
        daemon(() -> {
            try {
                while (true) {
                    SocketChannel local = bridge.accept();
                    SocketChannel tcp = SocketChannel.open(new InetSocketAddress(Portmap.HERE, 111));
                    daemon(() -> pump(local, tcp));
                    daemon(() -> pump(tcp, local));
                }
            } catch (IOException e) {
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Copies until from reaches end of stream, then half-closes to, so its peer sees the end while
     * the other direction keeps flowing; a write may take only part of the buffer, hence the inner
     * loop.
     */
    static void pump(SocketChannel from, SocketChannel to) {
        ByteBuffer b = ByteBuffer.allocate(65536);
        try {
            while (from.read(b) >= 0) {
                b.flip();
                while (b.hasRemaining()) to.write(b);
                b.clear();
            }
            to.shutdownOutput();
        } catch (IOException e) {
        }
    }

    /** Stops ypbind, then ypserv (each unregisters), then the bridge. */
    public static void stop() throws Exception {
        for (Process p : new Process[] {ypbind, ypserv}) {
            if (p != null) {
                p.destroy();
                p.waitFor();
            }
        }
        bridge.close();
        Files.deleteIfExists(RPCBIND_SOCK);
    }
}
