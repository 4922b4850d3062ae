/*
 * Shows the portmapper registrations of a chosen host in a Swing table, one row per entry with
 * program, version, protocol and port. main builds the window, fetches the table once for the host
 * chosen at start, and puts it on screen. The host box, the Get button and the statistics item
 * wrap their actions with offEventThread, and table clicks also start a thread of their own.
 * createRPCProcTable and refreshRPCInfo share the tableModel field, so the fetch has to finish
 * before the refresh copies that field.
 */
import com.quavelia.rpc.JRPC;
import com.quavelia.rpc.Pmap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Acme RPCInfo: shows the programs a host has registered with its portmapper
 * (program, version, protocol, port).
 */
public class RPCInfo
{
    /**
     * Class names in the form UIManager.setLookAndFeel takes.
     */
    static final String JAVA_LAF = "javax.swing.plaf.metal.MetalLookAndFeel";
    static final String WINDOWS_LAF = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    static final String MOTIF_LAF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

    /** The rpcbind procedure names, by procedure number. */
    static final String[] rpcb_procs = { "NULL", "SET", "UNSET", "GETADDR", "DUMP", "CALLIT",
        "GETTIME", "UADDR2TADDR", "TADDR2UADDR", "GETVERSADDR", "INDIRECT", "GETADDRLIST", "GETSTAT" };

    /**
     * Column titles; each row built in createRPCProcTable has its values in this same order.
     */
    static final String[] columns = { "Program", "Version", "Protocol", "Port" };

    JFrame frame;
    String host;
    JComboBox hostList;
    JButton getRPCInfo;
    JTable table;
    NonEditableTableModel tableModel;

    public static void main(String[] args)
    {
        RPCInfo rpcinfo = new RPCInfo(args);
        // The fetch must finish before refreshRPCInfo runs, because the refresh shows whatever
        // tableModel holds at the moment it is called.
        rpcinfo.createRPCProcTable(rpcinfo.host);
        rpcinfo.refreshRPCInfo();
    }

    /**
     * Builds the window.
     * @param hosts host names offered besides localhost
     */
    RPCInfo(String[] hosts)
    {
        frame = new JFrame("Acme RPCInfo");
        frame.addWindowListener(new WindowCloseExitAdapter(this));

        hostList = new JComboBox();
        hostList.setEditable(true);
        hostList.addItem("localhost");
        for (int i = 0; i < hosts.length; i++)
            hostList.addItem(hosts[i]);
        // When host names are given, the first of them is chosen over localhost: args {"srv"}
        // gives the items localhost and srv, with index 1 selecting srv.
        hostList.setSelectedIndex(hosts.length > 0 ? 1 : 0);
        host = (String) hostList.getSelectedItem();
        // The listeners that call the host run off the event thread, so that the
        // trial dialog of a new client can be answered.
        hostList.addActionListener(offEventThread(new RefreshHostAction(this)));
        getRPCInfo = new JButton("Get");
        getRPCInfo.addActionListener(offEventThread(new RefreshHostButtonAction(this)));

        JPanel top = new JPanel();
        top.add(new JLabel("Host:"));
        top.add(hostList);
        top.add(getRPCInfo);

        // The table starts out with no rows; the first real model only comes from the fetch in
        // main.
        tableModel = new NonEditableTableModel(this, new Object[0][], columns);
        table = new JTable(tableModel);
        final RowDetailsMouseAdapter details = new RowDetailsMouseAdapter(this);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent me) {
                // Each click gets its own thread, so the row details handler runs outside the
                // event thread.
                new Thread() {
                    public void run() {
                        details.mouseClicked(me);
                    }
                }.start();
            }
        });

        JMenuBar menubar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ExitAction(this));
        file.add(exit);
        JMenu look = new JMenu("Look & Feel");
        String[] looks = { "Java", "Windows", "Motif" };
        for (int i = 0; i < looks.length; i++) {
            JMenuItem item = new JMenuItem(looks[i]);
            item.addActionListener(new ChangeLookAndFeelAction(this, this, looks[i]));
            look.add(item);
        }
        JMenu info = new JMenu("Info");
        JMenuItem stats = new JMenuItem("RPCBind statistics");
        stats.addActionListener(offEventThread(new RPCBindStatsAction(this)));
        info.add(stats);
        JMenuItem about = new JMenuItem("About");
        about.addActionListener(new AboutAction(this));
        info.add(about);
        menubar.add(file);
        menubar.add(look);
        menubar.add(info);

        frame.setJMenuBar(menubar);
        frame.getContentPane().add(top, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Every event starts a new thread and passes the event to the wrapped action there, so the
     * event thread is never held while that action runs.
     */
    static ActionListener offEventThread(final ActionListener action)
    {
        return new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                new Thread() {
                    public void run() {
                        action.actionPerformed(ae);
                    }
                }.start();
            }
        };
    }

    /**
     * Applies a look and feel to the window; one that is not available here is
     * reported and changes nothing.
     */
    void setLookAndFeel(String laf)
    {
        try {
            // If the look and feel cannot be set, the exception skips the tree update, and the
            // window keeps its current look.
            UIManager.setLookAndFeel(laf);
            SwingUtilities.updateComponentTreeUI(frame);
            frame.pack();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, "Look and feel not available: " + laf,
                                          "Look and Feel", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Asks the host's portmapper for its registrations and builds the table
     * model from them; a host that does not answer gives an empty table.
     */
    void createRPCProcTable(String host)
    {
        // The rows go into a new model and are only published to tableModel at the end, so the
        // model on screen is never filled in while it is shown.
        NonEditableTableModel model = new NonEditableTableModel(this, new Object[0][], columns);
        try {
            PmapDump dump = new PmapDump(InetAddress.getByName(host), Pmap.PMAPPORT, true);
            PmapEntry entry = dump.list_2().value;
            // The client is closed before the walk, because list_2 has already returned the whole
            // decoded chain.
            dump.CloseClient();
            for (; entry != null; entry = entry.next)
                model.addRow(new Object[] { Integer.valueOf(entry.prog), Integer.valueOf(entry.vers),
                                            entry.prot == JRPC.kIPPROTO_TCP ? "tcp" : "udp", Integer.valueOf(entry.port) });
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, "No portmapper answers on " + host,
                                          "RPCInfo", JOptionPane.ERROR_MESSAGE);
        }
        // This runs whether or not the fetch failed, so a host that does not answer replaces the
        // old rows with an empty table.
        tableModel = model;
    }

    /** Shows the current table model in the window. */
    void refreshRPCInfo()
    {
        // A final copy is needed so that the Runnable shows the model current at this call, even
        // if tableModel is replaced before it runs on the event thread.
        final NonEditableTableModel model = tableModel;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.setModel(model);
            }
        });
    }
}
