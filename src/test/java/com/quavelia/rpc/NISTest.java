/*
 * Loads three records into a NIS domain, one of them (BAD) with a single-word value, and keeps the
 * same netname-to-value pairs in map as the expected content. One test reads them through
 * PublicKeyDBYP, the other through the yp and YPBINDPROG stubs over UDP and TCP.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import com.quavelia.rpc.yp.*;
import java.util.HashMap;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** PublicKeyDBYP and the yp/ stubs against Debian's ypserv and ypbind-mt on 127.0.0.1. */
public class NISTest {
    static final String DOMAIN = "jrpctest", USER = "unix.1@jrpctest", BAD = "unix.bad@jrpctest";
    static final Map<String, String> map = new HashMap<>();

    @BeforeClass
    public static void start() throws Exception {
        // The value kept for USER is checked below as the public key, a colon and the secret key,
        // while BAD's lone word is not a record of that form.
        String lines = AuthDesTest.keyLine(AuthDesTest.SERVER, "serverpw") + AuthDesTest.keyLine(USER, "userpw")
            + BAD + " onlyone\n";
        // Keys each line by its first word and keeps the second, so map mirrors the pairs the NIS
        // map is expected to hold.
        for (String line : lines.split("\n")) map.put(line.split(" ")[0], line.split(" ")[1]);
        NIS.start(DOMAIN, lines);
    }

    @AfterClass
    public static void stop() throws Exception {
        NIS.stop();
    }

    @Test
    public void publicKeysFromNis() throws Exception {
        // One lookup is built with the server address and one with only the domain; both must give
        // the same answers.
        for (PublicKeyDBYP db : new PublicKeyDBYP[] {new PublicKeyDBYP(DOMAIN, "127.0.0.1"), new PublicKeyDBYP(DOMAIN)}) {
            assertEquals(map.get(USER), db.getPublicKey(USER) + ":" + db.getSecretKey(USER));
            try {
                db.getPublicKey("unix.2@jrpctest");
                fail("unknown netname found");
            } catch (RPCError e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Key not found"));
            }
            try {
                db.getSecretKey(BAD);
                fail("a record of one field taken");
            } catch (RPCError e) {
                assertEquals("Illegal publickey map format", e.getMessage());
            }
            Map<String, String> names = new HashMap<>();
            // Walks the map with getFirstName and getNextName until null; to equal map, the walk
            // must yield every netname, BAD included, and nothing else.
            for (String n = db.getFirstName(); n != null; n = db.getNextName()) names.put(n, map.get(n));
            assertEquals(map, names);
        }
    }

    /**
     * Decodes with the platform's default charset, the same one getBytes used to encode the keys.
     */
    static String str(byte[] b) {
        return new String(b);
    }

    @Test
    public void ypStubs() throws Exception {
        domainname d = new domainname();
        d.value = DOMAIN;
        ypreq_key req = new ypreq_key();
        req.domain.value = DOMAIN;
        req.map.value = "publickey.byname";
        ypreq_nokey nokey = new ypreq_nokey();
        nokey.domain.value = DOMAIN;
        nokey.map.value = "publickey.byname";
        for (boolean tcp : new boolean[] {false, true}) {
            yp y = new yp(Portmap.HERE, tcp);
            assertTrue(y.YPPROC_DOMAIN_2(d));
            req.key.value = USER.getBytes();
            ypresp_val v = y.YPPROC_MATCH_2(req);
            assertEquals(ypstat.YP_TRUE, v.stat.value);
            assertEquals(map.get(USER), str(v.val.value));
            Map<String, String> all = new HashMap<>();
            ypresp_key_val kv = y.YPPROC_FIRST_2(req);
            // Each NEXT request carries the key returned last, and the walk stops on the first
            // status other than YP_TRUE, which must be YP_NOMORE.
            while (kv.stat.value == ypstat.YP_TRUE) {
                all.put(str(kv.key.value), str(kv.val.value));
                req.key.value = kv.key.value;
                kv = y.YPPROC_NEXT_2(req);
            }
            assertEquals(ypstat.YP_NOMORE, kv.stat.value);
            assertEquals(map, all);
            ypresp_master m = y.YPPROC_MASTER_2(nokey);
            assertEquals(ypstat.YP_TRUE, m.stat.value);
            assertTrue(m.peer.value.length() > 0);
            ypresp_order o = y.YPPROC_ORDER_2(nokey);
            assertEquals(ypstat.YP_TRUE, o.stat.value);
            assertTrue(o.ordernum > 0);
            ypresp_maplist l = y.YPPROC_MAPLIST_2(d);
            assertEquals(ypstat.YP_TRUE, l.stat.value);
            assertEquals("publickey.byname", l.maps.map.value);
            // YPPROC_ALL is tried only over TCP, and only its first entry and more flag are
            // checked.
            if (tcp) {
                ypresp_all first = y.YPPROC_ALL_2(nokey);
                assertTrue(first.more);
                assertEquals(map.get(str(first.val.key.value)), str(first.val.val.value));
            }
            y.CloseClient();
        }

        ypbind_resp b = new YPBINDPROG(Portmap.HERE, false).YPBINDPROC_DOMAIN_2(d);
        assertEquals(YPBINDPROG.YPBIND_SUCC_VAL, b.ypbind_status.value);
        // ypserv registered 0.0.0.0 (any address), and RPCBind hands addresses on as registered
        java.net.InetAddress bound = java.net.InetAddress.getByAddress(b.ypbind_bindinfo.ypbind_binding_addr);
        assertTrue(bound.toString(), bound.isLoopbackAddress() || bound.isAnyLocalAddress());
        // The port comes as two bytes, high byte first, and & 0xff undoes Java's signed bytes: for
        // example {0x03, 0x2a} gives 3 * 256 + 42 = 810.
        int port = (b.ypbind_bindinfo.ypbind_binding_port[0] & 0xff) * 256 + (b.ypbind_bindinfo.ypbind_binding_port[1] & 0xff);
        assertEquals(new Pmap(yp.YPPROG, yp.YPVERS, JRPC.kIPPROTO_UDP, 0).getPort(Portmap.HERE), port);
    }
}
