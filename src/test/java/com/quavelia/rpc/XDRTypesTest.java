/*
 * Checks the XDR type classes, record streams and the NetDB file parser against exact expected
 * results. roundTrip is the shared check for each type: it encodes a value, compares the bytes
 * with the expected wire form, decodes them into a fresh object and compares the values, then
 * repeats the trip through the object form when the class is an XMLRPCType. The record test splits
 * records into small fragments, and the netdb test writes a temporary file before parsing it.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;

/** The XDR type classes on the wire and in their object form, and NetDB. */
public class XDRTypesTest {
    /**
     * Reads the public field named value by reflection, so one helper serves every type class; a
     * class without such a field throws and fails the test.
     */
    static Object value(Object t) throws Exception {
        return t.getClass().getField("value").get(t);
    }

    /** Encodes from into the wire bytes, decodes them into to, and checks the object form too. */
    static void roundTrip(XDRType from, XDRType to, int... wire) throws Exception {
        XDRStream x = new XDRStream();
        from.xdr_encode(x);
        byte[] expected = new byte[wire.length];
        // The bytes arrive as ints so that values like 0xff need no casts, and each one is
        // narrowed here.
        for (int i = 0; i < wire.length; i++) expected[i] = (byte) wire[i];
        assertArrayEquals(from.getClass().getSimpleName(), expected, x.get_data());
        to.xdr_decode(x);
        // Decoding must consume exactly the encoded bytes, padding included.
        assertEquals(0, x.get_length());
        if (from instanceof XDRvoid) return;
        // Byte arrays are compared by content because equals on arrays compares identity.
        if (from instanceof XDRopaque) assertArrayEquals((byte[]) value(from), (byte[]) value(to));
        else assertEquals(value(from), value(to));
        if (!(from instanceof XMLRPCType)) return;
        // Needs a public no-argument constructor.
        XDRType back = from.getClass().getConstructor().newInstance();
        ((XMLRPCType) back).obj_decode(((XMLRPCType) from).obj_encode());
        assertEquals(value(from), value(back));
        // obj_decode must reject a plain Object with RPCDecodeError.
        try {
            ((XMLRPCType) back).obj_decode(new Object());
            fail(from.getClass().getSimpleName() + " took a wrong object");
        } catch (RPCDecodeError e) {
        }
    }

    @Test
    public void everyTypeOnTheWireAndAsObject() throws Exception {
        // -2 in big-endian two's complement is ff ff ff fe.
        roundTrip(new XDRint(-2), new XDRint(), 0xff, 0xff, 0xff, 0xfe);
        // A long takes eight bytes, high word first: 0x100000002 gives 1 then 2.
        roundTrip(new XDRlong(0x100000002L), new XDRlong(), 0, 0, 0, 1, 0, 0, 0, 2);
        // Shorts and chars each fill a four-byte unit: -3 is sign-extended and 0xe9 is
        // zero-extended.
        roundTrip(new XDRshort((short) -3), new XDRshort(), 0xff, 0xff, 0xff, 0xfd);
        roundTrip(new XDRchar('\u00e9'), new XDRchar(), 0, 0, 0, 0xe9);
        roundTrip(new XDRboolean(true), new XDRboolean(), 0, 0, 0, 1);
        roundTrip(new XDRfloat(1.5f), new XDRfloat(), 0x3f, 0xc0, 0, 0);
        roundTrip(new XDRdouble(-2.0), new XDRdouble(), 0xc0, 0, 0, 0, 0, 0, 0, 0);
        // Length 5, then five bytes, then three zero bytes to reach a multiple of four.
        roundTrip(new XDRstring("abcde"), new XDRstring(), 0, 0, 0, 5, 'a', 'b', 'c', 'd', 'e', 0, 0, 0);
        XDRopaque o = new XDRopaque(), back = new XDRopaque();
        o.value = new byte[] {9, 8};
        roundTrip(o, back, 0, 0, 0, 2, 9, 8, 0, 0);
        roundTrip(new XDRvoid(), new XDRvoid());
        XDRStream fixed = new XDRStream();
        // A fixed-size string has no length prefix: "ab" is zero-filled to 6 bytes, then padded to
        // 8.
        fixed.xdr_encode_string("ab", 6);
        assertArrayEquals("a shorter string fills its size with zeros", new byte[] {'a', 'b', 0, 0, 0, 0, 0, 0}, fixed.get_data());

        assertEquals(0x123456789L, XDRObj.obj_decode_long(XDRObj.obj_encode_long(0x123456789L)));
        assertEquals((short) -7, XDRObj.obj_decode_short(XDRObj.obj_encode_short((short) -7)));
        assertEquals('z', XDRObj.obj_decode_char(XDRObj.obj_encode_char('z')));
        assertEquals(0.25f, XDRObj.obj_decode_float(XDRObj.obj_encode_float(0.25f)), 0);
        // A maximum of 4 cuts "abcdef" down to "abcd".
        assertEquals("abcd", XDRObj.obj_decode_String(XDRObj.obj_encode_String("abcdef", 4)));
        // A size of 3 pads the two bytes with a zero, while a size of 1 on the next line truncates
        // them.
        assertArrayEquals(new byte[] {1, 2, 0}, XDRObj.obj_decode_opaque(new byte[] {1, 2}, 3));
        assertArrayEquals(new byte[] {1}, (byte[]) XDRObj.obj_encode_opaque(new byte[] {1, 2}, 1));
        try {
            XDRObj.obj_decode_String(1.5);
            fail("a Double taken as a String");
        } catch (RPCDecodeError e) {
        }
    }

