/*
 * Reloads the procedure table for the host chosen in owner.hostList, storing the selection in
 * owner.host first. getRPCInfo stays disabled while createRPCProcTable and refreshRPCInfo run,
 * then is enabled again.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshHostAction implements ActionListener
{
    private final RPCInfo owner;


    RefreshHostAction(RPCInfo owner)
    {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        owner.getRPCInfo.setEnabled(false);
        owner.host = (String) owner.hostList.getSelectedItem();
        owner.createRPCProcTable(owner.host);
        owner.refreshRPCInfo();
        owner.getRPCInfo.setEnabled(true);
    }
}
