/*
 * Runs the Jrpcgen code generator as a separate Java process on a sample interface definition,
 * compiles the Java sources it writes, and loads them with a class loader whose parent is the
 * test's own. Each test then drives the loaded classes by reflection: it reads constants, fills
 * public fields, and compares XDR encodings byte for byte or runs a helper program copied in
 * beside the generated code. A local portmapper is started once before any test, because the
 * generated clients and servers register with it and look each other up through it. The last test
 * feeds malformed input and checks the exit code and error text.
 */
import static org.junit.Assert.*;

import com.quavelia.rpc.*;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs Jrpcgen as a user does, compiles what it writes and uses the classes. */
public class JrpcgenTest {
    /**
     * Relative paths such as this one and those in jrpcgen and build resolve only when the tests
     * run from the project root.
     */
    static final Path DEMO = Paths.get("src/test/resources/demo.x");

    @BeforeClass
    public static void start() throws Exception {
        // Started once for the class, since every build whose client and server are exercised
        // needs a portmapper to register with.
        Portmap.start();
    }

    /** Runs Jrpcgen in its own JVM; returns its exit code and error output. */
    static Object[] jrpcgen(String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        cmd[1] = "-cp";
        cmd[2] = "target/classes";
        cmd[3] = "Jrpcgen";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Merging stderr into stdout puts both error messages and usage text into the single
        // string the tests search.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that writes more than the pipe buffer
        // holds cannot block forever waiting for a reader.
        String out = new String(p.getInputStream().readAllBytes());
        return new Object[] {p.waitFor(), out};
    }

