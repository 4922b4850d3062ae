/*
 * Listener that terminates the whole JVM with exit status 0 on any action event, without
 * prompting.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitAction implements ActionListener
{
    private final RPCInfo owner;

    ExitAction(RPCInfo owner)
    {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        System.exit(0);
    }
}
