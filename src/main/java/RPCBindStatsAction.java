/*
 * Queries rpcbind version 4 on owner.host for call statistics and shows them in a dialog as an
 * HTML table. The table has one row per procedure and one column each for rpcbind versions 2, 3
 * and 4. The client is closed as soon as the statistics arrive, so all rows are formatted from the
 * local result. Set and unset rows add a success count taken from setinfo and unsetinfo.
 */
import com.quavelia.rpc.rpcbind.rpcb_stat_byvers;
import com.quavelia.rpc.rpcbind.rpcbcl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JOptionPane;

class RPCBindStatsAction implements ActionListener
{
    /**
     * Supplies the host name to query and the frame that parents the dialog.
     */
    private final RPCInfo owner;


    RPCBindStatsAction(RPCInfo owner)
    {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        String caption = "Rpcbind Detailed Information";
        // The string is opened here and closed after the try, so the closing table and html tags
        // are appended whether the fetch succeeds or fails.
        String dialogText = "<html>";
        // Declared outside the try so the catch can close a client that was opened before the
        // failure.
        rpcbcl client = null;
        try
        {
            // Any failure from here on, including host lookup, skips to the catch, which closes a
            // client left open and shows a notice in place of the remaining rows.
            client = new rpcbcl(rpcbcl.RPCBVERS4, InetAddress.getByName(owner.host),true);

            // One call returns the counts for all three versions; stats.value is indexed by the
            // RPCBVERS_2_STAT, RPCBVERS_3_STAT and RPCBVERS_4_STAT constants.
            rpcb_stat_byvers stats = client.RPCBPROC_GETSTAT_4();

            // The connection is released before formatting, since everything after this reads only
            // the stats object.
            client.CloseClient();

            // Bold heading naming the host, followed by the header row of the table.
            dialogText += "<b>Procedure call statistics for host: "+ owner.host + "</b><br><br>";
            dialogText += "<table border=\"1\" width=\"400\" cellspacing=\"0\" cellpadding=\"1\" bordercolor=\"#000000\" bgcolor=\"#FFFFFF\">";
            dialogText += "<tr>";
            dialogText += "<td width=\"25%\" align=\"center\" bgcolor=\"#000000\" valign=\"top\"><font color=\"#FFFFFF\">Procedure</td>";
            dialogText += "<td width=\"25%\" align=\"center\" bgcolor=\"#000000\" valign=\"top\"><font color=\"#FFFFFF\">RPCBind v2</td>";
            dialogText += "<td width=\"25%\" align=\"center\" bgcolor=\"#000000\" valign=\"top\"><font color=\"#FFFFFF\">RPCBind v3</td>";
            dialogText += "<td width=\"25%\" align=\"center\" bgcolor=\"#000000\" valign=\"top\"><font color=\"#FFFFFF\">RPCBind v4</td>";
            dialogText += "</tr>";
            // One row per procedure, 13 in all. Indices 0, 1 and 2 of stats.value fill the v2, v3
            // and v4 columns. RPCInfo.rpcb_procs and each info.value need at least 13 entries, or
            // the loop throws into the catch.
            for (int num_proc = 0; num_proc < rpcbcl.RPCBSTAT_HIGHPROC; num_proc++)
            {
                // Set cells show total calls, then successful ones. For example, 7 calls of which
                // 5 succeeded render as 7(5 success).
                if (num_proc == rpcbcl.RPCBPROC_SET)
                {
                        dialogText += "<tr>";
                        dialogText += "<td width=\"25%\" align=\"left\"  >" + RPCInfo.rpcb_procs[num_proc] + "</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_2_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_2_STAT].setinfo + " success)</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_3_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_3_STAT].setinfo + " success)</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_4_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_4_STAT].setinfo + " success)</td>";
                        dialogText += "</tr>";
                }
                else if (num_proc == rpcbcl.RPCBPROC_UNSET)
                {
                        // Unset rows mirror set rows but take the success count from unsetinfo.
                        dialogText += "<tr>";
                        dialogText += "<td width=\"25%\" align=\"left\"  >" + RPCInfo.rpcb_procs[num_proc] + "</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_2_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_2_STAT].unsetinfo + " success)</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_3_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_3_STAT].unsetinfo + " success)</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_4_STAT].info.value[num_proc] + "(" + stats.value[rpcbcl.RPCBVERS_4_STAT].unsetinfo + " success)</td>";
                        dialogText += "</tr>";
                }
                else
                {
                        // Every other procedure shows only its plain call count for each version.
                        dialogText += "<tr>";
                        dialogText += "<td width=\"25%\" align=\"left\"  >" + RPCInfo.rpcb_procs[num_proc] + "</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_2_STAT].info.value[num_proc] + "</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_3_STAT].info.value[num_proc] + "</td>";
                        dialogText += "<td width=\"25%\" align=\"center\">" + stats.value[rpcbcl.RPCBVERS_4_STAT].info.value[num_proc] + "</td>";
                        dialogText += "</tr>";
                }
            }
        }
        catch(Exception e)
        {
                // client is still null when the host lookup or the constructor failed, so only a
                // client that was opened gets closed here.
                if (client != null) client.CloseClient();
                // Rows appended before the failure stay in the dialog, with this notice after
                // them.
                dialogText += "<b>Further information from RPCBIND v4 is currently not available</b>";
        }

        dialogText += "</table>";
        dialogText += "</html>";



        // Blocks the thread that fired the action until the user dismisses the dialog.
        JOptionPane.showMessageDialog(owner.frame,
                                          dialogText,
                                          caption,
                                          JOptionPane.INFORMATION_MESSAGE);
    }
}
