/*
 * Tests secure RPC with AuthDes credentials: a server checks each call's credential against its
 * key database, and clients use a separate database that also holds an extra netname the server
 * lacks. keyLine builds publickey lines with a random secret key encrypted by a key derived from a
 * password, so the tests need no fixed key files. The tests cover calls by full name then by
 * nickname, a wrong password, an unknown netname, a replayed timestamp, a foreign verifier, and
 * the AWT login window driven through a Robot.
 */
package com.quavelia.rpc;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.crypto.Cipher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthDesTest {
    static final String SERVER = "unix.server@test", USER = "unix.1@test", STRANGER = "unix.2@test";
    static PublicKeyDB clientdb, serverdb;
    static SecureServer server;

    /** A publickey line: netname publickey:secretkey encrypted with the password. */
    static String keyLine(String netname, String password) throws Exception {
        // A random 190-bit secret key; formatted as 48 hex digits, it is 192 bits with leading
        // zeros.
        BigInteger sk = new BigInteger(190, new SecureRandom());
        String skhex = String.format("%048x", sk);
        byte[] key = new byte[8];
        // Each password character, shifted left one bit, is XORed into key byte i % 8; "userpw"
        // fills bytes 0 to 5, starting with 'u' (0x75) becoming 0xEA.
        for (int i = 0; i < password.length(); i++) key[i % 8] ^= (byte) (password.charAt(i) << 1);
        Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, AuthDes.desKey(key), AuthDes.ivec_spec);
        // The leading "1" makes toByteArray keep the secret key's leading zero digits; skipping
        // that first byte leaves 32 bytes: 48 hex digits of key plus 16 repeated as a check.
        byte[] enc = c.doFinal(new BigInteger("1" + skhex + skhex.substring(0, 16), 16).toByteArray(), 1, 32);
        // Public key is 3 to the secret key mod MODULUS in 48 hex digits; the encrypted secret
        // follows in 64 hex digits.
        return netname + " " + String.format("%048x", BigInteger.valueOf(3).modPow(sk, AuthDes.MODULUS))
            + ":" + String.format("%064x", new BigInteger(1, enc)) + "\n";
    }

    static PublicKeyDB db(String text) throws Exception {
        File f = File.createTempFile("publickey", "");
        Files.write(f.toPath(), text.getBytes());
        return new PublicKeyDB(f);
    }

    /**
     * DoAuth records the checked caller's name so tests can see who the server believed called,
     * and returns the server's verifier for the reply.
     */
    static class SecureServer extends EchoServer {
        AuthDesServerDB authdb;
        String caller;

        SecureServer(PublicKeyDB keys) throws RPCError {
            super(4);
            // The server logs in with its own netname and password to decrypt its secret key from
            // the database.
            authdb = new AuthDesServerDB(SERVER, "serverpw", keys);
        }

        public Auth DoAuth(int proc, Auth cred, Auth verf) throws RPCError {
            AuthDes adc = authdb.checkAuth(cred, verf);
            caller = adc.name;
            return adc.myVerifier;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
        String srv = keyLine(SERVER, "serverpw"), user = keyLine(USER, "userpw");
        // Only the client knows STRANGER, so a call from it passes on the client side but is
        // refused by the server.
        clientdb = db(srv + user + keyLine(STRANGER, "strangerpw"));
        serverdb = db(srv + user);
        server = new SecureServer(serverdb);
        server.RegisterServer(server.StartUDP(0), false);
    }

    @AfterClass
    public static void stop() {
        server.Stop(false);
    }

    @Test
    public void secureCallsByFullNameThenNickname() throws Exception {
        clientdb.doLogin(USER, "userpw");
        // The last argument is the credential's time window in seconds.
        AuthDes cred = new AuthDes(clientdb, SERVER, 60);
        ClientSecureRPC client = new ClientSecureRPC(Portmap.HERE, EchoServer.PROG, 4, false, cred);
        assertTrue(Math.abs(client.getServerTime() - System.currentTimeMillis() / 1000) <= 2);
        XDRstring s = new XDRstring();
        client.Call(1, new XDRstring("secret"), s);
        assertEquals("secret", s.value);
        assertEquals(USER, server.caller);
        // After the first answered call the credential has changed kind, so the next call uses the
        // nickname form.
        assertEquals(1, cred.adc_namekind);
        client.Call(1, new XDRstring("again"), s);
        assertEquals("again", s.value);
        client.close();
    }

    @Test
    public void wrongPasswordUnknownNameAndReplayRefused() throws Exception {
        // a secret key in the standard form (made with openssl enc -des-cbc)
        assertEquals(new BigInteger("3cca5545c4ce520728c3b54f3e27fe3066382c044673356c", 16), AuthDes.decryptSecretKey(
            "1d525e4e29b72a1872e3aaee10503d77acc2b29f6ee5d0f503dc1e2f079a8c2a", "userpw"));
        // A wrong password must fail when the credential is built, before any call is made.
        clientdb.doLogin(USER, "wrongpw");
        try {
            new AuthDes(clientdb, SERVER, 60);
            fail("wrong password accepted");
        } catch (RPCError e) {
        }
        clientdb.doLogin(STRANGER, "strangerpw");
        ClientSecureRPC client = new ClientSecureRPC(Portmap.HERE, EchoServer.PROG, 4, false,
                                                     new AuthDes(clientdb, SERVER, 60));
        try {
            client.Call(1, new XDRstring("x"), new XDRstring());
            fail("unknown netname accepted");
        } catch (RPCAuthError e) {
        }
        client.close();

        clientdb.doLogin(USER, "userpw");
        AuthDes cred = new AuthDes(clientdb, SERVER, 60);
        // The exchange is run locally against a second server database: set the server time,
        // update the credential, check it and validate the reply.
        cred.setServerTime((int) (System.currentTimeMillis() / 1000));
        cred.update();
        AuthDesServerDB check = new AuthDesServerDB(SERVER, "serverpw", serverdb);
        cred.validate(check.checkAuth(cred, cred.getVerifier()).myVerifier);
        try {
            // Sending the same verifier again repeats its timestamp and must be refused.
            check.checkAuth(cred, cred.getVerifier());
            fail("replayed timestamp accepted");
        } catch (RPCAuthError e) {
        }
        try {
            // An empty AuthDes is not the server's verifier for this credential and must be
            // rejected.
            cred.validate(new AuthDes());
            fail("foreign verifier accepted");
        } catch (RPCAuthError e) {
        }
    }

    /** Runs doLogin in its own thread, waits for its window, lets the user act on it, and returns doLogin's answer. */
    static boolean login(PublicKeyDB db, boolean dosys, Consumer<LoginFrame> user) throws Exception {
        // doLogin blocks until the window closes, so it runs in a FutureTask on another thread
        // while this one acts as the user.
        FutureTask<Boolean> task = new FutureTask<>(() -> db.doLogin(dosys));
        new Thread(task).start();
        LoginFrame shown = null;
        // Polls every 100 ms until a LoginFrame is showing; this loop has no time limit.
        while (shown == null) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames())
                if (f instanceof LoginFrame && f.isShowing()) shown = (LoginFrame) f;
        }
        robot.waitForIdle();
        // without a window manager the frame is at times taken to stand at (0, 0), so clicks miss
        // it: it is put again where doLogin put it
        if (shown.getX() != 100 || shown.getY() != 100) {
            shown.setLocation(100, 100);
            robot.waitForIdle();
        }
        robot.delay(300);
        user.accept(shown);
        // doLogin must answer within ten seconds of the user's action.
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Created in loginDialog before any login call uses it.
     */
    static Robot robot;

    static void click(Component c) {
        Point p = c.getLocationOnScreen();
        // Clicks the centre of the component in screen coordinates.
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    static void type(String text) {
        for (char ch : text.toCharArray()) {
            // Each character is pressed and released by its key code; "\n" becomes Enter, which
            // submits the form.
            robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(ch));
            robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(ch));
        }
        robot.waitForIdle();
    }

    /**
     * Searches two levels of containers under the frame's first component for a button with the
     * label.
     */
    static Button button(LoginFrame f, String label) {
        for (Component panel : ((Container) f.getComponent(0)).getComponents())
            for (Component c : ((Container) panel).getComponents())
                if (c instanceof Button && label.equals(((Button) c).getLabel())) return (Button) c;
        throw new AssertionError(label);
    }

    @Test
    public void loginDialog() throws Exception {
        robot = new Robot();
        PublicKeyDB db = db(keyLine(USER, "userpw") + keyLine(STRANGER, "strangerpw"));
        // Picking a name, typing a password and clicking OK makes doLogin return true and store
        // both values.
        assertTrue(login(db, false, f -> {
            f.userChoice.select(USER);
            click(f.passwordField);
            type("pw1");
            click(button(f, "OK"));
        }));
        assertEquals(USER, db.getNetname());
        assertEquals("pw1", db.getPassword());
        // With dosys set the frame has a name field to fill, and Enter alone submits the login.
        assertTrue(login(db, true, f -> {
            f.nameField.setText(STRANGER);
            click(f.passwordField);
            type("pw2\n");
        }));
        assertEquals(STRANGER, db.getNetname());
        assertEquals("pw2", db.getPassword());
        // Cancel makes doLogin return false and clears the stored netname and password.
        assertFalse(login(db, false, f -> click(button(f, "Cancel"))));
        assertNull(db.getNetname());
        assertNull(db.getPassword());
    }
}
