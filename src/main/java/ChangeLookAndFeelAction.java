/*
 * Switches the application's look and feel to one chosen at construction. The names Java, Windows
 * or Motif are mapped to RPCInfo's constants, and that value is passed to rpcinfo.setLookAndFeel
 * each time the action fires.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ChangeLookAndFeelAction extends AbstractAction
{
    RPCInfo rpcinfo;
    String laf ;
    private final RPCInfo owner;

    protected ChangeLookAndFeelAction(RPCInfo owner,RPCInfo rpcinfo, String look_and_feel)
    {
        super("ChangeLookAndFeel");
        this.owner = owner;
		this.rpcinfo = rpcinfo;
        // Any other name leaves laf null, and null is then what setLookAndFeel receives; a null
        // name throws here.
        if (look_and_feel.equals("Java"))
           laf = RPCInfo.JAVA_LAF;
        else if ( look_and_feel.equals("Windows") )
           laf = RPCInfo.WINDOWS_LAF;
        else if ( look_and_feel.equals("Motif") )
           laf = RPCInfo.MOTIF_LAF;

    }

    public void actionPerformed(ActionEvent e)
    {
        rpcinfo.setLookAndFeel(laf);
    }
}