    /** Generates from demo.x with the options, compiles it with the extra sources, loads it. */
    static ClassLoader build(String... opts) throws Exception {
        // Each build gets a fresh directory, so files from another option set cannot leak in.
        Path dir = Files.createTempDirectory("jrpcgen");
        String[] args = new String[opts.length + 3];
        System.arraycopy(opts, 0, args, 0, opts.length);
        args[opts.length] = "-d";
        args[opts.length + 1] = dir.toString();
        args[opts.length + 2] = DEMO.toString();
        Object[] r = jrpcgen(args);
        // The tool's own output is the failure message, so a nonzero exit shows why generation
        // failed.
        assertEquals(r[1].toString(), 0, r[0]);
        Files.copy(Paths.get("src/test/resources/DemoImpl.java.txt"), dir.resolve("DemoImpl.java"));
        // DemoImpl depends on the generated server class, so it is removed when the options
        // suppress the server; otherwise compilation would fail.
        if (!Files.exists(dir.resolve("DEMOPROGServer.java"))) Files.delete(dir.resolve("DemoImpl.java"));
        // DemoXml is added only when the XML proxy class was generated, so builds without XML
        // options still compile.
        if (Files.exists(dir.resolve("DEMOPROG_xml.java")))
            Files.copy(Paths.get("src/test/resources/DemoXml.java.txt"), dir.resolve("DemoXml.java"));
        String[] javac = Files.list(dir).map(Path::toString).filter(f -> f.endsWith(".java")).toArray(String[]::new);
        String[] all = new String[javac.length + 4];
        all[0] = "-nowarn";
        all[1] = "-cp";
        // The test JVM's class path lets the generated code resolve the com.quavelia.rpc runtime
        // types.
        all[2] = System.getProperty("java.class.path");
        all[3] = "-Xlint:none";
        System.arraycopy(javac, 0, all, 4, javac.length);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, all));
        // The test loader is the parent, so loaded classes share its XDRType and XMLRPCType and
        // the casts in the tests succeed.
        return new URLClassLoader(new URL[] {dir.toUri().toURL()}, JrpcgenTest.class.getClassLoader());
    }

    static XDRType make(ClassLoader cl, String name) throws Exception {
        // Requires a public no-argument constructor; the -constructors option adds others but this
        // one is still needed.
        return (XDRType) cl.loadClass(name).getConstructor().newInstance();
    }

    static void set(Object o, String field, Object value) throws Exception {
        // Only public fields are reachable, because getField ignores non-public members.
        o.getClass().getField(field).set(o, value);
    }

    static Object get(Object o, String field) throws Exception {
        return o.getClass().getField(field).get(o);
    }

    static byte[] encode(XDRType t) {
        XDRStream x = new XDRStream();
        t.xdr_encode(x);
        return x.get_data();
    }

    @Test
    public void generatedClientAndServerAgree() throws Exception {
        ClassLoader cl = build("-constructors");
        // callAll is a static method of the copied DemoImpl, invoked with a null receiver.
        cl.loadClass("DemoImpl").getMethod("callAll").invoke(null);
        Class<?> main = cl.loadClass("DEMOPROG");
        assertEquals(31, main.getField("HEXVAL").get(null));
        assertEquals(15, main.getField("OCTVAL").get(null));
        assertEquals(-5, main.getField("NEGVAL").get(null));
        assertEquals(5000000000L, main.getField("BIGVAL").get(null));
        assertEquals(7L, main.getField("LONGVAL").get(null));
        assertEquals("hi", main.getField("GREETING").get(null));
        assertEquals('q', main.getField("LETTER").get(null));
        assertEquals(3.25, main.getField("PI").get(null));
        assertEquals(5, cl.loadClass("color").getField("GREEN").get(null));
        assertEquals(6, cl.loadClass("color").getField("BLUE").get(null));
        Path dir = Paths.get(((URLClassLoader) cl).getURLs()[0].toURI());
        // The generated point.java must contain the import line verbatim, which shows that a "%"
        // line in the .x file is copied through to the output.
        assertTrue("% line passed through", Files.readAllLines(dir.resolve("point.java")).contains("import java.util.BitSet;"));

        XDRType p = make(cl, "point");
        set(p, "x", 3);
        set(p, "y", -1);
        // XDR writes each int as four big-endian bytes: 3 becomes 0,0,0,3 and -1 becomes four 0xff
        // bytes, shown as -1 in a signed byte array.
        assertArrayEquals(new byte[] {0, 0, 0, 3, -1, -1, -1, -1}, encode(p));
        // The constructor takes two ints because the struct's void members get no constructor
        // parameter and write nothing.
        XDRType gap = (XDRType) cl.loadClass("gap").getConstructor(int.class, int.class).newInstance(1, 2);
        assertArrayEquals("void components take no argument", new byte[] {0, 0, 0, 1, 0, 0, 0, 2}, encode(gap));
        XDRType u = make(cl, "result");
        set(u, "status", 2);
        set(u, "msg", "ab");
        // Discriminant 2 selects the string arm: length 2, then 'a' and 'b', padded with two zero
        // bytes to a four-byte boundary, twelve bytes in all.
        assertArrayEquals(new byte[] {0, 0, 0, 2, 0, 0, 0, 2, 'a', 'b', 0, 0}, encode(u));
        XDRType back = make(cl, "result");
        // The stream is given the twelve encoded bytes as its data length.
        back.xdr_decode(new XDRStream(encode(u), 12));
        assertEquals("ab", get(back, "msg"));
        set(u, "status", 3);
        // Discriminant 3 selects an arm with no data, so only the discriminant word is written.
        assertArrayEquals(new byte[] {0, 0, 0, 3}, encode(u));
    }

    @Test
    public void versionCodeOnArgumentStructs() throws Exception {
        ClassLoader cl = build("-constructors", "-versioncode");
        cl.loadClass("DemoImpl").getMethod("callAll").invoke(null);
        XDRType p = make(cl, "point");
        // With -versioncode an extra word precedes the two zero coordinates, making twelve bytes
        // where point took eight before.
        assertArrayEquals(new byte[] {0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0}, encode(p));
        XDRType r = make(cl, "result");
        set(r, "status", 3);
        // result is not a procedure argument type, so its encoding stays the bare discriminant.
        assertArrayEquals("not an argument type", new byte[] {0, 0, 0, 3}, encode(r));
    }

    @Test
    public void objectFormRoundTrip() throws Exception {
        // No client or server is generated, so build deletes DemoImpl and only the type classes
        // and XML proxy are compiled.
        ClassLoader cl = build("-xmlproxy", "-noclient", "-noserver");
        XDRType r = make(cl, "rec");
        XDRType pt = make(cl, "point");
        set(pt, "x", 4);
        set(r, "str", "s");
        set(r, "h", -9L);
        set(r, "fixed", new byte[] {1, 2, 3});
        set(r, "var", new byte[] {7});
        set(r, "fixarr", new int[] {1, 2});
        set(r, "pts", java.lang.reflect.Array.newInstance(pt.getClass(), 0));
        set(r, "next", pt);
        set(r, "col", make(cl, "color"));
        XDRType who = make(cl, "name_t");
        set(who, "value", "me");
        set(r, "who", who);
        // The object form is checked only through a round trip: decoding it into a fresh rec must
        // give identical XDR bytes.
        Object obj = ((XMLRPCType) r).obj_encode();
        XDRType back = make(cl, "rec");
        ((XMLRPCType) back).obj_decode(obj);
        assertArrayEquals(encode(r), encode(back));
        // A two-node list whose tail holds an empty nodelist tests the null case of a pointer
        // reached through a typedef.
        XDRType list = make(cl, "node"), tail = make(cl, "node"), link = make(cl, "nodelist");
        set(tail, "next", make(cl, "nodelist"));
        set(link, "value", tail);
        set(list, "next", link);
        XDRType copy = make(cl, "node");
        ((XMLRPCType) copy).obj_decode(((XMLRPCType) list).obj_encode());
        assertArrayEquals("a null typedef'd pointer", encode(list), encode(copy));
        try {
            ((XMLRPCType) back).obj_decode("not a struct");
            fail("wrong object type accepted");
        } catch (RPCDecodeError e) {
        }
    }

    @Test
    public void xmlRpcProxyClientAndServer() throws Exception {
        ClassLoader cl = build("-constructors", "-xmlproxy", "-xmlclient", "-xmlserver");
        cl.loadClass("DemoXml").getMethod("run").invoke(null);
    }

    @Test
    public void errorsAreReported() throws Exception {
        Path bad = Files.createTempFile("bad", ".x");
        Files.write(bad, "const A = 1;\nstruct s {\n  int x\n};\n".getBytes());
        Object[] r = jrpcgen(bad.toString());
        assertNotEquals(0, r[0]);
        assertTrue(r[1].toString(), r[1].toString().contains("line 4"));
        // An illegal character must be reported on the line where it appears.
        Files.write(bad, "const A = 1;\nconst L = @;\n".getBytes());
        r = jrpcgen(bad.toString());
        assertTrue(r[1].toString(), r[1].toString().contains("line 2"));
        // The uppercase "0X" hex prefix must be rejected as an error with a nonzero exit, not
        // accepted.
        Files.write(bad, "const A = 1;\nconst H = 0X1F;\n".getBytes());
        r = jrpcgen(bad.toString());
        assertNotEquals(0, r[0]);
        assertTrue(r[1].toString(), r[1].toString().contains("line 2"));
        r = jrpcgen("/nonexistent/none.x");
        assertNotEquals(0, r[0]);
        assertTrue(r[1].toString().contains("cannot read"));
        // An unknown option must print usage text; the exit code is not checked here.
        r = jrpcgen("-bogus", DEMO.toString());
        assertTrue(r[1].toString().contains("usage"));
    }
}