    @Test
    public void recordStreamsAcrossFragments() throws Exception {
        java.io.ByteArrayOutputStream wire = new java.io.ByteArrayOutputStream();
        // Fragments of 8 bytes force the 16-byte string and the int that follows to span several
        // fragments.
        XDRRecordOutputStream out = new XDRRecordOutputStream(wire, 8);
        out.xdr_encode_string("twelve bytes");
        out.xdr_encode_int(7);
        out.flush();
        out.xdr_encode_int(8);
        out.flush();
        byte[] b = wire.toByteArray();
        // b[3] is the low byte of the first fragment header: a length of 8 with the high bit
        // clear.
        assertEquals("first fragment of 8 bytes, not the last", 8, b[3]);
        XDRRecordInputStream in = new XDRRecordInputStream(new java.io.ByteArrayInputStream(b));
        assertEquals("twelve bytes", in.xdr_decode_string());
        // The unread 7 is skipped, and reading moves to the record ended by the second flush.
        in.reset();
        assertEquals("reset skips to the next record", 8, in.xdr_decode_int());
        try {
            in.xdr_decode_int();
            fail("read past the record");
        } catch (RPCError e) {
        }
    }

    @Test
    public void netdb() throws Exception {
        File f = File.createTempFile("rpc", "");
        // The file mixes a comment line, a blank line, tab and multi-space separators, and a
        // trailing comment.
        Files.write(f.toPath(), ("# name number aliases\n"
            + "portmapper\t100000\tportmap sunrpc rpcbind\n\n"
            + "ypserv 100004 ypprog   # NIS\n"
            + "nfs_acl 100227\n").getBytes());
        NetDB db = new NetDB(f);
        assertEquals("ypserv", db.getrpcbynumber(100004).getName());
        assertArrayEquals(new String[] {"ypprog"}, db.getrpcbynumber(100004).getAliases());
        assertEquals(100000, db.getrpcbyname("portmapper").getNumber());
        assertEquals(100000, db.getrpcbyname("rpcbind").getNumber());
        assertEquals(100227, db.getrpcbyname("nfs_acl").getNumber());
        // Unknown names and numbers give null instead of throwing.
        assertNull(db.getrpcbyname("ypprog2"));
        assertNull(db.getrpcbynumber(1));
        Files.write(f.toPath(), "portmapper 100000\nnonumber here\n".getBytes());
        try {
            new NetDB(f);
            fail("malformed line accepted");
        } catch (IOException e) {
        }
    }
}
