/*
 * Drives the RPCInfo Swing tool against the local portmapper: it fills the registration table for
 * a host, shows rpcbind statistics, reports a host without a portmapper, and switches the look and
 * feel. Actions that show modal message dialogs run on a separate thread. closeDialog waits until
 * that thread blocks in a dialog, disposes the dialog and returns its message. The tool window is
 * created once for the class and disposed after all tests.
 */
import static org.junit.Assert.*;

import com.quavelia.rpc.*;
import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RPCInfoTest {
    static RPCInfo rpcinfo;
    static EchoServer server;
    static int tcpPort;

    @BeforeClass
    public static void start() throws Exception {
        Portmap.start();
        server = new EchoServer(5);
        tcpPort = server.StartTCP(0);
        rpcinfo = new RPCInfo(new String[] {"127.0.0.1"});
    }

    @AfterClass
    public static void stop() {
        server.Stop(false);
        rpcinfo.frame.dispose();
    }

    /** Waits for the caller's message dialog to block it, closes the dialog and returns its text. */
    static String closeDialog(Thread caller) throws Exception {
        // Polls every 50 ms for up to 200 rounds, about ten seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // The caller's WAITING state shows it is blocked in the modal dialog, not just
                // that some dialog exists.
                if (w instanceof JDialog && w.isShowing() && caller.getState() == Thread.State.WAITING) {
                    // Assumes the dialog's first content component is the JOptionPane holding the
                    // message.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    w.dispose();
                    return String.valueOf(pane.getMessage());
                }
            }
            Thread.sleep(50);
        }
        fail("no dialog");
        return null;
    }

    @Test
    public void getButtonListsRegistrations() throws Exception {
        assertTrue(server.RegisterServer(tcpPort, true));
        assertEquals("127.0.0.1", rpcinfo.hostList.getSelectedItem());
        // The table is filled by replacing the model, so the old reference shows when the refresh
        // has finished.
        NonEditableTableModel before = rpcinfo.tableModel;
        SwingUtilities.invokeAndWait(() -> rpcinfo.getRPCInfo.doClick());
        // Waits until the model has been replaced and the button is enabled again.
        for (int i = 0; i < 200 && (rpcinfo.tableModel == before || !rpcinfo.getRPCInfo.isEnabled()); i++)
            Thread.sleep(50);
        boolean found = false;
        for (int r = 0; r < rpcinfo.tableModel.getRowCount(); r++) {
            // Columns are program, version, protocol name and port.
            found |= rpcinfo.tableModel.getValueAt(r, 0).equals(EchoServer.PROG)
                && rpcinfo.tableModel.getValueAt(r, 1).equals(5)
                && rpcinfo.tableModel.getValueAt(r, 2).equals("tcp")
                && rpcinfo.tableModel.getValueAt(r, 3).equals(tcpPort);
        }
        assertTrue(found);
        // An empty task queued on the event thread runs after pending updates, so the table has
        // its new model before the check.
        SwingUtilities.invokeAndWait(() -> {});
        assertSame(rpcinfo.tableModel, rpcinfo.table.getModel());
        // The stats action shows a modal dialog, so it runs on its own thread where closeDialog
        // can dismiss it.
        Thread t = new Thread(() -> new RPCBindStatsAction(rpcinfo).actionPerformed(null));
        t.start();
        String stats = closeDialog(t);
        assertTrue(stats, stats.contains("Procedure call statistics") && stats.contains("GETADDRLIST"));
        t.join();
    }

    @Test
    public void hostWithoutPortmapperGivesEmptyTable() throws Exception {
        // With the portmapper stopped, the lookup must end in a dialog and an empty table; finally
        // restarts the portmapper for other tests.
        Portmap.stop();
        try {
            Thread t = new Thread(() -> rpcinfo.createRPCProcTable("127.0.0.1"));
            t.start();
            assertTrue(closeDialog(t).contains("No portmapper"));
            t.join();
            assertEquals(0, rpcinfo.tableModel.getRowCount());
        } finally {
            Portmap.start();
        }
    }

    /** Picks an item of the Look & Feel menu, as a user does. */
    static void pickLook(final int item) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Menu 1 of the menu bar is assumed to be the Look & Feel menu.
                rpcinfo.frame.getJMenuBar().getMenu(1).getItem(item).doClick();
            }
        });
    }

    @Test
    public void lookAndFeelMenuChangesTheLook() throws Exception {
        // Item 2 selects Motif; item 0 is picked afterwards so later tests do not run under Motif.
        pickLook(2);
        assertEquals(RPCInfo.MOTIF_LAF, UIManager.getLookAndFeel().getClass().getName());
        pickLook(0);
    }
}
